/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MapView, which draws map tiles from Baidu's
 * servers. This one draws no map: it writes its centre and zoom as text, so the screen shows
 * where the map would be.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	GeoPoint center;
	int zoom;
	private boolean zoomControls;
	private final MapController controller = new MapController(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(230, 236, 222));
		if (center == null) {
			return;
		}
		float line = paint.getTextSize() * 1.5f;
		canvas.drawText("lat " + center.getLatitudeE6() / 1E6 + ", lng "
				+ center.getLongitudeE6() / 1E6, line, getHeight() / 2, paint);
		canvas.drawText("zoom " + zoom + (zoomControls ? "  [+] [-]" : ""),
				line, getHeight() / 2 + line, paint);
	}
}
