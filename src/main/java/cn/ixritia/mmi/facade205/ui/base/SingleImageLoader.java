/*
 * Downloads the URL given as the first execute argument into the save directory, decodes the saved
 * file and passes a decoded bitmap to the activity's refreshSingleImage.
 */
package cn.ixritia.mmi.facade205.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.ixritia.mmi.framework.net.HttpUtil;

import java.io.File;

/**
 * 下载一张图片到 savePath + "/名字" + ".tmp"（界面按此名读回），然后交给 refreshSingleImage
 */
public class SingleImageLoader extends AsyncTask<String, Void, Bitmap> {

	private BaseActivity activity;
	private String savePath;

	public SingleImageLoader(BaseActivity activity, String savePath) {
		this.activity = activity;
		this.savePath = savePath;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		// The name is everything from the last slash, slash included: ".../a.jpg" becomes savePath
		// + "/a.jpg.tmp".
		File file = new File(savePath + url.substring(url.lastIndexOf("/")) + ".tmp");
		try {
			HttpUtil.download(url, file);
		} catch (Exception e) {
			return null;
		}
		// Null when the file cannot be decoded, which also skips the callback.
		return BitmapFactory.decodeFile(file.getPath());
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// 下载失败时不回调，否则界面会立刻再次下载
		if (bitmap != null) {
			activity.refreshSingleImage(bitmap);
		}
	}
}
