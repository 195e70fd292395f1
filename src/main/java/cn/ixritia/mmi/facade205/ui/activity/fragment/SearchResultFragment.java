/*
 * Builds a search result screen entirely in code from its arguments bundle: a title line, a line
 * with the search key, and a list of item names. onCreateView reads every value from the arguments
 * that the factory methods set. The expo variant adds start and end strings, which are shown only
 * when the menu's type_id is 5.
 */
package cn.ixritia.mmi.facade205.ui.activity.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.model.Company;
import cn.ixritia.mmi.facade205.model.Expo;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.model.News;
import cn.ixritia.mmi.facade205.model.OfferInfo;
import cn.ixritia.mmi.facade205.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表：标题、关键字（展会另有起止日期）和结果名称
 * 
 */
public class SearchResultFragment extends Fragment {

	public static SearchResultFragment newInstance(String title,
			int searchType, String key, MainMenu menu,
			ArrayList<? extends Parcelable> data) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString("cn.ixritia.mmi.facade205.title", title);
		args.putInt("search_type", searchType);
		args.putString("key", key);
		args.putParcelable("menu", menu);
		args.putParcelableArrayList("data", data);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 展会（type_id 5）搜索，带起止日期
	 */
	public static SearchResultFragment newInstance(String title,
			int searchType, String key, String expoStart, String expoEnd,
			MainMenu menu, ArrayList<? extends Parcelable> data) {
		SearchResultFragment fragment = newInstance(title, searchType, key,
				menu, data);
		// getArguments returns the bundle set by the other factory, so these two strings join the
		// same arguments.
		fragment.getArguments().putString("expo_start", expoStart);
		fragment.getArguments().putString("expo_end", expoEnd);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The menu must be present, because its type_id decides whether the expo line is built.
		MainMenu menu = args.getParcelable("menu");
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		title.setText(args.getString("cn.ixritia.mmi.facade205.title"));
		layout.addView(title);
		TextView key = new TextView(getActivity());
		String text = args.getString("key");
		// For key "x", start "a" and end "b" the line reads "x a ~ b".
		if (menu.type_id == 5) {
			text += " " + args.getString("expo_start") + " ~ "
					+ args.getString("expo_end");
		}
		key.setText(text);
		layout.addView(key);
		List<String> names = new ArrayList<String>();
		ArrayList<Parcelable> data = args.getParcelableArrayList("data");
		// Names keep the data order, so list row i shows item i.
		for (Parcelable item : data) {
			names.add(getName(item));
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, names));
		layout.addView(list);
		return layout;
	}

	/**
	 * Checks Company, Product, News and OfferInfo in turn and takes every other item as an Expo.
	 */
	private static String getName(Parcelable item) {
		if (item instanceof Company) {
			return ((Company) item).companyName;
		} else if (item instanceof Product) {
			return ((Product) item).name;
		} else if (item instanceof News) {
			return ((News) item).title;
		} else if (item instanceof OfferInfo) {
			return ((OfferInfo) item).title;
		}
		return ((Expo) item).title;
	}
}
