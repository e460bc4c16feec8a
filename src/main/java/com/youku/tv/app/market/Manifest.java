/*
 * Exposes one custom permission name as a string constant for code to reference.
 */
package com.youku.tv.app.market;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String WS_RECEIVER="org.join.ws.permission.WS_RECEIVER";
    }
}
