/*
 * Android service shell that forwards its lifecycle calls by reflection to a service proxy object,
 * obtained from classes loaded through the SDK's dex class loader. onCreate must run first: it
 * builds the class loader, initializes the loaded entry singleton, hands over queued chat
 * listeners, and fetches the proxy into a static field shared by every instance. onStartCommand
 * and onDestroy fetch the proxy again if it is still null; onBind does not. Every reflective
 * failure is caught and printed, so the service keeps running with default results.
 */
package com.lorvoro.sdk.entry;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.util.List;

public class LorvoroService extends Service {
	/**
	 * Static, so setProxy on any instance and all the lifecycle methods read and write the same
	 * object.
	 */
	private static Object proxy;
	public static String ACTION_LOGIN_FINISH = "command_finish_login" ;
	public static String EXTRA_RESULT = "extra_result" ;
	public static String ACTION_LOGIN = "command_login" ;
	public static String ACTION_CANCEL_LOGIN = "command_cancel_login" ;
	
	public Object getProxy() {
        return proxy;
    }

    public void setProxy(Object proxy) {
        LorvoroService.proxy = proxy;
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		// Stays null if the proxy is missing or has no public onBind(Intent), in which case
		// binding gets no binder.
		IBinder result = null ;
        try {
            Method m = proxy.getClass().getMethod("onBind", Intent.class);
            m.setAccessible(true);
                result = (IBinder) m.invoke(proxy, intent);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return result;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
        this.setForeground(true);
        // The class loader has to exist before globalDexClassLoader is used in the lookups below.
        LorvoroSDK.getInstance().createDexClassLoader(LorvoroSDK.getInstance().getApkPath(getApplicationContext()), LorvoroSDK.getInstance()
                .getDexOutputDir(getApplicationContext()));
        try {
            Class clazz = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LorvoRo");
            if ( clazz != null ) {
                Object obj = clazz.getDeclaredMethod("getInstance").invoke(null);
                // Gives the loaded singleton the application context, the SDK's initFlag and this
                // service class.
                clazz.getDeclaredMethod("init", Context.class, boolean.class, Class.class)
                .invoke(obj, getApplicationContext(), LorvoroSDK.getInstance().initFlag, LorvoroService.class);
                // hand over the listeners registered before the SDK was loaded
                synchronized(LorvoroSDK.getInstance()) {
                    // Moves the listeners queued before loading into the now-loaded SDK, holding
                    // the SDK instance's monitor while the list is read and cleared.
                    List<ChatListener> listeners = LorvoroSDK.getInstance().pendingListeners;
                    for (int i= 0; i < listeners.size(); ++i) {
                        LorvoroSDK.getInstance().addChatListener(listeners.get(i));
                    }
                    listeners.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block, so a failure in init or in the listener hand-over does not stop
        // the proxy lookup and its onCreate.
        try {
            Class<?> clazz;
            clazz = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LorvoRo");
            Object obj = clazz.getDeclaredMethod("getInstance").invoke(null);
            proxy = clazz.getDeclaredMethod("getServiceProxy").invoke(obj);
            Method m = proxy.getClass().getDeclaredMethod("onCreate");
            m.setAccessible(true);
            m.invoke(proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        try {
            if ( proxy == null ) {
                Class<?> clazz = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LorvoRo");
                Object obj = clazz.getDeclaredMethod("getInstance").invoke(null);
                proxy = clazz.getDeclaredMethod("getServiceProxy").invoke(obj);
            }
            Method m = proxy.getClass().getDeclaredMethod("onDestroy");
            m.setAccessible(true);
            m.invoke(proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if ( intent == null )
			return super.onStartCommand(intent, flags, startId) ;
		
        try {
            if ( proxy == null ) {
                Class<?> clazz = LorvoroSDK.globalDexClassLoader.loadClass("com.mmi.ui.LorvoRo");
                Object obj = clazz.getDeclaredMethod("getInstance").invoke(null);
                proxy = clazz.getDeclaredMethod("getServiceProxy").invoke(obj);
            }
            // The proxy's return value is ignored; the restart mode always comes from the base
            // Service implementation.
            Method m = proxy.getClass().getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class);
            m.setAccessible(true);
            m.invoke(proxy, intent, flags, startId);
        } catch (Exception e) {
        	e.printStackTrace();
        }
		return super.onStartCommand(intent, flags, startId) ;
	}
}
