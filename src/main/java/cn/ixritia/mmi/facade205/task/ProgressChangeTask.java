/*
 * One Runnable reposts itself on a Handler to step a ProgressBar toward a target, and each new
 * changeTo cancels any pending steps first.
 */
package cn.ixritia.mmi.facade205.task;

import android.os.Handler;
import android.widget.ProgressBar;

/**
 * 进度条平滑移动到目标值：每20毫秒走一步，十步走完
 */
public class ProgressChangeTask implements Runnable {
	private static final int STEPS = 10;
	private static final int DELAY = 20;
	private final ProgressBar bar;
	private final Handler handler = new Handler();
	private int target;
	private int step;

	public ProgressChangeTask(ProgressBar bar) {
		this.bar = bar;
	}

	/**
	 * 从当前进度走向 target，之前未走完的移动作废
	 */
	public void changeTo(int target) {
		handler.removeCallbacks(this);
		this.target = target;
		// Integer division: from 30 to 80 the step is 5; from 30 to 33 it is 0 and becomes 1; from
		// 33 to 30 it becomes -1.
		step = (target - bar.getProgress()) / STEPS;
		if (step == 0) {
			step = target > bar.getProgress() ? 1 : -1;
		}
		handler.post(this);
	}

	@Override
	public void run() {
		int progress = bar.getProgress() + step;
		// The last step lands exactly on target, so 78 plus a step of 5 ends at 80, not 83.
		if ((step > 0 && progress >= target) || (step < 0 && progress <= target)) {
			bar.setProgress(target);
		} else {
			bar.setProgress(progress);
			handler.postDelayed(this, DELAY);
		}
	}
}
