/*
 * Package-private; every preference update makes it call GrammarPreference.load once.
 */
package cn.gardario.preference;

/** Reloads GrammarPreference when preferences change. */
final class GrammarUpdateListener implements IUpdatePreferenceListener {
    @Override
    public void onUpdate() {
        GrammarPreference.load();
    }
}
