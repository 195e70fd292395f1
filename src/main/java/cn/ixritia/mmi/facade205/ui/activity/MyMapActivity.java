/*
 * Shows one location on a Baidu map. onCreate reads a name and latitude/longitude strings from the
 * launching Intent, puts the name in the title bar, and then centres a MapView on that point at
 * zoom 18. The BMapManager is either the one held by Application or one created here. onResume
 * restarts it, and onDestroy releases it only if this activity created it.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;

public class MyMapActivity extends MapActivity {
	private MapView mMapView;
	private BMapManager mBMapMan;
	private GeoPoint geoPoint;
	private String mName;
	private String mAddress;
	private Double mLng;
	private Double mLat;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		setContentView(R.layout.fragment_map);
		initView();
		
	}


	@Override
	protected void onResume() {
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only a manager that initMap created here is this activity's to release.
		if (mBMapMan != null && mBMapMan != ((Application) getApplication()).mBMapManager) {
			mBMapMan.destroy();
		}
		super.onDestroy();
	}


	/**
	 * This must run before initView, because initMap reads mLat and mLng. Double.parseDouble
	 * throws if the "lat" or "lng" extra is missing or is not a number.
	 */
	private void handleIntent(){
		Intent intent = getIntent();
		mName =  intent.getStringExtra("name");
		mAddress = intent.getStringExtra("address");
		mLat=Double.parseDouble(intent.getStringExtra("lat"));
		mLng=Double.parseDouble(intent.getStringExtra("lng"));
	}
	private void initView(){
		TextView textView=(TextView) findViewById(R.id.text_title);
		textView.setText(mName);
		View view=findViewById(R.id.back);
		view.setBackgroundResource(R.drawable.news_back_selector);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initMap();
	}

	private void initMap(){
		Application app = (Application)this.getApplication();
		// Reuse the application-wide manager when one exists; otherwise create and init a manager
		// owned by this activity.
		if (app.mBMapManager == null) {
		    mBMapMan = new BMapManager(this);
		    mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}else{
			mBMapMan=app.mBMapManager;
			
		}
		super.initMapActivity(mBMapMan);
		
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);

		MapController mMapController = mMapView.getController();
		// Degrees become integer microdegrees by truncation, e.g. a latitude of 30.5 becomes
		// 30500000. A zero on either axis selects the fallback center.
		if(mLat!=null&&mLng!=null&&mLat!=0&&mLng!=0){
			geoPoint = new GeoPoint((int) (mLat * 1E6), (int) (mLng * 1E6));
		}else{
			// fallback center in microdegrees
			geoPoint = new GeoPoint(31237000, 121491000);
		}
											
		
		mMapController.setCenter(geoPoint);
		mMapController.setZoom(18);
	
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
