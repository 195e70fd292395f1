/*
 * Base for screens with a banner image: subclasses implement refreshSingleImage for the downloaded
 * bitmap and can share text with a local image file through a system chooser.
 */
package cn.ixritia.mmi.facade205.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.ixritia.mmi.facade205.R;

import java.io.File;

/**
 * 带横幅图片的界面基类：单图下载完成后由 SingleImageLoader 回调 refreshSingleImage
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 单张横幅图片下载完成后显示
	 */
	public abstract void refreshSingleImage(Bitmap bitmap);

	/**
	 * 分享文字和本地图片文件
	 */
	protected void share(String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The path is wrapped as a file Uri, so the receiving app reads the file at that exact
		// path.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
	}
}
