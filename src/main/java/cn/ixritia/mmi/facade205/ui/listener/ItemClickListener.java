/*
 * A single callback method with no arguments, for one click.
 */
package cn.ixritia.mmi.facade205.ui.listener;

/**
 * 横幅点击回调
 */
public interface ItemClickListener {
	void itemClick();
}
