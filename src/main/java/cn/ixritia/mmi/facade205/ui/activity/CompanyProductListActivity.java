/*
 * Shows one company's products as a banner area (a static image for one banner, an endlessly
 * swiping pager with a progress strip for several) above a list, all inside a scroll view.
 * onCreate builds the views and starts the first CompanyProductListTask for the company from the
 * intent. taskCallBack merges each result into the shared mData (banners) and mList (products),
 * rebuilds the banner area and refreshes the list and its height. The isLoading flag allows one
 * request at a time. When the list stops scrolling on its last row, the next page is requested
 * using that row's s_id.
 */
package cn.ixritia.mmi.facade205.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.facade205.R;
import cn.ixritia.mmi.facade205.app.AppContext;
import cn.ixritia.mmi.facade205.model.Company;
import cn.ixritia.mmi.facade205.model.Product;
import cn.ixritia.mmi.facade205.task.CompanyProductListTask;
import cn.ixritia.mmi.facade205.task.ProgressChangeTask;
import cn.ixritia.mmi.facade205.ui.adapter.CompanyProductListAdapter;
import cn.ixritia.mmi.facade205.ui.base.BaseActivity;
import cn.ixritia.mmi.facade205.ui.base.SingleImageLoader;
import cn.ixritia.mmi.facade205.ui.listener.SimpleShortNewsOnPageChangeListener;
import cn.ixritia.mmi.facade205.ui.listener.ViewPagerOnTouchListener;
import cn.ixritia.mmi.facade205.ui.view.InfiniteViewPager;
import cn.ixritia.mmi.framework.cache.ImageLoader;
import cn.ixritia.mmi.framework.util.BeanUtils;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.util.List;

public class CompanyProductListActivity extends BaseActivity implements OnClickListener {

	private ListView listview;
	private ProgressChangeTask mProgressTask;
	protected InfiniteViewPager mPager;
	protected ProgressBar mProgress;
	
	private TextView title;
	private ImageButton showLeft;
	private ImageView singleImg;
	private RedLoadingView loadingView;
	private ImageLoader imageLoader;
	
	private MyPageAdapter adapter;
	private CompanyProductListAdapter productAdapter;
	private List<Product> mData;
	private List<Product> mList;
	private RelativeLayout mainContainer;

