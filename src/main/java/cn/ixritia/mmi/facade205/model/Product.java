/*
 * Product record built from server JSON and passed between components as a Parcel; it has only a
 * JSON reader and Parcel support. fromJson leaves _id at 0, turns missing string keys into null
 * and missing numeric keys into 0. writeToParcel and CREATOR share one field order, and a change
 * to one must be made in the other.
 */
package cn.ixritia.mmi.facade205.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 产品，字段对应 t_product_detial
 */
public class Product implements Parcelable {

	public int		_id;
	public int		s_id;
	public String	name;
	public String	companyName;
	public int		companyId;
	/**
	 * Kept as the server's text, not parsed as a number.
	 */
	public String	price;
	public String	imgs;
	public String	listImg;
	public String	bannerImg;
	public String	summary;
	public String	desc;
	public int		parentId;
	public int		isVip;
	public int		isBanner;

	public static Product fromJson(JSONObject json) {
		Product product = new Product();
		// Missing numeric keys, here and below, become 0.
		product.s_id = json.optInt("s_id");
		product.name = json.optString("name", null);
		product.companyName = json.optString("company_name", null);
		product.companyId = json.optInt("company_id");
		product.price = json.optString("price", null);
		product.imgs = json.optString("imgs", null);
		product.listImg = json.optString("list_img", null);
		product.bannerImg = json.optString("banner_img", null);
		product.summary = json.optString("summary", null);
		product.desc = json.optString("desc", null);
		product.parentId = json.optInt("parent_id");
		product.isVip = json.optInt("is_vip");
		product.isBanner = json.optInt("is_banner");
		return product;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Wire order: two ints, name and companyName, the int companyId, six strings from price to
		// desc, then three ints.
		dest.writeInt(_id);
		dest.writeInt(s_id);
		dest.writeString(name);
		dest.writeString(companyName);
		dest.writeInt(companyId);
		dest.writeString(price);
		dest.writeString(imgs);
		dest.writeString(listImg);
		dest.writeString(bannerImg);
		dest.writeString(summary);
		dest.writeString(desc);
		dest.writeInt(parentId);
		dest.writeInt(isVip);
		dest.writeInt(isBanner);
	}

	public static final Parcelable.Creator<Product>	CREATOR	= new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel source) {
			// Reads in the exact order writeToParcel used; a mismatch would shift every later
			// field.
			Product product = new Product();
			product._id = source.readInt();
			product.s_id = source.readInt();
			product.name = source.readString();
			product.companyName = source.readString();
			product.companyId = source.readInt();
			product.price = source.readString();
			product.imgs = source.readString();
			product.listImg = source.readString();
			product.bannerImg = source.readString();
			product.summary = source.readString();
			product.desc = source.readString();
			product.parentId = source.readInt();
			product.isVip = source.readInt();
			product.isBanner = source.readInt();
			return product;
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
