/*
 * Hosts a left list of menus followed by a Setting row, a center area and a right list of news
 * child menus. Menus are loaded from the local database at once and again after InitDataTask
 * refreshes them. Only menus with a known screen are kept, so list positions match the menus list.
 * Choosing an item starts the matching activity inside the center through the LocalActivityManager
 * and hides both side lists; showLeft and showRight bring a list back.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.ChildMenuDao;
import cn.ixritia.mmi.facade205.db.MainMenuDao;
import cn.ixritia.mmi.facade205.model.ChildMenu;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.task.InitDataTask;

import com.lorvoro.sdk.entry.VoiceButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：左侧为栏目和设置，中间运行所选栏目的界面，右侧为当前新闻栏目的子栏目
 * 
 */
public class MainActivity extends ActivityGroup {
	private ListView leftList;
	private ListView rightList;
	private ViewGroup center;
	/** 左侧列出的栏目，其后为设置 */
	private List<MainMenu> menus = new ArrayList<MainMenu>();
	private List<ChildMenu> children;
	/** 当前新闻栏目，右侧列出其子栏目 */
	private MainMenu newsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppContext.getAppContext().setMainActivity(this);
		leftList = (ListView) findViewById(R.id.main_left);
		rightList = (ListView) findViewById(R.id.main_right);
		center = (ViewGroup) findViewById(R.id.main_center);
		((ViewGroup) findViewById(R.id.main_root)).addView(new VoiceButton(
				this), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Setting row is appended after all menus, so its position equals the menu
				// count.
				if (position == menus.size()) {
					Intent intent = new Intent(MainActivity.this,
							SettingActivity.class);
					intent.putExtra("cn.ixritia.mmi.facade205.title",
							getString(R.string.setting));
					showCenter("setting", intent);
					return;
				}
				MainMenu menu = menus.get(position);
				// Type 2 is the news screen; remembering it lets the right list and its child
				// clicks use this menu.
				if (menu.type_id == 2) {
					newsMenu = menu;
				}
				Intent intent = new Intent(MainActivity.this, getScreen(menu));
				intent.putExtra("pageModel", menu);
				// The id keys the embedded activity in the LocalActivityManager, and the prefixes
				// keep menu, child and setting ids apart.
				showCenter("menu" + menu.s_id, intent);
			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// children is the list loaded by showRight, whose names fill the right list in the
				// same order.
				ChildMenu child = children.get(position);
				Intent intent = new Intent(MainActivity.this,
						NewsActivity.class);
				intent.putExtra("pageModel", newsMenu);
				intent.putExtra("childMenu", child);
				showCenter("child" + child.s_id, intent);
			}
		});
		initMenus();
		// The menus are first shown from local data; the task refreshes them in the background.
		new InitDataTask(this).execute();
	}

	/**
	 * 启动数据（栏目、短讯）保存后调用
	 */
	public void taskCallBack() {
		initMenus();
	}

	private void initMenus() {
		// Cleared because this runs twice, once from onCreate and once from the task callback.
		menus.clear();
		List<String> names = new ArrayList<String>();
		for (MainMenu menu : new MainMenuDao().getMainMenus()) {
			if (getScreen(menu) != null) {
				menus.add(menu);
				names.add(menu.name);
			}
		}
		names.add(getString(R.string.setting));
		leftList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	/**
	 * 栏目对应的界面，本应用没有的返回null
	 */
	private static Class<?> getScreen(MainMenu menu) {
		// Type 2 is news, 3 offers and 6 short news; any other type returns null and is left out
		// of the left list.
		switch (menu.type_id) {
		case 2:
			return NewsActivity.class;
		case 3:
			return OfferInfoActivity.class;
		case 6:
			return ShortNewsActivity.class;
		}
		return null;
	}

	private void showCenter(String id, Intent intent) {
		center.removeAllViews();
		center.addView(getLocalActivityManager().startActivity(id, intent)
				.getDecorView(), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		leftList.setVisibility(View.GONE);
		rightList.setVisibility(View.GONE);
	}

	public void showLeft() {
		rightList.setVisibility(View.GONE);
		leftList.setVisibility(View.VISIBLE);
	}

	public void showRight() {
		// Reloaded on every call, so the list holds the children most recently saved for the
		// current news menu.
		children = new ChildMenuDao().getMenuChildByPid(newsMenu.s_id);
		List<String> names = new ArrayList<String>();
		for (ChildMenu child : children) {
			names.add(child.name);
		}
		rightList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		leftList.setVisibility(View.GONE);
		rightList.setVisibility(View.VISIBLE);
	}
}
