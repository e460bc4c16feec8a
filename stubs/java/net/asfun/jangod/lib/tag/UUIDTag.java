package net.asfun.jangod.lib.tag;

import net.asfun.jangod.lib.Tag;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Jangod template engine (net.asfun.jangod, not served by any registry):
 * {% uuid %} writes a new random UUID.
 */
public class UUIDTag implements Tag {

    @Override
    public String getName() {
        return "uuid";
    }

    @Override
    public String interpret(String[] args, Map<String, Object> bindings) {
        return UUID.randomUUID().toString();
    }
}
