/*
 * Caches company listings in t_company and the user's saved companies in t_company_store, and both
 * tables have the same columns. A row is identified by s_id together with type. updateCompany
 * counts matches before it inserts or updates, and storeCompany deletes before it inserts, so each
 * pair keeps a single saved row. Within a type, is_banner separates banner rows from list rows,
 * and clearBannerCompany turns banners back into list rows.
 */
package cn.ixritia.mmi.facade205.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.Company;

import java.util.ArrayList;
import java.util.List;

public class CompanyDao {

	private SQLiteDatabase	db;

	public CompanyDao() {
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 改变广告为普通对象
	 * 
	 * @param type
	 */
	public void clearBannerCompany(int type) {
		// Only rows of the given type are demoted; after this, getBannerCompany(type) returns an
		// empty list and the same rows show up in getListCompanyCursor(type).
		String sql = "update " + DataBaseManager.TABLE_T_COMPANY
				+ " set is_banner=0 where is_banner=1 and type=" + type;
		db.execSQL(sql);
	}

	/**
	 * 清空 本地指定公司
	 */
	public void clearStoreBySid(long sid) {
		// Deletes every saved copy with this s_id under any type, whereas storeCompany matches on
		// both s_id and type.
		String sql = "delete from " + DataBaseManager.TABLE_T_COMPANY_STORE
				+ " where s_id=" + sid;
		db.execSQL(sql);
	}

	/**
	 * 清空本地公司数据
	 */
	public void deleteAllCompany() {
		String sql = "delete from " + DataBaseManager.TABLE_T_COMPANY;
		db.execSQL(sql);
	}

	/**
	 * 获取 广告
	 * 
	 * @return
	 */
	public List<Company> getBannerCompany(int type) {
		// Ordered by _id, so banners come back in the order they were inserted.
		String sql = "select * from " + DataBaseManager.TABLE_T_COMPANY
				+ " where type=" + type + " and is_banner=1" + " order by _id";
		Cursor cursor = db.rawQuery(sql, null);
		List<Company> companys = new ArrayList<Company>();
		while (cursor.moveToNext()) {
			companys.add(Company.cursorToListCompany(cursor));
		}
		cursor.close();
		return companys;
	}

	/**
	 * Counts rows where both s_id and type match; updateCompany inserts when the count is below 1.
	 */
	public int getCompanyCountById(long s_id, int type) {
		String sql = "select * from " + DataBaseManager.TABLE_T_COMPANY
				+ " where s_id=" + s_id + " and type=" + type;
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Looks up by the local _id and returns null when no row matches.
	 */
	public Company getDetialCompanyById(int _id) {
		String sql = "select * from " + DataBaseManager.TABLE_T_COMPANY
				+ " where _id=" + _id;
		Cursor cursor = db.rawQuery(sql, null);
		Company company = null;
		if (cursor.moveToFirst()) {
			company = Company.cursorToDetialCompany(cursor);
		}
		cursor.close();
		return company;
	}

	/**
	 * Matches on s_id alone, so if the same s_id is stored under several types, the first row the
	 * query returns is used.
	 */
	public Company getDetialCompanyBySid(long s_id) {
		String sql = "select * from " + DataBaseManager.TABLE_T_COMPANY
				+ " where s_id=" + s_id;
		Cursor cursor = db.rawQuery(sql, null);
		Company company = null;
		if (cursor.moveToFirst()) {
			company = Company.cursorToDetialCompany(cursor);
		}
		cursor.close();
		return company;
	}

	/**
	 * 获取最新的一条信息
	 * 
	 * @return
	 */
	public int getLatestId() {
		// Returns the highest s_id in t_company, or 0 when the table is empty.
		String sql = "SELECT s_id FROM "
				+ DataBaseManager.TABLE_T_COMPANY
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
	 * 获取 公司列表游标
	 * 
	 * @param type
	 * @return
	 */
	public Cursor getListCompanyCursor(int type) {
		// Returns the non-banner rows of one type in no set order, as an open cursor that the
		// caller must close.
		String sql = "select *from "
				+ DataBaseManager.TABLE_T_COMPANY
				+ " where  type="
				+ type
				+ " and is_banner=0";
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 获取本地收藏的公司
	 * 
	 * @param type
	 * @return
	 */
	public List<Company> getStoredCompany(int type) {
		// A type of -1 drops the filter and returns saved companies of every type; type 3, for
		// example, adds " where type=3".
		String stype = (type == -1 ? "" : " where type=" + type);
		String sql = "select * from " + DataBaseManager.TABLE_T_COMPANY_STORE
				+ stype + " order by _id";
		Cursor cursor = db.rawQuery(sql, null);
		List<Company> companys = new ArrayList<Company>();
		while (cursor.moveToNext()) {
			companys.add(Company.cursorToListCompany(cursor));
		}
		cursor.close();
		return companys;
	}

	/**
	 * 插入公司新信息
	 * 
	 * @param company
	 */
	public void insertCompany(Company company) {
		db.insert(DataBaseManager.TABLE_T_COMPANY, null,
				company.toDetialContentValues());
	}

	/**
	 * 是否存在
	 * 
	 * @param s_id
	 * @return
	 */
	public boolean isRecordExist(int s_id) {
		// Checks s_id across all types, unlike getCompanyCountById, which also matches on type.
		String sql = "SELECT s_id FROM " + DataBaseManager.TABLE_T_COMPANY
				+ " WHERE s_id=" + s_id;
		Cursor cursor = db.rawQuery(sql, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	public boolean isStoredBySid(long s_id) {
		String sql = "select * from " + DataBaseManager.TABLE_T_COMPANY_STORE
				+ " where s_id=" + s_id;
		Cursor cursor = db.rawQuery(sql, null);
		int n = cursor.getCount();
		cursor.close();
		return n > 0;
	}

	/**
	 * 收藏指定的公司
	 * 
	 * @param company
	 */
	public void storeCompany(Company company) {
		// Removing any earlier copy with the same s_id and type first means that storing the same
		// company twice leaves one row.
		String delSql = "delete from " + DataBaseManager.TABLE_T_COMPANY_STORE
				+ " where s_id=" + company.s_id + " and type="
				+ company.typeId;
		db.execSQL(delSql);
		db.insert(DataBaseManager.TABLE_T_COMPANY_STORE, null,
				company.toStoreDetialContentValues());
	}

	/**
	 * 更新公司信息
	 * 
	 * @param company
	 */
	public void updateCompany(Company company) {
		// A new company is inserted with the detail values, but an existing one is updated with
		// the list values only, so any column missing from those values keeps what is already
		// stored.
		if (getCompanyCountById(company.s_id, company.typeId) < 1) {
			insertCompany(company);
		} else {
			String where = "s_id=? and type=?";
			db.update(DataBaseManager.TABLE_T_COMPANY,
					company.toListContentValues(),
					where,
					new String[] { String.valueOf(company.s_id),
							String.valueOf(company.typeId) });
		}
	}

	/**
	 * Overwrites the detail columns of matching rows and never inserts, so when no row matches,
	 * nothing changes.
	 */
	public void updateCompanyForDetial(Company company) {
		String where = "s_id=? and type=?";
		db.update(DataBaseManager.TABLE_T_COMPANY,
				company.toDetialContentValues(),
				where,
				new String[] { String.valueOf(company.s_id),
						String.valueOf(company.typeId) });
	}
}
