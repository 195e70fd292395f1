/*
 * Shows short news items as an image area above a text block that holds the current item's message
 * and date. With one item, the image area is a single picture, read from the local cache or
 * downloaded behind a loading placeholder. With several items, it is an endlessly scrolling pager
 * with a progress bar underneath and a share button. Page changes reach postDisplayContent through
 * the Handler, which also records the index the share button uses. The image area must be added
 * before the text block, and the text views must exist before the first postDisplayContent call.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.MainMenuDao;
import cn.ixritia.mmi.facade205.db.ShortNewsDao;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.model.ShortNews;
import cn.ixritia.mmi.facade205.task.ProgressChangeTask;
import cn.ixritia.mmi.facade205.ui.base.BaseActivity;
import cn.ixritia.mmi.facade205.ui.base.SingleImageLoader;
import cn.ixritia.mmi.facade205.ui.listener.ViewPagerOnPageChangeListener;
import cn.ixritia.mmi.facade205.ui.listener.ViewPagerOnTouchListener;
import cn.ixritia.mmi.facade205.ui.view.InfiniteViewPager;
import cn.ixritia.mmi.framework.cache.ImageLoader;
import cn.ixritia.mmi.framework.util.BeanUtils;
import cn.ixritia.mmi.framework.util.DateUtil;
import cn.ixritia.mmi.framework.util.TimeUtil;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 短讯界面
 * 
 */
public class ShortNewsActivity extends BaseActivity implements View.OnClickListener {
	protected InfiniteViewPager mPager;
	private ImageLoader imageLoader;
	private MyPageAdapter adapter;
	private RelativeLayout container;
	private List<ShortNews> mData;
	/**
	 * The image height is this fraction of the window width.
	 */
	private final float aspectRatio = 0.75F;
	private float density = AppContext.getAppContext().getDensity();
	private TextView mMsgView;
	private TextView mTimeView;
	private TextView title;
	protected ProgressBar mProgress;
	private ProgressChangeTask mProgressTask;
	private int currentPosition = 0;
	private LayoutInflater inflater;
	private ImageView singleImg;
	private LinearLayout layout;

	/**
	 * Page-change callbacks post the page index as msg.what, and dispatchMessage handles it on the
	 * thread that owns this Handler.
	 */
	private Handler hanler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			postDisplayContent(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		layout = (LinearLayout) inflater.inflate(R.layout.activity_flash_news,
				null);
		setContentView(layout);
		findViewById(R.id.show_left).setOnClickListener(this);
		title = (TextView) findViewById(R.id.text_title);
		// The title comes from the passed menu, else from the stored menu with type id 6, else a
		// fixed label.
		MainMenu menu = getIntent().getParcelableExtra("pageModel");
		if (menu == null) {
			MainMenu shortNewsMenu = new MainMenuDao()
					.getMainMenubyTypeId(6);
			if (shortNewsMenu != null) {
				title.setText(shortNewsMenu.name);
			} else
				title.setText("短讯");
		} else
			title.setText(menu.name);
		// Order matters: initPageView loads mData and adds the image container first so it sits
		// above the text, and initShortMessage creates the views that postDisplayContent fills.
		initPageView();
		initShortMessage();
		// Empty data leaves the text block blank.
		if (mData.size() > 0) {
			postDisplayContent(0);
		}
	}

