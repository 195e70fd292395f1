/*
 * Follows the same page pattern as the news fetch, but stores offers under the requested tab type
 * and passes that type to the callback as well. A failure returns null, and onPostExecute uses
 * that to report zeros without marking the tab as loaded.
 */
package cn.ixritia.mmi.facade205.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.OfferDao;
import cn.ixritia.mmi.facade205.model.OfferInfo;
import cn.ixritia.mmi.facade205.ui.activity.OfferInfoActivity;
import cn.ixritia.mmi.framework.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取一页供求信息，存在所取的标签 type 下（0 全部，1 供应，2 求购），然后回调
 * OfferInfoActivity.taskCallBack(存入条数, 列表条数, type)；列表 20 条为整页。
 */
public class OfferInfoTask extends AsyncTask<String, Void, int[]> {

	private OfferInfoActivity activity;
	private boolean nextPage;
	private int type;

	public OfferInfoTask(OfferInfoActivity activity, boolean nextPage, int type) {
		this.activity = activity;
		this.nextPage = nextPage;
		this.type = type;
	}

	@Override
	protected int[] doInBackground(String... params) {
		String url = AppContext.getAppContext().getImagePrefix() + "offers?type=" + type;
		if (nextPage) {
			url += "&last_id=" + params[0];
		}
		try {
			JSONObject json = new JSONObject(HttpUtil.get(url));
			JSONArray banner = json.getJSONArray("banner");
			JSONArray list = json.getJSONArray("list");
			OfferDao dao = new OfferDao();
			save(dao, banner);
			save(dao, list);
			// With 2 banner and 20 list items this returns {22, 20}: the stored count, then the
			// list count alone.
			return new int[] { banner.length() + list.length(), list.length() };
		} catch (Exception e) {
			return null;
		}
	}

	private void save(OfferDao dao, JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			OfferInfo info = OfferInfo.fromJson(array.getJSONObject(i));
			info.type = type;
			dao.updateOffer(info);
		}
	}

	@Override
	protected void onPostExecute(int[] result) {
		if (result == null) {
			activity.taskCallBack(0, 0, type);
			return;
		}
		// 第一页已取到，此标签不再重取
		if (!nextPage) {
			// The type is used as the index into typeInited, so it must be within that array's
			// range.
			activity.typeInited[type] = true;
		}
		activity.taskCallBack(result[0], result[1], type);
	}
}
