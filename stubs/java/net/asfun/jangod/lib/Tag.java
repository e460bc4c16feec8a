package net.asfun.jangod.lib;

import java.util.Map;

/**
 * Stand-in for the Jangod template engine (net.asfun.jangod, not served by any registry): a tag
 * written in a template as {% name arg ... %}, replaced by what interpret returns.
 */
public interface Tag {

    /** The name the tag is written with in a template. */
    String getName();

    /**
     * @param args the words after the name (quotes removed)
     * @param bindings the values the template is rendered with
     */
    String interpret(String[] args, Map<String, Object> bindings);
}
