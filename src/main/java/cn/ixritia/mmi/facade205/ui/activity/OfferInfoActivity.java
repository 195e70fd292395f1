/*
 * Shows offer records from a local database in three tabs (type 0, 1 and 2), with a banner above
 * the list that is either one image or an endlessly paging pager with a progress strip. onCreate
 * builds the views, fills the banner and the list from OfferDao, then starts an OfferInfoTask for
 * the current type unless that type is already initialised or loading. taskCallBack takes the
 * counts and type of a finished load, rebuilds the banner and requeries the list cursor when the
 * type is still selected. mData is shared by the banner builders, the pager adapter and the click
 * handlers, and type indexes the per-tab flag arrays. Tapping a banner or a row opens
 * OfferInfoDetialActivity with the record under "offerInfoModel".
 */
package cn.ixritia.mmi.facade205.ui.activity;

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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.db.OfferDao;
import cn.ixritia.mmi.facade205.model.ChildMenu;
import cn.ixritia.mmi.facade205.model.MainMenu;
import cn.ixritia.mmi.facade205.model.OfferInfo;
import cn.ixritia.mmi.facade205.task.OfferInfoTask;
import cn.ixritia.mmi.facade205.task.ProgressChangeTask;
import cn.ixritia.mmi.facade205.ui.adapter.OfferInfoAdapter;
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

public class OfferInfoActivity extends BaseActivity implements OnClickListener  {

	private RelativeLayout contentView;
	private RelativeLayout mainContainer;

	private ListView listview;
	private TextView all, offer, beg;
	private TextView title;
	private MainMenu pageModel;// //页面Model对象
	private ChildMenu childMenu;// 页面子项结构
	/**
	 * View id of the selected tab, starting at R.id.all; handleAllClick compares against it so a
	 * second tap on the same tab does nothing.
	 */
	private int currentTypeId;
	private OfferDao offerDB;
	private Cursor cursor;
	private List<OfferInfo> mData;
	
	protected InfiniteViewPager mPager;
	private TextView bannerOfferinfoName;
	private ImageView singleImg;
	protected ProgressBar mProgress;
	private int lastVisibileItem;
	/**
	 * Banner height is width times this ratio, cast down: a 1080 px wide window gives 556.875, so
	 * 556 px.
	 */
	private final float aspectRatio = 0.515625f;
	private OfferInfoAdapter offerInfoAdapter;
	private RedLoadingView loadingView, loadingMore;
	private PagerAdapter adapter;
	private ProgressChangeTask mProgressTask;
	private ImageLoader imageLoader;
	/**
	 * Selected tab as 0, 1 or 2; it indexes typeInited and isLoading, which is why both arrays
	 * have length 3.
	 */
	private int type = 0;
	public boolean[] typeInited = new boolean[3];
	/**
	 * Per-type guard so at most one OfferInfoTask is started per tab until taskCallBack clears it.
	 */
	private boolean[] isLoading = new boolean[3];

	private void addLoading() {
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// contentView must already be set in onCreate, since the spinner is added to it centred.
		contentView.addView(loadingView, layoutParams);
	}

	private void getLatestData() {
		// Skips the fetch once a tab is marked initialised or while a request for that tab is
		// still running.
		if (!typeInited[this.type] && !isLoading[this.type]) {
			isLoading[this.type] = true;
			(childMenu == null ? new OfferInfoTask(this, false, this.type) : null).execute();
		}
	}

	private void handleAllClick(int id) {
		// Maps the tab's view id to type 0, 1 or 2 and highlights only that tab; the banner and
		// list are rebuilt for the new type before the fetch check runs.
		if (this.currentTypeId != id) {
			this.currentTypeId = id;
			if (id == R.id.all) {
				this.type = 0;
				all.setBackgroundResource(R.drawable.tab_down);
				offer.setBackgroundResource(R.drawable.tab_background);
				beg.setBackgroundResource(R.drawable.tab_background);
			} else if (id == R.id.offer) {
				this.type = 1;
				all.setBackgroundResource(R.drawable.tab_background);
				offer.setBackgroundResource(R.drawable.tab_down);
				beg.setBackgroundResource(R.drawable.tab_background);
			} else if (id == R.id.beg) {
				this.type = 2;
				all.setBackgroundResource(R.drawable.tab_background);
				offer.setBackgroundResource(R.drawable.tab_background);
				beg.setBackgroundResource(R.drawable.tab_down);
			}
			initPageView();
			initListView();
			getLatestData();
		}
	}

