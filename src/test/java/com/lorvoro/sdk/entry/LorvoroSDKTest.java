/*
 * Robolectric tests of the voice SDK entry. They check that LorvoroService hands listeners and
 * lifecycle calls to the plugin's proxy, and that VoiceButton follows mini mode. They also cover
 * SdkUpdater fetching a newer package, both resuming a partial file and taking a full answer, and
 * SDK init starting the service only once a package is installed. LorvoroSDK is a singleton shared
 * by all tests, so setUp resets its loader and pending listeners, and it makes AsyncTask work run
 * inline.
 */
package com.lorvoro.sdk.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LorvoroSDKTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	private final LorvoroSDK sdk = LorvoroSDK.getInstance();
	/**
	 * Counts onStopVoice calls heard by the test's listener.
	 */
	private int stops;

	@Before
	public void setUp() {
		// Background work now runs inside execute, so get() returns at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LorvoroSDK.globalDexClassLoader = null; // the plugin is not loaded yet
		// Listeners added by an earlier test would otherwise still be waiting.
		sdk.pendingListeners.clear();
	}

	@Test
	public void serviceHandsCallsToPluginProxy() {
		// Added before any service exists, so the listener waits in pendingListeners.
		sdk.addChatListener(new ChatListener() {
			public void onError(int code) {}
			public void onStartVoice(int userId, String nickName) {}
			public void onStopVoice(String audioPath) { stops++; }
		});
		ServiceController<LorvoroService> c = Robolectric.buildService(LorvoroService.class, new Intent()).create();
		// Creating the service handed the pending listeners over to the plugin.
		assertTrue(sdk.pendingListeners.isEmpty());
		assertTrue(sdk.isMiniModel());
		assertNotNull(c.get().onBind(new Intent()));
		Object proxy = c.get().getProxy();
		final StringBuilder calls = new StringBuilder();
		// A plain object with a method of the same name and parameters receives the call, so the
		// service finds the method by reflection.
		c.get().setProxy(new Object() {
			public void onStartCommand(Intent intent, int flags, int startId) { calls.append("start " + startId); }
		});
		c.startCommand(0, 7);
		assertEquals("start 7", calls.toString());
		// Restored so destroy reaches the real proxy.
		c.get().setProxy(proxy);
		c.destroy();
		assertFalse(sdk.isMiniModel());
		// Destroy ends mini mode and stops the voice.
		assertEquals(1, stops); // the listener handed over hears the plugin stop its voice
	}

	@Test
	public void voiceButtonFollowsMiniMode() {
		// Built with no service running, so the button is hidden.
		VoiceButton off = new VoiceButton(app, null);
		assertEquals(View.GONE, off.getVisibility());
		off.performClick();
		assertEquals("当前不在最小化状态", ShadowToast.getTextOfLatestToast());
		ServiceController<LorvoroService> c = Robolectric.buildService(LorvoroService.class).create();
		VoiceButton b = new VoiceButton(app, null);
		assertEquals(View.VISIBLE, b.getVisibility());
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 10, 0));
		b.performClick();
		// After the 10 px move, the click leaves the normal background.
		assertEquals(R.drawable.mmiqplus_btn_voice, background(b));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		b.performClick();
		// A press without a move switches to the pressed background.
		assertEquals(R.drawable.mmiqplus_btn_voice_down, background(b));
		b.onStartVoice(1, "a");
		assertEquals(R.drawable.mmiqplus_btn_voice_down, background(b));
		b.onStartVoice(105, "a");
		// onStartVoice with user 1 keeps the pressed background, while user 105 resets it.
		assertEquals(R.drawable.mmiqplus_btn_voice, background(b));
		c.destroy();
	}

	private int background(View v) {
		// Runs posted background changes before reading.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void checkUpdateDownloadsNewerPackage() throws Exception {
		File data = tmp.newFolder(), apk = new File(data, "sdk/sdk.apk"), manifest = new File(data, "AndroidManifest.xml");
		apk.getParentFile().mkdir();
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.mmi.sdk\" android:versionCode=\"2\" android:versionName=\"2.0\"/>").getBytes());
		// Builds a package with versionCode 2 from the manifest; needs aapt and framework-res.apk
		// on the machine, and exit code 0.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
		byte[] bytes = Files.readAllBytes(apk.toPath());
		// Asks the system for a free port, then frees it for the server.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		StubServer server = StubServer.start(data, port);
		File update = new File(sdk.getUpdateDir()), ver = new File(update, "ver.cfg");
		Files.write(new File(update, "sdk.tmp").toPath(), Arrays.copyOf(bytes, 100)); // a partial download
		// The installed version is 1, so the served 2 counts as newer.
		SdkUpdater updater = new SdkUpdater(app, "http://localhost:" + port + "/", "facade205", new Version(1, "1.0"));
		updater.checkUpdate(5000);
		// The check resumed the 100-byte partial file and left the full package as sdk.apk.
		assertArrayEquals(bytes, Files.readAllBytes(new File(update, "sdk.apk").toPath()));
		// ver.cfg holds the new Version as a Java-serialized object.
		assertEquals(2, ((Version) new ObjectInputStream(new FileInputStream(ver)).readObject()).getVersionCode());
		ver.delete();
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED); // no network
		updater.checkUpdate(5000);
		// With every network disconnected, the check writes no ver.cfg.
		assertFalse(ver.exists());
		server.stop();
		HttpServer noRanges = HttpServer.create(new InetSocketAddress("localhost", 0), 0); // answers 200 with the whole package
		noRanges.createContext("/", ex -> { ex.sendResponseHeaders(200, bytes.length); ex.getResponseBody().write(bytes); ex.close(); });
		noRanges.start();
		Files.write(new File(update, "sdk.tmp").toPath(), Arrays.copyOf(bytes, 100));
		assertTrue(updater.downloadPackage("http://localhost:" + noRanges.getAddress().getPort() + "/", 5000));
		// Even when the server ignores the partial file and sends everything, the result holds
		// exactly the package bytes.
		assertArrayEquals(bytes, Files.readAllBytes(new File(update, "sdk.apk").toPath()));
		noRanges.stop(0);
	}

	@Test
	public void installFailsWithoutSdkReady() throws Exception {
		// With no package, installing fails, and get returns at once because of the inline
		// executor.
		assertFalse(new SdkInstallTask(sdk).execute().get());
		sdk.init(app, true);
		shadowOf(Looper.getMainLooper()).idle();
		// Init without a package starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		new File(sdk.getApkPath()).createNewFile(); // an installed package
		sdk.init(app, true);
		// Once the package file exists, init starts LorvoroService.
		assertEquals(LorvoroService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
