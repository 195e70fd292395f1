/*
 * Maps the single company-profile row between a Cursor and ContentValues. toAboutModel reads only
 * the first row, always closes the cursor it receives, and returns null for an empty result.
 * toContentValues writes every field except _id.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;

/**
 * 关于我们，对应 t_about
 */
public class About {

	public int		_id;
	public int		siteId;
	public String	companyName;
	public String	companyAddress;
	public String	description;
	public String	email;
	/**
	 * Coordinates are kept as text and passed through unparsed.
	 */
	public String	lat;
	public String	lng;
	public String	logo;
	public String	mobile;
	public String	telephone;
	public String	wapurl;
	public String	weburl;

	/**
	 * 读第一行并关闭游标；表为空时返回 null
	 */
	public static About toAboutModel(Cursor cursor) throws JSONException {
		// Stays null when the cursor has no rows.
		About about = null;
		// Moves to the first row itself, so the cursor's starting position does not matter, and
		// any further rows are ignored.
		if (cursor.moveToFirst()) {
			about = new About();
			// getColumnIndex returns -1 for a column that was not selected, so the query must
			// select every column named here.
			about._id = cursor.getInt(cursor.getColumnIndex("_id"));
			about.siteId = cursor.getInt(cursor.getColumnIndex("site_id"));
			about.companyName = cursor.getString(cursor.getColumnIndex("company_name"));
			about.companyAddress = cursor.getString(cursor.getColumnIndex("company_address"));
			about.description = cursor.getString(cursor.getColumnIndex("description"));
			about.email = cursor.getString(cursor.getColumnIndex("email"));
			about.lat = cursor.getString(cursor.getColumnIndex("lat"));
			about.lng = cursor.getString(cursor.getColumnIndex("lng"));
			about.logo = cursor.getString(cursor.getColumnIndex("logo"));
			about.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			about.telephone = cursor.getString(cursor.getColumnIndex("telephone"));
			about.wapurl = cursor.getString(cursor.getColumnIndex("wapurl"));
			about.weburl = cursor.getString(cursor.getColumnIndex("weburl"));
		}
		// Closed on both paths, so the caller must not use the cursor afterwards.
		cursor.close();
		return about;
	}

	/**
	 * _id is left out, so an insert or update with these values never sets the key.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("site_id", siteId);
		values.put("company_name", companyName);
		values.put("company_address", companyAddress);
		values.put("description", description);
		values.put("email", email);
		values.put("lat", lat);
		values.put("lng", lng);
		values.put("logo", logo);
		values.put("mobile", mobile);
		values.put("telephone", telephone);
		values.put("wapurl", wapurl);
		values.put("weburl", weburl);
		return values;
	}
}
