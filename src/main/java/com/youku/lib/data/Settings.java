/*
 * Keeps the chosen option for each setting in a string-keyed map of SettingOption constants, with
 * put, get and clear guarding against a null map that setSelection may install. The public static
 * strings are keys read from the application's string resources when the class is first
 * initialized. SettingOption pairs a display title with a value, both also loaded from resources,
 * and its setters change the single shared constant for every holder of it. The two AREA constants
 * multiply to an interval in milliseconds.
 */
package com.youku.lib.data;

import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;

import java.util.HashMap;

public class Settings {

	/**
	 * Starts as an empty map but can be replaced, even with null, through setSelection, which is
	 * why each accessor checks for null; putting an existing key overwrites its earlier option.
	 */
	private HashMap<String, SettingOption> selection = new HashMap<String, SettingOption>();
	/**
	 * Each key is read once from the string resources when the class initializes; the fields are
	 * not final, so any code can reassign them afterwards.
	 */
	public static String QUALITY = YoukuTVBaseApplication.getStr(R.string.setting_quality);
	public static String LANGUAGE = YoukuTVBaseApplication.getStr(R.string.setting_language);
	public static String SKIP_HEAD_AND_TAIL = YoukuTVBaseApplication.getStr(R.string.setting_skip_head_and_tail_def_on);
	public static String PLAYER_TYPE = YoukuTVBaseApplication.getStr(R.string.setting_player_type);
	public static String DLNA_NAME = YoukuTVBaseApplication.getStr(R.string.setting_dlna_name);
	public static String ASPECT_RATIO = YoukuTVBaseApplication.getStr(R.string.setting_aspect_ratio);
	public static String MULTI_SCREEN = YoukuTVBaseApplication.getStr(R.string.setting_multi_screen);
	public static String COLLECT = YoukuTVBaseApplication.getStr(R.string.setting_collect);
	public static String DPAD_KEY_UP_DOWN = YoukuTVBaseApplication.getStr(R.string.setting_dpad_key_up_down);
	public static String SWITCH_WIFI = YoukuTVBaseApplication.getStr(R.string.switch_wifi);
	public static String SWITCH_POWER_BOOT = YoukuTVBaseApplication.getStr(R.string.switch_power_boot);
	public static String WEATHER_PROVINCE = YoukuTVBaseApplication.getStr(R.string.province);
	public static String WEATHER_CITY = YoukuTVBaseApplication.getStr(R.string.city);
	public static String WEATHER_DISTRICT = YoukuTVBaseApplication.getStr(R.string.district);
	public static String WEATHER_AREA_ID = YoukuTVBaseApplication.getStr(R.string.weather_area_id);
	public static String WEATHER_REQUESTED = YoukuTVBaseApplication.getStr(R.string.requested);
	public static String AREA_REQUESTED_TIME = YoukuTVBaseApplication.getStr(R.string.requested_time);
	public static String HAS_LOAD_NATIVE_AREAS = YoukuTVBaseApplication.getStr(R.string.has_load_native_areas);
	/**位置信息每周请求一次*/
	public static final long AREA_INTERNAL_BASE_MILLIS = 60 * 60 * 1000;
	/**
	 * 60 * 60 * 1000 is 3,600,000 ms, one hour, and 7 * 24 is 168 hours, so the two multiplied
	 * give 604,800,000 ms.
	 */
	public static final long AREA_REQUEST_INTERNAL_HOURS = 7 * 24;
	
	/**
	 * Does nothing when the map is null, so a value put then is dropped without an error.
	 */
	public void put(String key, SettingOption value) {
		if (selection != null) {
			selection.put(key, value);
		}
	}
	
	/**
	 * Returns null both for an absent key and for a null map, so callers cannot tell the two cases
	 * apart.
	 */
	public SettingOption get(String key) {
		return selection != null ? selection.get(key) : null;
	}
	
	public void clear() {
		if (selection != null) {
			selection.clear();
		}
	}

	/**
	 * Hands out the live map, so changes made through it are seen by put, get and clear.
	 */
	public HashMap<String, SettingOption> getSelection() {
		return selection;
	}

	/**
	 * Stores the given map as is; passing null turns put and clear into no-ops and makes get
	 * always return null.
	 */
	public void setSelection(HashMap<String, SettingOption> selection) {
		this.selection = selection;
	}

	/**
	 * Plain pair of a display title and an int value, with no tie to SettingOption in this class.
	 */
	public static class SelectionItem {
		public String title;
		public int value;
	}

