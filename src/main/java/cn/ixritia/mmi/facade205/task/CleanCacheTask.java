/*
 * Deletes the files in the image save directory and clears the news cache through NewsDao off the
 * UI thread, then shows a toast on the UI thread.
 */
package cn.ixritia.mmi.facade205.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.NewsDao;

import java.io.File;

/**
 * 清除缓存：删除已下载的图片文件，清空新闻表，然后提示
 */
public class CleanCacheTask extends AsyncTask<Void, Void, Void> {

	private Activity activity;

	public CleanCacheTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File[] files = new File(AppContext.getAppContext().getImageSavePath()).listFiles();
		// listFiles gives null when the directory is missing or unreadable, and then only the
		// table is cleared; each delete result is ignored.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		new NewsDao().clearCache();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Toast.makeText(activity, R.string.cache_cleaned, Toast.LENGTH_SHORT).show();
	}
}
