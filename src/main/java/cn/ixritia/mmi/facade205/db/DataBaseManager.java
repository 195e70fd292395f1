/*
 * Defines the app's SQLite schema and opens one writable connection, which the DAOs in this
 * package read through the public db field. The constructor passes the file name and version to
 * SQLiteOpenHelper and then calls getWritableDatabase right away. That call runs onCreate on a new
 * database, or onUpgrade when VERSION is higher than the stored version. Several content kinds
 * have both a cache table and a store table for saved items, and each such pair is built from one
 * shared column string.
 */
package cn.ixritia.mmi.facade205.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseManager extends SQLiteOpenHelper {

	public static final String		NAME						= "mydb.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops every table along with
	 * its data.
	 */
	public static final int			VERSION					= 1;

	/**
	 * 栏目表
	 */
	public static final String		TABLE_T_MAIN_MENU		= "t_main_menu";
	/**
	 * 子栏目表
	 */
	public static final String		TABLE_CHILD_MENU		= "child_menu";

	/**
	 * 简讯表
	 */
	public static final String		TABLE_T_SHORT_NEWS		= "t_short_news";
	/**
	 * 新闻表
	 */
	public static final String		TABLE_T_NEWS			= "t_news";
	/**
	 * 收藏的资讯
	 */
	public static final String		TABLE_T_NEWS_STORE		= "t_news_store";
	/**
	 * 展会表
	 */
	public static final String		TABLE_T_EXPO			= "t_expo";
	/**
	 * 收藏的展会
	 */
	public static final String		TABLE_T_EXPO_STORE		= "t_expo_store";
	/**
	 * 产品类型表
	 */
	public static final String		TABLE_T_PRODUCT_TYPE	= "t_product_type";
	/**
	 * 产品详情表
	 */
	public static final String		TABLE_T_PRODUCT_DETIAL	= "t_product_detial";
	/**
	 * 收藏的 商品
	 */
	public static final String		TABLE_T_PRODUCT_DETIAL_STORE	= "t_product_detial_store";
	/**
	 * 公司信息表
	 */
	public static final String		TABLE_T_COMPANY			= "t_company";
	/**
	 * 收藏的公司信息
	 */
	public static final String		TABLE_T_COMPANY_STORE	= "t_company_store";
	/**
	 * 供求信息表
	 */
	public static final String		TABLE_T_OFFER_INFO		= "t_offer_info";
	/**
	 * 收藏的供求信息
	 */
	public static final String		TABLE_T_OFFER_INFO_STORE	= "t_offer_info_store";
	/**
	 * 关于我们表
	 */
	public static final String		TABLE_T_ABOUT			= "t_about";

	/**
	 * Opened once in the constructor; each DAO copies this reference when it is constructed.
	 */
	public SQLiteDatabase			db;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param factory
	 */
	public DataBaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, NAME, factory, VERSION);
		// Opening here runs onCreate or onUpgrade inside the constructor, so the first
		// construction does disk work and throws if the database cannot be opened.
		db = getWritableDatabase();
	}

	/**
	 * 创建数据库表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;

		/* -------------------- 栏目表 --------------------------- */
		sql = "CREATE TABLE " + TABLE_T_MAIN_MENU + " (_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "name varchar(20),icon varchar(10), s_id integer, type_id integer)";
		// Every table uses an AUTOINCREMENT _id as its own key; the server id is kept in s_id
		// (site_id in the about table), which is not declared unique, so the DAO code has to
		// prevent duplicates itself.
		db.execSQL(sql);

		/* -------------------- 子栏目表 --------------------------- */
		sql = "CREATE TABLE " + TABLE_CHILD_MENU + " (_id integer PRIMARY KEY AUTOINCREMENT, name varchar(20),s_id integer,p_id integer)";
		db.execSQL(sql);

		/* -------------------- 简讯表 --------------------------- */
		sql = "CREATE TABLE " + TABLE_T_SHORT_NEWS + " (_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "title varchar,content varchar,img varchar,create_time varchar, news_id integer)";
		db.execSQL(sql);

		/* -------------------- 资讯表 --------------------------- */
		String column = " _id integer PRIMARY KEY AUTOINCREMENT, s_id integer, title varchar,sub_title varchar,"
				+ "list_img varchar,banner_img varchar,create_time varchar, desc text, source varchar, type_id integer, is_banner integer";
		sql = "CREATE TABLE " + TABLE_T_NEWS + " (" + column + ")";
		db.execSQL(sql);

		// The store table repeats the news layout, so storeNews can write the same detail values
		// that t_news takes.
		sql = "CREATE TABLE " + TABLE_T_NEWS_STORE + " (" + column + ")";
		db.execSQL(sql);

		/* -------------------- 展会表 --------------------------- */
		column = " _id integer PRIMARY KEY AUTOINCREMENT, s_id integer, title varchar,"
				+ "list_img varchar,banner_img varchar,start_time varchar, end_time varchar, area_name varchar, address varchar, "
				+ "desc varchar, imgs varchar, lat varchar, lng varchar, owner varchar, type_id integer, is_banner integer";
		sql = "CREATE TABLE " + TABLE_T_EXPO + " (" + column + ")";
		db.execSQL(sql);
		// 收藏表
		sql = "CREATE TABLE " + TABLE_T_EXPO_STORE + " (" + column + ")";
		db.execSQL(sql);

		/* -------------------- 产品表 --------------------------- */
		sql = "CREATE TABLE " + TABLE_T_PRODUCT_TYPE + " (_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "s_id integer, name varchar,list_img varchar)";
		db.execSQL(sql);

		column = " _id integer PRIMARY KEY AUTOINCREMENT, s_id integer, name varchar,company_name varchar,"
				+ "company_id integer,price varchar,imgs varchar,list_img varchar,banner_img varchar,summary varchar, desc varchar, "
				+ "parent_id integer, is_vip integer, is_banner integer";
		sql = "CREATE TABLE " + TABLE_T_PRODUCT_DETIAL + " (" + column + ")";
		db.execSQL(sql);
		
		//收藏的商品
		sql = "CREATE TABLE " + TABLE_T_PRODUCT_DETIAL_STORE + " (" + column + ")";
		db.execSQL(sql);

		/* -------------------- 公司信息表 --------------------------- */
		column = " _id integer PRIMARY KEY AUTOINCREMENT, s_id integer, type_name varchar,company_name varchar,company_summary varchar,"
				+ "list_img varchar,banner_img varchar,desc varchar, address varchar, lat varchar, lng varchar, ling_man varchar, "
				+ "logo varchar, mobile varchar, phone varchar, mail varchar, web_url varchar, type integer, is_vip integer, is_banner integer";
		sql = "CREATE TABLE " + TABLE_T_COMPANY + " (" + column + ")";
		db.execSQL(sql);

		sql = "CREATE TABLE " + TABLE_T_COMPANY_STORE + " (" + column + ")";
		db.execSQL(sql);

		/* -------------------- 供求信息表 --------------------------- */
		column = " _id integer PRIMARY KEY AUTOINCREMENT, s_id integer, title varchar,company_name varchar,company_id integer,content varchar,"
				+ "create_time varchar,imgs varchar,banner_img varchar,type integer, is_banner integer";
		sql = "CREATE TABLE " + TABLE_T_OFFER_INFO + " (" + column + ")";
		db.execSQL(sql);

		sql = "CREATE TABLE " + TABLE_T_OFFER_INFO_STORE + " (" + column + ")";
		db.execSQL(sql);

		/* -------------------- 关于我们信息表 --------------------------- */
		sql = "CREATE TABLE " + TABLE_T_ABOUT + "(_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "site_id integer, company_name varchar,company_address varchar,description varchar,email varchar,"
				+ "lat varchar,lng varchar,logo varchar, mobile varchar, telephone varchar, wapurl varchar, weburl varchar)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion play no part here: every table is dropped and recreated, so
		// any version increase deletes all cached and saved rows.
		String sql;
		// IF EXISTS lets each drop succeed even when that table is missing.
		sql = "DROP TABLE IF EXISTS " + TABLE_T_MAIN_MENU;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_CHILD_MENU;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_SHORT_NEWS;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_NEWS;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_EXPO;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_PRODUCT_TYPE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_PRODUCT_DETIAL;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_OFFER_INFO;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_COMPANY;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_ABOUT;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_NEWS_STORE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_EXPO_STORE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_PRODUCT_DETIAL_STORE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_COMPANY_STORE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TABLE_T_OFFER_INFO_STORE;
		db.execSQL(sql);

		// Recreating through onCreate makes the upgraded schema identical to the one a new install
		// gets.
		onCreate(db);
	}
}
