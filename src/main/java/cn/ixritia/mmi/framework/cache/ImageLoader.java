/*
 * Returns cached images at once and fetches missing ones off the main thread. loadImage maps the
 * path to a cache file and decodes it if it is there; otherwise it starts a DownloadTask, unless
 * the loading set already holds that path. The task downloads through HttpUtil and, back on the
 * main thread, asks the adapter to refresh when it succeeds.
 */
package cn.ixritia.mmi.framework.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;

import cn.ixritia.mmi.framework.net.HttpUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载：已缓存的直接返回；否则返回 null 并在后台下载（同一图片只下载一次），
 * 下载完后在主线程通知 adapter 刷新。缓存文件为 savePath + "/名字" + ".tmp"。
 */
public class ImageLoader {

	private String prefix;
	private String savePath;
	/** 正在下载的图片路径 */
	private Set<String> loading = new HashSet<String>();

	public ImageLoader(String prefix, String savePath) {
		this.prefix = prefix;
		this.savePath = savePath;
	}

	public Bitmap loadImage(String path, PagerAdapter adapter) {
		// Only the part after the last slash is kept: path "a/b.png" with savePath "/c" gives
		// "/c/b.png.tmp", so two paths that end in the same name share one file.
		File file = new File(savePath + path.substring(path.lastIndexOf("/")) + ".tmp");
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (loading.add(path)) {
			new DownloadTask(path, file, adapter).execute();
		}
		return null;
	}

	private class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		private String path;
		private File file;
		private PagerAdapter adapter;

		DownloadTask(String path, File file, PagerAdapter adapter) {
			this.path = path;
			this.file = file;
			this.adapter = adapter;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpUtil.download(prefix + path, file);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// The path is freed even when the download fails, so a later loadImage call tries
			// again.
			loading.remove(path);
			if (ok) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
