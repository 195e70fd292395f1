/*
 * Reads, writes and clears the about-us table through the shared writable handle that the app's
 * database manager holds. insertAbout always adds a row and never replaces one, so deleteAll must
 * run first if only one row should remain.
 */
package cn.ixritia.mmi.facade205.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.About;

import org.json.JSONException;

/**
 * 关于我们数据获取、保存
 * 
 */
public class AboutDao {

	private SQLiteDatabase	db;

	public AboutDao() {
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 删除
	 */
	public void deleteAll() {
		String sql = "delete from " + DataBaseManager.TABLE_T_ABOUT;
		db.execSQL(sql);
	}

	/**
	 * 获取
	 * 
	 * @return
	 */
	public About getAbout() {
		String sql = "select * from " + DataBaseManager.TABLE_T_ABOUT;
		Cursor cursor = db.rawQuery(sql, null);
		About info = null;
		try {
			// About.toAboutModel picks the row and parses its fields; a JSONException is only
			// printed, and the method then returns null.
			info = About.toAboutModel(cursor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 保存 关于我们 数据
	 * 
	 * @param about
	 */
	public void insertAbout(About about) {
		db.insert(DataBaseManager.TABLE_T_ABOUT, null, about.toContentValues());
	}
}
