/*
 * Lists news rows straight from a database cursor, converting the current row to a News both for
 * display and for getItem.
 */
package cn.ixritia.mmi.facade205.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.model.News;

/**
 * 新闻列表：标题和时间
 */
public class NewsAdapter extends CursorAdapter {

	public NewsAdapter(Context context, Cursor c) {
		// Flags 0 means the adapter neither requeries nor observes the cursor by itself.
		super(context, c, 0);
	}

	@Override
	public News getItem(int position) {
		// The base getItem moves the cursor to the position and returns it, so the News is read
		// from that row.
		return News.toNews((Cursor) super.getItem(position));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		News news = News.toNews(cursor);
		((TextView) view.findViewById(R.id.row_title)).setText(news.title);
		((TextView) view.findViewById(R.id.row_time)).setText(news.createTime);
	}
}