	private void initListView() {
		// Each call opens a new cursor for the current type; startManagingCursor ties it to the
		// activity lifecycle. Cached rows remove the full-screen spinner at once.
		cursor = offerDB.getListOfferInfoCursor(this.type);
		if (cursor.getCount() > 0) {
			initImageLoader();
			removeLoadingView();
		}
		startManagingCursor(cursor);
		Log.d("--", "" + cursor.getCount());
		offerInfoAdapter = new OfferInfoAdapter(this, cursor);

		listview.setAdapter(offerInfoAdapter);
		// Sets the list height to the sum of its rows, see setListViewHeightBasedOnChilren.
		setListViewHeightBasedOnChilren(listview);
	}

	private void initPageView() {
		//选取TOP的几条
		mData = offerDB.getBannerOffer(this.type);
		if (mData.size() > 0) {
			removeLoadingView();
		}
		mainContainer.removeAllViews();
		int windowWidth = AppContext.getAppContext().getWindowWidth();
		int bannerHeight = (int) (windowWidth * aspectRatio);
		// One banner row takes the single-image path; two or more build the pager, name strip and
		// progress strip.
		if (mData.size() == 1) {//Top 1的情况
			initSingleImage(null);
		} else if (mData.size() > 1) {//Top值大于1的情况
			initImageLoader();
			
			//创建PagerView
			mPager = new InfiniteViewPager(this);
			// The fixed id 1 lets the progress strip below be placed under the pager with the
			// BELOW rule.
			mPager.setId(1);
			if (adapter == null) {
				// The adapter is created once and reused by each new pager; it reads mData, which
				// is replaced on each rebuild.
				adapter = new MyPageAdapter();
			}
			mPager.setRealCount(mData.size());
			mPager.setAdapter(adapter);
			mainContainer.addView(mPager, windowWidth, bannerHeight);
			
			//加一个点击监听
			ViewPagerOnTouchListener vpTouch = new ViewPagerOnTouchListener(mData.size());
			vpTouch.setListener(new ItemClickListener() {
				@Override
				public void itemClick() {
					int currentItem = mPager.getCurrentItem();
					// The pager position runs far past the data size, so it is taken modulo the
					// banner count: position 7 with 3 banners opens banner 1.
					OfferInfo offerInfo = mData.get(currentItem % mData.size());
					Intent intent = new Intent(OfferInfoActivity.this, OfferInfoDetialActivity.class);
					intent.putExtra("offerInfoModel", offerInfo);
					startActivity(intent);

				}
			});
			mPager.setOnTouchListener(vpTouch);
			
			//在Banner图片底部显示名称
			bannerOfferinfoName = new TextView(this);
			bannerOfferinfoName.setGravity(Gravity.CENTER_VERTICAL);
			bannerOfferinfoName.setBackgroundResource(R.drawable.banner_news_div_bg);
			bannerOfferinfoName.setPadding(10, 5, 0, 5);
			bannerOfferinfoName.setTextColor(getResources().getColor(R.color.white));
			bannerOfferinfoName.setText(mData.get(0).title);
			LayoutParams infoParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			mainContainer.addView(bannerOfferinfoName, infoParams);
			
			//在Bannner图片下显示滚动条
			mProgress = new ProgressBar(this);
			// A default ProgressBar is indeterminate-only; clearing this field through BeanUtils
			// lets setIndeterminate(false) and setProgress take effect.
			BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
			mProgress.setIndeterminate(false);

			// Three density-independent pixels: density 2.0 gives a 6 px strip.
			int h = (int) (3 * AppContext.getAppContext().getDensity());
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.gallery_progress));
			mProgress.setBackgroundColor(getResources().getColor(R.color.white));

			LayoutParams lp = new LayoutParams(windowWidth, h);
			lp.addRule(RelativeLayout.BELOW, 1);
			mainContainer.addView(mProgress, lp);
			mProgress.setMax(1000);
			// The strip starts filled to one banner's share of 1000: with 4 banners, 250.
			mProgress.setProgress(mProgress.getMax() / mData.size());

