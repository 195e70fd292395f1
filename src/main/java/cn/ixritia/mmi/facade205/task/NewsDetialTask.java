/*
 * Fetches one news item's detail by s_id and copies only its desc onto the news object the
 * activity passed in. It stores that with updateModelWithDesc and returns the same object; any
 * failure returns null to the activity callback.
 */
package cn.ixritia.mmi.facade205.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.NewsDao;
import cn.ixritia.mmi.facade205.model.News;
import cn.ixritia.mmi.facade205.ui.activity.NewsDetialActivity;
import cn.ixritia.mmi.framework.net.HttpUtil;

import org.json.JSONObject;

/**
 * 取新闻正文，存入新闻表（updateModelWithDesc），回调 NewsDetialActivity.taskCallBack(带正文的新闻)；
 * 取不到时回调 null。
 */
public class NewsDetialTask extends AsyncTask<Void, Void, News> {

	private NewsDetialActivity activity;
	private News news;

	public NewsDetialTask(NewsDetialActivity activity, News news) {
		this.activity = activity;
		this.news = news;
	}

	@Override
	protected News doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject(HttpUtil.get(AppContext.getAppContext().getImagePrefix()
					+ "news_detail?id=" + news.s_id));
			// 栏目 typeId 与广告标记保持本地的，只补上正文
			news.desc = News.fromJson(json).desc;
			new NewsDao().updateModelWithDesc(news);
			// The returned object is the one handed to the constructor, now holding the desc.
			return news;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(News result) {
		activity.taskCallBack(result);
	}
}
