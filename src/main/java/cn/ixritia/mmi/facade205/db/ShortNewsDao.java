/*
 * Keeps short news in a single table with no key matching: deleteAll followed by one
 * insertShortNews per item replaces the stored set, and getShortNews returns every row sorted by
 * _id as a list, closing its cursor. The database comes from AppContext when the DAO is built.
 */
package cn.ixritia.mmi.facade205.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.ShortNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 简讯数据操作
 */
public class ShortNewsDao {

	private SQLiteDatabase	db;

	public ShortNewsDao() {
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 清空简讯
	 */
	public void deleteAll() {
		// A null where clause deletes every row.
		db.delete(DataBaseManager.TABLE_T_SHORT_NEWS, null, null);
	}

	/**
	 * 获取所有简讯，按保存顺序
	 * 
	 * @return
	 */
	public List<ShortNews> getShortNews() {
		String sql = "select * from " + DataBaseManager.TABLE_T_SHORT_NEWS + " order by _id";
		Cursor cursor = db.rawQuery(sql, null);
		// Empty list, not null, when the table is empty.
		List<ShortNews> list = new ArrayList<ShortNews>();
		while (cursor.moveToNext()) {
			list.add(ShortNews.toShortNews(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存简讯
	 * 
	 * @param news
	 */
	public void insertShortNews(ShortNews news) {
		db.insert(DataBaseManager.TABLE_T_SHORT_NEWS, null, news.toContentValues());
	}
}
