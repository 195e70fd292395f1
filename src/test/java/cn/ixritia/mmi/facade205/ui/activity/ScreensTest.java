/*
 * Robolectric tests of the news, offer, company-product and short-news screens, each built from an
 * intent. Before each test, a data.json holding 24 news, 24 offers and 5 products is written into
 * a temp folder with the images it names, and a local HTTP server on port 8765 serves it. Tests
 * wait with await, which drains the main looper, and read rows by having the adapter render them
 * and flattening their TextViews with texts. next follows the intent a screen just started into
 * the following screen. scrollToEnd drives a screen's own scroll listener to ask for another page,
 * and touch sends a tap or drag gesture.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.NewsDao;
import cn.ixritia.mmi.facade205.db.ShortNewsDao;
import cn.ixritia.mmi.facade205.model.*;
import cn.ixritia.mmi.framework.util.DateUtil;
import cn.ixritia.mmi.framework.util.TimeUtil;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.StubServer;

/** The four screens from their own intents against the stub server, and the rules their banners and paging rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Started at the end of start, stopped in stop.
	 */
	StubServer server;

	@Before
	public void start() throws Exception {
		// news and offers 1..22 in the list, 23 and 24 banners (offers: odd type 2, even type 1); products 1..3, banners 4, 5
		String news = "", offers = "", products = "";
		for (int i = 1; i <= 24; i++) {
			news += row(i, i > 22, "'title':'新闻" + i + "','desc':'正文" + i + "','banner_img':'img/n.png'");
			offers += row(i, i > 22, "'title':'供求" + i + "','type':" + (i % 2 + 1) + ",'content':'内容" + i + "','banner_img':'img/o.png'");
			// Only i up to 5 adds a product; products 4 and 5 are banners because i > 3.
			products += i > 5 ? "" : row(i, i > 3, "'name':'产品" + i + "','price':'" + i + "0元','company_id':1,'banner_img':'img/p.png'");
		}
		String json = "{'news':[" + news + "],'offers':[" + offers + "],'products':[" + products + "]}";
		// row leaves a trailing comma, so "[{…},{…},]" becomes "[{…},{…}]" before the quotes are
		// swapped.
		Files.write(new File(tmp.getRoot(), "data.json").toPath(), json.replace(",]", "]").replace('\'', '"').getBytes("UTF-8"));
		new File(tmp.getRoot(), "img").mkdir();
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		// n, o and p are the banner images; s1 and s2 are the short-news images.
		for (String name : new String[] { "n", "o", "p", "s1", "s2" }) {
			Files.write(new File(tmp.getRoot(), "img/" + name + ".png").toPath(), png);
		}
		server = StubServer.start(tmp.getRoot(), 8765);
	}

	@After
	public void stop() {
		server.stop();
	}

	static String row(int sid, boolean banner, String fields) {
		// One JSON object followed by a comma, with is_banner 1 or 0.
		return "{'s_id':" + sid + ",'is_banner':" + (banner ? 1 : 0) + "," + fields + "},";
	}

	static void await(BooleanSupplier done) throws Exception {
		// Up to 500 rounds of about 20 ms; each round runs posted main-thread work before
		// checking.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns the controller before any lifecycle step, so a test can stop after create.
	 */
	static <T extends Activity> ActivityController<T> build(Class<T> screen, String key, Parcelable model) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, model));
	}

	static <T extends Activity> T start(Class<T> screen, String key, Parcelable model) {
		return build(screen, key, model).setup().get();
	}

	/**
	 * Takes the last intent started from the screen, checks its target class and builds that
	 * screen from the same intent, so every extra carries over.
	 */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Unlike the frame tests' helper, hidden views are included here.
	 */
	static String texts(View view) {
		String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	static String row(ListView list, int i) {
		// A null convert view forces a fresh row, so the text reflects the adapter's data and not
		// a recycled view.
		return texts(list.getAdapter().getView(i, null, list));
	}

	static void scrollToEnd(AbsListView.OnScrollListener l, ListView list, int rows) {
		// First visible 0 and visible count equal to the total means the last row is in view; the
		// idle state then lets the listener ask for the next page.
		l.onScroll(list, 0, rows, rows);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void touch(View view, float... xs) {
		for (int i = 0; i < xs.length; i++) {
			// The first point is DOWN, the last UP, any between MOVE. For (20, 22) that is a tap;
			// for (20, 200, 300) it is a drag.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 50 ms apart at a fixed y of 20.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action, xs[i], 20, 0));
		}
	}

	@Test
	public void newsCacheThenPagesBannerPagerAndDetail() throws Exception {
		News cached = new News();
		cached.s_id = 30;
		cached.typeId = -1;
		cached.title = "缓存";
		// typeId -1 marks the row the screen reads from its local cache.
		new NewsDao().updateNews(cached);
		MainMenu menu = new MainMenu();
		menu.name = "新闻";
		// Only create runs, so the fetch's posted callback cannot have run yet.
		ActivityController<NewsActivity> screen = build(NewsActivity.class, "pageModel", menu).create();
		NewsActivity a = screen.get();
		ListView list = a.findViewById(R.id.news_list);
		// the cached row shows before the fetch's callback can run on the main thread
		assertEquals(1, list.getCount());
		assertTrue(row(list, 0).startsWith("缓存|"));
		screen.start().resume().visible();
		// The fetch's rows replace the cached one.
		await(() -> list.getCount() == 21);
		assertTrue(row(list, 1).startsWith("新闻22|"));

		// banners: the endless pager starts on the first, the title and the bar follow the page modulo the count
		int first = a.mPager.getCurrentItem();
		View banner = a.findViewById(R.id.main_container);
		// Two banners: the pager's even positions show the first banner and odd positions the
		// second.
		assertEquals(0, first % 2);
		assertTrue(texts(banner).contains("新闻24|"));
		assertEquals(500, a.mProgress.getProgress());
		a.mPager.setCurrentItem(first + 1);
		// Lets the page change and its posted updates finish before the banner is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(texts(banner).contains("新闻23|"));
		assertEquals(1000, a.mProgress.getProgress());
		a.mPager.setCurrentItem(first + 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(texts(banner).contains("新闻24|"));
		assertEquals(500, a.mProgress.getProgress());

		// a tap opens the banner's news, a drag is no click
		touch(a.mPager, 20, 22);
		assertEquals("新闻24", ((News) shadowOf(a).getNextStartedActivity().getParcelableExtra("news")).title);
		touch(a.mPager, 20, 200, 300);
		// The tap's intent was taken at the line above, so null here means the drag started
		// nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		// the end of the list asks for the next page; a short page stops the paging
		scrollToEnd(a.mScrollListener, list, 21);
		// The test waits for 24 entries here.
		await(() -> list.getCount() == 23 + 1);
		// Still true after the short page.
		assertTrue(a.isLoading);
		scrollToEnd(a.mScrollListener, list, 23);
		// Scrolling again after the short page still leaves exactly one footer.
		assertEquals(1, list.getFooterViewsCount());

		// a row opens the detail, which fetches the desc the list lacks
		list.performItemClick(null, 1, 1);
		NewsDetialActivity detail = next(a, NewsDetialActivity.class);
		TextView content = detail.findViewById(R.id.detial_content);
		await(() -> content.getText().toString().contains("正文22"));
		assertEquals("新闻22", ((TextView) detail.findViewById(R.id.detial_title)).getText().toString());
	}

	@Test
	public void offerTabsShowTheirOwnRowsPageAndOpenDetail() throws Exception {
		MainMenu menu = new MainMenu();
		menu.name = "供求";
		// Menu type 3 is the one this screen is opened with.
		menu.type_id = 3;
		OfferInfoActivity a = start(OfferInfoActivity.class, "pageModel", menu);
		ListView list = a.findViewById(R.id.list_offer);
		// The first page holds 20 rows and the scroll-triggered page holds the other 2.
		await(() -> list.getCount() == 20);
		scrollToEnd(a.mScrollListener, list, 20);
		await(() -> list.getCount() == 22);

		// the offer tab's answer comes while the beg tab is shown: it fills only its own tab
		a.findViewById(R.id.offer).performClick();
		a.findViewById(R.id.beg).performClick();
		await(() -> a.typeInited[1] && a.typeInited[2]);
		// The 22 rows split by type: 11 odd ones (type 2) on the beg tab, newest 21 first, and 11
		// even ones (type 1) on the offer tab, newest 22 first.
		assertEquals(11, list.getCount());
		assertTrue(row(list, 0).startsWith("供求21|"));
		a.findViewById(R.id.offer).performClick();
		assertEquals(11, list.getCount());
		assertTrue(row(list, 0).startsWith("供求22|"));

		list.performItemClick(null, 0, 0);
		OfferInfoDetialActivity detail = next(a, OfferInfoDetialActivity.class);
		// Row 0 of the offer tab is 22, so the detail shows its content.
		assertTrue(texts(detail.findViewById(R.id.detial_content)).contains("内容22"));
		detail.findViewById(R.id.detial_back).performClick();
		// The back control finishes the detail screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void companyProductsBannersListDetailAndNoProductTip() throws Exception {
		// Every product has company_id 1, so company 1 lists products and company 2 gets the
		// no-product tip.
		for (int id = 1; id <= 2; id++) {
			Company company = new Company();
			company.s_id = id;
			CompanyProductListActivity a = start(CompanyProductListActivity.class, "companyModel", company);
			View root = a.findViewById(android.R.id.content);
			if (id == 2) {
				await(() -> texts(root).contains(a.getString(R.string.can_not_find_product)));
				continue;
			}
			ListView list = a.findViewById(R.id.product_list);
			// Only the three non-banner products are rows.
			await(() -> list.getCount() == 3);
			assertEquals(0, a.mPager.getCurrentItem() % 2);
			// Row 2 is product 1, with its price built as i + "0元".
			assertTrue(row(list, 2).startsWith("产品1|10元|"));
			list.performItemClick(null, 2, 2);
			// The detail shows name and price on separate lines.
			assertTrue(texts(next(a, ProductDetialActivity.class).findViewById(R.id.detial_content)).contains("产品1\n10元"));
		}
	}

	@Test
	public void shortNewsPagerTextDateAndShare() throws Exception {
		for (int i = 1; i <= 2; i++) {
			ShortNews news = new ShortNews();
			news.content = "短讯" + i;
			news.img = "img/s" + i + ".png";
			// Two items 86400000 ms, one day, apart; the date line is formatted from this time.
			news.time = String.valueOf(1718193600000L + (i - 1) * 86400000L);
			new ShortNewsDao().insertShortNews(news);
		}
		MainMenu menu = new MainMenu();
		menu.name = "短讯";
		ShortNewsActivity a = start(ShortNewsActivity.class, "pageModel", menu);
		// The parent holds the message and its date line.
		View text = (View) a.findViewById(R.id.message).getParent();
		assertEquals("短讯1|Wednesday, June 12, 2024|", texts(text));
		a.mPager.setCurrentItem(a.mPager.getCurrentItem() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("短讯2|Thursday, June 13, 2024|", texts(text));

		File image = new File(AppContext.getAppContext().getImageSavePath(), "s2.png.tmp");
		// The current item's image is cached as s2.png.tmp; sharing waits for it.
		await(image::exists);
		// Clicking the view with id 2 starts a chooser whose inner intent is read below.
		a.findViewById(2).performClick();
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text starts with the message, today's local date string and the weekday.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("短讯2 " + TimeUtil.currentLocalCNDateString() + "," + DateUtil.getWeekDay()));
		// The stream points at the cached image file.
		assertEquals(image.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}
}
