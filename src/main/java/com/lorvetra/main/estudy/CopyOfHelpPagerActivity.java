/*
 * Shows a launch screen of ad images, then opens the main activity. The images come from a cached
 * JSON array of base64 pictures, or from bundled drawables if that cache is unusable. init picks
 * the display by image count: more than one runs a ViewPager advanced every two seconds by a
 * background ScrollTask that posts to handler, one plays a scale animation on a single ImageView,
 * and none navigates at once. Reaching the last page, or the animation ending, posts to inHandler
 * after task_time, and inHandler starts the main activity and finishes this one. currentItem is
 * shared between the scroll thread, the page listener and the handler.
 */
package com.lorvetra.main.estudy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.comm.DefineApplication;
import com.util.CommUtil;
import com.util.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * 欢迎页面
 * 
 */
public class CopyOfHelpPagerActivity extends BaseActivity {
	// 广告动画页面资源
	public static String APP_IMG_CACHE = "APP_IMG_CACHE";
	public static String TAG_LAST_HELP_SHOW_HELPER_TIEM = "LAST_HELP_SHOW_HELPER_TIEM";
	public static String TAG_IS_SHOW_NEW_HELPER = "IS_SHOW_NEW_HELPER";

	private ViewPager viewPager;

	/**
	 * Holds only bitmaps decoded from the cache; onDestroy recycles them, and init uses its size
	 * to tell a cached single image from the bundled one.
	 */
	List<Bitmap> allBitmaps = new ArrayList<Bitmap>();

	/**
	 * Delay in milliseconds before leaving for the main activity, applied after the single-image
	 * animation ends or after the last page is reached.
	 */
	int task_time = 2000;

	// 当前广告位置
	private int currentItem = 0;
	ImageView singImageView = null;

	/**
	 * Created with the activity on the main thread, so its messages run there; ScrollTask updates
	 * currentItem off the main thread and sends an empty message so this applies the page change
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * Guards the last-page handling so the executor shutdown and delayed navigation happen once,
	 * even if the last page is selected again.
	 */
	boolean isStart = true;
	// 广告的数量
	private int imgsLength = 0;
	private ScheduledExecutorService scheduledExecutorService;

	// 广告的集合
	private List<ImageView> imageViews;

	/**
	 * Shared by all instances; getScreenWidthHeight refills it from the display before reading
	 * width and height.
	 */
	static DisplayMetrics dm = new DisplayMetrics();

