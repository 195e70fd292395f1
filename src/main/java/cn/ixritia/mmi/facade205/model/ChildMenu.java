/*
 * Submenu entry that moves between a database row, server JSON and an Android Parcel. p_id links
 * it to its parent menu's s_id. writeToParcel and CREATOR use the same order (name, s_id, p_id),
 * and a change to one must be made in the other.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 子栏目，对应 child_menu；p_id 为主栏目的 s_id
 */
public class ChildMenu implements Parcelable {

	public String	name;
	public int		s_id;
	public int		p_id;

	public ChildMenu() {
	}

	/**
	 * Reads the cursor's current row without moving it.
	 */
	public ChildMenu(Cursor cursor) {
		name = cursor.getString(cursor.getColumnIndex("name"));
		s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
		p_id = cursor.getInt(cursor.getColumnIndex("p_id"));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("s_id", s_id);
		values.put("p_id", p_id);
		return values;
	}

	public static ChildMenu fromJson(JSONObject json) {
		ChildMenu child = new ChildMenu();
		// optString with a null fallback gives null when the key is absent; missing s_id or p_id
		// become 0.
		child.name = json.optString("name", null);
		child.s_id = json.optInt("s_id");
		// When parsed through MainMenu.fromJson, this p_id is overwritten with the parent's s_id.
		child.p_id = json.optInt("p_id");
		return child;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(s_id);
		dest.writeInt(p_id);
	}

	public static final Parcelable.Creator<ChildMenu>	CREATOR	= new Parcelable.Creator<ChildMenu>() {
		@Override
		public ChildMenu createFromParcel(Parcel source) {
			// Reads fields in the same order writeToParcel wrote them.
			ChildMenu child = new ChildMenu();
			child.name = source.readString();
			child.s_id = source.readInt();
			child.p_id = source.readInt();
			return child;
		}

		@Override
		public ChildMenu[] newArray(int size) {
			return new ChildMenu[size];
		}
	};
}
