/*
 * Company record with a short list form and a full detail form, used for the company table and a
 * favourites table with the same columns. The detail reader and detail ContentValues build on the
 * list versions and add the detail columns, so a list column added to the list methods also
 * reaches the detail form. Neither ContentValues method writes _id. The Parcel always carries
 * every field, in one order shared by writeToParcel and CREATOR.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公司信息，对应 t_company / t_company_store；typeId 为列 type
 */
public class Company implements Parcelable {

	public int		_id;
	public int		s_id;
	public String	typeName;
	public String	companyName;
	public String	companySummary;
	public String	listImg;
	public String	bannerImg;
	public String	desc;
	public String	address;
	public String	lat;
	public String	lng;
	public String	lingMan;
	public String	logo;
	public String	mobile;
	public String	phone;
	public String	mail;
	public String	webUrl;
	/**
	 * Stored in the column named type, not type_id as in Expo and News.
	 */
	public int		typeId;
	public int		isVip;
	public int		isBanner;

	/**
	 * 列表所需的字段
	 */
	public static Company cursorToListCompany(Cursor cursor) {
		// Reads the current row only, and the query must include every list column, since
		// getColumnIndex gives -1 for an absent one.
		Company company = new Company();
		company._id = cursor.getInt(cursor.getColumnIndex("_id"));
		company.s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
		company.typeName = cursor.getString(cursor.getColumnIndex("type_name"));
		company.companyName = cursor.getString(cursor.getColumnIndex("company_name"));
		company.companySummary = cursor.getString(cursor.getColumnIndex("company_summary"));
		company.listImg = cursor.getString(cursor.getColumnIndex("list_img"));
		company.bannerImg = cursor.getString(cursor.getColumnIndex("banner_img"));
		company.typeId = cursor.getInt(cursor.getColumnIndex("type"));
		company.isVip = cursor.getInt(cursor.getColumnIndex("is_vip"));
		company.isBanner = cursor.getInt(cursor.getColumnIndex("is_banner"));
		return company;
	}

	/**
	 * 列表字段加上详情字段
	 */
	public static Company cursorToDetialCompany(Cursor cursor) {
		// Detail cursors must select the list columns and the detail columns, because the list
		// fields are read first.
		Company company = cursorToListCompany(cursor);
		// desc is an SQL keyword; the lookup by name here is unaffected, but raw SQL that names
		// this column has to quote it.
		company.desc = cursor.getString(cursor.getColumnIndex("desc"));
		company.address = cursor.getString(cursor.getColumnIndex("address"));
		company.lat = cursor.getString(cursor.getColumnIndex("lat"));
		company.lng = cursor.getString(cursor.getColumnIndex("lng"));
		company.lingMan = cursor.getString(cursor.getColumnIndex("ling_man"));
		company.logo = cursor.getString(cursor.getColumnIndex("logo"));
		company.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
		company.phone = cursor.getString(cursor.getColumnIndex("phone"));
		company.mail = cursor.getString(cursor.getColumnIndex("mail"));
		company.webUrl = cursor.getString(cursor.getColumnIndex("web_url"));
		return company;
	}

	/**
	 * Leaves out _id and every detail field, so an update with these values keeps the stored
	 * detail columns as they were.
	 */
	public ContentValues toListContentValues() {
		ContentValues values = new ContentValues();
		values.put("s_id", s_id);
		values.put("type_name", typeName);
		values.put("company_name", companyName);
		values.put("company_summary", companySummary);
		values.put("list_img", listImg);
		values.put("banner_img", bannerImg);
		values.put("type", typeId);
		values.put("is_vip", isVip);
		values.put("is_banner", isBanner);
		return values;
	}

	public ContentValues toDetialContentValues() {
		// Starts from the list values, so a detail write sets both sets of columns.
		ContentValues values = toListContentValues();
		values.put("desc", desc);
		values.put("address", address);
		values.put("lat", lat);
		values.put("lng", lng);
		values.put("ling_man", lingMan);
		values.put("logo", logo);
		values.put("mobile", mobile);
		values.put("phone", phone);
		values.put("mail", mail);
		values.put("web_url", webUrl);
		return values;
	}

	/**
	 * 收藏表与公司表结构相同，存全部字段
	 */
	public ContentValues toStoreDetialContentValues() {
		// Returns exactly the detail values; the favourites table is written with the same column
		// names.
		return toDetialContentValues();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire order: two ints, fifteen strings, then three ints (typeId, isVip, isBanner); a new
		// field needs the same position here and in CREATOR.
		dest.writeInt(_id);
		dest.writeInt(s_id);
		dest.writeString(typeName);
		dest.writeString(companyName);
		dest.writeString(companySummary);
		dest.writeString(listImg);
		dest.writeString(bannerImg);
		dest.writeString(desc);
		dest.writeString(address);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(lingMan);
		dest.writeString(logo);
		dest.writeString(mobile);
		dest.writeString(phone);
		dest.writeString(mail);
		dest.writeString(webUrl);
		dest.writeInt(typeId);
		dest.writeInt(isVip);
		dest.writeInt(isBanner);
	}

	public static final Parcelable.Creator<Company>	CREATOR	= new Parcelable.Creator<Company>() {
		@Override
		public Company createFromParcel(Parcel source) {
			// Each read mirrors writeToParcel; swapping two string reads, for example mobile and
			// phone, would silently put one value into the other field.
			Company company = new Company();
			company._id = source.readInt();
			company.s_id = source.readInt();
			company.typeName = source.readString();
			company.companyName = source.readString();
			company.companySummary = source.readString();
			company.listImg = source.readString();
			company.bannerImg = source.readString();
			company.desc = source.readString();
			company.address = source.readString();
			company.lat = source.readString();
			company.lng = source.readString();
			company.lingMan = source.readString();
			company.logo = source.readString();
			company.mobile = source.readString();
			company.phone = source.readString();
			company.mail = source.readString();
			company.webUrl = source.readString();
			company.typeId = source.readInt();
			company.isVip = source.readInt();
			company.isBanner = source.readInt();
			return company;
		}

		@Override
		public Company[] newArray(int size) {
			return new Company[size];
		}
	};
}
