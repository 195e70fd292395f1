/*
 * Top-level menu that can carry its submenus. Only fromJson fills children, and it sets each
 * child's p_id to this menu's s_id. cursorToMenu and toContentValues handle only the menu's own
 * columns, so children are stored and loaded separately. The Parcel form adds the children as a
 * typed list after the scalar fields.
 */
package cn.ixritia.mmi.facade205.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主栏目，对应 t_main_menu
 */
public class MainMenu implements Parcelable {

	public int				_id;
	public String			name;
	public String			icon;
	public int				s_id;
	public int				type_id;
	/**
	 * 子栏目，只在服务器数据中带回（JSON键 children）
	 */
	public List<ChildMenu>	children	= new ArrayList<ChildMenu>();

	public MainMenu() {
	}

	public static MainMenu cursorToMenu(Cursor cursor) {
		MainMenu menu = new MainMenu();
		// Reads the current row; children stay empty.
		menu._id = cursor.getInt(cursor.getColumnIndex("_id"));
		menu.name = cursor.getString(cursor.getColumnIndex("name"));
		menu.icon = cursor.getString(cursor.getColumnIndex("icon"));
		menu.s_id = cursor.getInt(cursor.getColumnIndex("s_id"));
		menu.type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
		return menu;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("icon", icon);
		values.put("s_id", s_id);
		values.put("type_id", type_id);
		return values;
	}

	public static MainMenu fromJson(JSONObject json) {
		MainMenu menu = new MainMenu();
		menu.name = json.optString("name", null);
		menu.icon = json.optString("icon", null);
		menu.s_id = json.optInt("s_id");
		menu.type_id = json.optInt("type_id");
		// optJSONArray gives null when the key is missing or not an array; the loop condition then
		// skips the loop, leaving children empty.
		JSONArray array = json.optJSONArray("children");
		for (int i = 0; array != null && i < array.length(); i++) {
			ChildMenu child = ChildMenu.fromJson(array.optJSONObject(i));
			// 子栏目挂在本栏目下
			child.p_id = menu.s_id;
			// Example: {"s_id":5,"children":[{"s_id":9,"p_id":0}]} yields one child with s_id 9
			// and p_id 5.
			menu.children.add(child);
		}
		return menu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeInt(s_id);
		dest.writeInt(type_id);
		// Writes the element count and then each child through ChildMenu.writeToParcel.
		dest.writeTypedList(children);
	}

	public static final Parcelable.Creator<MainMenu>	CREATOR	= new Parcelable.Creator<MainMenu>() {
		@Override
		public MainMenu createFromParcel(Parcel source) {
			MainMenu menu = new MainMenu();
			menu._id = source.readInt();
			menu.name = source.readString();
			menu.icon = source.readString();
			menu.s_id = source.readInt();
			menu.type_id = source.readInt();
			// Fills the list created by the field initializer, using ChildMenu.CREATOR for each
			// element.
			source.readTypedList(menu.children, ChildMenu.CREATOR);
			return menu;
		}

		@Override
		public MainMenu[] newArray(int size) {
			return new MainMenu[size];
		}
	};
}
