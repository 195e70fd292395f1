/*
 * Caches expo entries in t_expo and the user's saved entries in t_expo_store, identifying each row
 * by s_id together with type_id. Within a type, is_banner separates banner entries from list
 * entries. updateExpo counts matches and then inserts or updates, storeExpo replaces any saved
 * copy, and getDetialExpo writes detail fields into an object the caller already holds. Both
 * constructors take the same shared handle from the app's database manager.
 */
package cn.ixritia.mmi.facade205.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.Expo;

import java.util.ArrayList;
import java.util.List;

public class ExpoDao {

	private SQLiteDatabase	db;

	public ExpoDao() {
		db = AppContext.getAppContext().getDBManager().db;
	}

	public ExpoDao(Context context) {
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 改变广告为普通对象
	 * 
	 * @param typeId
	 */
	public void clearBannerExpo(int typeId) {
		// Demotes every banner of this type_id to a list row; rows of other types keep their flag.
		String sql = "update " + DataBaseManager.TABLE_T_EXPO
				+ " set is_banner=0 where is_banner=1 "
				+ "and type_id=" + typeId;
		db.execSQL(sql);
	}

	/**
	 * 清空 本地指定展会
	 */
	public void clearStoreBySid(long sid) {
		// Deletes saved copies with this s_id under every type_id.
		String sql = "delete from " + DataBaseManager.TABLE_T_EXPO_STORE
				+ " where s_id=" + sid;
		db.execSQL(sql);
	}

	/**
	 * 清空指定类型的所有展会
	 * 
	 * @param typeId
	 */
	public void deleteBannerExpo(int typeId) {
		// Deletes every t_expo row of this type_id, banner and list rows alike.
		String sql = "delete from " + DataBaseManager.TABLE_T_EXPO
				+ " where " + " type_id=" + typeId;
		db.execSQL(sql);
	}

	/**
	 * 删除指定s_id和类型的展会
	 * 
	 * @param sid
	 * @param typeId
	 */
	public void deleteDataBySid(int sid, int typeId) {
		String sql = "delete from " + DataBaseManager.TABLE_T_EXPO
				+ " where s_id=" + sid + " and type_id=" + typeId;
		db.execSQL(sql);
	}

	/**
	 * 获取 广告
	 * 
	 * @return
	 */
	public List<Expo> getBannerExpo(int typeId) {
		// Descending _id returns the most recently inserted banners first.
		String sql = "select * from " + DataBaseManager.TABLE_T_EXPO
				+ " where  type_id=" + typeId + " and is_banner=1"
				+ " order by _id desc";
		Cursor cursor = db.rawQuery(sql, null);
		List<Expo> expos = new ArrayList<Expo>();
		while (cursor.moveToNext()) {
			expos.add(Expo.toExpo(cursor));
		}
		cursor.close();
		return expos;
	}

	/**
	 * 从数据库获取详情
	 * 
	 * @param expo
	 * @return
	 */
	public Expo getDetialExpo(Expo expo) {
		// Matches on s_id alone and fills in the object passed in; when no row matches, that
		// object comes back unchanged rather than null.
		String sql = "select * from " + DataBaseManager.TABLE_T_EXPO
				+ " where s_id=" + expo.s_id;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			expo.toExpoDetial(cursor);
		}
		cursor.close();
		return expo;
	}

	/**
	 * 根据id获取实体类
	 * 
	 * @param s_id
	 * @return
	 */
	public Expo getExpoById(int s_id) {
		// Returns the first row with this s_id under any type_id, or null if there is none.
		String sql = "select * from " + DataBaseManager.TABLE_T_EXPO
				+ " where s_id=" + s_id;
		Cursor cursor = db.rawQuery(sql, null);
		Expo expo = null;
		if (cursor.moveToNext()) {
			expo = Expo.toExpo(cursor, 0);
		}
		cursor.close();
		return expo;
	}

