/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MapActivity, the base of a screen holding a
 * MapView. Only the members MyMapActivity calls.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	private BMapManager manager;

	public boolean initMapActivity(BMapManager manager) {
		this.manager = manager;
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