	public int[] getScreenWidthHeight() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return new int[] { screenWidth, screenHeight };
	}

	/**
	 * Any message here leaves for the main screen; the message code (0 or -1) is ignored.
	 */
	Handler inHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 转向首页
			Intent intent = new Intent(CopyOfHelpPagerActivity.this,
					FragmentMainActivity.class);
			CommUtil.startActivity(intent, CopyOfHelpPagerActivity.this);
			finish();
		}
	};

	/**
	 * Bundled fallback images; with this single entry the uncached path always ends in the
	 * single-image branch of init.
	 */
	int[] imgResIds = new int[] { R.drawable.a, };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_pager);

		viewPager = (ViewPager) findViewById(R.id.vp);
		singImageView = (ImageView) findViewById(R.id.singImageView);
		/********************************************* 缓存资源 *******************************************************/
		// 尝试从缓存中初始化
		boolean isCache = false;

		String img_cache = SPUtil.getString(APP_IMG_CACHE);
		// A missing or empty cache string skips straight to the bundled images, and an empty JSON
		// array also leaves isCache false.
		if (!CommUtil.isEmpty(img_cache)) {
			try {
				JSONArray ja = new JSONArray(img_cache);
				if (ja.length() >= 1) {
					// 配置广告大小
					imgsLength = ja.length();
					// 将本地资源转为广告队伍
					imageViews = new ArrayList<ImageView>();
					// Pictures are decoded at screen size, e.g. 1080 by 1920, so the FIT_XY views
					// fill the screen.
					int screenSize[] = getScreenWidthHeight();
					for (int c = 0; c < imgsLength; c++) {
						Bitmap bitmap = CommUtil.base64ToBitmap(ja
								.getJSONObject(c).getString("iconBase64"),
								screenSize[0], screenSize[1]);

						allBitmaps.add(bitmap);
						ImageView iv = new ImageView(this);
						iv.setImageBitmap(bitmap);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						imageViews.add(iv);
					}
					// Reached only after every entry decoded; an exception earlier, such as a
					// missing iconBase64 key, leaves isCache false so the bundled images are used.
					isCache = true;
					init();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (!isCache) {
			initBase();
			init();
		}

		/******************************************* 创建依赖目录 ***********************************************************/
		/**
		 * 创建必须要依赖的目录，以免在使用的时候才去手动创建
		 */
		File dic = new File(DefineApplication.ROOT_PATH);
		// Creates the root directory up front so later file use finds it; File.mkdir creates only
		// the final path level.
		if (!dic.exists()) {
			dic.mkdir();
		}
	}

	public void init() {
		FrameLayout vp_layout = (FrameLayout) findViewById(R.id.vp_layout);
		// The branch uses imageViews.size(), which matches imgsLength on both load paths; the
		// adapter reports imgsLength as the page count.
		if (imageViews.size() > 1) {
			singImageView.setVisibility(View.GONE);
			vp_layout.setVisibility(View.VISIBLE);
			// 启动页面
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// 当Activity显示出来后，每两秒钟切换一次图片显示
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
					TimeUnit.SECONDS);

			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		} else {
			vp_layout.setVisibility(View.GONE);

			singImageView.setVisibility(View.VISIBLE);
			if (imageViews.size() == 1) {// 1个动画
				// allBitmaps has one entry only when the cache supplied the single image;
				// otherwise the bundled drawable is set as background.
				if (allBitmaps.size() == 1) {
					singImageView.setImageBitmap(allBitmaps.get(0));
				} else {
					singImageView.setBackgroundResource(imgResIds[0]);
				}

				Animation alp = AnimationUtils.loadAnimation(
						CopyOfHelpPagerActivity.this, R.anim.scale_in);
				singImageView.startAnimation(alp);
				alp.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {

					}

					// Navigation waits task_time after the animation, so the image stays visible
					// two more seconds.
					public void onAnimationEnd(Animation animation) {
						// 转向首页
						inHandler.sendEmptyMessageDelayed(0, task_time);
					}
				});

			} else {// 没有动画
				// With no images at all, leave for the main screen immediately.
				inHandler.sendEmptyMessage(-1);
			}

		}

	}

	@SuppressWarnings("deprecation")
	public void initBase() {
		imgsLength = imgResIds.length;
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imgResIds.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(imgResIds[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(iv);
		}
	}

	@Override
	protected void onStop() {
		// The executor is null when init took the single-image or no-image branch, as it is only
		// created for multiple pages.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycling frees the decoded bitmap memory; exceptions from recycle are swallowed so the
		// rest are still freed.
		if (allBitmaps != null) {
			for (Bitmap bit : allBitmaps) {
				if (bit != null) {
					try {
						bit.recycle();
					} catch (Exception e) {
					}

				}

			}
			allBitmaps.clear();
		}

		if (imageViews != null) {
			imageViews.clear();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) { // 按下键盘时发生
		switch (keyCode) {
		// Back finishes the screen; returning false lets the system handle the key as well.
		case KeyEvent.KEYCODE_BACK: { // 返回
			finish();
		}
		}
		return false;
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means leaving this screen, for example via Home, closes it
		// rather than keeping it to return to.
		this.finish();
	}

	/**
	 * Pages are the prebuilt ImageViews, added to the pager when instantiated and removed when
	 * destroyed; isViewFromObject can compare by identity because instantiateItem returns the view
	 * itself.
	 */
	private class MyAdapter extends PagerAdapter {

		public int getCount() {
			return imgsLength;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public void finishUpdate(View arg0) {

		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {

		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			currentItem = position;
			oldPosition = position;
			// E.g. with 3 images, selecting page 2 stops the scroller and schedules navigation
			// task_time later.
			if (position == imgsLength - 1) { // 最后一个页面
				if (isStart) {
					scheduledExecutorService.shutdown();
					inHandler.sendEmptyMessageDelayed(0, task_time);
					isStart = false;
				}

			}

		}
	}

	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps to 0 after the last index, e.g. size 3 gives 0, 1, 2, 0, though selecting
				// the last page normally stops the executor first.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

}