	/**
	 * 获取指定信息的记录数
	 * 
	 * @param expo
	 * @return
	 */
	public int getExpoCount(Expo expo) {
		// updateExpo inserts when this count is below 1.
		String sql = "select * from " + DataBaseManager.TABLE_T_EXPO
				+ " where s_id=" + expo.s_id + " and type_id=" + expo.typeId;
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 获取最新的一条信息
	 * 
	 * @return
	 */
	public int getLatestId() {
		// Returns the highest s_id across all types, or 0 when the table is empty.
		String sql = "SELECT s_id FROM "
				+ DataBaseManager.TABLE_T_EXPO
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
	 * 获取所有不是banner的展会
	 * 
	 * @return
	 */
	public List<Expo> getListExpo() {
		// Covers every type_id, unlike getListExpoCursor, which is limited to one.
		String sql = "select * from " + DataBaseManager.TABLE_T_EXPO
				+ " where is_banner=0" + " order by _id desc";
		Cursor cursor = db.rawQuery(sql, null);
		List<Expo> expos = new ArrayList<Expo>();
		while (cursor.moveToNext()) {
			expos.add(Expo.toExpo(cursor));
		}
		cursor.close();
		return expos;
	}

	/**
	 * 获取 展会列表游标
	 * 
	 * @param typeId
	 * @return
	 */
	public Cursor getListExpoCursor(int typeId) {
		// Returns an open cursor in no set order; closing it is up to the caller.
		String sql = "select *from "
				+ DataBaseManager.TABLE_T_EXPO
				+ " where  type_id=" + typeId + " and is_banner=0";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 获取本地收藏的所有展会
	 * 
	 * @param type
	 * @return
	 */
	public List<Expo> getStoredExpo(int type) {
		// A type of -1 returns saved expos of every type; any other value filters on type_id.
		String stype = (type == -1 ? "" : " where  type_id=" + type);
		String sql = "select * from "
				+ DataBaseManager.TABLE_T_EXPO_STORE + stype
				+ " order by _id";
		Cursor cursor = db.rawQuery(sql, null);
		List<Expo> expos = new ArrayList<Expo>();
		while (cursor.moveToNext()) {
			expos.add(Expo.toExpo(cursor));
		}
		cursor.close();
		return expos;
	}

	/**
	 * 插入新的展会信息
	 * 
	 * @param expo
	 */
	public void insertExpo(Expo expo) {
		// Always adds a row; updateExpo is the path that avoids duplicate s_id and type_id pairs.
		db.insert(DataBaseManager.TABLE_T_EXPO, null,
				expo.toContentValues());
	}

	/**
	 * 是否存在该条信息
	 * 
	 * @param s_id
	 * @return
	 */
	public boolean isRecordExist(int s_id) {
		// Checks s_id under any type_id, so a match in another type also counts.
		String sql = "SELECT s_id FROM " + DataBaseManager.TABLE_T_EXPO
				+ " WHERE s_id=" + s_id;
		Cursor cursor = db.rawQuery(sql, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	/**
	 * 指定的展会是否在本地收藏
	 * 
	 * @param s_id
	 * @return
	 */
	public boolean isStoredBySid(long s_id) {
		String sql = "select * from " + DataBaseManager.TABLE_T_EXPO_STORE
				+ " where s_id=" + s_id;
		Cursor cursor = db.rawQuery(sql, null);
		int n = cursor.getCount();
		cursor.close();
		return n > 0;
	}

	/**
	 * 收藏指定的展会
	 * 
	 * @param expo
	 */
	public void storeExpo(Expo expo) {
		// Removing the earlier copy with the same s_id and type_id first means that saving twice
		// leaves one row.
		String delSql = "delete from " + DataBaseManager.TABLE_T_EXPO_STORE
				+ " where s_id=" + expo.s_id + " and type_id=" + expo.typeId;
		db.execSQL(delSql);
		db.insert(DataBaseManager.TABLE_T_EXPO_STORE, null,
				expo.toStoreDetialContentValues());
	}

	/**
	 * 更新展会信息
	 * 
	 * @param expo
	 */
	public void updateExpo(Expo expo) {
		// A new expo is inserted, and an existing one has its toContentValues columns overwritten
		// on every row with the same pair.
		if (getExpoCount(expo) < 1) {
			insertExpo(expo);
		} else {
			db.update(DataBaseManager.TABLE_T_EXPO, expo.toContentValues(),
					"s_id=? and "
							+ " type_id=?",
					new String[] { String.valueOf(expo.s_id),
							String.valueOf(expo.typeId) });
		}
	}

	/**
	 * 更新展会详情
	 * 
	 * @param expo
	 */
	public void updateExpoForDetial(Expo expo) {
		// Keyed by the local _id rather than s_id and type_id, so expo._id must hold the row's
		// database id; if it matches nothing, nothing changes.
		db.update(DataBaseManager.TABLE_T_EXPO,
				expo.toDetialContentValues(), "_id=?",
				new String[] { String.valueOf(expo._id) });
	}
}