	/**
	 * 初始化
	 */
	private void initImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(AppContext.getAppContext()
					.getImagePrefix(), AppContext.getAppContext()
					.getImageSavePath());
		}
	}

	private void initPageView() {
		mData = new ShortNewsDao().getShortNews();
		container = new RelativeLayout(this);
		int windonwWidth = AppContext.getAppContext().getWindowWidth();
		// Example: a 720-pixel window gives h = 540; at density 2, gh is 6, so the container is
		// 720×546.
		int h = (int) (windonwWidth * aspectRatio); // 计算页面高度
		int gh = (int) (3 * AppContext.getAppContext().getDensity()); // 进度条高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				windonwWidth, h + gh);
		layout.addView(container, params);
		// No data leaves the container empty, and a single item skips the pager.
		if (mData.size() == 1) {
			initSingleImage(null);
		} else if (mData.size() > 1) {
			mPager = new InfiniteViewPager(this);
			// Id 1 lets the progress bar's BELOW rule refer to the pager.
			mPager.setId(1);
			initImageLoader();
			if (adapter == null) {
				adapter = new MyPageAdapter();
			}
			mPager.setRealCount(mData.size());
			mPager.setAdapter(adapter);
			mPager.setOnTouchListener(new ViewPagerOnTouchListener(mData
					.size()));
			container.addView(mPager, windonwWidth, h);

			mProgress = new ProgressBar(this);
			// Clears ProgressBar's private indeterminate-only flag by reflection, so the
			// setIndeterminate(false) that follows takes effect and the bar shows determinate
			// progress.
			BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
			mProgress.setIndeterminate(false);
			mProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.gallery_progress));

			RelativeLayout.LayoutParams gparams = new RelativeLayout.LayoutParams(
					windonwWidth, gh);
			gparams.addRule(RelativeLayout.BELOW, 1);
			container.addView(mProgress, gparams);

			mProgress.setMax(1000);
			// The bar starts at one item's share of 1000; with 4 items, that is 250.
			mProgress.setProgress(mProgress.getMax() / mData.size());
			mPager.setOnPageChangeListener(new ShortNewsOnPageChangeListener(
					mPager, mProgress, mProgressTask, mData.size()));
			/* 添加分享按钮 */
			ImageButton pic_share_btn = new ImageButton(this);
			pic_share_btn
					.setBackgroundResource(R.drawable.share_in_page_selector);
			// Id 2 is the value matched by the share case in onClick.
			pic_share_btn.setId(2);
			pic_share_btn.setOnClickListener(this);

			RelativeLayout.LayoutParams share_btn_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			share_btn_params.rightMargin = (int) (density * 8);
			share_btn_params.bottomMargin = (int) (density * 5);
			share_btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			share_btn_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			share_btn_params.setMargins(0, 0, 20, 20);
			container.addView(pic_share_btn, share_btn_params);

		}
	}

	@SuppressLint("InflateParams")
	private void initShortMessage() {
		View view = inflater.inflate(R.layout.flash_message, null);
		mMsgView = (TextView) view.findViewById(R.id.message);
		mTimeView = (TextView) view.findViewById(R.id.msg_time);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = (int) (48 * density);
		param.leftMargin = param.rightMargin = (int) (28 * density);
		layout.addView(view, param);
	}

	private void initSingleImage(Bitmap bitmap) {
		// Cleared first because refreshSingleImage runs this method again and the views would
		// otherwise stack.
		container.removeAllViews();
		int windonwWidth = AppContext.getAppContext().getWindowWidth();
		int h = (int) (windonwWidth * aspectRatio); // 计算页面高度
		// url stays null when a bitmap is passed in; only the download branch reads it, and that
		// branch is reached only when the bitmap started out null.
		String url = null;
		if (bitmap == null) {
			url = mData.get(0).img;
			// The cache file name is the last path segment with its leading slash, plus ".tmp";
			// for img "pics/a.jpg" the file read is the save path followed by "/a.jpg.tmp".
			String name = url.substring(url.lastIndexOf("/"));
			bitmap = BitmapFactory.decodeFile(AppContext.getAppContext()
					.getImageSavePath() + name + ".tmp");
		}

		if (bitmap != null)
		{
			singleImg = new ImageView(this);
			singleImg.setBackgroundDrawable(new BitmapDrawable(bitmap));

			container.addView(singleImg, windonwWidth, h);
			ImageView gallery_up = new ImageView(this);
			// Shade images overlay the top and bottom edges of the picture.
			gallery_up
					.setBackgroundResource(R.drawable.gallery_shade_up);
			container.addView(gallery_up, windonwWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					windonwWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			ImageView gallery_down = new ImageView(this);
			gallery_down
					.setBackgroundResource(R.drawable.gallery_shade_down);
			container.addView(gallery_down, params);
		} else {
			RelativeLayout rl = new RelativeLayout(this);
			rl.setBackgroundColor(getResources().getColor(R.color.black));
			RedLoadingView loadingView = new RedLoadingView(this, getResources()
					.getColor(R.color.progress_bar_color));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					windonwWidth, h);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			rl.addView(loadingView, params);
			container.addView(rl, windonwWidth, h);
			SingleImageLoader loader = new SingleImageLoader(this, AppContext
					.getAppContext().getImageSavePath());
			// Starts a background download of the image prefix joined with the relative url, while
			// the loading view fills the area.
			loader.execute(AppContext.getAppContext().getImagePrefix() + url);
		}
	}

	/**
	 * 填充显示文字，时间
	 * 
	 * @param currentPage
	 */
	@SuppressLint("SimpleDateFormat")
	private void postDisplayContent(int currentPage) {
		// Stored so the share button shares the item now on screen.
		currentPosition = currentPage;
		mMsgView.setText(mData.get(currentPosition).content);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"EEEE, MMMM dd, yyyy", new Locale("en"));
		// time goes through Long.valueOf as epoch milliseconds and is shown as weekday, month
		// name, day and year in English.
		String date = dateFormat.format(Long
				.valueOf(mData.get(currentPosition).time));
		mTimeView.setText(date);
	}

	/**
	 * Pager adapter over an effectively endless range of pages that wraps onto mData.
	 */
	class MyPageAdapter extends PagerAdapter {

		@SuppressLint("ResourceAsColor")
		@Override
		public Object instantiateItem(View container, int position) {
			// Positions wrap onto the real items: with 3 items, position 7 shows item 1.
			ShortNews news = mData.get(position % mData.size());
			RelativeLayout rl = new RelativeLayout(ShortNewsActivity.this);
			// The loader is handed this adapter; a null result means the image is not available
			// yet, so a loading placeholder is built instead.
			Bitmap bmp = imageLoader.loadImage(news.img, this);
			if (bmp == null) {
				rl.setBackgroundColor(getResources().getColor(R.color.black));
				RedLoadingView loadingView = new RedLoadingView(ShortNewsActivity.this, getResources()
						.getColor(R.color.progress_bar_color));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rl.addView(loadingView, params);
			} else {
				ImageView vp_item = new ImageView(ShortNewsActivity.this);
				vp_item.setBackgroundDrawable(new BitmapDrawable(bmp));
				rl.addView(vp_item, RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				ImageView gallery_up = new ImageView(ShortNewsActivity.this);
				gallery_up
						.setBackgroundResource(R.drawable.gallery_shade_up);
				rl.addView(gallery_up, RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

				ImageView gallery_down = new ImageView(ShortNewsActivity.this);
				gallery_down
						.setBackgroundResource(R.drawable.gallery_shade_down);
				rl.addView(gallery_down, params);
			}

			((ViewPager) container).addView(rl);

			return rl;

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so placeholders are
			// replaced once images are available.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// The endless count lets the pager scroll in either direction indefinitely, and
			// instantiateItem reduces each position modulo the item count.
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		case 2:
			// Shares the item last shown by postDisplayContent, with the current date, weekday and
			// a client suffix added to its text, and with the same cached image file name that
			// initSingleImage reads.
			ShortNews news = mData.get(currentPosition);
			String content = news.content + " "
					+ TimeUtil.currentLocalCNDateString() + ","
					+ DateUtil.getWeekDay() + "--分享来自客户端 Android版";
			String img_url = news.img;
			String name = img_url.substring(img_url.lastIndexOf("/"));
			share(content, AppContext.getAppContext().getImageSavePath() + name
					+ ".tmp");
			break;
		}
	}

	/**
	 * Reuses the base listener's pager, progress bar and item count, and forwards each displayed
	 * index through the Handler.
	 */
	private class ShortNewsOnPageChangeListener extends
			ViewPagerOnPageChangeListener {

		public ShortNewsOnPageChangeListener(ViewPager pager,
				ProgressBar bar, ProgressChangeTask task, int DATA_COUNT) {
			super(pager, bar, task, DATA_COUNT);
		}

		@Override
		public void setDisplayContent(int i) {
			hanler.sendEmptyMessage(i);
		}

	}

	@Override
	public void refreshSingleImage(Bitmap bitmap) {
		initSingleImage(bitmap);
	}
}
