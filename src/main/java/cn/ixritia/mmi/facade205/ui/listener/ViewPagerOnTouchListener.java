/*
 * Detects a tap on a pager. It records where the finger went down and marks the gesture as a drag
 * once it moves more than the touch slop on either axis. The item click fires on the up event only
 * when no drag was seen.
 */
package cn.ixritia.mmi.facade205.ui.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 横幅触摸监听：按下后未拖动即抬起算一次点击；返回false，ViewPager照常处理滑动
 */
public class ViewPagerOnTouchListener implements View.OnTouchListener {
	private ItemClickListener listener;
	private float downX, downY;
	private boolean dragged;

	public ViewPagerOnTouchListener(int count) {
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Up is checked as well as move, so a jump between the last move and the lift still
			// counts as a drag.
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				dragged = true;
			}
			if (event.getAction() == MotionEvent.ACTION_UP && !dragged && listener != null) {
				listener.itemClick();
			}
			break;
		}
		return false;
	}
}
