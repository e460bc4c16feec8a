/*
 * Holds one static, synchronized set of template names that every caller shares. Names are only
 * ever added, and lookups compare exact strings, so a name must match the relative path
 * ViewFactory is given, such as "index.html".
 */
package com.youku.tv.app.webserver.support;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names of the templates whose text the view factory keeps in memory after the first read.
 */
public class TempCacheFilter {

    private static final Set<String> sCacheTemps = Collections.synchronizedSet(new HashSet<String>());

    public static void addCacheTemps(String... temps) {
        // Adding a name twice has no further effect.
        Collections.addAll(sCacheTemps, temps);
    }

    public static boolean isCacheTemp(String temp) {
        return sCacheTemps.contains(temp);
    }
}
