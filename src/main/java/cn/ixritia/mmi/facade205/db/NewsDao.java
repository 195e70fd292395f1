/*
 * Caches news items in t_news and saved items in t_news_store, identifying each row by s_id
 * together with type_id. Items are written in one of two forms: simple values without the body,
 * used by updateNews, or detail values, used by updateModelWithDesc and storeNews. Both upserts
 * count matches and then insert or update. Within a type, is_banner separates banner entries from
 * list entries, and each list query sets its own order by s_id or _id.
 */
package cn.ixritia.mmi.facade205.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {

	private SQLiteDatabase	db;

	public NewsDao() {
		db = AppContext.getAppContext().getDBManager().db;
	}

	public NewsDao(Context context) {
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 改变广告为普通对象
	 * 
	 * @param typeId
	 */
	public void clearBannerNews(int typeId) {
		// Demotes banners of this type_id to list rows; rows of other types keep their flag.
		String sql = "update " + DataBaseManager.TABLE_T_NEWS
				+ " set is_banner=0 where is_banner=1 " + "and type_id=" + typeId;
		db.execSQL(sql);
	}

	/**
	 * 清空所有新闻数据
	 */
	public void clearCache() {
		// Empties t_news only; saved items in t_news_store are kept.
		String sql = "delete from " + DataBaseManager.TABLE_T_NEWS;
		db.execSQL(sql);
	}

	/**
	 * 清空 本地指定新闻
	 */
	public void clearStoreBySid(long sid) {
		// Deletes saved copies with this s_id under every type_id.
		String sql = "delete from " + DataBaseManager.TABLE_T_NEWS_STORE
				+ " where s_id=" + sid;
		db.execSQL(sql);
	}

	/**
	 * 删除新闻
	 * 
	 * @param id
	 */
	public void deleteData(int id) {
		// Matches the local _id, not the server s_id.
		String sql = "delete from " + DataBaseManager.TABLE_T_NEWS
				+ " where _id=" + id;
		db.execSQL(sql);
	}

	/**
	 * 删除指定s_id和类型的新闻
	 * 
	 * @param sid
	 * @param typeId
	 */
	public void deleteDataBySid(int sid, int typeId) {
		String sql = "delete from " + DataBaseManager.TABLE_T_NEWS
				+ " where s_id=" + sid + " and type_id=" + typeId;
		db.execSQL(sql);
	}

	/**
	 * 删除数据
	 * 
	 * @param typeId
	 */
	public void deleteNews(int typeId) {
		// Deletes every row of this type_id, banner and list rows alike.
		String sql = "delete from  " + DataBaseManager.TABLE_T_NEWS
				+ " where  type_id=" + typeId;
		db.execSQL(sql);
	}

	/**
	 * 获取 广告
	 * 
	 * @return
	 */
	public List<News> getBannerNews(int typeId) {
		// Descending s_id puts the highest server id first.
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS
				+ " where type_id=" + typeId + " and is_banner=1" + " order by s_id desc";
		Cursor cursor = db.rawQuery(sql, null);
		List<News> newss = new ArrayList<News>();
		while (cursor.moveToNext()) {
			newss.add(News.toNews(cursor));
		}
		cursor.close();
		return newss;
	}

	/**
	 * 根据id获取新闻详情
	 * 
	 * @param id
	 * @return
	 */
	public News getDetialNewsById(int id) {
		// id is compared with s_id, not _id, and type_id is ignored, so the first row the query
		// returns is used.
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS
				+ " where s_id=" + id;
		Cursor cursor = db.rawQuery(sql, null);
		News news = null;
		if (cursor.moveToNext()) {
			news = News.toDetialNews(cursor);
		}
		cursor.close();
		return news;
	}

	/**
	 * 根据sid获取新闻详情
	 * 
	 * @param s_id
	 * @return
	 */
	public News getDetialNewsBySid(long s_id, int typeId) {
		// Matches both s_id and type_id and returns null when nothing matches.
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS
				+ " where s_id=" + s_id + " and type_id=" + typeId;
		Cursor cursor = db.rawQuery(sql, null);
		News news = null;
		if (cursor.moveToNext()) {
			news = News.toDetialNews(cursor);
		}
		cursor.close();
		return news;
	}

	/**
	 * 获取最后一条新闻记录的siteid
	 * 
	 * @return
	 */
	public long getLastNewsSid() {
		// Takes column 0 of the first row in descending s_id order, which gives the highest s_id
		// as a long, or 0 when the table is empty; getLatestId finds the same value as an int.
		String sql = "select s_id from " + DataBaseManager.TABLE_T_NEWS
				+ " order by s_id desc";
		Cursor cursor = db.rawQuery(sql, null);
		long id = 0;
		if (cursor.moveToFirst()) {
			id = cursor.getLong(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * 获取最新的一条信息
	 * 
	 * @return
	 */
	public int getLatestId() {
		String sql = "SELECT s_id FROM " + DataBaseManager.TABLE_T_NEWS
				+ " ORDER BY s_id DESC LIMIT 1";
		Cursor cursor = db.rawQuery(sql, null);
		int s_id = 0;
		if (cursor.moveToFirst()) {
			s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
		}
		cursor.close();
		return s_id;
	}

	/**
	 * 获取所有普通主题新闻
	 * 
	 * @return
	 */
	public List<News> getListNews(int typeId) {
		// Ordered by descending _id, while getListNewsCursor orders the same rows by descending
		// s_id.
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS
				+ " where type_id=" + typeId + " and is_banner=0" + " order by _id desc";
		Cursor cursor = db.rawQuery(sql, null);
		List<News> newss = new ArrayList<News>();
		while (cursor.moveToNext()) {
			newss.add(News.toNews(cursor));
		}
		cursor.close();
		return newss;
	}

	/**
	 * 获取 新闻列表游标
	 * 
	 * @param typeId
	 * @return
	 */
	public Cursor getListNewsCursor(int typeId) {
		// Returns an open cursor that the caller must close.
		String sql = "select *from " + DataBaseManager.TABLE_T_NEWS
				+ " where  type_id=" + typeId + " and is_banner=0 order by s_id desc";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 获取指定新闻
	 * 
	 * @param id
	 * @return
	 */
	public News getNewsById(int id) {
		// Looks up by the local _id and builds the list form with News.toNews rather than the
		// detail form.
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS
				+ " where _id=" + id;
		Cursor cursor = db.rawQuery(sql, null);
		News news = null;
		if (cursor.moveToNext()) {
			news = News.toNews(cursor);
		}
		cursor.close();
		return news;
	}

	/**
	 * 获取指定新闻信息的记录数
	 * 
	 * @param news
	 * @return
	 */
	public int getNewsCount(News news) {
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS
				+ " where s_id=" + news.s_id + " and type_id=" + news.typeId;
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Includes both banner and list rows of the type, in no set order, as an open cursor the
	 * caller must close.
	 */
	public Cursor getNewsCursor(int typeId) {
		String sql = "select *from " + DataBaseManager.TABLE_T_NEWS
				+ " where type_id=" + typeId;
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 获取本地收藏的所有新闻
	 * 
	 * @param type
	 * @return
	 */
	public List<News> getStoredNews(int type) {
		// A type of -1 returns saved news of every type; results are ordered by descending s_id.
		String stype = (type == -1 ? "" : " where type_id=" + type);
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS_STORE + stype
				+ " order by s_id DESC";
		Cursor cursor = db.rawQuery(sql, null);
		List<News> newss = new ArrayList<News>();
		while (cursor.moveToNext()) {
			newss.add(News.toNews(cursor));
		}
		cursor.close();
		return newss;
	}

	/**
	 * 直接插入新的新闻数据
	 * 
	 * @param news
	 */
	public void insertDetialNews(News news) {
		db.insert(DataBaseManager.TABLE_T_NEWS, null, news.toDetialContentValues());
	}

	/**
	 * 插入信息（无新闻内容）
	 * 
	 * @param news
	 */
	public void insertSimpleNews(News news) {
		// Writes the simple values, so columns left out of them stay empty on the new row.
		db.insert(DataBaseManager.TABLE_T_NEWS, null, news.toSimpleContentValues());
	}

	/**
	 * Checks s_id under any type_id.
	 */
	public boolean isStoreBySid(long s_id) {
		String sql = "select * from " + DataBaseManager.TABLE_T_NEWS_STORE
				+ " where s_id=" + s_id;
		Cursor cursor = db.rawQuery(sql, null);
		int n = cursor.getCount();
		cursor.close();
		return n > 0;
	}

	/**
	 * 收藏指定的新闻
	 * 
	 * @param news
	 */
	public void storeNews(News news) {
		// Removing the earlier copy with the same pair first means that saving twice leaves one
		// row; the saved copy holds the detail values.
		db.delete(DataBaseManager.TABLE_T_NEWS_STORE, "s_id=? and type_id=?",
				new String[] { String.valueOf(news.s_id), String.valueOf(news.typeId) });
		db.insert(DataBaseManager.TABLE_T_NEWS_STORE, null, news.toDetialContentValues());
	}

	/**
	 * 更新指定新闻内容
	 * 
	 * @param news
	 */
	public void updateModelWithDesc(News news) {
		// A new item is inserted with its detail values, and an existing one has those values
		// overwritten on every row with the same pair.
		if (getNewsCount(news) < 1) {
			insertDetialNews(news);
		} else {
			db.update(DataBaseManager.TABLE_T_NEWS, news.toDetialContentValues(),
					"s_id=? and type_id=?",
					new String[] {
							String.valueOf(news.s_id), String.valueOf(news.typeId) });
		}
	}

	/**
	 * 更新新闻
	 * 
	 * @param news
	 */
	public void updateNews(News news) {
		// On an existing row only the simple values are overwritten, so columns outside them keep
		// whatever an earlier detail write stored.
		if (getNewsCount(news) < 1) {
			insertSimpleNews(news);
		} else {
			db.update(DataBaseManager.TABLE_T_NEWS, news.toSimpleContentValues(),
					"s_id=?  and type_id=?",
					new String[] {
							String.valueOf(news.s_id), String.valueOf(news.typeId) });
		}
	}
}
