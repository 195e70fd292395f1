/*
 * Stores sub-menu rows in child_menu and reads them back, linking each one to its parent menu
 * through p_id. Every method uses the one database handle taken from the app's database manager at
 * construction. getMenuChildByPid copies the rows into ChildMenu objects and closes its cursor,
 * while getMenuChildCursorByPid hands back the open cursor, which the caller must close.
 */
package cn.ixritia.mmi.facade205.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.ChildMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 子栏目类数据操作
 * 
 */
public class ChildMenuDao {

	private SQLiteDatabase	db;

	public ChildMenuDao() {
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 清空栏目数据
	 */
	public void deleteAllChildMenu() {
		String sql = "delete from " + DataBaseManager.TABLE_CHILD_MENU;
		db.execSQL(sql);
	}

	/**
	 * 删除本地saas平台ID栏目
	 * 
	 * @param pid
	 */
	public void deleteAllChildMenuByPid(int pid) {
		// Removes only the children of one parent, while deleteAllChildMenu removes the children
		// of every parent.
		String sql = "delete from " + DataBaseManager.TABLE_CHILD_MENU
				+ " where p_id=" + pid;
		db.execSQL(sql);
	}

	/**
	 * 获取指定主栏目id的子栏目
	 * 
	 * @param pid
	 *            主栏目id
	 * @return
	 */
	public List<ChildMenu> getMenuChildByPid(int pid) {
		String sql = "select * from " + DataBaseManager.TABLE_CHILD_MENU
				+ " where p_id=" + pid;
		Cursor cursor = db.rawQuery(sql, null);
		List<ChildMenu> sublist = new ArrayList<ChildMenu>();
		// Each row becomes one ChildMenu, built at the cursor's current position; a parent with no
		// children gives an empty list rather than null.
		while (cursor.moveToNext()) {
			ChildMenu child = new ChildMenu(cursor);
			sublist.add(child);
		}
		cursor.close();
		return sublist;
	}

	/**
	 * 获取指定主栏目id的子栏目指针
	 * 
	 * @param pid
	 * @return
	 */
	public Cursor getMenuChildCursorByPid(int pid) {
		String sql = "select * from " + DataBaseManager.TABLE_CHILD_MENU
				+ " where p_id=" + pid;
		// The cursor stays open and belongs to the caller from here on.
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 保存子栏目
	 * 
	 * @param child
	 */
	public void insertChildMenu(ChildMenu child) {
		db.insert(DataBaseManager.TABLE_CHILD_MENU, null, child.toContentValues());
	}
}
