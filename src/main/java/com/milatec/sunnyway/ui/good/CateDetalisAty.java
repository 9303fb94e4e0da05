/*
 * Shows one food item fetched by its g_id: name, price, unit, shop, rich-text descriptions and a
 * picture carousel that advances on its own. A background timer started in onStart moves an index
 * and signals a main-thread handler, which turns the pager; onStop shuts the timer down. The
 * action-bar item adds the item to the user's collection or removes it, depending on the focus
 * value of the loaded detail. Leaving by the home button or the back key sets a result carrying
 * the caller's position and whether the collection state changed.
 */
package com.milatec.sunnyway.ui.good;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.PageIndicator;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Good;
import com.milatec.sunnyway.https.GoodCollection;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.member.LoginAty;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CateDetalisAty extends BaseAty implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.aty_detail_tvName)
	private TextView tvName;
	@ViewInject(R.id.aty_detail_tvPrice)
	private TextView tvPrice;
	@ViewInject(R.id.aty_detail_tvTexing)
	private TextView tvTexing;
	@ViewInject(R.id.aty_detail_tvDetail)
	private TextView tvDetail;
	@ViewInject(R.id.aty_detail_tvYouLai)
	private TextView tvYouLai;
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	@ViewInject(R.id.aty_catedetails_tv_unit)
	private TextView tvUnit;
	@ViewInject(R.id.pageIndicator)
	private PageIndicator pageIndicator;
	@ViewInject(R.id.aty_detail_tvShopName)
	private TextView tvShopName;
	
	private String g_id;
	/**
	 * Stays empty when not logged in. It is set in requestData and at the collect tap from the
	 * stored user info.
	 */
	private String m_id ="";
	/**
	 * Picture entries parsed from the detail's g_pic value; each entry's own g_pic key holds the
	 * image address.
	 */
	private List<Map<String, String>> list;
	private Intent intent;
	private Bundle bundle;
	private MenuItem collectItem;
	private ImageLoader imageLoader;
	/**
	 * Parsed detail reply; its focus value decides the collect action and is updated after each
	 * successful change.
	 */
	private Map<String, String> detailMap;
	
	/**
	 * List position handed in by the caller and returned unchanged in the result.
	 */
	private int position;
	/**
	 * Carousel index shared by the timer thread, the handler and page swipes.
	 */
	private int currentItem = 0;
	/**
	 * Set once a collect or uncollect succeeds, and returned to the caller as flag.
	 */
	private boolean flag =false;
	private ScheduledExecutorService scheduledExecutorService; 
	
	/**
	 * Created on the main thread, so it runs on the main looper and turns the pager there, since
	 * the timer thread must not touch views.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		mActionBar.setTitle("美食详情");
		pageIndicator.setNormalDrawable(getResources().getDrawable(R.drawable.dot_focused));
		pageIndicator.setCurrentDrawable(getResources().getDrawable(R.drawable.dot_normal));
		viewPager.setOnPageChangeListener(this);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 3, 60, 0);
		frameLayout.setLayoutParams(layoutParam);
	}

	@Override
	protected void onStart()
	{
		// A new single-thread timer is made at every start because one shut down in onStop cannot
		// take new tasks; the first step comes after 1 second and each next one every 2 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); 
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS); 
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		// Stopping the timer while the screen is hidden keeps it from posting page turns in the
		// background.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_catedetalis;
	}

	@Override
	protected void initialized() {
		
		// The caller must supply extras with g_id and position; without any extras this line
		// throws.
		g_id = getIntent().getExtras().getString("g_id");
		position = getIntent().getExtras().getInt("position");
	}

	@Override
	protected void requestData() {
		
		if (Config.isLogin()) {
			m_id = application.getUserInfo().get("m_id");
		}
		
		showProgressContent();
		
		Good good = new Good(); 
		// The reply returns to onComplete under the goodInfo address.
		good.goodInfo(g_id, m_id,this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.menu_fooddetail, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/** 重写返回事件 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:// 返回按钮的ID是android.R.id.home

			// The result is filled before the base class handles home, so the caller gets the
			// position and whether the collection changed.
			intent = new Intent();
			bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putBoolean("flag",flag);
			intent.putExtras(bundle);
			CateDetalisAty.this.setResult(1638, intent);
			break;
		case R.id.menu_fooddetail:
			
			// Nothing happens until the detail has loaded, as its focus value is needed to choose
			// between add and remove.
			if (!MapUtils.isEmpty(detailMap)) {
				
				if (Config.isLogin()) {
					
					m_id = application.getUserInfo().get("m_id");
					GoodCollection goodCollection =new GoodCollection();
					// A focus of "0" means not yet collected, so the tap adds; any other value
					// removes.
					if (detailMap.get("focus").equals("0")) {
						
						showProgressDialog();
						goodCollection.addGoodCollection( m_id, g_id, this);
					} else {
						
						showProgressDialog();
						goodCollection.deleteGoodCollection(m_id, g_id, this);
					}
				} else startActivity(LoginAty.class, null);
			}
			
			break;
		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back-key event sets the result, not the repeats sent while the key is
		// held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			intent = new Intent();
			bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putBoolean("flag",flag);
			intent.putExtras(bundle);
			CateDetalisAty.this.setResult(1638, intent);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Keeps the collect item so replies can change its icon; the goodInfo reply relies on this
		// having run first.
		collectItem = menu.findItem(R.id.menu_fooddetail);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		
		if (requestUrl.contains("goodInfo")) {
			
			detailMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			
			if (!MapUtils.isEmpty(detailMap)) {
				
				// The g_pic value is itself JSON and is parsed into a list of picture maps.
				list = JSONUtils.parseKeyAndValueToMapList(detailMap.get("g_pic"));
				
				// Intro and info are joined and shown as one HTML block.
				tvDetail.setText(Html.fromHtml(detailMap.get("g_intro") + detailMap.get("g_info")));
				tvYouLai.setText(Html.fromHtml(detailMap.get("g_history")));
				tvTexing.setText(Html.fromHtml(detailMap.get("g_different")));
				
				tvShopName.setText(detailMap.get("shop_name"));
				
				tvName.setText(detailMap.get("g_name"));
				tvPrice.setText(detailMap.get("g_price"));
				tvUnit.setText("/" +detailMap.get("g_unit"));
				
				// The icon follows the stored state: the collect icon when focus is "0", the
				// cancel icon otherwise.
				if (detailMap.get("focus").equals("0")) collectItem.setIcon(R.drawable.btn_collect);
				else collectItem.setIcon(R.drawable.ic_cancelattention);
					
				// The indicator gets one dot per picture, and a new adapter is set on each detail
				// reply.
				pageIndicator.setMaxPage(ListUtils.getSize(list));
				ViewPagerAdapter adapter = new ViewPagerAdapter();
				viewPager.setAdapter(adapter);
			}
		}
		if (requestUrl.contains("addGoodCollection")) {
			
			Map<String, String> addGoodCollectionMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			
			// The constant goes first so a reply without a flag simply falls to the else branch.
			if ("success".equals(addGoodCollectionMap.get("flag"))) {
				
				showToast("添加收藏成功");
				collectItem.setIcon(R.drawable.ic_cancelattention);
				
				// Focus becomes "1" so the next tap removes; RESULT_STATE records true and flag
				// marks the change for the result.
				detailMap.put("focus", "1");
				AppConfig.RESULT_STATE = true;
				flag = true;
			} else if (!MapUtils.isEmpty(addGoodCollectionMap)) {
				// A refusal only shows the server's message.
				showToast(addGoodCollectionMap.get("message"));
			}
		}
		if (requestUrl.contains("deleteGoodCollection")) {
			
			Map<String, String> deleteGoodCollectionMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			
			if ("success".equals(deleteGoodCollectionMap.get("flag"))) {
				
				showToast("取消收藏成功");
				collectItem.setIcon(R.drawable.btn_collect);
				
				// Mirrors the add branch: focus goes back to "0" so the next tap adds,
				// RESULT_STATE becomes false, and flag is still true because the state changed.
				detailMap.put("focus", "0");
				AppConfig.RESULT_STATE = false;
				flag = true;
			} else if (!MapUtils.isEmpty(deleteGoodCollectionMap)) {
				showToast(deleteGoodCollectionMap.get("message"));
			}
		}
		
		super.onComplete(requestUrl, jsonStr);
	}
	
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own ImageView, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Map<String, String> url = list.get(position);
			
			// Each page gets a new ImageView stretched to fill the pager with FIT_XY, loading the
			// image from the entry's g_pic address.
			ImageView imageView = new ImageView(CateDetalisAty.this);
			imageLoader = new ImageLoader(CateDetalisAty.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.disPlay(imageView, url.get("g_pic"));
			
			((ViewPager) container).addView(imageView);

			return imageView;
		}

		/**
		 * Removes the view that instantiateItem returned for this page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		
		pageIndicator.setPage(position);
		// A swipe by hand moves the auto-scroll on from the picture shown.
		currentItem = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	/** 图片自动轮播 */
	private class ScrollTask implements Runnable { 
		
		@Override
		public void run() { 
			// Locks on the pager while reading the size and moving the index.
			synchronized (viewPager) { 
				int size = ListUtils.getSize(list);
				// With no pictures the index is left alone and nothing is posted, which also
				// avoids a modulo by zero.
				if (size > 0) {
					// Wraps after the last picture: with 3 pictures and index 2, (2 + 1) % 3 gives
					// 0.
					currentItem = (currentItem + 1) % size;
					// Only a signal is sent; the handler reads currentItem itself on the main
					// thread.
					handler.obtainMessage().sendToTarget(); 
				}
			}
		}
		
	}

}
