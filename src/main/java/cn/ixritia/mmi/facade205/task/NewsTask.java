/*
 * Builds the news URL from typeId and, for later pages, last_id. It saves the banner items and
 * then the list items through updateNews under this task's typeId, and reports both array lengths
 * to the activity.
 */
package cn.ixritia.mmi.facade205.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.NewsDao;
import cn.ixritia.mmi.facade205.model.News;
import cn.ixritia.mmi.facade205.ui.activity.NewsActivity;
import cn.ixritia.mmi.framework.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取一页新闻（execute() 为第一页，execute(lastSid) 为下一页），存入新闻表后回调
 * NewsActivity.taskCallBack(广告条数, 列表条数)；列表 20 条为整页。
 */
public class NewsTask extends AsyncTask<String, Void, int[]> {

	private NewsActivity activity;
	private boolean nextPage;
	private int typeId;

	public NewsTask(NewsActivity activity, boolean nextPage, int typeId) {
		this.activity = activity;
		this.nextPage = nextPage;
		this.typeId = typeId;
	}

	@Override
	protected int[] doInBackground(String... params) {
		String url = AppContext.getAppContext().getImagePrefix() + "news?type_id=" + typeId;
		if (nextPage) {
			url += "&last_id=" + params[0];
		}
		try {
			JSONObject json = new JSONObject(HttpUtil.get(url));
			JSONArray banner = json.getJSONArray("banner");
			JSONArray list = json.getJSONArray("list");
			NewsDao dao = new NewsDao();
			// 第一页带来当前的广告，旧广告先转为普通新闻
			if (!nextPage) {
				dao.clearBannerNews(typeId);
			}
			save(dao, banner);
			save(dao, list);
			// For example, a page with 3 banners and 20 list items reports {3, 20}.
			return new int[] { banner.length(), list.length() };
		} catch (Exception e) {
			// Any fetch, parse or save error reports {0, 0}, which the callback receives just like
			// an empty page.
			return new int[] { 0, 0 };
		}
	}

	/**
	 * 按本栏目的 typeId 存（-1 为全部新闻），广告标记照服务器所给
	 */
	private void save(NewsDao dao, JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			// Each item's typeId is overwritten before saving, whatever the server sent.
			News news = News.fromJson(array.getJSONObject(i));
			news.typeId = typeId;
			dao.updateNews(news);
		}
	}

	@Override
	protected void onPostExecute(int[] result) {
		activity.taskCallBack(result[0], result[1]);
	}
}
