package net.asfun.jangod.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Jangod template engine (net.asfun.jangod, not served by any registry): the tags
 * known to every template, by name.
 */
public class TagLibrary {

    /**
     * This starts empty here, unlike Jangod's library, which registers its built-in tags such as
     * for and if.
     */
    private static final Map<String, Tag> TAGS = new ConcurrentHashMap<String, Tag>();

    public static void addTag(Tag tag) {
        TAGS.put(tag.getName(), tag);
    }

    public static Tag getTag(String name) {
        return TAGS.get(name);
    }
}
