package com.mmi.sdk.lorvoro.proxy;

import com.mmi.ui.LorvoRo;

/**
 * Stand-in for the voice SDK maker's plugin class com.mmi.sdk.lorvoro.proxy.VoiceButtonProxy (see
 * com.mmi.ui.LorvoRo): a plain stand-in with only the members VoiceButton calls by reflection. A
 * click on the voice button is taken (true) only in mini mode.
 */
public class VoiceButtonProxy {
	private static VoiceButtonProxy instance;

	public static synchronized VoiceButtonProxy getInstance() {
		if (instance == null)
			instance = new VoiceButtonProxy();
		return instance;
	}

	public boolean onClick() {
		return LorvoRo.getInstance().isMiniModel();
	}
}
