package cn.ixritia.mmi.facade205.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 无限循环的ViewPager：适配器返回 Integer.MAX_VALUE 页，位置对 realCount 取模得到真实下标
 */
public class InfiniteViewPager extends ViewPager {
	/**
	 * Start page before rounding. ViewPager scrolls to page * width in an int, so the start stays
	 * far below Integer.MAX_VALUE / width while leaving room to swipe either way.
	 */
	private static final int MIDDLE = 100000;
	private int realCount;

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public void setRealCount(int realCount) {
		this.realCount = realCount;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// 起始页取 realCount 的整数倍，第一页显示第0条
		if (realCount > 0) {
			setCurrentItem(MIDDLE / realCount * realCount, false);
		}
	}
}
