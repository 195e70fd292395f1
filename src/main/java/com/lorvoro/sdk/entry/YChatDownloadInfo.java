/*
 * Carries an update answer in immutable form: whether an update is needed, plus its version code,
 * name and download url. All four values are set in the constructor, and the fixed
 * serialVersionUID lets both ends deserialize the object.
 */
package com.lorvoro.sdk.entry;

import java.io.Serializable;

/**
 * 更新服务器 CheckUpdate 的回答（序列化传送）
 */
public class YChatDownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean needUpdate;
	private int versionCode;
	private String versionName;
	private String url;

	public YChatDownloadInfo(boolean needUpdate, int versionCode, String versionName, String url) {
		this.needUpdate = needUpdate;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.url = url;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
