/*
 * Passes all arguments to the base page listener and leaves setDisplayContent abstract, so each
 * user supplies what a page change shows besides the progress bar.
 */
package cn.ixritia.mmi.facade205.ui.listener;

import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import cn.ixritia.mmi.facade205.task.ProgressChangeTask;

/**
 * 横幅换页监听，调用者实现 setDisplayContent 显示标题等内容
 */
public abstract class ShortNewsOnPageChangeListener extends ViewPagerOnPageChangeListener {

	public ShortNewsOnPageChangeListener(ViewPager pager, ProgressBar bar, ProgressChangeTask task, int count) {
		super(pager, bar, task, count);
	}
}
