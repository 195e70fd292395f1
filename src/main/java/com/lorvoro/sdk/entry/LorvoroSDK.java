/*
 * Provides a singleton entry point that prepares a plugin APK and calls into it. init reads the
 * update server and app key from a raw properties resource. If no installed package exists it
 * starts SdkInstallTask; otherwise it goes straight to onSdkReady, which starts LorvoroService and
 * has SdkUpdater check for a newer version. getApkPath(Context) picks the update package over the
 * installed one once its signatures match the app's, and createDexClassLoader stores the loader in
 * a static field. Until that field is set, listeners wait in pendingListeners and plugin calls
 * return null; after that, calls reach a fixed plugin class by reflection.
 */
package com.lorvoro.sdk.entry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import dalvik.system.DexClassLoader;

public class LorvoroSDK {
	private static final String TAG = "LorvoroSDK";
	private static final String PLUGIN_CLASS = "com.mmi.ui.LorvoRo";
	private static LorvoroSDK instance;

	/** 加载插件包的 ClassLoader，父加载器是应用自己的 */
	public static DexClassLoader globalDexClassLoader;

	Context context;
	boolean initFlag;
	/** 插件加载前注册的监听者，由 LorvoroService 在插件加载后交给插件 */
	final List<ChatListener> pendingListeners = new ArrayList<ChatListener>();
	private String updateServer;
	private String appKey;

	/**
	 * Synchronized so that two threads calling this for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized LorvoroSDK getInstance() {
		if (instance == null)
			instance = new LorvoroSDK();
		return instance;
	}

	public void init(Context context, boolean initFlag) {
		this.context = context;
		this.initFlag = initFlag;
		// 更新服务器地址和 AppKey 来自 res/raw/adproperties
		Properties properties = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.adproperties);
			properties.load(in);
			// If loading fails, the properties stay empty, so updateServer and appKey come out
			// null.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateServer = properties.getProperty("update_server");
		appKey = properties.getProperty("app_key");
		// Only the installed package is checked here; without it, start-up goes through
		// SdkInstallTask instead of onSdkReady.
		if (!new File(getApkPath()).exists())
			new SdkInstallTask(this).execute();
		else
			onSdkReady();
	}

	void onSdkReady() {
		context.startService(new Intent(context, LorvoroService.class));
		File update = new File(getUpdateDir() + "/sdk.apk");
		// ver.cfg is read from the update directory when an update package is there, and from the
		// SDK directory otherwise. readObject gives null for a missing or unreadable file, and
		// that null goes to SdkUpdater as it is.
		Version version = (Version) readObject((update.exists() ? getUpdateDir() : getSdkDir()) + "/ver.cfg");
		new SdkUpdater(context, updateServer, appKey, version).checkUpdate(10000);
	}

	String getSdkDir() {
		return context.getDir("lorvoro_sdk", Context.MODE_PRIVATE).getAbsolutePath();
	}

	String getUpdateDir() {
		File dir = new File(getSdkDir(), "update");
		// The directory is created on every call, so callers can write into it straight away.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 已安装的包 */
	String getApkPath() {
		return getSdkDir() + "/sdk.apk";
	}

	/** 要加载的包：下载好且签名无误的更新包优先 */
	public String getApkPath(Context context) {
		String update = getUpdateDir() + "/sdk.apk";
		// Verifying the update package also deletes it when the signatures differ, so a rejected
		// update falls back to the installed package on this call and on every later one.
		if (new File(update).exists() && verifyCodeSign(true))
			return update;
		return getApkPath();
	}

	public String getDexOutputDir(Context context) {
		return context.getDir("lorvoro_dex", Context.MODE_PRIVATE).getAbsolutePath();
	}

	public void createDexClassLoader(String apkPath, String dexOutputDir) {
		// The app's own loader is the parent, so classes such as ChatListener resolve to the same
		// Class objects inside the plugin; null means no native library path.
		globalDexClassLoader = new DexClassLoader(apkPath, dexOutputDir, null, LorvoroSDK.class.getClassLoader());
	}

	/** 包的签名须与应用的签名一致，否则删除该包 */
	boolean verifyCodeSign(boolean update) {
		String path = update ? getUpdateDir() + "/sdk.apk" : getApkPath();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo apk = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			PackageInfo app = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element and in order. A
			// package whose info cannot be read gives null and fails the check.
			if (apk != null && apk.signatures != null && app.signatures != null && Arrays.equals(apk.signatures, app.signatures))
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.warn(TAG, "sign of " + path + " does not match");
		// A mismatch or a failed lookup both lead here, and either one deletes the package.
		new File(path).delete();
		return false;
	}

	byte[] getDecryptKey() {
		return appKey.getBytes();
	}

	/** 调用插件 LorvoRo 的方法；插件未加载时返回 null */
	private Object invokePlugin(String name, Class<?>[] types, Object... args) {
		if (globalDexClassLoader == null)
			return null;
		try {
			Class<?> clazz = globalDexClassLoader.loadClass(PLUGIN_CLASS);
			Object obj = clazz.getDeclaredMethod("getInstance").invoke(null);
			Method m = clazz.getDeclaredMethod(name, types);
			return m.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Synchronized with removeChatListener so that changes to pendingListeners do not interleave;
	 * once the loader exists, listeners go straight to the plugin.
	 */
	public synchronized void addChatListener(ChatListener listener) {
		if (globalDexClassLoader == null)
			pendingListeners.add(listener);
		else
			invokePlugin("addChatListener", new Class<?>[] { ChatListener.class }, listener);
	}

	public synchronized void removeChatListener(ChatListener listener) {
		if (globalDexClassLoader == null)
			pendingListeners.remove(listener);
		else
			invokePlugin("removeChatListener", new Class<?>[] { ChatListener.class }, listener);
	}

	public boolean isMiniModel() {
		// Boolean.TRUE.equals turns a null result, as when the plugin is not loaded or the call
		// fails, into false.
		return Boolean.TRUE.equals(invokePlugin("isMiniModel", new Class<?>[0]));
	}

	public void stopVoice() {
		invokePlugin("stopVoice", new Class<?>[0]);
	}

	/**
	 * Errors are printed and not rethrown, so callers cannot tell whether the file was written.
	 */
	static void writeObject(Object obj, String path) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(obj);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static Object readObject(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the whole stream to path, appending when append is true. Both streams are closed
	 * after a successful copy; an IOException is printed and gives false.
	 */
	static boolean createFileFormInputStream(InputStream in, String path, boolean append) {
		try {
			FileOutputStream out = new FileOutputStream(path, append);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
