package cn.ixritia.mmi.facade205.ui.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import cn.ixritia.mmi.facade205.task.ProgressChangeTask;

/**
 * 横幅换页监听：进度条移到当前页所占的位置，再显示该页内容
 */
public abstract class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
	private ProgressBar bar;
	private ProgressChangeTask task;
	private int count;

	public ViewPagerOnPageChangeListener(ViewPager pager, ProgressBar bar, ProgressChangeTask task, int count) {
		this.bar = bar;
		// The activities hand over a task field that is still null, so one is made here.
		this.task = task != null ? task : new ProgressChangeTask(bar);
		this.count = count;
	}

	@Override
	public void onPageSelected(int position) {
		// 虚拟位置取模：3条数据时位置7是第1条，进度条移到 2/3
		int index = position % count;
		task.changeTo((index + 1) * bar.getMax() / count);
		setDisplayContent(index);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 显示第 index 条数据的内容
	 */
	public abstract void setDisplayContent(int index);
}
