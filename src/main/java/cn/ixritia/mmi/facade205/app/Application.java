/*
 * Process entry point that sets up AppContext first and then starts the SDK, so code running after
 * onCreate can call AppContext.getAppContext.
 */
package cn.ixritia.mmi.facade205.app;

import com.baidu.mapapi.BMapManager;
import com.lorvoro.sdk.entry.LorvoroSDK;

public class Application extends android.app.Application {

	/**
	 * 不在此创建；为 null 时 MyMapActivity 自己创建
	 */
	public BMapManager	mBMapManager;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this);
		LorvoroSDK.getInstance().init(this, true);
	}
}
