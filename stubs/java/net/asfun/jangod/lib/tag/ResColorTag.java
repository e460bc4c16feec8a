package net.asfun.jangod.lib.tag;

import android.content.Context;

import net.asfun.jangod.lib.Tag;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Jangod template engine (net.asfun.jangod, not served by any registry):
 * {% resColor name %} writes the app's colour resource of that name as CSS rgba(), taken from the
 * Context bound as "context"; "" when there is no such colour.
 */
public class ResColorTag implements Tag {

    @Override
    public String getName() {
        return "resColor";
    }

    @Override
    public String interpret(String[] args, Map<String, Object> bindings) {
        Context ctx = (Context) bindings.get("context");
        if (ctx == null || args.length == 0) {
            return "";
        }
        int id = ctx.getResources().getIdentifier(args[0], "color", ctx.getPackageName());
        if (id == 0) {
            return "";
        }
        int c = ctx.getResources().getColor(id);
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)",
                (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff, ((c >>> 24) & 0xff) / 255f);
    }
}
