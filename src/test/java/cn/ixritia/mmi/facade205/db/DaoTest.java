/*
 * Writes rows through each DAO and reads them back. The tests check which rows each query selects,
 * in what order, and how repeated stores and updates behave. The helpers at the end build minimal
 * news and offer rows and check the size of a cursor before closing it.
 */
package cn.ixritia.mmi.facade205.db;

import static org.junit.Assert.*;

import android.database.Cursor;

import cn.ixritia.mmi.facade205.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The DAOs on rows the test writes, through AppContext as the manifest's Application sets it up. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void upgradeRebuildsTablesIncludingStores() {
		DataBaseManager manager = cn.ixritia.mmi.facade205.app.AppContext.getAppContext().getDBManager();
		// onUpgrade is called directly on the open database, from VERSION to VERSION + 1; an empty
		// about table afterwards shows that the tables were rebuilt.
		manager.onUpgrade(manager.db, DataBaseManager.VERSION, DataBaseManager.VERSION + 1);
		assertNull(new AboutDao().getAbout());
	}

	@Test
	public void aboutAndChildMenus() {
		AboutDao about = new AboutDao();
		About a = new About();
		a.companyName = "甲公司";
		a.weburl = "http://localhost/";
		about.insertAbout(a);
		assertEquals("甲公司", about.getAbout().companyName);
		assertEquals("http://localhost/", about.getAbout().weburl);
		// After deleteAll, getAbout returns null rather than a stale row.
		about.deleteAll();
		assertNull(about.getAbout());

		ChildMenuDao dao = new ChildMenuDao();
		for (int i = 0; i < 3; i++) {
			ChildMenu c = new ChildMenu();
			c.name = "子" + i;
			c.s_id = 10 + i;
			// i = 0 and 1 give children 10 and 11 of parent 1; i = 2 gives child 12 of parent 2.
			c.p_id = i < 2 ? 1 : 2;
			dao.insertChildMenu(c);
		}
		List<ChildMenu> list = dao.getMenuChildByPid(1);
		assertEquals(2, list.size());
		// Index 1 holding 子1 shows the rows coming back in the order they were written.
		assertEquals("子1", list.get(1).name);
		dao.deleteAllChildMenuByPid(1);
		assertTrue(dao.getMenuChildByPid(1).isEmpty());
		// Deleting parent 1's children leaves parent 2's row, s_id 12, in place.
		assertEquals(12, dao.getMenuChildByPid(2).get(0).s_id);
	}

	@Test
	public void companyStoredOnceBannerClearedInsertOrUpdate() {
		CompanyDao dao = new CompanyDao();
		Company c = new Company();
		c.s_id = 5;
		c.typeId = 1;
		c.isBanner = 1;
		c.companyName = "甲";
		c.desc = "详情";
		dao.storeCompany(c);
		// Storing twice still leaves a single stored row for type 1.
		dao.storeCompany(c);
		assertEquals(1, dao.getStoredCompany(1).size());
		dao.updateCompany(c);
		c.companyName = "乙";
		c.desc = null;
		// The first updateCompany inserts and the second rewrites, so the count for s_id 5 and
		// type 1 stays at 1.
		dao.updateCompany(c);
		assertEquals(1, dao.getCompanyCountById(5, 1));
		assertEquals("乙", dao.getBannerCompany(1).get(0).companyName);
		// the update writes the list values only, the detail written on insert stays
		assertEquals("详情", dao.getDetialCompanyBySid(5).desc);
		dao.clearBannerCompany(1);
		assertTrue(dao.getBannerCompany(1).isEmpty());
		// Clearing the banner removes the row from the banner query, but the row still appears in
		// the list cursor.
		assertCount(1, dao.getListCompanyCursor(1));
	}

	@Test
	public void expoStoredOnceBannerClearedDetailRead() {
		ExpoDao dao = new ExpoDao();
		Expo e = new Expo();
		e.s_id = 7;
		e.typeId = 5;
		e.isBanner = 1;
		e.title = "展";
		dao.storeExpo(e);
		dao.storeExpo(e);
		// The stored expo is counted once despite the two stores.
		assertEquals(1, dao.getStoredExpo(-1).size());
		dao.updateExpo(e);
		e.title = "展会";
		dao.updateExpo(e);
		assertEquals(1, dao.getExpoCount(e));
		Expo banner = dao.getBannerExpo(5).get(0);
		assertEquals("展会", banner.title);
		banner.desc = "介绍";
		dao.updateExpoForDetial(banner);
		Expo detail = new Expo();
		detail.s_id = 7;
		// The detail text written by updateExpoForDetial is found through an Expo that carries
		// only s_id 7.
		assertEquals("介绍", dao.getDetialExpo(detail).desc);
		dao.clearBannerExpo(5);
		assertTrue(dao.getBannerExpo(5).isEmpty());
		assertCount(1, dao.getListExpoCursor(5));
	}

	@Test
	public void mainMenusInOrderWithoutShortNewsByTypeOneUpdated() {
		MainMenuDao dao = new MainMenuDao();
		String[] names = { "资讯", "简讯", "供求" };
		int[] types = { 2, 6, 3 };
		for (int i = 0; i < 3; i++) {
			MainMenu m = new MainMenu();
			m.name = names[i];
			m.s_id = i + 1;
			m.type_id = types[i];
			dao.insertMainMenu(m);
		}
		// getMainMenus returns the menus in insertion order, so index 1 is the second one written.
		assertEquals("简讯", dao.getMainMenus().get(1).name);
		List<MainMenu> menus = dao.getMainMenusWithOutShortNews();
		assertEquals(2, menus.size());
		assertEquals("供求", menus.get(1).name);
		MainMenu m = dao.getMainMenubyTypeId(3);
		m.name = "商机";
		dao.updateMainMenu(m);
		assertEquals("商机", dao.getMainMenubyTypeId(3).name);
		assertEquals("资讯", dao.getMainMenubyTypeId(2).name);
		assertEquals("简讯", dao.getMainMenubyTypeId(6).name);
		// Only the type-3 menu is renamed; the other two keep their names, and a type that was
		// never written gives null.
		assertNull(dao.getMainMenubyTypeId(9));
	}

	@Test
	public void newsListedBannersStoredDescKeptOnInsert() {
		NewsDao dao = new NewsDao();
		for (int i = 1; i <= 3; i++) {
			dao.updateNews(news(i, i == 3 ? 1 : 0));
		}
		// News 1 to 3 have type 4 and only 3 is a banner; rewriting 2 must not add a second row.
		dao.updateNews(news(2, 0));
		Cursor cursor = dao.getListNewsCursor(4);
		// Two rows are listed: banner 3 is left out, and the rewrite of 2 made no copy.
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(2, News.toNews(cursor).s_id);
		cursor.close();
		assertEquals(3, dao.getBannerNews(4).get(0).s_id);
		News n = news(1, 0);
		n.desc = "正文";
		dao.storeNews(n);
		dao.storeNews(n);
		assertEquals(1, dao.getStoredNews(4).size());
		// Two stores of news 1 give one stored row, and isStoreBySid reports it.
		assertTrue(dao.isStoreBySid(1));
		News d = news(9, 0);
		d.desc = "全文";
		dao.updateModelWithDesc(d);
		// updateModelWithDesc writes s_id 9, which did not exist before, and its text reads back
		// by s_id and type 4.
		assertEquals("全文", dao.getDetialNewsBySid(9, 4).desc);
	}

	@Test
	public void offersListedBannersPerTabAndShortNews() {
		OfferDao dao = new OfferDao();
		dao.updateOffer(offer(1, 0, 0, "旧"));
		dao.updateOffer(offer(1, 0, 0, "新"));
		dao.updateOffer(offer(2, 0, 1, "广告"));
		// The rows are keyed by s_id and type together: the second write of (1, type 0) replaces 旧
		// with 新, while (1, type 1) stays a separate row.
		dao.updateOffer(offer(1, 1, 0, "供应"));
		Cursor cursor = dao.getListOfferInfoCursor(0);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("新", OfferInfo.toOfferInfo(cursor).title);
		cursor.close();
		assertEquals("广告", dao.getBannerOffer(0).get(0).title);
		// The banner offer appears only under type 0, its own tab.
		assertTrue(dao.getBannerOffer(1).isEmpty());
		assertCount(1, dao.getListOfferInfoCursor(1));

		ShortNewsDao shortNews = new ShortNewsDao();
		for (int i = 0; i < 2; i++) {
			ShortNews s = new ShortNews();
			s.content = "简讯" + i;
			s.time = "100" + i;
			shortNews.insertShortNews(s);
		}
		assertEquals("简讯1", shortNews.getShortNews().get(1).content);
		// Times 1000 and 1001 come back in the order they were written.
		assertEquals("1000", shortNews.getShortNews().get(0).time);
		shortNews.deleteAll();
		assertTrue(shortNews.getShortNews().isEmpty());
	}

	private static void assertCount(int count, Cursor cursor) {
		assertEquals(count, cursor.getCount());
		cursor.close();
	}

	private static News news(int sid, int banner) {
		News n = new News();
		n.s_id = sid;
		n.typeId = 4;
		n.isBanner = banner;
		n.title = "新闻" + sid;
		return n;
	}

	private static OfferInfo offer(int sid, int type, int banner, String title) {
		OfferInfo o = new OfferInfo();
		o.s_id = sid;
		o.type = type;
		o.isBanner = banner;
		o.title = title;
		return o;
	}
}
