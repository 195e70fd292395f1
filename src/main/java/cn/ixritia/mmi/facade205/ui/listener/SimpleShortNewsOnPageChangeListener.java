/*
 * Passes all arguments to the base page listener and gives setDisplayContent an empty body, so a
 * page change does nothing beyond the base behaviour.
 */
package cn.ixritia.mmi.facade205.ui.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import cn.ixritia.mmi.facade205.task.ProgressChangeTask;

/**
 * 只移动进度条，不显示其它内容
 */
public class SimpleShortNewsOnPageChangeListener extends ViewPagerOnPageChangeListener {

	public SimpleShortNewsOnPageChangeListener(ViewPager pager, ProgressBar bar, ProgressChangeTask task, int count) {
		super(pager, bar, task, count);
	}

	@Override
	public void setDisplayContent(int index) {
	}
}
