/*
 * Fetches a version JSON object in the background and, on the UI thread, compares its code with
 * the installed versionCode. A newer code opens a dialog whose OK button views the given url;
 * otherwise a toast appears only when the check was started by hand. A failed fetch or parse
 * yields null, which counts as no update.
 */
package cn.ixritia.mmi.facade205.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.framework.net.HttpUtil;

import org.json.JSONObject;

/**
 * 检查更新：服务器的版本号大于本应用的 versionCode 时提示下载；否则手动检查时提示已是最新版本
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, JSONObject> {

	private Activity activity;
	private boolean manual;

	public CheckUpdateTask(Activity activity, boolean manual) {
		this.activity = activity;
		this.manual = manual;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return new JSONObject(HttpUtil.get(AppContext.getAppContext().getImagePrefix() + "version"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(final JSONObject version) {
		// Stays 0 if the package lookup throws, so then any server code above 0 counts as newer.
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 本应用的包总能找到
		}
		// A missing code reads as 0, so it never exceeds an installed versionCode of 0 or more.
		if (version != null && version.optInt("code") > versionCode) {
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.update_found, version.optString("name")))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.optString("url"))));
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		} else if (manual) {
			Toast.makeText(activity, R.string.update_newest, Toast.LENGTH_SHORT).show();
		}
	}
}
