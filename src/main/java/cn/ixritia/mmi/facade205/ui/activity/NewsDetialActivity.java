/*
 * Shows a news item passed as the "news" extra. When its desc is empty it shows a loading text and
 * fetches the detail; either way the content view ends up listing the title, source, time and
 * desc.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.model.News;
import cn.ixritia.mmi.facade205.task.NewsDetialTask;

/**
 * 新闻详情：列表里的新闻没有正文时先从服务器取
 */
public class NewsDetialActivity extends Activity implements View.OnClickListener {
	private News news;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial);
		news = getIntent().getParcelableExtra("news");
		findViewById(R.id.detial_back).setOnClickListener(this);
		((TextView) findViewById(R.id.detial_title)).setText(news.title);
		content = (TextView) findViewById(R.id.detial_content);
		// isEmpty covers both a null and an empty desc.
		if (TextUtils.isEmpty(news.desc)) {
			content.setText(R.string.loading);
			new NewsDetialTask(this, news).execute();
		} else {
			showNews();
		}
	}

	/**
	 * NewsDetialTask 的回调，取不到正文时为 null
	 */
	public void taskCallBack(News result) {
		// On null the news from the intent is kept, so the content shows without a desc.
		if (result != null) {
			news = result;
		}
		showNews();
	}

	private void showNews() {
		content.setText(fieldsText(news.title, news.source, news.createTime, news.desc));
	}

	/**
	 * 各详情界面共用：非空字段一行一个
	 */
	static String fieldsText(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (String field : fields) {
			if (!TextUtils.isEmpty(field)) {
				// A newline goes only between kept fields: ("A", null, "t", "") gives "A\nt".
				sb.append(sb.length() > 0 ? "\n" : "").append(field);
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
