/*
 * Runs at startup: downloads the menus with their children and the short news, and replaces the
 * local tables for each part on its own. It then calls back to MainActivity on the UI thread so it
 * can rebuild its menu list. Each part has its own try block, so a failure in one does not stop
 * the other.
 */
package cn.ixritia.mmi.facade205.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.ChildMenuDao;
import cn.ixritia.mmi.facade205.db.MainMenuDao;
import cn.ixritia.mmi.facade205.db.ShortNewsDao;
import cn.ixritia.mmi.facade205.model.ChildMenu;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.model.ShortNews;
import cn.ixritia.mmi.facade205.ui.activity.MainActivity;
import cn.ixritia.mmi.framework.net.HttpUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时取栏目（含子栏目）和短讯，取到的替换本地的，然后回调 MainActivity.taskCallBack()
 */
public class InitDataTask extends AsyncTask<Void, Void, Void> {

	private MainActivity mainActivity;

	public InitDataTask(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String prefix = AppContext.getAppContext().getImagePrefix();
		try {
			// The whole array is parsed before any delete, so a fetch or parse failure leaves the
			// stored menus untouched.
			JSONArray array = new JSONArray(HttpUtil.get(prefix + "menus"));
			List<MainMenu> menus = new ArrayList<MainMenu>();
			for (int i = 0; i < array.length(); i++) {
				menus.add(MainMenu.fromJson(array.getJSONObject(i)));
			}
			MainMenuDao menuDao = new MainMenuDao();
			ChildMenuDao childDao = new ChildMenuDao();
			menuDao.deleteAllMainMenu();
			// Both tables are emptied before inserting, so menus the server no longer sends
			// disappear; children are inserted from each menu's children list.
			childDao.deleteAllChildMenu();
			for (MainMenu menu : menus) {
				menuDao.insertMainMenu(menu);
				for (ChildMenu child : menu.children) {
					childDao.insertChildMenu(child);
				}
			}
		} catch (Exception e) {
			// 取不到栏目：保留本地的
		}
		try {
			JSONArray array = new JSONArray(HttpUtil.get(prefix + "short_news"));
			List<ShortNews> shortNews = new ArrayList<ShortNews>();
			for (int i = 0; i < array.length(); i++) {
				shortNews.add(ShortNews.fromJson(array.getJSONObject(i)));
			}
			ShortNewsDao dao = new ShortNewsDao();
			// Same order as for the menus: everything is parsed first, then deleted and inserted.
			dao.deleteAll();
			for (ShortNews news : shortNews) {
				dao.insertShortNews(news);
			}
		} catch (Exception e) {
			// 取不到短讯：保留本地的
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mainActivity.taskCallBack();
	}
}
