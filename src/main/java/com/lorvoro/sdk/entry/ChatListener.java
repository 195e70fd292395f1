/*
 * Receives voice events: an error code, a speaker starting, and an audio path when voice stops.
 */
package com.lorvoro.sdk.entry;

/**
 * 语音事件的监听者，由插件回调
 */
public interface ChatListener {
	void onError(int code);

	void onStartVoice(int userId, String nickName);

	void onStopVoice(String audioPath);
}