	private RelativeLayout contentView;
	private Company company;
	private ScrollView scrollview;
	/**
	 * Banner height is width * 165 / 320; for a 720px window that is 371.25, cast down to 371px.
	 */
	private final float aspectRatio = 165f / 320f;
	/**
	 * Index of the last visible list row, refreshed on every onScroll and read when scrolling goes
	 * idle to decide whether to page.
	 */
	private int lastVisibileItem;
	/**
	 * Set true when a request starts; taskCallBack clears it only after a full page of exactly 20
	 * products, so a shorter page stops further loading.
	 */
	public boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView =(RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_product_list, null);
		setContentView(contentView);
		scrollview = (ScrollView) findViewById(R.id.scroll_view);
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);
		listview = (ListView) findViewById(R.id.product_list);
		// Kept for every request, because both the first load and each next page pass it to the
		// task.
		company = getIntent().getParcelableExtra("companyModel");
		// The data lists are still null at this point, so initPageView only clears the banner
		// container and initListView does nothing; real content arrives through taskCallBack.
		addLoading();
		initTitle();
		initPageView();
		initListView();
		getLatestData();
		setListener();
	}

	
	/**
	 * A centred spinner over the whole screen; removeLoadingView nulls the field, so later
	 * removals are no-ops.
	 */
	private void addLoading() {
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentView.addView(loadingView, lp);
	}
	
	/**
	 * Each call adds another centred TextView, and nothing in this class removes it.
	 */
	private void addNoDataTip() {
		TextView tv = new TextView(this);
		tv.setText(getString(R.string.can_not_find_product));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentView.addView(tv, lp);
	}
	
	private void removeLoadingView() {
		if(loadingView != null) {
			contentView.removeView(loadingView);
			loadingView = null;
		}
	}

	private void initTitle() {
		showLeft = (ImageButton) findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.news_back_selector);
		title = (TextView) findViewById(R.id.text_title);
		title.setText("企业产品");
	}
	
	/**
	 * The first page is requested with the paging flag false and no arguments, unlike nextPage.
	 */
	private void getLatestData() {
		if(!isLoading) {
			isLoading=true;
			CompanyProductListTask task = new CompanyProductListTask(this, false,company);
			task.execute();
		}
	}

	private void initListView() {
		if(mList != null) {
			removeLoadingView();
			productAdapter = new CompanyProductListAdapter(this, mList);
			listview.setAdapter(productAdapter);
			setListViewHeightBasedOnChilren(listview);
		}
	}

	private void initPageView() {
		// The full-screen spinner is removed only once banners exist; taskCallBack removes it in
		// every other case.
		if(mData!=null && mData.size()>0) {
			removeLoadingView();
		}
		// The container is cleared on every call, so rebuilding after each callback replaces the
		// old banner instead of stacking a new one.
		mainContainer.removeAllViews();
		final int width = AppContext.getAppContext().getWindowWidth();
		final int height = (int) (width * aspectRatio);
		// One banner gives a static image and several give the pager; with none the container is
		// left empty.
		if(mData != null && mData.size() == 1) {
			initSingleImage(null);
		} else if(mData != null && mData.size() > 1) {
			mPager = new InfiniteViewPager(this);
			// The fixed id 1 lets the progress bar below use RelativeLayout.BELOW with the same
			// id.
			mPager.setId(1);
			if (adapter == null)
				adapter = new MyPageAdapter();
			// The adapter reports Integer.MAX_VALUE pages, so the pager is told the number of real
			// banners separately.
			mPager.setRealCount(mData.size());
			mPager.setAdapter(adapter);
			mainContainer.addView(mPager, width, height);
			mPager.setOnTouchListener(new ViewPagerOnTouchListener(mData.size()));
	
			// progress bar
			mProgress = new ProgressBar(this);
			// Writes the ProgressBar's internal mOnlyIndeterminate flag so that a bar created in
			// code accepts determinate progress.
			BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
			mProgress.setIndeterminate(false);
			// Three density-independent pixels converted to pixels, for example 6px at density 2.
			final int progressHeight = (int) (3 * AppContext.getAppContext().getDensity());
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.gallery_progress));
			mProgress.setBackgroundColor(getResources().getColor(R.color.white));
			LayoutParams lp = new LayoutParams(width, progressHeight);
			lp.addRule(RelativeLayout.BELOW, 1);
			mainContainer.addView(mProgress, lp);
			mProgress.setMax(1000);
			// With a maximum of 1000, the bar starts at one banner's share; for example 4 banners
			// give 250.
			mProgress.setProgress(mProgress.getMax()/mData.size());
	
			mPager.setOnPageChangeListener(new SimpleShortNewsOnPageChangeListener(mPager, mProgress, mProgressTask, mData.size()));
		}
	}

	/**
	 * With a null bitmap, tries the cached copy of the first banner, otherwise shows a spinner and
	 * downloads it; refreshSingleImage comes back here with the decoded bitmap.
	 */
	private void initSingleImage(Bitmap bitmap) {
		mainContainer.removeAllViews();
		final int width = AppContext.getAppContext().getWindowWidth();
		final int height = (int) (width * aspectRatio);
		
		String imageUrl = null;
		if(bitmap == null) {
			imageUrl = mData.get(0).bannerImg;
			// lastIndexOf keeps the slash, so "…/x/b.jpg" becomes "/b.jpg" and the cache file read
			// is savePath + "/b.jpg.tmp".
			String filename = imageUrl.substring(imageUrl.lastIndexOf("/"));
			bitmap = BitmapFactory.decodeFile(AppContext.getAppContext().getImageSavePath() + filename + ".tmp");
		}
		if(bitmap != null) {
			singleImg = new ImageView(this);
			singleImg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mainContainer.addView(singleImg, width, height);
		} else {
			RedLoadingView loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
			LayoutParams lp = new LayoutParams(width, height);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mainContainer.addView(loadingView,lp);
			SingleImageLoader loader = new SingleImageLoader(this, AppContext.getAppContext().getImageSavePath());
			loader.execute(AppContext.getAppContext().getImagePrefix() + imageUrl);
		}
	}

	/**
	 * Paging passes the last loaded product's s_id as a string with the paging flag true;
	 * isLoading is set after execute.
	 */
	private void nextPage(Product p) {
		if(!isLoading){
			CompanyProductListTask task = new CompanyProductListTask(this, true,company);
			task.execute(p.s_id+"");
			isLoading=true;
		}
	}
	
	/**
	 * The list sits inside a ScrollView, so it is given its full content height: the sum of every
	 * row's natural height plus dividers between rows. For example, 3 rows of 100px with a 2px
	 * divider give 304px.
	 */
	@SuppressWarnings("deprecation")
	private void setListViewHeightBasedOnChilren( ListView listView ) {   
        ListAdapter listadapter = listView.getAdapter();  
        if(listadapter == null )   
            return;  
        int totalHeight = 0;   
        int count=listadapter.getCount();
        for( int i = 0; i < count; i++ ) {   
            View listitem = listadapter.getView(i ,null ,listView);   
            // measure(0,0) is an UNSPECIFIED spec, so each row reports its natural height.
            listitem.measure(0,0);   
            totalHeight += listitem.getMeasuredHeight();   
        }   
        totalHeight = totalHeight + listView.getDividerHeight() * ( listadapter.getCount() - 1 );
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams(); 
        // Only the layout params object is changed; no requestLayout is called here.
        layoutParams.height = totalHeight;
    } 
	
	private void setListener() {
		showLeft.setOnClickListener(this);
		listview.setOnScrollListener(mScrollListener);
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Product product = productAdapter.getItem(position);
				Intent intent =new Intent(CompanyProductListActivity.this,ProductDetialActivity.class);
				intent.putExtra("productModel", product);
				startActivity(intent);
			}
		});
	}
	
	OnScrollListener mScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastVisibileItem=firstVisibleItem+visibleItemCount-1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Pages only when scrolling has come to rest and the last visible row is the adapter's
			// final item.
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && (lastVisibileItem+1) == productAdapter.getCount()){
				Product product=productAdapter.getItem(lastVisibileItem);
				nextPage(product);
			}
			
		}
		
	};

	/**
	 * The count is Integer.MAX_VALUE so swiping never reaches an end; each position maps to a
	 * banner by modulo.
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
			// For example, position 7 with 3 banners shows banner 7 % 3 = 1.
			final Product product = mData.get(position % mData.size());
			LinearLayout layout = new LinearLayout(CompanyProductListActivity.this);
			layout.setGravity(Gravity.CENTER);
			ImageLoader loader = initImageLoader();
			// The adapter is passed to the shared loader, and a null result shows a spinner
			// placeholder instead of the image.
			Bitmap bitmap = loader.loadImage(product.bannerImg, this);
			if(bitmap == null) {
				RedLoadingView loadingView = new RedLoadingView(CompanyProductListActivity.this, getResources().getColor(R.color.progress_bar_color));
				layout.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} else {
				ImageView image = new ImageView(CompanyProductListActivity.this);
				image.setBackgroundDrawable(new BitmapDrawable(bitmap));
				layout.addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			((ViewPager) container).addView(layout);
			return layout;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.show_left:
			finish();
			break;
		}
	}

	@Override
	public void refreshSingleImage(Bitmap bitmap) {
		initSingleImage(bitmap);
	}
	
    /**
     * Created lazily and reused by every pager page, so all banners share one loader.
     */
    public ImageLoader initImageLoader() {
        if (imageLoader == null) {
        	imageLoader = new ImageLoader(AppContext.getAppContext().getImagePrefix(), AppContext.getAppContext().getImageSavePath());
        }
        return imageLoader;
    }
    
    /**
     * The ScrollView offset is saved in onPause and restored with a smooth scroll in onResume.
     */
    private int scrollY = 0;
    
    @Override
    protected void onPause() {
    	scrollY = scrollview.getScrollY();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	scrollview.smoothScrollTo(0, scrollY);
    	super.onResume();
    }


	/**
	 * data holds banner products and list holds list products. The first call keeps the given
	 * lists themselves, and later calls append to them.
	 */
	public void taskCallBack(List<Product> data, List<Product> list) {
		if(list!=null&&list.size()==20){
			isLoading=false;
		}else{
			isLoading=true;
		}
		removeLoadingView();
		// Later pages also append their banners, so the pager grows with each page.
		if(mData == null) {
			mData = data;
		} else if(data != null) {
			mData.addAll(data);
		}
		if(mList == null) {
			mList = list;
		} else if(list != null) {
			mList.addAll(list);
		}
		initPageView();
		// The adapter is built once on the same mList object, so after later appends
		// notifyDataSetChanged is enough, followed by re-measuring the height.
		if (productAdapter == null) {
			if (mList != null) {
				productAdapter = new CompanyProductListAdapter(this, mList);
				listview.setAdapter(productAdapter);
				setListViewHeightBasedOnChilren(listview);
			}
		} else {
			productAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChilren(listview);
		}
		// The "no product" tip appears only when both the banner list and the product list came
		// back empty or missing.
		if((mData == null || mData.size() == 0) && (mList == null || mList.size() == 0)) {
			addNoDataTip();
		}
	}
}
