package com.mmi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorvoro.sdk.entry.ChatListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the voice SDK maker's plugin class com.mmi.ui.LorvoRo, which lives in the maker's
 * encrypted package that this project neither has nor may decode. It is a plain stand-in with only
 * the members the entry (com.lorvoro.sdk.entry) calls by reflection; the entry finds it through its
 * DexClassLoader's parent, the app's class loader. It has no voice engine and no full-screen chat
 * window: while its service runs it is minimised (mini mode), when that service ends it is not.
 * stopVoice tells the listeners that the voice stopped (it records no audio, so the path is null).
 */
public class LorvoRo {
	private static LorvoRo instance;

	private final List<ChatListener> listeners = new ArrayList<ChatListener>();
	private final ServiceProxy serviceProxy = new ServiceProxy();
	private boolean miniModel;

	public static synchronized LorvoRo getInstance() {
		if (instance == null)
			instance = new LorvoRo();
		return instance;
	}

	public void init(Context context, boolean initFlag, Class<?> serviceClass) {
		// the stand-in has nothing to set up
	}

	public Object getServiceProxy() {
		return serviceProxy;
	}

	public synchronized void addChatListener(ChatListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeChatListener(ChatListener listener) {
		listeners.remove(listener);
	}

	public boolean isMiniModel() {
		return miniModel;
	}

	public void stopVoice() {
		List<ChatListener> copy;
		synchronized (this) {
			copy = new ArrayList<ChatListener>(listeners);
		}
		for (ChatListener listener : copy)
			listener.onStopVoice(null);
	}

	/** What LorvoroService hands its calls to. */
	public class ServiceProxy {
		private final IBinder binder = new Binder();

		public void onCreate() {
			miniModel = true;
		}

		public IBinder onBind(Intent intent) {
			return binder;
		}

		public void onStartCommand(Intent intent, int flags, int startId) {
			// the stand-in takes no commands
		}

		public void onDestroy() {
			stopVoice();
			miniModel = false;
		}
	}
}
