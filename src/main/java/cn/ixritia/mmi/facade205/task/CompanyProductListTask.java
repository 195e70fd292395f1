/*
 * Builds the company_products URL from the company's s_id, adding last_id from the first execute
 * argument for later pages. It parses the banner and list arrays into Product lists and hands both
 * to the activity on the UI thread.
 */
package cn.ixritia.mmi.facade205.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.Company;
import cn.ixritia.mmi.facade205.model.Product;
import cn.ixritia.mmi.facade205.ui.activity.CompanyProductListActivity;
import cn.ixritia.mmi.framework.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 取企业产品的一页，回调 CompanyProductListActivity.taskCallBack(广告产品, 列表产品)；
 * 取不到时两个都是空列表。
 */
public class CompanyProductListTask extends AsyncTask<String, Void, Void> {

	private CompanyProductListActivity activity;
	private boolean nextPage;
	private Company company;
	private List<Product> banner = new ArrayList<Product>();
	private List<Product> list = new ArrayList<Product>();

	public CompanyProductListTask(CompanyProductListActivity activity, boolean nextPage, Company company) {
		this.activity = activity;
		this.nextPage = nextPage;
		this.company = company;
	}

	@Override
	protected Void doInBackground(String... params) {
		String url = AppContext.getAppContext().getImagePrefix() + "company_products?company_id=" + company.s_id;
		if (nextPage) {
			// Read only for later pages, so the first page may run with no argument.
			url += "&last_id=" + params[0];
		}
		try {
			JSONObject json = new JSONObject(HttpUtil.get(url));
			// Both arrays are parsed into locals before either field is set, so a failure in
			// either leaves both fields as the empty lists they started as.
			List<Product> b = read(json.getJSONArray("banner"));
			List<Product> l = read(json.getJSONArray("list"));
			banner = b;
			list = l;
		} catch (Exception e) {
			// 取不到：回调空列表
		}
		return null;
	}

	/**
	 * Throws on the first entry that is not an object, which the caller turns into the empty
	 * result.
	 */
	private static List<Product> read(JSONArray array) throws Exception {
		List<Product> products = new ArrayList<Product>();
		for (int i = 0; i < array.length(); i++) {
			products.add(Product.fromJson(array.getJSONObject(i)));
		}
		return products;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.taskCallBack(banner, list);
	}
}
