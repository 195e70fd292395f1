/*
 * Hosts one SearchResultFragment filling the window's content area, built from the search extras
 * of the launching intent. The "menu" extra must be present, because its type_id picks the factory
 * overload: type 5 also passes the expo_start and expo_end range, and every other type leaves it
 * out. The fragment is added under the activity's class-name tag, and that tag is checked so a
 * recreated activity keeps its restored fragment instead of stacking a second one.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.ui.activity.fragment.SearchResultFragment;

/**
 * 搜索结果列表界面
 * 
 */
public class SearchResultActivity extends FragmentActivity {

	private static final String TAG = SearchResultActivity.class
			.getSimpleName();
	private MainMenu mMainMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mMainMenu = intent.getParcelableExtra("menu");
		SearchResultFragment fragment;
		if (mMainMenu.type_id == 5) {
			// search_type falls back to -1 when the extra is absent.
			fragment = SearchResultFragment.newInstance(
					intent.getStringExtra("cn.ixritia.mmi.facade205.title"),
					intent.getIntExtra("search_type", -1),
					intent.getStringExtra("key"),
					intent.getStringExtra("expo_start"),
					intent.getStringExtra("expo_end"), mMainMenu,
					intent.getParcelableArrayListExtra("data"));
		} else {
			fragment = SearchResultFragment.newInstance(
					intent.getStringExtra("cn.ixritia.mmi.facade205.title"),
					intent.getIntExtra("search_type", -1),
					intent.getStringExtra("key"), mMainMenu,
					intent.getParcelableArrayListExtra("data"));
		}
		FragmentManager fm = getSupportFragmentManager();
		// A recreated activity already holds the restored fragment.
		if (fm.findFragmentByTag(TAG) != null) {
			return;
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(android.R.id.content, fragment, TAG);
		transaction.commit();
	}
}
