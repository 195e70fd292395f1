/*
 * Robolectric tests of the app's frame: the main screen with its two side lists and the child
 * screens it hosts, the settings screen, search results and the map screen. Before each test a
 * local HTTP server on port 8765 serves a data.json written into a fresh temp folder.
 * data(version) rewrites that file, so a later request in the same test sees another version.
 * Fetches finish off the main thread and post back, so tests wait with await, which keeps draining
 * the main looper until a condition holds.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.app.PropertyManager;
import cn.ixritia.mmi.facade205.db.MainMenuDao;
import cn.ixritia.mmi.facade205.db.NewsDao;
import cn.ixritia.mmi.facade205.model.Expo;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.model.News;
import com.android.sdksandbox.flags.*;
import com.baidu.mapapi.MapView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
	/**
	 * JSON with single quotes that data turns into double quotes. The test expects the left list
	 * to show three of these menus plus a settings row, four in all, with the type_id 1 menu
	 * absent; the first menu's two children feed the right list.
	 */
	static final String MENUS = "'menus':[{'name':'新闻','s_id':1,'type_id':2,'children':[{'name':'行业','s_id':11,'p_id':1},"
			+ "{'name':'企业动态','s_id':12,'p_id':1}]},{'name':'供求','s_id':2,'type_id':3,'children':[]},"
			+ "{'name':'企业','s_id':3,'type_id':1,'children':[]},{'name':'短讯','s_id':5,'type_id':6,'children':[]}],"
			+ "'short_news':[],'news':[],'offers':[],'products':[]";
	/**
	 * Its root is what the server serves, so data.json must be written there.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Started in start and stopped in stop, so each test gets its own server on the same fixed
	 * port.
	 */
	StubServer server;

	/** Robolectric has no SDK sandbox to ask when LocalActivityManager launches an activity: turn the check off. */
	public static void hostActivityGroup() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Replacing the static field routes every later Flags lookup through the fake; start calls
		// this again before each test.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@Before
	public void start() throws Exception {
		// Must come before any activity group is built, or launching a child screen would hit the
		// sandbox check.
		hostActivityGroup();
		// Written before the server starts so the first fetch already sees version 2, which the
		// update check treats as newer.
		data(2);
		server = StubServer.start(tmp.getRoot(), 8765);
	}

	@After
	public void stop() {
		server.stop();
	}

	void data(int version) throws Exception {
		Files.write(new File(tmp.getRoot(), "data.json").toPath(), ("{" + MENUS + ",'version':{'code':" + version
				+ ",'name':'v','url':'http://localhost:8765/a.apk'}}").replace('\'', '"').getBytes("UTF-8"));
	}

	/**
	 * Up to 500 rounds of about 20 ms, roughly ten seconds; each round first runs whatever was
	 * posted to the main looper.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Fails the test if the condition never became true within the rounds.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void mainListsFetchedMenusOpensEachAndShowsPanels() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(main, AppContext.getAppContext().getMainActivity());
		ListView left = main.findViewById(R.id.main_left), right = main.findViewById(R.id.main_right);
		// The list fills only once the menus fetched from the server have been posted back.
		await(() -> left.getCount() == 4);
		Class<?>[] screens = { NewsActivity.class, OfferInfoActivity.class, ShortNewsActivity.class, SettingActivity.class };
		String[] names = { "新闻", "供求", "短讯", "设置" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], left.getItemAtPosition(i));
			// A click with a null view hides the left panel and switches the hosted child screen,
			// whose title is the clicked name.
			left.performItemClick(null, i, i);
			assertEquals(View.GONE, left.getVisibility());
			assertSame(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
			assertEquals(names[i], title(main));
			// Reopens the panel so the next item can be clicked.
			main.showLeft();
			assertEquals(View.VISIBLE, left.getVisibility());
		}
		left.performItemClick(null, 0, 0);
		main.showRight();
		assertEquals(View.VISIBLE, right.getVisibility());
		// With the first menu open again, the right list holds that menu's two children.
		assertEquals(2, right.getCount());
		right.performItemClick(null, 1, 1);
		assertEquals(View.GONE, right.getVisibility());
		// Clicking the second child titles the hosted screen with that child's name.
		assertEquals("企业动态", title(main));
	}

	static String title(MainActivity main) {
		// The title lives in the hosted child screen, not in MainActivity's own layout.
		return ((TextView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.text_title)).getText().toString();
	}

	SettingActivity settings() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		// Built on its own with just the title extra, outside MainActivity.
		return Robolectric.buildActivity(SettingActivity.class, intent.putExtra("cn.ixritia.mmi.facade205.title", "设置"))
				.setup().get();
	}

	@Test
	public void settingsSwitchesUpdateAndCache() throws Exception {
		// Stores menus of type 2 and 3, named m2 and m3, so settings has notification rows.
		for (int type = 2; type < 4; type++) {
			MainMenu menu = new MainMenu();
			menu.name = "m" + type;
			menu.type_id = menu.s_id = type;
			new MainMenuDao().insertMainMenu(menu);
		}
		SettingActivity s = settings();
		View row = s.findViewById(R.id.notify_item_01);
		// The first row carries the type 3 menu's name with a prefix.
		assertEquals("新m3", ((TextView) row.findViewById(R.id.notify_item_name)).getText().toString());
		row.findViewById(R.id.notify_item_toggle_btn).performClick();
		// Toggling that row turns off only "supply"; "news" stays on.
		assertFalse(PropertyManager.getInstance().shouldShowNotification("supply"));
		assertTrue(PropertyManager.getInstance().shouldShowNotification("news"));
		// A fresh screen reads the saved setting, so the toggle now starts unchecked.
		s = settings();
		assertFalse(((ToggleButton) s.findViewById(R.id.notify_item_01).findViewById(R.id.notify_item_toggle_btn)).isChecked());
		s.findViewById(R.id.notify_all).performClick();
		// The switch-all choice also persists: a newly built screen hides the whole item list.
		assertEquals(View.GONE, settings().findViewById(R.id.notify_items).getVisibility());

		s.findViewById(R.id.check_update).performClick();
		// The server still reports version 2, so the check answers with a dialog rather than a
		// toast.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work the button posts run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://localhost:8765/a.apk", shadowOf(s).getNextStartedActivity().getDataString());
		// Version 1 is not newer, so the second check only shows the already-newest toast.
		data(1);
		s.findViewById(R.id.check_update).performClick();
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(s.getString(R.string.update_newest), ShadowToast.getTextOfLatestToast());

		// A .tmp file in the image save path stands for a cached image that cleaning must remove.
		File image = new File(AppContext.getAppContext().getImageSavePath(), "a.png.tmp");
		image.createNewFile();
		News news = new News();
		news.s_id = 7;
		news.typeId = -1;
		NewsDao dao = new NewsDao();
		dao.updateNews(news);
		// News stored with typeId -1 is what cleaning must also drop.
		assertEquals(1, dao.getListNews(-1).size());
		s.findViewById(R.id.clean_cache).performClick();
		// The second toast of the test is the one the cache clean shows.
		await(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(image.exists());
		assertEquals(0, dao.getListNews(-1).size());
	}

	@Test
	public void searchResultsForExpoAndOtherMenus() throws Exception {
		// Type 5 is shown as an expo result; any other type, here 2, as a news result.
		for (int type : new int[] { 5, 2 }) {
			MainMenu menu = new MainMenu();
			menu.type_id = type;
			ArrayList<Parcelable> data = new ArrayList<Parcelable>();
			if (type == 5) {
				Expo expo = new Expo();
				expo.title = "展1";
				data.add(expo);
			} else {
				News news = new News();
				news.title = "新闻1";
				data.add(news);
			}
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("menu", menu)
					.putExtra("cn.ixritia.mmi.facade205.title", "结果").putExtra("key", "钢").putExtra("expo_start", "6-1")
					.putExtra("expo_end", "6-3").putParcelableArrayListExtra("data", data);
			ActivityController<SearchResultActivity> screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
			if (type == 2) {
				// Recreating checks the screen rebuilds the same content from its intent and
				// state.
				screen.recreate();
			}
			View view = screen.get().findViewById(android.R.id.content);
			shadowOf(Looper.getMainLooper()).idle();
			String text = texts(view);
			// The content view must hold exactly one child, so recreation leaves no second copy.
			assertEquals(text, 1, ((android.view.ViewGroup) view).getChildCount());
			// For type 5 the header joins the key with the date range, giving "钢 6-1 ~ 6-3"; for
			// other types the key stands alone.
			assertTrue(text, text.contains("结果|" + (type == 5 ? "钢 6-1 ~ 6-3|展1|" : "钢|新闻1|")));
		}
	}

	/**
	 * Depth-first join of the text of visible TextViews, each followed by "|"; a hidden view drops
	 * its whole subtree, and a TextView's own children are not visited. A visible layout holding
	 * TextViews "a" and "b" gives "a|b|".
	 */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		} else if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		String text = "";
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			text += texts(((android.view.ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	@Test
	public void mapCentredFromIntentOrFixedCentre() {
		// With lat "31.5" the intent's point is used; with "0" the screen falls back to a fixed
		// centre.
		for (String lat : new String[] { "31.5", "0" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMapActivity.class).putExtra("name", "展馆")
					.putExtra("lat", lat).putExtra("lng", "120.25");
			MyMapActivity map = Robolectric.buildActivity(MyMapActivity.class, intent).setup().get();
			MapView view = map.findViewById(R.id.bmapsView);
			assertEquals("展馆", ((TextView) map.findViewById(R.id.text_title)).getText().toString());
			// Microdegrees: 31.5 becomes 31500000 and 120.25 becomes 120250000. With lat "0", both
			// coordinates come from the fixed centre even though lng is still 120.25.
			assertEquals(lat.equals("0") ? 31237000 : 31500000, view.getMapCenter().getLatitudeE6());
			assertEquals(lat.equals("0") ? 121491000 : 120250000, view.getMapCenter().getLongitudeE6());
			// Zoom is 18 in both cases.
			assertEquals(18, view.getZoomLevel());
		}
	}
}
