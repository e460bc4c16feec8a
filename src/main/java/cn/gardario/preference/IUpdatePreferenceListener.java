/*
 * A callback with no arguments; GrammarUpdateListener reloads grammar settings through it.
 */
package cn.gardario.preference;

/** Told when PrivatePreference.setValue changes a value, so holders reload their fields. */
public interface IUpdatePreferenceListener {
    void onUpdate();
}
