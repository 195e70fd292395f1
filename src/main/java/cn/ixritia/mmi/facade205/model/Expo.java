/*
 * Exhibition record mapped between cursor, ContentValues and Parcel, for the exhibition table and
 * a favourites table with the same columns. toExpo builds a list-form object, and toExpoDetial can
 * later fill the detail fields of that object in place. toDetialContentValues extends the list
 * values. isBanner comes either from the row or from the caller, and the Parcel carries every list
 * and detail field in one shared order.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 展会，对应 t_expo / t_expo_store
 */
public class Expo implements Parcelable {

	public int		_id;
	public int		s_id;
	public String	title;
	public String	listImg;
	public String	bannerImg;
	public String	startTime;
	public String	endTime;
	public String	areaName;
	public String	address;
	public String	desc;
	public String	imgs;
	public String	lat;
	public String	lng;
	public String	owner;
	public int		typeId;
	public int		isBanner;

	/**
	 * 列表字段，is_banner 取自该行
	 */
	public static Expo toExpo(Cursor cursor) {
		// Passes the row's own is_banner value to the two-argument form.
		return toExpo(cursor, cursor.getInt(cursor.getColumnIndex("is_banner")));
	}

	/**
	 * 列表字段，is_banner 由调用者给出
	 */
	public static Expo toExpo(Cursor cursor, int isBanner) {
		// The is_banner column is never read here, so the cursor need not select it; for example
		// toExpo(cursor, 1) marks the object as a banner even if the row holds 0.
		Expo expo = new Expo();
		expo._id = cursor.getInt(cursor.getColumnIndex("_id"));
		expo.s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
		expo.title = cursor.getString(cursor.getColumnIndex("title"));
		expo.listImg = cursor.getString(cursor.getColumnIndex("list_img"));
		expo.bannerImg = cursor.getString(cursor.getColumnIndex("banner_img"));
		expo.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
		expo.endTime = cursor.getString(cursor.getColumnIndex("end_time"));
		expo.areaName = cursor.getString(cursor.getColumnIndex("area_name"));
		// The column is type_id here, unlike Company's type.
		expo.typeId = cursor.getInt(cursor.getColumnIndex("type_id"));
		expo.isBanner = isBanner;
		return expo;
	}

	/**
	 * 把该行的详情字段填入本对象
	 */
	public void toExpoDetial(Cursor cursor) {
		// Changes this object instead of returning a new one; call it after toExpo on the same
		// cursor row to complete the record.
		address = cursor.getString(cursor.getColumnIndex("address"));
		desc = cursor.getString(cursor.getColumnIndex("desc"));
		imgs = cursor.getString(cursor.getColumnIndex("imgs"));
		lat = cursor.getString(cursor.getColumnIndex("lat"));
		lng = cursor.getString(cursor.getColumnIndex("lng"));
		owner = cursor.getString(cursor.getColumnIndex("owner"));
	}

	/**
	 * 列表字段
	 */
	public ContentValues toContentValues() {
		// Leaves out _id and the detail fields, so an update with these values keeps the stored
		// detail columns.
		ContentValues values = new ContentValues();
		values.put("s_id", s_id);
		values.put("title", title);
		values.put("list_img", listImg);
		values.put("banner_img", bannerImg);
		values.put("start_time", startTime);
		values.put("end_time", endTime);
		values.put("area_name", areaName);
		values.put("type_id", typeId);
		values.put("is_banner", isBanner);
		return values;
	}

	public ContentValues toDetialContentValues() {
		ContentValues values = toContentValues();
		values.put("address", address);
		values.put("desc", desc);
		values.put("imgs", imgs);
		values.put("lat", lat);
		values.put("lng", lng);
		values.put("owner", owner);
		return values;
	}

	/**
	 * 收藏表与展会表结构相同，存全部字段
	 */
	public ContentValues toStoreDetialContentValues() {
		// Same values as toDetialContentValues; the favourites table uses the same column names.
		return toDetialContentValues();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire order: two ints, twelve strings, then typeId and isBanner; CREATOR must read in
		// this exact sequence.
		dest.writeInt(_id);
		dest.writeInt(s_id);
		dest.writeString(title);
		dest.writeString(listImg);
		dest.writeString(bannerImg);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(areaName);
		dest.writeString(address);
		dest.writeString(desc);
		dest.writeString(imgs);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(owner);
		dest.writeInt(typeId);
		dest.writeInt(isBanner);
	}

	public static final Parcelable.Creator<Expo>	CREATOR	= new Parcelable.Creator<Expo>() {
		@Override
		public Expo createFromParcel(Parcel source) {
			// Mirrors writeToParcel field for field.
			Expo expo = new Expo();
			expo._id = source.readInt();
			expo.s_id = source.readInt();
			expo.title = source.readString();
			expo.listImg = source.readString();
			expo.bannerImg = source.readString();
			expo.startTime = source.readString();
			expo.endTime = source.readString();
			expo.areaName = source.readString();
			expo.address = source.readString();
			expo.desc = source.readString();
			expo.imgs = source.readString();
			expo.lat = source.readString();
			expo.lng = source.readString();
			expo.owner = source.readString();
			expo.typeId = source.readInt();
			expo.isBanner = source.readInt();
			return expo;
		}

		@Override
		public Expo[] newArray(int size) {
			return new Expo[size];
		}
	};
}
