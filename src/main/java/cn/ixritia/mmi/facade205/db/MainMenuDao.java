/*
 * Persists main menu entries in t_main_menu and reads them back as MainMenu objects, ordered by
 * _id. insertMainMenu always adds a row, while updateMainMenu changes only rows that match both
 * s_id and type_id and does nothing when none match. The caller therefore has to choose between
 * them, and getMainMenubyTypeId returning null is one way to tell that a menu is missing.
 */
package cn.ixritia.mmi.facade205.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.MainMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 主栏目数据操作
 * 
 */
public class MainMenuDao {

	private SQLiteDatabase	db;

	public MainMenuDao() {
		db = AppContext.getAppContext().getDBManager().db;
	}

	/**
	 * 清空栏目数据
	 */
	public void deleteAllMainMenu() {
		String sql = "delete from " + DataBaseManager.TABLE_T_MAIN_MENU;
		db.execSQL(sql);
	}

	/**
	 * 根据栏目分类获取栏目信息
	 * 
	 * @param typeId
	 * @return 若未创建，则返回null
	 */
	public MainMenu getMainMenubyTypeId(int typeId) {
		// When several rows share a type_id, only the first one the query returns is used.
		String sql = "select * from " + DataBaseManager.TABLE_T_MAIN_MENU
				+ " where type_id=" + typeId;
		Cursor cursor = db.rawQuery(sql, null);
		MainMenu menu = null;
		if (cursor.moveToFirst()) {
			menu = MainMenu.cursorToMenu(cursor);
		}
		cursor.close();
		return menu;
	}

	/**
	 * 获取所有栏目信息
	 * 
	 * @return
	 */
	public List<MainMenu> getMainMenus() {
		String sql = "select * from " + DataBaseManager.TABLE_T_MAIN_MENU
				+ " order by _id";
		Cursor cursor = db.rawQuery(sql, null);
		List<MainMenu> menus = new ArrayList<MainMenu>();
		while (cursor.moveToNext()) {
			// Each row becomes one MainMenu; an empty table gives an empty list.
			menus.add(MainMenu.cursorToMenu(cursor));
		}
		cursor.close();
		return menus;
	}

	/**
	 * 获取除了6型（简讯）以外的栏目信息
	 * 
	 * @return
	 */
	public List<MainMenu> getMainMenusWithOutShortNews() {
		// Rows whose type_id is NULL are also left out, because in SQL "<>" against NULL is never
		// true.
		String sql = "select * from " + DataBaseManager.TABLE_T_MAIN_MENU
				+ " where type_id<>6 order by _id";
		Cursor cursor = db.rawQuery(sql, null);
		List<MainMenu> menus = new ArrayList<MainMenu>();
		while (cursor.moveToNext()) {
			menus.add(MainMenu.cursorToMenu(cursor));
		}
		cursor.close();
		return menus;
	}

	/**
	 * 保存栏目
	 * 
	 * @param mainMenu
	 */
	public void insertMainMenu(MainMenu mainMenu) {
		Log.d("insertMainMenu+++++++++++++++++++",mainMenu.name+","+mainMenu.s_id+","+mainMenu.type_id);
		db.insert(DataBaseManager.TABLE_T_MAIN_MENU, null,
				mainMenu.toContentValues());
	}

	/**
	 * 更新表中数据
	 * 
	 * @param mainMenu
	 */
	public void updateMainMenu(MainMenu mainMenu) {
		Log.d("updateMainMenu--------------",mainMenu.name+","+mainMenu.s_id+","+mainMenu.type_id);
		// db.update reports the number of changed rows, but it is discarded here, so a menu with
		// no matching row goes unnoticed.
		db.update(DataBaseManager.TABLE_T_MAIN_MENU,
				mainMenu.toContentValues(), "s_id=? and type_id=?",
				new String[] { String.valueOf(mainMenu.s_id), String.valueOf(mainMenu.type_id) });
	}
}