	/**
	 * Several constants load the same resources, so a title or value alone does not identify a
	 * constant; compare constants by identity.
	 */
	public enum SettingOption {
		FORMAT_4K(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_4K), 
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_4K)), 
		FORMAT_1080P(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_1080P),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_1080P)), 
		FORMAT_HD2(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_hd2),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_hd2)),
		FORMAT_HD(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_hd),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_hd)), 
		FORMAT_SD(YoukuTVBaseApplication.getStr(R.string.lib_option_title_format_sd),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_format_sd)), 
				
		/**
		 * These on and off entries and the MULTI_SCREEN ones read the same two resources, so
		 * SKIP_HEAD_AND_TAIL_ON and MULTI_SCREEN_ON have equal title and value.
		 */
		SKIP_HEAD_AND_TAIL_ON(YoukuTVBaseApplication.getStr(R.string.lib_option_title_on),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_on)), 
		SKIP_HEAD_AND_TAIL_OFF(YoukuTVBaseApplication.getStr(R.string.lib_option_title_off),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_off)),
		
		PLAYER_TYPE_SOFTWARE(YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_software),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_software)), 
		PLAYER_TYPE_HARDWARE(YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_hardware),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_hardware)), 
		PLAYER_TYPE_COMPATIBLE(YoukuTVBaseApplication.getStr(R.string.lib_option_title_player_type_compatible),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_player_type_compatible)), 
		
		ASPECT_RATIO_ORIGINAL(YoukuTVBaseApplication.getStr(R.string.lib_option_title_aspect_ratio_original),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_aspect_ratio_original)), 
		ASPECT_RATIO_FULLSCREEN(YoukuTVBaseApplication.getStr(R.string.lib_option_title_aspect_ratio_fullscreen),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_aspect_ratio_fullscreen)), 
				
		DLNA_NAME_LIVINGROOM(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_livingroom),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_livingroom)), 
		DLNA_NAME_BEDROOM(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_bedroom),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_bedroom)), 
		DLNA_NAME_LARGESCREEN(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dlna_name_largescreen),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_dlna_name_largescreen)), 
				
		MULTI_SCREEN_ON(YoukuTVBaseApplication.getStr(R.string.lib_option_title_on),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_on)), 
		MULTI_SCREEN_OFF(YoukuTVBaseApplication.getStr(R.string.lib_option_title_off),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_off)), 
		
		/**
		 * LANGUAGE1 to LANGUAGE4 all start with one shared string as both title and value, and
		 * each named language below also uses one string for both.
		 */
		LANGUAGE1(YoukuTVBaseApplication.getStr(R.string.lib_option_language), 
				YoukuTVBaseApplication.getStr(R.string.lib_option_language)), 
		LANGUAGE2(YoukuTVBaseApplication.getStr(R.string.lib_option_language),
				YoukuTVBaseApplication.getStr(R.string.lib_option_language)), 
		LANGUAGE3(YoukuTVBaseApplication.getStr(R.string.lib_option_language),
				YoukuTVBaseApplication.getStr(R.string.lib_option_language)), 
		LANGUAGE4(YoukuTVBaseApplication.getStr(R.string.lib_option_language),
				YoukuTVBaseApplication.getStr(R.string.lib_option_language)), 
		LANGUAGE_CH(YoukuTVBaseApplication.getStr(R.string.lib_option_language_ch),
				YoukuTVBaseApplication.getStr(R.string.lib_option_language_ch)), 
		LANGUAGE_EG(YoukuTVBaseApplication.getStr(R.string.lib_option_language_eg),
				YoukuTVBaseApplication.getStr(R.string.lib_option_language_eg)), 
		LANGUAGE_YUE(YoukuTVBaseApplication.getStr(R.string.lib_option_language_yue),
				YoukuTVBaseApplication.getStr(R.string.lib_option_language_yue)), 
		
		TO_COLLECT(YoukuTVBaseApplication.getStr(R.string.lib_option_title_to_collect),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_to_collect)), 
		COLLECTED(YoukuTVBaseApplication.getStr(R.string.lib_option_title_collected),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_collected)), 
		
		DPAD_KEY_UP_DOWN_CONTROL_VOLUME(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dpad_key_up_down_control_volume),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_dpad_key_up_down_control_volume)), 
		DPAD_KEY_UP_DOWN_SHOW_INFO_BAR(YoukuTVBaseApplication.getStr(R.string.lib_option_title_dpad_key_up_down_show_info_bar),
				YoukuTVBaseApplication.getStr(R.string.lib_option_value_dpad_key_up_down_show_info_bar)), 
		;

		private String title;
		private String value;

		/**
		 * Runs once per constant during class initialization, so each title and value is looked up
		 * only at that point.
		 */
		private SettingOption(String title, String value) {
			this.title = title;
			this.value = value;
		}

		public String getTitle() {
			return title;
		}

		public String getValue() {
			return value;
		}
		
		/**
		 * Changes the title of the one shared constant, so every holder of it sees the new title
		 * for the rest of the process.
		 */
		public void setTitle(String value) {
			this.title = value;
		}
		
		/**
		 * Like setTitle, this changes the shared constant, which alters what getValue returns
		 * everywhere.
		 */
		public void setValue(String value) {
			this.value = value;
		}
	}

}
