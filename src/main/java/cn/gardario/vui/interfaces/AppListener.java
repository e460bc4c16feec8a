/*
 * Both searches return a raw ArrayList of matches with no declared element type.
 */
package cn.gardario.vui.interfaces;

import java.util.ArrayList;

/** Installed-app search service: by (spoken) name, by function. */
public interface AppListener extends ModuleState {
    ArrayList searchApps(String appName);

    ArrayList findAppsByFunction(String appFunction);
}
