/*
 * Eagerly created singleton that keeps one boolean notification switch per key in the private
 * "settings" preferences file. It fetches the preferences through AppContext on every call.
 */
package cn.ixritia.mmi.facade205.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通知开关，存于 SharedPreferences
 */
public class PropertyManager {

	private static final String		NAME		= "settings";
	private static PropertyManager	instance	= new PropertyManager();

	private PropertyManager() {
	}

	public static PropertyManager getInstance() {
		return instance;
	}

	/**
	 * Requires AppContext.init to have run, otherwise getAppContext returns null.
	 */
	private SharedPreferences getPreferences() {
		return AppContext.getAppContext().getContext()
				.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未设置过时为 true
	 */
	public boolean shouldShowNotification(String key) {
		return getPreferences().getBoolean(key, true);
	}

	public void setShowNotification(String key, boolean show) {
		// commit writes synchronously, and its success result is ignored.
		getPreferences().edit().putBoolean(key, show).commit();
	}
}
