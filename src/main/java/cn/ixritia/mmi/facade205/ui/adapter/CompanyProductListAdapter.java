/*
 * Shows each product of a given list as a row with its name and price, reusing recycled row views.
 * The list is held rather than copied, so changes to it appear after notifyDataSetChanged.
 */
package cn.ixritia.mmi.facade205.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.model.Product;

import java.util.List;

/**
 * 企业产品列表：名称和价格
 */
public class CompanyProductListAdapter extends BaseAdapter {
	private Context context;
	private List<Product> list;

	public CompanyProductListAdapter(Context context, List<Product> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Product getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is offered; otherwise the old row's text views
		// are overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
		}
		Product product = list.get(position);
		((TextView) convertView.findViewById(R.id.row_title)).setText(product.name);
		((TextView) convertView.findViewById(R.id.row_time)).setText(product.price);
		return convertView;
	}
}
