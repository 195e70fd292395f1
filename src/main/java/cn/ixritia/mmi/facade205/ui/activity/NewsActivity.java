/*
 * Shows the news for one menu as a banner area above a list, keyed by the ChildMenu's s_id, or by
 * -1 when only a MainMenu is passed. Both parts are first filled from rows NewsDao already holds,
 * then rebuilt when a NewsTask calls taskCallBack. One banner item gives a single image, read from
 * a saved .tmp file or fetched with SingleImageLoader. Several give an InfiniteViewPager with a
 * title strip and a progress bar. The isLoading flag gates both the first fetch and paging, which
 * reaching the list's end triggers with the last item's s_id.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.NewsDao;
import cn.ixritia.mmi.facade205.model.ChildMenu;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.model.News;
import cn.ixritia.mmi.facade205.task.NewsTask;
import cn.ixritia.mmi.facade205.task.ProgressChangeTask;
import cn.ixritia.mmi.facade205.ui.adapter.NewsAdapter;
import cn.ixritia.mmi.facade205.ui.base.BaseActivity;
import cn.ixritia.mmi.facade205.ui.base.SingleImageLoader;
import cn.ixritia.mmi.facade205.ui.listener.ItemClickListener;
import cn.ixritia.mmi.facade205.ui.listener.ShortNewsOnPageChangeListener;
import cn.ixritia.mmi.facade205.ui.listener.ViewPagerOnTouchListener;
import cn.ixritia.mmi.facade205.ui.view.InfiniteViewPager;
import cn.ixritia.mmi.framework.cache.ImageLoader;
import cn.ixritia.mmi.framework.util.BeanUtils;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mainContainer;
	private ImageButton showLeft;
	private ImageButton showRight;
	private TextView title;
	private ListView listview;
	protected InfiniteViewPager mPager;
	private MyPageAdapter adapter;
	private NewsAdapter newsAdapter;
	private MainMenu pageModel;
	private ChildMenu childMenu;
	private NewsDao newsDB;
	private List<News> mData;
	private Cursor cursor;
	private RelativeLayout contentView;
	private RedLoadingView loadingView;

	/**
	 * Index of the last list row on screen, written by onScroll and read when scrolling stops.
	 */
	private int lastVisibileItem;
	/**
	 * Prevents a second NewsTask from starting; getLatestData and nextPage set it, and
	 * taskCallBack decides whether to clear it.
	 */
	public boolean isLoading = false;
	private TextView bannerNewsTitle;
	/**
	 * Banner height is window width times this ratio, e.g. a 1080-pixel-wide window gives
	 * (int)(1080 * 0.515625) = 556 pixels.
	 */
	private final float aspectRatio = 0.515625f;
	protected ProgressBar mProgress;
	private ProgressChangeTask mProgressTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand so the centred loading view can be added to its root
		// before the layout is set.
		contentView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_news, null);
		scrollView = (ScrollView) findViewById(R.id.news_scroll);
		setContentView(contentView);
		addLoading();
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);
		listview = (ListView) findViewById(R.id.news_list);
		newsDB = new NewsDao();
		// pageModel is read only for the title when no childMenu is passed, so at least one of the
		// two extras must be present or initTitle fails.
		pageModel = getIntent().getParcelableExtra("pageModel");
		childMenu = getIntent().getParcelableExtra("childMenu");
		initTitle();
		// Cached rows are shown first; getLatestData then starts the network task, and a non-empty
		// local result removes the spinner before it finishes.
		initPageView();
		initListView();
		getLatestData();
		setListener();
	}

	private void addLoading() {
		loadingView = new RedLoadingView(this, getResources().getColor(
				R.color.progress_bar_color));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		contentView.addView(loadingView, params);
	}

	/**
	 * Starts the first-page NewsTask (paging flag false, no start id) for the menu's s_id, or -1
	 * without a childMenu. It does nothing while a task is running.
	 */
	private void getLatestData() {
		if (isLoading == false) {
			isLoading = true;
			NewsTask task = null;
			if (childMenu == null) {
				task = new NewsTask(this, false, -1);
			} else {
				task = new NewsTask(this, false, childMenu.s_id);
			}
			task.execute();
		}
	}

	/**
	 * The cursor is kept in a field because taskCallBack and onActivityResult requery it.
	 * startManagingCursor ties its lifecycle to the activity.
	 */
	private void initListView() {

		if (childMenu != null) {
			cursor = newsDB.getListNewsCursor(childMenu.s_id);
		} else {
			cursor = newsDB.getListNewsCursor(-1);
		}
		// Locally stored rows mean there is something to show, so the spinner is removed and the
		// shared ImageLoader is created.
		if (cursor.getCount() > 0) {
			initImageLoader();
			removeLoadingView();
		}
		startManagingCursor(cursor);
		Log.d("--", "" + cursor.getCount());
		newsAdapter = new NewsAdapter(this, cursor);
		listview.setAdapter(newsAdapter);
		setListViewHeightBasedOnChilren(listview);
	}

	/**
	 * Rebuilds the banner area from scratch on every call (at start, after each task and on
	 * RESULT_OK), so earlier pagers, titles and bars are removed first. With zero banner rows the
	 * area stays empty.
	 */
	private void initPageView() {

		if (childMenu != null) {
			mData = newsDB.getBannerNews(childMenu.s_id);
		} else {
			mData = newsDB.getBannerNews(-1);
		}
		if (mData.size() > 0) {
			initImageLoader();
			removeLoadingView();
		}
		mainContainer.removeAllViews();
		int width = AppContext.getAppContext().getWindowWidth();
		int height = (int) (width * aspectRatio);
		if (mData.size() == 1) {

			initSingleImage(null);
		} else if (mData.size() > 1) {

			mPager = new InfiniteViewPager(this);
			// id referenced by the progress bar's BELOW rule
			mPager.setId(1);
			// The adapter is reused across rebuilds; it reads mData directly, so it sees the new
			// list without being recreated.
			if (adapter == null) {
				adapter = new MyPageAdapter();
			}
			mPager.setRealCount(mData.size());
			mPager.setAdapter(adapter);
			mainContainer.addView(mPager, width, height);

			ViewPagerOnTouchListener listener = new ViewPagerOnTouchListener(
					mData.size());
			listener.setListener(new ItemClickListener() {
				@Override
				public void itemClick() {
					// getCurrentItem can be any index below Integer.MAX_VALUE, so it is folded
					// into the list, e.g. item 7 with 3 banners opens mData.get(1).
					News news = mData.get(mPager.getCurrentItem()
							% mData.size());
					Intent intent = new Intent(NewsActivity.this,
							NewsDetialActivity.class);
					intent.putExtra("news", news);
					startActivity(intent);
				}
			});
			mPager.setOnTouchListener(listener);

			bannerNewsTitle = new TextView(this);
			bannerNewsTitle.setGravity(Gravity.CENTER_VERTICAL);
			bannerNewsTitle.setTextColor(getResources().getColor(R.color.white));
			bannerNewsTitle.setText(mData.get(0).title);
			bannerNewsTitle.setSingleLine(true);
			bannerNewsTitle.setPadding(10, 5, 0, 5);
			bannerNewsTitle.setBackgroundResource(R.drawable.banner_news_div_bg);
			LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			titleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			mainContainer.addView(bannerNewsTitle, titleLp);

			mProgress = new ProgressBar(this);
			// let the progress bar be used in determinate mode
			BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
			mProgress.setIndeterminate(false);
			// The bar is 3 density-independent pixels tall, converted to pixels, e.g. 6 px at
			// density 2.0.
			int h = (int) (3 * AppContext.getAppContext().getDensity());
			mProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.gallery_progress));
			mProgress
					.setBackgroundColor(getResources().getColor(R.color.white));
			LayoutParams lp = new LayoutParams(width, h);
			lp.addRule(RelativeLayout.BELOW, 1);
			mainContainer.addView(mProgress, lp);
			mProgress.setMax(1000);
			// The bar starts at one banner's share of 1000, e.g. 250 with 4 banners.
			mProgress.setProgress(mProgress.getMax() / mData.size());

			// The listener gets the bar and the task so page changes can move the progress.
			// setDisplayContent indexes mData directly, so the position it receives must be below
			// mData.size().
			mPager.setOnPageChangeListener(new ShortNewsOnPageChangeListener(
					mPager, mProgress, mProgressTask, mData.size()) {

				@Override
				public void setDisplayContent(int position) {
					bannerNewsTitle.setText(mData.get(position).title);
				}
			});

		}
	}

	/**
	 * Called with null to try the locally saved copy of the first banner image, and through
	 * refreshSingleImage with a decoded bitmap. The saved name is the path's last segment, slash
	 * included, plus ".tmp", e.g. "img/b.jpg" gives "/b.jpg.tmp" under the save path.
	 */
	private void initSingleImage(Bitmap bitmap) {
		mainContainer.removeAllViews();
		int width = AppContext.getAppContext().getWindowWidth();
		int height = (int) (width * aspectRatio);
		String imgPath = null;
		if (bitmap == null) {
			imgPath = mData.get(0).bannerImg;
			String fileName = imgPath.substring(imgPath.lastIndexOf("/"));
			bitmap = BitmapFactory.decodeFile(AppContext.getAppContext()
					.getImageSavePath() + fileName + ".tmp");
		}
		if (bitmap != null) {
			singleImg = new ImageView(this);
			singleImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			singleImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					News news = mData.get(0);
					Intent intent = new Intent(NewsActivity.this,
							NewsDetialActivity.class);
					intent.putExtra("news", news);
					startActivity(intent);
				}
			});
			mainContainer.addView(singleImg, width, height);
			ImageView img = new ImageView(this);
			img.setBackgroundResource(R.drawable.gallery_shade_up);
			mainContainer.addView(img, width, LayoutParams.WRAP_CONTENT);
			LayoutParams lp = new LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bannerNewsTitle = new TextView(this);
			bannerNewsTitle
					.setBackgroundResource(R.drawable.banner_news_div_bg);
			bannerNewsTitle.setGravity(Gravity.CENTER_VERTICAL);
			bannerNewsTitle.setTextColor(getResources().getColor(R.color.white));
			bannerNewsTitle.setSingleLine(true);
			bannerNewsTitle.setPadding(10, 5, 0, 5);
			mainContainer.addView(bannerNewsTitle, lp);
			bannerNewsTitle.setText(mData.get(0).title);
		} else {
			// With no file on disk yet, a spinner fills the banner slot and the image is
			// downloaded from the image prefix plus the stored path.
			RelativeLayout view = new RelativeLayout(this);
			view.setBackgroundColor(getResources().getColor(R.color.black));
			RedLoadingView loadingView = new RedLoadingView(this,
					getResources().getColor(R.color.progress_bar_color));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			view.addView(loadingView, params);
			mainContainer.addView(view, width, height);
			new SingleImageLoader(this, AppContext.getAppContext()
					.getImageSavePath()).execute(AppContext.getAppContext()
					.getImagePrefix() + imgPath);
		}
	}

	private void initTitle() {
		showLeft = (ImageButton) findViewById(R.id.show_left);
		showRight = (ImageButton) findViewById(R.id.show_right);
		title = (TextView) findViewById(R.id.text_title);
		if (childMenu != null) {
			title.setText(childMenu.name);
		} else {
			title.setText(pageModel.name);
		}

	}

	/**
	 * Adds a loading footer and asks NewsTask for the page after the given item, passing its s_id
	 * as the task argument. isLoading is set only after the task is started.
	 */
	private void nextPage(News news) {
		if (isLoading == false) {

			TextView tv = new TextView(this);
			tv.setText(R.string.loading);

			listview.addFooterView(tv);
			NewsTask task = null;
			if (childMenu == null) {
				task = new NewsTask(this, true, -1);
			} else {
				task = new NewsTask(this, true, childMenu.s_id);
			}
			task.execute(String.valueOf(news.s_id));
			isLoading = true;
		}

	}

	/**
	 * Paging fires only when scrolling comes to rest with the adapter's last row visible. For
	 * example, first visible 15 with 5 rows visible gives lastVisibileItem 19; that matches a
	 * 20-row adapter, so row 19's news starts the next page.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibileItem + 1 == newsAdapter.getCount()) {
				News news = newsAdapter.getItem(lastVisibileItem);
				nextPage(news);
			}
		}
	};
	private ImageView singleImg;
	private ScrollView scrollView;
	private ImageLoader imageLoader;

	/**
	 * Receives how many banner and list items the task fetched. It then redraws the banner area
	 * and requeries the cursor, so the list shows the rows now in the database.
	 */
	public void taskCallBack(int bannerCount, int listCount) {
		// Only a full page of 20 list rows re-enables loading; a shorter page leaves isLoading
		// true, so no further page is requested.
		if (listCount == 20) {
			isLoading = false;
		} else {
			isLoading = true;
		}
		// Any fetched item means content exists, so the spinner is removed; with zero items it
		// stays.
		if (bannerCount + listCount > 0) {
			removeLoadingView();
		}
		removeFootView();
		initPageView();
		cursor.requery();
		newsAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChilren(listview);

	}

	private void removeFootView() {
	}

	private void removeLoadingView() {
		if (loadingView != null) {
			contentView.removeView(loadingView);
			loadingView = null;
		}

	}


	/**
	 * Measures every row unconstrained and sums the heights plus the dividers between rows. For
	 * example, 5 rows of 100 px with a 2 px divider give 500 + 4 * 2 = 508.
	 */
	private void setListViewHeightBasedOnChilren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		int dividerHeights = (listAdapter.getCount() - 1)
				* listView.getDividerHeight();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + dividerHeights;
	}

	private void setListener() {
		showLeft.setOnClickListener(this);
		showRight.setOnClickListener(this);
		listview.setOnScrollListener(mScrollListener);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				News news = newsAdapter.getItem(position);
				Intent intent = new Intent(NewsActivity.this,
						NewsDetialActivity.class);
				intent.putExtra("news", news);
				startActivity(intent);
			}
		});
	}

	/**
	 * Lazily creates one ImageLoader per activity. MyPageAdapter uses the imageLoader field
	 * directly, so this must run before any pager page is built; initPageView does that whenever
	 * it has banner data.
	 */
	public ImageLoader initImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(AppContext.getAppContext()
					.getImagePrefix(), AppContext.getAppContext()
					.getImageSavePath());
		}
		return imageLoader;
	}

	/**
	 * Redraws the single-banner layout from the given bitmap instead of reading the saved file.
	 */
	@Override
	public void refreshSingleImage(Bitmap bitmap) {
		initSingleImage(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK both banner and list are rebuilt from the database, with a new NewsAdapter
		// on the requeried cursor.
		if (resultCode == Activity.RESULT_OK) {
			initPageView();
			cursor.requery();
			newsAdapter = new NewsAdapter(this, cursor);
			listview.setAdapter(newsAdapter);
			setListViewHeightBasedOnChilren(listview);
		}
	}

	@Override
	public void onClick(View v) {
		// The two title buttons open the side panels of the main activity held by AppContext.
		switch (v.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		case R.id.show_right:
			AppContext.getAppContext().getMainActivity().showRight();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages so the pager keeps scrolling; instantiateItem maps each
	 * position onto mData by modulo.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			News news = mData.get(position % mData.size());

			return getCommanView(container, news);
		}

		private Object getCommanView(View container, final News bean) {
			RelativeLayout view = new RelativeLayout(NewsActivity.this);
			view.setGravity(Gravity.CENTER);
			// When loadImage returns null, the page shows a spinner instead of the picture.
			Bitmap bitmap = imageLoader.loadImage(bean.bannerImg, this);
			if (bitmap == null) {
				RedLoadingView loadingView = new RedLoadingView(
						NewsActivity.this, getResources().getColor(
								R.color.progress_bar_color));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				view.addView(loadingView, params);
			} else {

				ImageView v = new ImageView(NewsActivity.this);
				v.setBackgroundDrawable(new BitmapDrawable(bitmap));
				view.addView(v, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				ImageView img = new ImageView(NewsActivity.this);
				img.setBackgroundResource(R.drawable.gallery_shade_up);
				view.addView(img, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}
			((ViewPager) container).addView(view);
			return view;

		}

	}
}
