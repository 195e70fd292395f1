/*
 * Holds one process-wide instance that hands out the application Context and services derived from
 * it. Application.onCreate creates the instance through init, and getAppContext returns null until
 * then, so the DAOs and PropertyManager depend on that order. The database manager is built on the
 * first getDBManager call and reused afterwards. Display metrics are read afresh on every width or
 * density query.
 */
package cn.ixritia.mmi.facade205.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.db.DataBaseManager;
import cn.ixritia.mmi.facade205.ui.activity.MainActivity;

import java.io.File;

/**
 * 全局上下文：数据库、屏幕尺寸、图片缓存目录、服务器地址、主界面
 */
public class AppContext {

	/**
	 * Assigned only by init; every later init replaces it.
	 */
	private static AppContext	appContext;

	private Context				context;
	private DataBaseManager		dbManager;
	private MainActivity		mainActivity;

	private AppContext(Context context) {
		this.context = context;
	}

	/**
	 * 由 Application.onCreate 调用
	 */
	static void init(Context context) {
		appContext = new AppContext(context);
	}

	public static AppContext getAppContext() {
		return appContext;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Built on first use and then cached, so every DAO constructed afterwards reads the same
	 * manager's db.
	 */
	public DataBaseManager getDBManager() {
		if (dbManager == null) {
			dbManager = new DataBaseManager(context, null);
		}
		return dbManager;
	}

	/**
	 * Queries the default display on each call, so a rotation or configuration change shows up in
	 * the next width or density read.
	 */
	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public int getWindowWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public float getDensity() {
		return getDisplayMetrics().density;
	}

	/**
	 * 图片缓存目录（应用自己的 files 目录下）
	 */
	public String getImageSavePath() {
		File dir = new File(context.getFilesDir(), "images");
		// The mkdirs result is not checked; when the directory already exists it returns false and
		// the path is still returned.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 服务器地址，图片的相对路径接在其后
	 */
	public String getImagePrefix() {
		return context.getString(R.string.server_url);
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
