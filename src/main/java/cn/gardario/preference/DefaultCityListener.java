/*
 * Implements the preference update callback by re-reading the stored "default_city" value into
 * PromptStrings.defaultCity.
 */
package cn.gardario.preference;

final class DefaultCityListener implements IUpdatePreferenceListener {
	@Override
	public void onUpdate() {
		PromptStrings.defaultCity = PrivatePreference.getValue("default_city", PromptStrings.defaultCity);
	}
}
