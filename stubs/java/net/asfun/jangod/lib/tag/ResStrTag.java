package net.asfun.jangod.lib.tag;

import android.content.Context;

import net.asfun.jangod.lib.Tag;

import java.util.Map;

/**
 * Stand-in for the Jangod template engine (net.asfun.jangod, not served by any registry):
 * {% resStr name %} writes the app's string resource of that name, taken from the Context bound
 * as "context"; "" when there is no such string.
 */
public class ResStrTag implements Tag {

    @Override
    public String getName() {
        return "resStr";
    }

    @Override
    public String interpret(String[] args, Map<String, Object> bindings) {
        Context ctx = (Context) bindings.get("context");
        if (ctx == null || args.length == 0) {
            return "";
        }
        int id = ctx.getResources().getIdentifier(args[0], "string", ctx.getPackageName());
        return id == 0 ? "" : ctx.getString(id);
    }
}
