/*
 * Shows the notification settings screen: a master switch that reveals or hides the per-category
 * rows, one switch row per main menu entry, and buttons for going back, checking for updates and
 * clearing the cache. Each switch writes its state to PropertyManager under a category name, and
 * the master switch uses "all". A row switch finds its name in two steps: its parent view id maps
 * to a menu type id through map, and that id maps to the name through typeMap. onCreate must build
 * typeMap before initItems reads it.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.app.PropertyManager;
import cn.ixritia.mmi.facade205.db.MainMenuDao;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.task.CheckUpdateTask;
import cn.ixritia.mmi.facade205.task.CleanCacheTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity implements View.OnClickListener {

	private View notifyItems;
	private View notifyContainer;
	/**
	 * Maps the parent view id of each row's toggle to the menu type_id shown in that row;
	 * initItems fills it.
	 */
	private Map<Integer, Integer> map;
	/**
	 * Holds preference names keyed by menu type id, plus the master switch keyed by its own view
	 * id R.id.notify_all, so the listener can use one map for both kinds of switch.
	 */
	private Map<Integer, String> typeMap;
	private PropertyManager propertyManager;

	/**
	 * Expanded shows the per-category rows and gives the master row the "down" background;
	 * collapsed hides them and uses the "up" one.
	 */
	private void checkState(boolean isChecked) {
		notifyItems.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		notifyContainer
				.setBackgroundResource(isChecked ? R.drawable.bg_settings_item_02_down
						: R.drawable.bg_settings_item_02_up);
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 判断是否为总开关
			if (buttonView.getId() == R.id.notify_all) {
				//注册 通知
				propertyManager.setShowNotification(
						typeMap.get(buttonView.getId()), isChecked);
				checkState(isChecked);
			} else {
				// Example: a row whose toggle's parent has id P and shows a menu with type_id 3
				// was stored as P→3, so this writes the "supply" setting.
				propertyManager
						.setShowNotification(
								typeMap.get(map.get(getParentId(buttonView))),
								isChecked);
			}
		}

	};

	/**
	 * Returns 0 for a null button; otherwise returns the id of the direct parent, which must be a
	 * ViewGroup.
	 */
	private int getParentId(CompoundButton button) {
		return button == null ? 0 : ((ViewGroup) button.getParent()).getId();
	}

	private void initItems() {
		List<MainMenu> mainMenusWithOutShortNews = new MainMenuDao()
				.getMainMenusWithOutShortNews();
		if (map == null) {
			map = new HashMap<Integer, Integer>();
		}
		propertyManager = PropertyManager.getInstance();
		notifyItems = findViewById(R.id.notify_items);
		notifyContainer = findViewById(R.id.notify_container);
		ToggleButton toggle_btn = (ToggleButton) findViewById(R.id.notify_all);
		// The stored state is set before the listener is attached, so restoring it does not write
		// it straight back.
		toggle_btn.setChecked(propertyManager.shouldShowNotification("all"));
		toggle_btn.setOnCheckedChangeListener(checkedChangeListener);
		checkState(toggle_btn.isChecked());

		// Menus fill the fixed rows in list order: the i-th menu goes to notify_item_0i, and only
		// indexes 0 to 4 have a row.
		for (int i = 0; i < mainMenusWithOutShortNews.size(); i++) {
			MainMenu mainMenu = mainMenusWithOutShortNews.get(i);
			View ll_notify_item = null;
			switch (i) {
			case 0:
				ll_notify_item = findViewById(R.id.notify_item_00);
				break;
			case 1:
				ll_notify_item = findViewById(R.id.notify_item_01);
				break;
			case 2:
				ll_notify_item = findViewById(R.id.notify_item_02);
				break;
			case 3:
				ll_notify_item = findViewById(R.id.notify_item_03);
				break;
			case 4:
				ll_notify_item = findViewById(R.id.notify_item_04);
				break;
			}
			ToggleButton toggle_btn2 = (ToggleButton) ll_notify_item
					.findViewById(R.id.notify_item_toggle_btn);
			TextView tv_name = (TextView) ll_notify_item
					.findViewById(R.id.notify_item_name);
			map.put(getParentId(toggle_btn2), mainMenu.type_id);

			// Same order as the master switch: state first, listener second.
			toggle_btn2.setChecked(propertyManager
					.shouldShowNotification(typeMap.get(mainMenu.type_id)));
			toggle_btn2.setOnCheckedChangeListener(checkedChangeListener);
			// The row label is the R.string.xin prefix followed by the menu name.
			String name = getResources().getString(R.string.xin)
					+ mainMenu.name;
			tv_name.setText(name);
		}
	}

	private void initMap() {
		typeMap = new HashMap<Integer, String>();
		typeMap.put(R.id.notify_all, "all");
		typeMap.put(1, "company");
		typeMap.put(2, "news");
		typeMap.put(3, "supply");
		typeMap.put(4, "product");
		typeMap.put(5, "exhibition");
	}

	private void initTitle() {
		String name = this.getIntent().getStringExtra(
				"cn.ixritia.mmi.facade205.title");
		((TextView) findViewById(R.id.text_title)).setText(name);
	}

	private void setListener() {
		// 给控件设置 点击事件
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.clean_cache).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Back opens the main activity's left panel instead of finishing this activity.
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		case R.id.check_update:
			new CheckUpdateTask(this, true).execute();
			break;
		case R.id.clean_cache:
			new CleanCacheTask(this).execute();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initMap();
		initTitle();
		initItems();
		setListener();
	}

}
