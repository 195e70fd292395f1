/*
 * Runs the fetch tasks against a stub server that serves a data.json the test builds in a
 * temporary folder, then checks what landed in the database and what reached the screens. The
 * server is started before and stopped after every test. await pumps the main looper until a
 * condition holds, sids reads a cursor's s_id column and closes it, and range lists ids from high
 * to low. Probe subclasses the product screen and keeps copies of the banner and list it is
 * handed.
 */
package cn.ixritia.mmi.facade205.task;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.db.ChildMenuDao;
import cn.ixritia.mmi.facade205.db.MainMenuDao;
import cn.ixritia.mmi.facade205.db.NewsDao;
import cn.ixritia.mmi.facade205.db.OfferDao;
import cn.ixritia.mmi.facade205.db.ShortNewsDao;
import cn.ixritia.mmi.facade205.model.ChildMenu;
import cn.ixritia.mmi.facade205.model.Company;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.model.News;
import cn.ixritia.mmi.facade205.model.Product;
import cn.ixritia.mmi.facade205.ui.activity.CompanyProductListActivity;
import cn.ixritia.mmi.facade205.ui.activity.MainActivity;
import cn.ixritia.mmi.facade205.ui.activity.NewsActivity;
import cn.ixritia.mmi.facade205.ui.activity.OfferInfoActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FetchTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StubServer server;

	/** Records what the product task hands back, then lets the screen take it. */
	public static class Probe extends CompanyProductListActivity {
		List<Product> banner, list;

		@Override
		public void taskCallBack(List<Product> data, List<Product> list) {
			// Copies are taken before the screen's own callback runs, so changes the screen later
			// makes to these lists do not show here.
			banner = new ArrayList<Product>(data);
			this.list = new ArrayList<Product>(list);
			super.taskCallBack(data, list);
		}
	}

	@Before
	public void start() throws Exception {
		// news 1..24 of child menu 7 (23, 24 banners) and 30 of menu 8; offers 1..5, odd = type 1,
		// 5 a banner; products 1..3 of company 3 (3 a banner) and 9 of company 4
		StringBuilder d = new StringBuilder("{'news':[{'s_id':30,'type_id':8,'is_banner':0}");
		for (int s = 1; s <= 24; s++) {
			d.append(",{'s_id':" + s + ",'title':'n" + s + "','type_id':7,'banner_img':'img/" + s + ".png','is_banner':"
					+ (s > 22 ? 1 : 0) + "}");
		}
		d.append("],'offers':[");
		for (int s = 1; s <= 5; s++) {
			// Even s get type 2 - 0 = 2, and s / 5 is 1 only at s = 5.
			d.append((s > 1 ? "," : "") + "{'s_id':" + s + ",'type':" + (2 - s % 2) + ",'banner_img':'img/o.png','is_banner':" + s / 5 + "}");
		}
		d.append("],'products':[{'s_id':1,'company_id':3},{'s_id':2,'company_id':3},{'s_id':3,'company_id':3,'banner_img':'img/p.png','is_banner':1},"
				+ "{'s_id':9,'company_id':4}],'menus':[{'name':'新闻','s_id':1,'type_id':2,'children':[{'name':'行业','s_id':7,'p_id':1}]},"
				+ "{'name':'短讯','s_id':2,'type_id':6,'children':[]}],"
				+ "'short_news':[{'title':'t','content':'c','img':'img/s.png','create_time':'1718000000000','news_id':4}]}");
		// Single quotes become double quotes just before writing, which is why no value here may
		// contain a quote of its own.
		Files.write(new File(tmp.getRoot(), "data.json").toPath(), d.toString().replace('\'', '"').getBytes("UTF-8"));
		server = StubServer.start(tmp.getRoot(), 8765);
	}

	@After
	public void stop() {
		server.stop();
	}

	static void await(BooleanSupplier done) throws Exception {
		// Each round runs pending main-looper work, where AsyncTask results are delivered, then
		// sleeps 10 ms; if the condition still fails after 500 rounds, the assert below fails the
		// test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static List<Integer> sids(Cursor c) {
		List<Integer> sids = new ArrayList<Integer>();
		while (c.moveToNext()) {
			sids.add(c.getInt(c.getColumnIndex("s_id")));
		}
		c.close();
		return sids;
	}

	static List<Integer> range(int from, int to) {
		List<Integer> sids = new ArrayList<Integer>();
		// Counts down with both ends included, e.g. range(22, 3) is 22, 21, down to 3, which is 20
		// ids.
		for (int s = from; s >= to; s--) {
			sids.add(s);
		}
		return sids;
	}

	static NewsActivity newsScreen() {
		MainMenu menu = new MainMenu();
		menu.type_id = 2;
		ChildMenu child = new ChildMenu();
		// Child s_id 7 matches the type_id of news 1 to 24 in the stub data, so news 30 of type 8
		// stays out.
		child.s_id = 7;
		Intent intent = new Intent().putExtra("pageModel", menu).putExtra("childMenu", child);
		return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
	}

	@Test
	public void newsPagesLandInOrderWithBannersFlagged() throws Exception {
		NewsActivity screen = newsScreen();
		NewsDao dao = new NewsDao();
		// a full first page lets paging go on
		await(() -> !screen.isLoading);
		assertEquals(asList(24, 23), dao.getBannerNews(7).stream().map(n -> n.s_id).collect(Collectors.toList()));
		// Banners 24 and 23 are kept apart from the list, which holds 22 down to 3, the highest id
		// first.
		assertEquals(range(22, 3), sids(dao.getListNewsCursor(7)));
		NewsTask next = new NewsTask(screen, true, 7);
		next.execute("3");
		await(() -> next.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(screen.isLoading);
		// The follow-up task adds 2 and 1, completing the list as 22 to 1 without adding a banner.
		assertEquals(range(22, 1), sids(dao.getListNewsCursor(7)));
		assertEquals(2, dao.getBannerNews(7).size());
	}

	@Test
	public void offersLandUnderTheirTabAndMarkItFetched() throws Exception {
		MainMenu menu = new MainMenu();
		menu.type_id = 3;
		OfferInfoActivity screen = Robolectric.buildActivity(OfferInfoActivity.class,
				new Intent().putExtra("pageModel", menu)).setup().get();
		await(() -> screen.typeInited[0]);
		screen.findViewById(R.id.offer).performClick();
		await(() -> screen.typeInited[1]);
		// Tab 0 is fetched when the screen opens and tab 1 after the offer button is clicked; tab
		// 2 is not fetched.
		assertFalse(screen.typeInited[2]);
		OfferDao dao = new OfferDao();
		assertEquals(asList(4, 3, 2, 1), sids(dao.getListOfferInfoCursor(0)));
		assertEquals(asList(3, 1), sids(dao.getListOfferInfoCursor(1)));
		// Banner offer 5 is stored under tab 1, apart from that tab's list of 3 and 1.
		assertEquals(5, dao.getBannerOffer(1).get(0).s_id);
		assertEquals(0, dao.getBannerOffer(0).get(0).type);
		assertEquals(0, dao.getListOfferInfoCursor(2).getCount());
	}

	static Probe productScreen() {
		Company company = new Company();
		company.s_id = 3;
		// Company s_id 3 selects products 1 to 3, so product 9 of company 4 must not appear.
		return Robolectric.buildActivity(Probe.class, new Intent().putExtra("companyModel", company)).setup().get();
	}

	@Test
	public void companyProductsComeBackAsBannersAndList() throws Exception {
		Probe screen = productScreen();
		await(() -> screen.list != null);
		assertEquals(3, screen.banner.get(0).s_id);
		assertEquals(asList(2, 1), screen.list.stream().map(p -> p.s_id).collect(Collectors.toList()));
		// Banner product 3 comes back on its own, the list holds 2 then 1, and the list view's
		// adapter shows those same two rows.
		assertEquals(2, ((ListView) screen.findViewById(R.id.product_list)).getAdapter().getCount());
	}

	@Test
	public void startUpFetchFillsMenusChildMenusAndShortNews() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView left = main.findViewById(R.id.main_left);
		// news, short news, settings
		await(() -> left.getCount() == 3);
		List<MainMenu> menus = new MainMenuDao().getMainMenus();
		// The menus keep the server's order, types 2 then 6.
		assertEquals(asList(2, 6), menus.stream().map(m -> m.type_id).collect(Collectors.toList()));
		assertEquals("行业", new ChildMenuDao().getMenuChildByPid(1).get(0).name);
		// The time is stored as the raw create_time string from the answer.
		assertEquals("1718000000000", new ShortNewsDao().getShortNews().get(0).time);
	}

	@Test
	public void serverNotAnsweringLeavesTablesAndStillCallsBack() throws Exception {
		// Stopping the server first makes every request below fail.
		server.stop();
		News cached = new News();
		cached.s_id = 5;
		cached.typeId = 7;
		new NewsDao().updateNews(cached);
		NewsActivity screen = newsScreen();
		// isLoading is cleared so the wait below can see the task's callback set it again.
		screen.isLoading = false;
		new NewsTask(screen, false, 7).execute();
		await(() -> screen.isLoading);
		// The cached row 5 survives the failed fetch.
		assertEquals(asList(5), sids(new NewsDao().getListNewsCursor(7)));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView left = main.findViewById(R.id.main_left);
		MainMenu menu = new MainMenu();
		menu.name = "供求";
		menu.type_id = 3;
		new MainMenuDao().insertMainMenu(menu);
		new InitDataTask(main).execute();
		// the callback re-lists the menus, now with the one stored above
		await(() -> left.getCount() == 2);

		Probe products = productScreen();
		await(() -> products.list != null);
		// Even without an answer the product callback arrives, with both lists empty.
		assertTrue(products.banner.isEmpty() && products.list.isEmpty());
	}
}
