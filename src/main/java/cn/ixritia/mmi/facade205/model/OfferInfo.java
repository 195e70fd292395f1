/*
 * Supply-and-demand post converted between a cursor row, ContentValues, server JSON and a Parcel.
 * type names the tab the row belongs to and, together with s_id, forms the key OfferDao matches
 * on, so one post fetched under two tabs is stored as two rows. _id is never taken from JSON and
 * is never written to ContentValues.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 供求信息，对应 t_offer_info；type 0 全部，1 供应，2 求购
 */
public class OfferInfo implements Parcelable {

	public int		_id;
	public int		s_id;
	public String	title;
	public String	companyName;
	public int		companyId;
	public String	content;
	public String	createTime;
	public String	imgs;
	public String	bannerImg;
	public int		type;
	public int		isBanner;

	/**
	 * Reads the current row without moving the cursor; OfferDao calls it once after each
	 * moveToNext.
	 */
	public static OfferInfo toOfferInfo(Cursor cursor) {
		OfferInfo info = new OfferInfo();
		info._id = cursor.getInt(cursor.getColumnIndex("_id"));
		info.s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
		info.title = cursor.getString(cursor.getColumnIndex("title"));
		info.companyName = cursor.getString(cursor.getColumnIndex("company_name"));
		info.companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
		info.content = cursor.getString(cursor.getColumnIndex("content"));
		info.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
		info.imgs = cursor.getString(cursor.getColumnIndex("imgs"));
		info.bannerImg = cursor.getString(cursor.getColumnIndex("banner_img"));
		info.type = cursor.getInt(cursor.getColumnIndex("type"));
		info.isBanner = cursor.getInt(cursor.getColumnIndex("is_banner"));
		return info;
	}

	/**
	 * Includes s_id and type, so an update through OfferDao writes back the same pair it matched
	 * on.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("s_id", s_id);
		values.put("title", title);
		values.put("company_name", companyName);
		values.put("company_id", companyId);
		values.put("content", content);
		values.put("create_time", createTime);
		values.put("imgs", imgs);
		values.put("banner_img", bannerImg);
		values.put("type", type);
		values.put("is_banner", isBanner);
		return values;
	}

	public static OfferInfo fromJson(JSONObject json) {
		OfferInfo info = new OfferInfo();
		// Absent string keys give null and absent int keys give 0.
		info.s_id = json.optInt("s_id");
		info.title = json.optString("title", null);
		info.companyName = json.optString("company_name", null);
		info.companyId = json.optInt("company_id");
		info.content = json.optString("content", null);
		info.createTime = json.optString("create_time", null);
		info.imgs = json.optString("imgs", null);
		info.bannerImg = json.optString("banner_img", null);
		// With type missing, the post is stored under tab 0.
		info.type = json.optInt("type");
		info.isBanner = json.optInt("is_banner");
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings and ints interleave here, with companyId between companyName and content;
		// CREATOR must read in exactly this sequence.
		dest.writeInt(_id);
		dest.writeInt(s_id);
		dest.writeString(title);
		dest.writeString(companyName);
		dest.writeInt(companyId);
		dest.writeString(content);
		dest.writeString(createTime);
		dest.writeString(imgs);
		dest.writeString(bannerImg);
		dest.writeInt(type);
		dest.writeInt(isBanner);
	}

	public static final Parcelable.Creator<OfferInfo>	CREATOR	= new Parcelable.Creator<OfferInfo>() {
		@Override
		public OfferInfo createFromParcel(Parcel source) {
			// Mirrors writeToParcel field for field.
			OfferInfo info = new OfferInfo();
			info._id = source.readInt();
			info.s_id = source.readInt();
			info.title = source.readString();
			info.companyName = source.readString();
			info.companyId = source.readInt();
			info.content = source.readString();
			info.createTime = source.readString();
			info.imgs = source.readString();
			info.bannerImg = source.readString();
			info.type = source.readInt();
			info.isBanner = source.readInt();
			return info;
		}

		@Override
		public OfferInfo[] newArray(int size) {
			return new OfferInfo[size];
		}
	};
}
