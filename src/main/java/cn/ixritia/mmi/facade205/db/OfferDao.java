/*
 * Reads and writes offer rows in the database that the shared manager holds. Banner rows
 * (is_banner=1) come back as a filled list, while non-banner rows are handed out as an open
 * Cursor. Both are filtered to one tab type and sorted by s_id descending. updateOffer keys rows
 * by the pair (s_id, type), so one server record can be stored once per tab.
 */
package cn.ixritia.mmi.facade205.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.OfferInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求信息数据操作。type 为标签页：0 全部，1 供应，2 求购；行存在取回它的标签页下
 */
public class OfferDao {

	private SQLiteDatabase	db;

	public OfferDao() {
		// Needs AppContext.init first; takes the manager's db once, at construction.
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 获取 广告
	 * 
	 * @param type
	 * @return
	 */
	public List<OfferInfo> getBannerOffer(int type) {
		String sql = "select * from " + DataBaseManager.TABLE_T_OFFER_INFO
				+ " where type=? and is_banner=1 order by s_id desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(type) });
		// Empty list, never null, when no banner rows match.
		List<OfferInfo> infos = new ArrayList<OfferInfo>();
		while (cursor.moveToNext()) {
			infos.add(OfferInfo.toOfferInfo(cursor));
		}
		cursor.close();
		return infos;
	}

	/**
	 * 获取 供求列表游标（不含广告），调用者负责关闭
	 * 
	 * @param type
	 * @return
	 */
	public Cursor getListOfferInfoCursor(int type) {
		String sql = "select * from " + DataBaseManager.TABLE_T_OFFER_INFO
				+ " where type=? and is_banner=0 order by s_id desc";
		return db.rawQuery(sql, new String[] { String.valueOf(type) });
	}

	/**
	 * 获取指定供求信息的记录数
	 * 
	 * @param info
	 * @return
	 */
	public int getOfferCount(OfferInfo info) {
		// Selects full rows only to count them; the result is 0 when the pair is absent.
		String sql = "select * from " + DataBaseManager.TABLE_T_OFFER_INFO
				+ " where s_id=? and type=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(info.s_id),
				String.valueOf(info.type) });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 更新供求信息：按 s_id 和 type 插入或更新
	 * 
	 * @param info
	 */
	public void updateOffer(OfferInfo info) {
		// Example: s_id=7,type=1 with no matching row is inserted; calling again with the same
		// pair updates every matching row; s_id=7,type=2 then inserts a separate row.
		if (getOfferCount(info) < 1) {
			db.insert(DataBaseManager.TABLE_T_OFFER_INFO, null, info.toContentValues());
		} else {
			db.update(DataBaseManager.TABLE_T_OFFER_INFO, info.toContentValues(),
					"s_id=? and type=?",
					new String[] { String.valueOf(info.s_id), String.valueOf(info.type) });
		}
	}
}
