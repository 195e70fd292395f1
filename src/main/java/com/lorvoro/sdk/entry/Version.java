/*
 * Holds a package version as a serializable pair; only the code has a getter. The fixed
 * serialVersionUID keeps saved copies readable after the class is recompiled.
 */
package com.lorvoro.sdk.entry;

import java.io.Serializable;

/**
 * SDK 包的版本，保存在 ver.cfg
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String versionName;

	public Version(int versionCode, String versionName) {
		this.versionCode = versionCode;
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
