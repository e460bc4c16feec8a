/*
 * Once added through addUpdateListener, every setValue call reloads RecognizerPreference.
 */
package cn.gardario.preference;

/** Reloads RecognizerPreference when preferences change. */
final class RecognizerUpdateListener implements IUpdatePreferenceListener {
    @Override
    public void onUpdate() {
        RecognizerPreference.load();
    }
}
