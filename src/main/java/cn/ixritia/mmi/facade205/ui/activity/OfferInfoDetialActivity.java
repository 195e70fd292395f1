/*
 * Shows an offer from the "offerInfoModel" extra: its title in the header, then its title, company
 * name, time and content as body lines, skipping empty ones through the shared fieldsText helper;
 * the back view finishes the activity.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.model.OfferInfo;

/**
 * 供求详情
 */
public class OfferInfoDetialActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detial);
		OfferInfo info = getIntent().getParcelableExtra("offerInfoModel");
		findViewById(R.id.detial_back).setOnClickListener(this);
		((TextView) findViewById(R.id.detial_title)).setText(info.title);
		((TextView) findViewById(R.id.detial_content)).setText(NewsDetialActivity.fieldsText(info.title,
				info.companyName, info.createTime, info.content));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
