/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager, which the project cannot have.
 * Only the members MyMapActivity calls; it loads no map engine and asks no server.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private String key;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	/**
	 * The real SDK checks the key with its server and reports through the listener; the
	 * stand-in keeps the key and never calls the listener.
	 */
	public boolean init(String key, Object listener) {
		this.key = key;
		return true;
	}

	public boolean start() {
		started = key != null && context != null;
		return started;
	}

	public void destroy() {
		started = false;
		key = null;
	}
}
