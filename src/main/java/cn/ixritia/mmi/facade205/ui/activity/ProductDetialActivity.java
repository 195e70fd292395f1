/*
 * Shows a product from the "productModel" extra in the same detail layout as offers: the name in
 * the header, then the name, company, price, summary and desc as non-empty lines; tapping back
 * finishes the activity.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.model.Product;

/**
 * 产品详情
 */
public class ProductDetialActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial);
		Product product = getIntent().getParcelableExtra("productModel");
		findViewById(R.id.detial_back).setOnClickListener(this);
		((TextView) findViewById(R.id.detial_title)).setText(product.name);
		((TextView) findViewById(R.id.detial_content)).setText(NewsDetialActivity.fieldsText(product.name,
				product.companyName, product.price, product.summary, product.desc));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
