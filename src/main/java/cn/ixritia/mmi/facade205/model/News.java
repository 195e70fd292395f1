/*
 * News article with a list form and a detail form that adds only desc, used for the news table and
 * a favourites table. toNews and toSimpleContentValues skip desc, so list reads and list writes
 * never touch the body, and the Detial variants add it on top. fromJson fills every field except
 * _id. The Parcel always carries desc, which may be null.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 资讯，对应 t_news / t_news_store；desc 只在详情中读写
 */
public class News implements Parcelable {

	public int		_id;
	public int		s_id;
	public String	title;
	public String	subTitle;
	public String	listImg;
	public String	bannerImg;
	public String	createTime;
	public String	desc;
	public String	source;
	public int		typeId;
	public int		isBanner;

	/**
	 * 列表用，不读 desc
	 */
	public static News toNews(Cursor cursor) {
		// Reads the current row; desc stays null, so list cursors need not select it.
		News news = new News();
		news._id = cursor.getInt(cursor.getColumnIndex("_id"));
		news.s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
		news.title = cursor.getString(cursor.getColumnIndex("title"));
		news.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
		news.listImg = cursor.getString(cursor.getColumnIndex("list_img"));
		news.bannerImg = cursor.getString(cursor.getColumnIndex("banner_img"));
		news.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
		news.source = cursor.getString(cursor.getColumnIndex("source"));
		news.typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
		news.isBanner = cursor.getInt(cursor.getColumnIndex("is_banner"));
		return news;
	}

	public static News toDetialNews(Cursor cursor) {
		News news = toNews(cursor);
		news.desc = cursor.getString(cursor.getColumnIndex("desc"));
		return news;
	}

	/**
	 * Leaves out _id and desc, so an update with these values keeps any body already stored.
	 */
	public ContentValues toSimpleContentValues() {
		ContentValues values = new ContentValues();
		values.put("s_id", s_id);
		values.put("title", title);
		values.put("sub_title", subTitle);
		values.put("list_img", listImg);
		values.put("banner_img", bannerImg);
		values.put("create_time", createTime);
		values.put("source", source);
		values.put("type_id", typeId);
		values.put("is_banner", isBanner);
		return values;
	}

	public ContentValues toDetialContentValues() {
		ContentValues values = toSimpleContentValues();
		values.put("desc", desc);
		return values;
	}

	public static News fromJson(JSONObject json) {
		News news = new News();
		news.s_id = json.optInt("s_id");
		news.title = json.optString("title", null);
		news.subTitle = json.optString("sub_title", null);
		news.listImg = json.optString("list_img", null);
		news.bannerImg = json.optString("banner_img", null);
		news.createTime = json.optString("create_time", null);
		// isNull is true both for a missing key and for an explicit JSON null, so either one gives
		// a real null instead of the text optString would return. Example: {"desc":null} gives
		// null, {"desc":""} gives an empty string.
		news.desc = json.isNull("desc") ? null : json.optString("desc");
		news.source = json.optString("source", null);
		// A missing numeric key becomes 0.
		news.typeId = json.optInt("type_id");
		news.isBanner = json.optInt("is_banner");
		return news;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire order: two ints, seven strings including desc, then typeId and isBanner; CREATOR
		// reads in this exact sequence.
		dest.writeInt(_id);
		dest.writeInt(s_id);
		dest.writeString(title);
		dest.writeString(subTitle);
		dest.writeString(listImg);
		dest.writeString(bannerImg);
		dest.writeString(createTime);
		dest.writeString(desc);
		dest.writeString(source);
		dest.writeInt(typeId);
		dest.writeInt(isBanner);
	}

	public static final Parcelable.Creator<News>	CREATOR	= new Parcelable.Creator<News>() {
		@Override
		public News createFromParcel(Parcel source) {
			News news = new News();
			news._id = source.readInt();
			news.s_id = source.readInt();
			news.title = source.readString();
			news.subTitle = source.readString();
			news.listImg = source.readString();
			news.bannerImg = source.readString();
			news.createTime = source.readString();
			news.desc = source.readString();
			news.source = source.readString();
			news.typeId = source.readInt();
			news.isBanner = source.readInt();
			return news;
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