			//加一个屏幕换页监听器
			mPager.setOnPageChangeListener(new ShortNewsOnPageChangeListener(mPager, mProgress, mProgressTask, mData.size()) {
				@Override
				public void setDisplayContent(int position) {
					bannerOfferinfoName.setText(mData.get(position).title);
				}
			});

		}
	}
	
	/**
	* @param bitmap
	*            如果传入参数，则直接显示，否则从File中获取
	*/
	private void initSingleImage(Bitmap bitmap) {//只有一张图片的处理
		// Without a bitmap, the image is read from the save path using the last URL segment, slash
		// included, plus ".tmp": ".../a/b.jpg" becomes savePath + "/b.jpg.tmp". refreshSingleImage
		// passes a bitmap in, which skips this lookup.
		mainContainer.removeAllViews();
		int windowWidth = AppContext.getAppContext().getWindowWidth();
		int bannerHeight = (int) (windowWidth * aspectRatio);
		String imageUrl = null;
		if (bitmap == null) {
			imageUrl = mData.get(0).bannerImg;
			String imageName = imageUrl.substring(imageUrl.lastIndexOf("/"));
			bitmap = BitmapFactory.decodeFile(AppContext.getAppContext().getImageSavePath() + imageName + ".tmp");
		}

		if (bitmap != null) {
			singleImg = new ImageView(this);
			singleImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mainContainer.addView(singleImg, windowWidth, bannerHeight);
			singleImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					OfferInfo offerInfo = mData.get(0);
					Intent intent = new Intent(OfferInfoActivity.this, OfferInfoDetialActivity.class);
					intent.putExtra("offerInfoModel", offerInfo);
					startActivity(intent);
				}
			});

			ImageView shadeView = new ImageView(this);
			shadeView.setBackgroundResource(R.drawable.gallery_shade_up);
			mainContainer.addView(shadeView, windowWidth, LayoutParams.WRAP_CONTENT);
			LayoutParams shadeParams = new LayoutParams(windowWidth, LayoutParams.WRAP_CONTENT);
			shadeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			bannerOfferinfoName = new TextView(this);
			bannerOfferinfoName.setBackgroundResource(R.drawable.banner_news_div_bg);
			bannerOfferinfoName.setGravity(Gravity.CENTER_VERTICAL);
			bannerOfferinfoName.setTextColor(getResources().getColor(R.color.white));
			bannerOfferinfoName.setPadding(10, 5, 0, 5);
			mainContainer.addView(bannerOfferinfoName, shadeParams);
			bannerOfferinfoName.setText(mData.get(0).title);
		} else {
			// No image yet: a black box with a spinner holds the banner's place while
			// SingleImageLoader fetches the prefixed URL.
			RelativeLayout rl = new RelativeLayout(this);
			rl.setBackgroundColor(getResources().getColor(R.color.black));
			RedLoadingView bar = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
			LayoutParams loadParams = new LayoutParams(windowWidth, bannerHeight);
			loadParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			rl.addView(bar, loadParams);
			mainContainer.addView(rl, windowWidth, bannerHeight);
			// 异步加载图片
			new SingleImageLoader(this, AppContext.getAppContext().getImageSavePath()).execute(AppContext.getAppContext().getImagePrefix() + imageUrl);
		}

	}

	private void initTitle() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText(pageModel.name);
		// The left button is routed to onClick, which opens the main activity's left panel.
		findViewById(R.id.show_left).setOnClickListener(this);
	}

	// 初始化控件
	private void initView() {

		// Starts on the "all" tab, matching type 0 and the initial currentTypeId.
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);
		all = (TextView) findViewById(R.id.all);
		offer = (TextView) findViewById(R.id.offer);
		beg = (TextView) findViewById(R.id.beg);
		all.setOnClickListener(this);
		offer.setOnClickListener(this);
		beg.setOnClickListener(this);
		all.setBackgroundResource(R.drawable.tab_down);
		offer.setBackgroundResource(R.drawable.tab_background);
		beg.setBackgroundResource(R.drawable.tab_background);
		currentTypeId = R.id.all;
		listview = (ListView) findViewById(R.id.list_offer);
		initTitle();

	}

	private void nextPage(OfferInfo lastInfoModel) {
		// Requests the page after the given row, keyed by its s_id, unless a request for this tab
		// is running.
		if (!isLoading[type]) {
			new OfferInfoTask(this, true, type).execute(String.valueOf(lastInfoModel.s_id));
			isLoading[type] = true;
		}
	}

	private void removeLoadingView() {
		if (loadingView != null) {
			contentView.removeView(loadingView);
			loadingView = null;
		}
	}

	private void setListViewHeightBasedOnChilren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			// 循环计算所有的item的高度
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// 加上分隔线的高度
			totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
			// 将计算出来的总高度设置给listview的布局参数
			android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
		}
	}

	private void setListener() {
		// The scroll listener reads offerInfoAdapter, so initListView must have run first, as it
		// does in onCreate.
		listview.setOnScrollListener(this.mScrollListener);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OfferInfo infoModel = offerInfoAdapter.getItem(position);
				Intent intent = new Intent(OfferInfoActivity.this, OfferInfoDetialActivity.class);
				intent.putExtra("offerInfoModel", infoModel);
				startActivity(intent);

			}
		});
	}
	
	public ImageLoader initImageLoader() {
		// Built lazily and kept, so every banner rebuild shares one loader.
		if (imageLoader == null) {
			imageLoader = new ImageLoader(AppContext.getAppContext().getImagePrefix(), AppContext.getAppContext().getImageSavePath());
		}
		return imageLoader;
	}
	
	/*
	 * OnScrollListener：滚动到底部时加载下一页
	 */
	OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index of the last row on screen: first 15 with 5 visible gives 19.
			lastVisibileItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops with the final adapter row visible, for example row 19 of 20,
			// the next page is requested.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibileItem + 1 == offerInfoAdapter.getCount()) {
				OfferInfo lastInfoModel = offerInfoAdapter.getItem(lastVisibileItem);
				nextPage(lastInfoModel);
			}
		}

	};

	/**
	 * 
	 * <li>Description: viewpager的adapter</li>
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object obj) {
			((ViewPager) container).removeView((View) obj);
		}

		@Override
		public int getCount() {
			// A near-endless count lets the pager keep paging forward; instantiateItem maps each
			// position back with modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and rebuild every page when the data set
			// changes.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			OfferInfo offerInfo = mData.get(position % mData.size());

			RelativeLayout item = new RelativeLayout(OfferInfoActivity.this);
			item.setGravity(Gravity.CENTER);
			// When the loader has no bitmap yet, a spinner on black is shown instead of the image.
			Bitmap bitmap = imageLoader.loadImage(offerInfo.bannerImg, this);
			if (bitmap == null) {// 图片未加载时显示加载圈
				item.setBackgroundColor(getResources().getColor(R.color.black));
				RedLoadingView bar = new RedLoadingView(OfferInfoActivity.this, getResources().getColor(R.color.progress_bar_color));
				LayoutParams loadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				loadParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				item.addView(bar, loadParams);
			} else {
				ImageView image = new ImageView(OfferInfoActivity.this);
				image.setBackgroundDrawable(new BitmapDrawable(bitmap));
				item.addView(image, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				ImageView shadeView = new ImageView(OfferInfoActivity.this);
				shadeView.setBackgroundResource(R.drawable.gallery_shade_up);
				item.addView(shadeView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			}

			((ViewPager) container).addView(item);
			return item;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the loading view needs contentView, the banner and list need the views
		// from initView, and setListener needs the adapter from initListView.
		super.onCreate(savedInstanceState);
		pageModel = getIntent().getParcelableExtra("pageModel");
		contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_offer, null);
		setContentView(contentView);
		addLoading();
		offerDB = new OfferDao();
		initView();
		initPageView();
		initListView();
		setListener();
		getLatestData();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.all:
			handleAllClick(R.id.all);
			break;
		case R.id.offer:
			handleAllClick(R.id.offer);
			break;
		case R.id.beg:
			handleAllClick(R.id.beg);
			break;
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshSingleImage(Bitmap bitmap) {
		initSingleImage(bitmap);
	}
	
	/**
	 * Always rebuilds the banner for the selected type, but requeries the list only when the
	 * finished load is for the tab still on screen.
	 */
	public void taskCallBack(int insCount, int listCount, int type) {
		// Only a full page of 20 list rows clears the loading flag. A shorter page leaves it set,
		// so no further request for that type is started.
		if (listCount == 20) {
			isLoading[type] = false;
		} else {
			isLoading[type] = true;
		}
		
		initPageView();
		if (type == this.type) {
			// The loading view is dropped once the sum of insCount and listCount is positive.
			if ((insCount + listCount) > 0) {
				removeLoadingView();
			}
			cursor.requery();
			offerInfoAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChilren(listview);
		}
	}
}
