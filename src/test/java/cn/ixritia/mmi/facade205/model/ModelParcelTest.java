package cn.ixritia.mmi.facade205.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

	@Test
	public void modelsRoundTripThroughAParcel() throws Exception {
		// every field gets a distinct value, so a field read back out of order shows
		Parcelable[] models = { new News(), new OfferInfo(), new Product(), new Company(), new Expo() };
		for (Parcelable model : models) {
			int i = 0;
			for (Field f : fields(model)) {
				f.set(model, f.getType() == int.class ? (Object) (++i) : f.getName());
			}
			Parcelable copy = copy(model);
			for (Field f : fields(model)) {
				assertEquals(f.getName(), f.get(model), f.get(copy));
			}
		}
		// a menu read from the server keeps its children, which belong to it
		MainMenu menu = MainMenu.fromJson(new JSONObject(
				"{\"name\":\"资讯\",\"s_id\":3,\"type_id\":2,\"children\":[{\"name\":\"行业\",\"s_id\":8}]}"));
		MainMenu back = (MainMenu) copy(menu);
		assertEquals(2, back.type_id);
		assertEquals("行业", back.children.get(0).name);
		assertEquals(3, back.children.get(0).p_id);
	}

	private static List<Field> fields(Object model) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : model.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				list.add(f);
			}
		}
		return list;
	}

	private static Parcelable copy(Parcelable model) throws Exception {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(model, 0);
		parcel.setDataPosition(0);
		Parcelable copy = parcel.readParcelable(model.getClass().getClassLoader());
		parcel.recycle();
		return copy;
	}
}
