/*
 * Maps one short-news record between a database cursor row, ContentValues for an insert and a
 * server JSON object, using the same five keys in all three; time travels as the create_time text
 * and newsId as news_id.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 简讯，对应 t_short_news；time 为 create_time（毫秒数的文本）
 */
public class ShortNews {

	public String	title;
	public String	content;
	public String	img;
	public String	time;
	public int		newsId;

	/**
	 * Reads by column name, so the cursor must include all five columns.
	 */
	public static ShortNews toShortNews(Cursor cursor) {
		ShortNews news = new ShortNews();
		news.title = cursor.getString(cursor.getColumnIndex("title"));
		news.content = cursor.getString(cursor.getColumnIndex("content"));
		news.img = cursor.getString(cursor.getColumnIndex("img"));
		news.time = cursor.getString(cursor.getColumnIndex("create_time"));
		news.newsId = cursor.getInt(cursor.getColumnIndex("news_id"));
		return news;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("img", img);
		values.put("create_time", time);
		values.put("news_id", newsId);
		return values;
	}

	/**
	 * A missing string key stays null because of the null fallback, while a missing news_id
	 * becomes 0.
	 */
	public static ShortNews fromJson(JSONObject json) {
		ShortNews news = new ShortNews();
		news.title = json.optString("title", null);
		news.content = json.optString("content", null);
		news.img = json.optString("img", null);
		news.time = json.optString("create_time", null);
		news.newsId = json.optInt("news_id");
		return news;
	}
}
