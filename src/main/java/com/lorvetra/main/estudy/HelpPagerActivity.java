/*
 * Shows a start screen that first asks for agreement to the terms, then runs an image carousel
 * before opening the main screen. If agreement is not yet stored under "authtip-status", a consent
 * panel is shown, and authed() runs only when the user agrees. authed() builds page views from
 * base64 images cached under APP_IMG_CACHE, or from imageResId if that fails, and init() then
 * picks a timed ViewPager carousel or a single animated image. A scheduled executor thread
 * advances currentItem under a lock on viewPager and posts to handler, which moves the pager on
 * the main thread. inHandler opens FragmentMainActivity and finishes this screen; it fires after
 * the last page, after the single image's animation, or at once when there are no images.
 */
package com.lorvetra.main.estudy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.util.CommUtil;
import com.util.PermissionChecker;
import com.util.SPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * 帮助界面的 viewpager 配置类
 */
public class HelpPagerActivity extends BaseActivity {


	/**
	 * SPUtil key whose value is a JSON array of objects, each read for its "iconBase64" field in
	 * authed().
	 */
	public static String APP_IMG_CACHE = "APP_IMG_CACHE";// 缓存名称
	// 是否显示过帮助助导标识
	public static String TAG_LAST_HELP_SHOW_HELPER_TIEM = "LAST_HELP_SHOW_HELPER_TIEM";
	public static String TAG_IS_SHOW_NEW_HELPER = "IS_SHOW_NEW_HELPER";
	TextView cancel_btn, yes_btn;

	/**
	 * Static, so it is shared by every instance; getScreenWidthHeight() overwrites it on each
	 * call.
	 */
	static DisplayMetrics displayMetrics = new DisplayMetrics();

	/**
	 * 获取屏幕宽高
	 * 
	 * @return { 宽, 高 }
	 */
	public int[] getScreenWidthHeight() {
		// The display's pixel size is used in authed() as the target size when decoding cached
		// images.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		return new int[] { screenWidth, screenHeight };
	}

	// 图片资源id
	int[] imageResId = { R.drawable.a };
	// 放轮播图片的ImageView 的list
	private List<ImageView> imageViews;
	private ViewPager viewPager;
	private ScheduledExecutorService scheduledExecutorService;
	// 当前轮播页
	private int currentItem = 0;
	// 记录可以动态配置得图片的bitmap.后期如果更新，需要回收resouce.recycle()
	List<Bitmap> allBitmaps = new ArrayList<Bitmap>();
	// 默认显示图片的是时间。（或者说，切换图片的时间间隔）
	int task_time = 2000;

	// 用于轮播控制
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			 // Runs on the main thread: ScrollTask changes currentItem on the executor thread and
			 // posts here, because views must be changed from the UI thread.
			 viewPager.setCurrentItem(currentItem);
		};
	};

	// 标识切换界面，会切换过快，特做延时标识
	boolean isStart = true;

	/**
	 * The adapter's page count, taken from the cached array length or imageResId.length; it must
	 * equal imageViews.size(), because instantiateItem indexes imageViews by position.
	 */
	private int imgsLength = 0;// 加入方便图片的长度上的控制
	// 图标。用来显示只有一张静止图片时的图片。非轮播
	ImageView singImageView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Activity添加到Activity栈中
		DefineApplication.getInstance().addActivity(this);//
		setContentView(R.layout.layout_help_pager);

		initTip();

	}

	/**
	 * Runs only once consent is stored, either from initTip() directly or from the agree button,
	 * and needs the layout set in onCreate.
	 */
	void authed() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		singImageView = (ImageView) findViewById(R.id.singImageView);
		boolean isCache = false;
		Log.e("TAG", "APP_IMG_CACHE  2::" + SPUtil.getString(APP_IMG_CACHE));
		String img_cache = SPUtil.getString(APP_IMG_CACHE);
		if (!CommUtil.isEmpty(img_cache)) {
			try {
				JSONArray array = new JSONArray(img_cache);
				// An empty array leaves isCache false, so the bundled images are used instead.
				if (array.length() >= 1) {
					imgsLength = array.length();
					imageViews = new ArrayList<ImageView>();// 数组还需要重新构建。
					int screenSize[] = getScreenWidthHeight();

					Bitmap bitmap;
					for (int i = 0; i < imgsLength; i++) {
						// Each image is decoded at screen size and kept in allBitmaps so onDestroy
						// can recycle it, and so init() can tell a cached single image from a
						// bundled one.
						bitmap = CommUtil.base64ToBitmap(array
								.getJSONObject(i).getString("iconBase64"),
								screenSize[0], screenSize[1]);
						allBitmaps.add(bitmap);
						ImageView imageView = new ImageView(this);
						imageView.setImageBitmap(bitmap);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageViews.add(imageView);
					}
					isCache = true;
					init();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// isCache is still false when the cache is empty, holds an empty array, or cannot be
		// decoded. The default images are used in that case.
		if (!isCache) {
			// 设置默认轮播模式
			initBase();
			init();
		}

		// 3*24*60*60*1000 is 259,200,000 ms and fits in an int; this is compared with the
		// millisecond time stored under "lastTime".
		if (Calendar.getInstance().getTimeInMillis()
				- SPUtil.getNumber("lastTime") > 3 * 24 * 60 * 60 * 1000) {
			// 超过三天则清空缓存
			SPUtil.clearSP("-1");
		}
	}

	/**
	 * 显示授权提示对话框
	 */
	void initTip() {
		// This is the same file and key that onPause reads to decide whether to finish.
		final SharedPreferences authSP = getSharedPreferences("AUTH-SP",
				Context.MODE_MULTI_PROCESS);
		String str_state = authSP.getString("authtip-status", "");

		// A missing key reads as "", so any value other than "yes" shows the consent panel.
		if (!"yes".equals(str_state)) {
			final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.tipauthlayout);
			linearLayout.setVisibility(View.VISIBLE);
			TextView authtiptextview = findView(R.id.authtiptextview);
			cancel_btn = findView(R.id.cancel_btn);
			yes_btn = findView(R.id.yes_btn);
			// The two AppConfig values become href targets, which setTextLinkOpenByWebView turns
			// into browser-chooser links.
			String htmlLinkText = "欢迎使用“新概念阶梯幼教”！<br/>在您使用“新概念阶梯幼教”前，请您认真阅读并了解<a style='text-decoration: none;' href="+AppConfig.YHXY+">《服务条款》</a>和<a href="+AppConfig.YSXY+">《隐私政策》</a>。<br/>点击同意即表示您及您的监护人已阅读并同意全部条款。";
			SpannableStringBuilder sb = setTextLinkOpenByWebView(
					HelpPagerActivity.this, htmlLinkText);
			authtiptextview.setText(sb);
			authtiptextview.setClickable(true);
			// Without LinkMovementMethod, taps would not reach the ClickableSpans in the text.
			authtiptextview.setMovementMethod(LinkMovementMethod.getInstance());

			cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Declining the terms exits the whole app through AppExit.
					DefineApplication.getInstance().AppExit();
				}
			});

			yes_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					linearLayout.setVisibility(View.GONE);
					// commit() writes synchronously, so the flag is already stored when authed()
					// runs and when onPause next checks it.
					authSP.edit().putString("authtip-status", "yes")
							.commit();
					authed();
					// 开始初始化需要所有权限的内容
					DefineApplication.getInstance().initApp();

				}
			});

		} else {
			authed();
		}

		// 高版本需要检查权限
		if(!PermissionChecker.checkSelfPermission("android.permission.READ_PHONE_STATE")) {
		}

		
	}

	/**
	 * 初始化viewpager
	 */
	public void init() {

		// Needs imageViews, viewPager and singImageView, which authed() sets first.
		FrameLayout vpLayout = (FrameLayout) findViewById(R.id.vp_layout);

		if (imageViews.size() > 1) {// 多张图片
			singImageView.setVisibility(View.GONE);
			vpLayout.setVisibility(View.VISIBLE);
			// 图片切换
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// 模拟点击轮播. 2s 跳转一次。（轮询）
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2,
					TimeUnit.SECONDS);

			// The carousel's first tick comes 1 s after scheduling and then every 2 s; this is
			// fixed and does not use task_time.
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());

		} else {// 表示单图片模式
			vpLayout.setVisibility(View.GONE);
			singImageView.setVisibility(View.VISIBLE);
			// With exactly one image, it is shown still with the scale_in animation; when the
			// animation ends, inHandler leaves after task_time (2000 ms).
			if (imageViews.size() == 1) {// 静态
				// allBitmaps holds one entry only when that image came from the cache; otherwise
				// the bundled imageResId[0] is set as the background.
				if (allBitmaps.size() == 1) {
					singImageView.setImageBitmap(allBitmaps.get(0));
				} else {
					singImageView.setBackgroundResource(imageResId[0]);

				}
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.scale_in);
				singImageView.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					};

					@Override
					public void onAnimationRepeat(Animation animation) {
					};

					@Override
					public void onAnimationEnd(Animation animation) {
						inHandler.sendEmptyMessageDelayed(0, task_time);

					};
				});// end imageview animation

			} else {
				// With no images the main screen opens at once; inHandler ignores the message
				// code, so -1 acts like 0.
				inHandler.sendEmptyMessage(-1);
			}
		}

	}

	/**
	 * Every message, whatever its code, starts FragmentMainActivity with a scale transition and
	 * finishes this activity.
	 */
	Handler inHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// 切换到主界面
			Intent intent = new Intent(HelpPagerActivity.this,
					FragmentMainActivity.class);
			HelpPagerActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
			finish();

		};
	};

	/**
	 * Sets imgsLength to match the list it builds, which keeps the adapter count and imageViews in
	 * step.
	 */
	public void initBase() {
		imgsLength = imageResId.length;
		imageViews = new ArrayList<ImageView>();// 数组还需要重新构建。

		for (int i = 0; i < imageResId.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(imageResId[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews.add(imageView);
		}

	}

	@Override
	protected void onStop() {
		// The executor is null unless the carousel ran with more than one image; shutdown() stops
		// future ticks but does not cancel a message already posted to handler.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();

		super.onStop();// 表明走到这里，界面已经有所切换。本activity不在前台
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each recycle is wrapped on its own, so one failure does not stop the remaining bitmaps
		// from being recycled.
		if (allBitmaps != null) {
			for (Bitmap bit : allBitmaps) {
				if (bit != null)
					try {
						bit.recycle();
					} catch (Exception ex) {

					}
			}
			allBitmaps.clear();

		}

		if (imageViews != null)
			imageViews.clear();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key, so no key event is marked as consumed here.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("我来这里. ....................");
		// Once consent is stored, a pause finishes this screen. Opening a link from the consent
		// text keeps it, so the user can still agree.
		if ("yes".equals(getSharedPreferences("AUTH-SP", Context.MODE_MULTI_PROCESS).getString("authtip-status", ""))) {
			finish();
		}
	}

	// 轮播任务：切换到下一页
	private class ScrollTask implements Runnable {

		public void run() {
			// Uses the same monitor as onPageSelected, so a swipe and a tick cannot interleave
			// their updates to currentItem. Example: with 3 pages and currentItem 2, (2+1)%3 wraps
			// the carousel back to 0.
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片

			}
		}
	}

	// 基础适配器
	private class MyAdapter extends PagerAdapter {

		public int getCount() {
			return imgsLength;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// 将图片从容器中移除
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The pager keeps no saved state, and restoreState ignores anything passed in.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * 配置viewpager滑动选中
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		// 当前页面滑动了一定偏移百分比时被调用
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		// 当新的页面被选中时调用
		public void onPageSelected(int position) {
			synchronized (viewPager) {
				// Matching manual swipes keeps the next tick going from the page the user chose.
				currentItem = position;
			}
			oldPosition = position;
			// Reaching the last page while isStart is true stops the carousel and opens the main
			// screen after task_time (2000 ms), once: isStart is then cleared.
			if (position == imgsLength - 1 && isStart) {
				// 轮播时，我们定位在最后才跳转。（也可设置一次轮播完就跳转。更合理）
				scheduledExecutorService.shutdown();// 销毁轮播资源。减少手机资源消耗
				
				inHandler.sendEmptyMessageDelayed(0, task_time);
				isStart = false;

			}
		}

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * 将文本中的超链接改为通过浏览器打开
	 * 
	 * @param context
	 * @param answerString html 文本
	 * @return
	 */

	public static SpannableStringBuilder setTextLinkOpenByWebView(
			final Context context, String answerString) {
		// Null or empty input skips parsing and falls through to the plain copy at the end.
		if(!TextUtils.isEmpty(answerString)) {
		Spanned htmlString = Html.fromHtml(answerString);
			// Only a SpannableStringBuilder result can have its spans replaced in place.
			if (htmlString instanceof SpannableStringBuilder) {
				final SpannableStringBuilder style = (SpannableStringBuilder) htmlString;
				Object[] objs = style.getSpans(0, style.length(),
						URLSpan.class);
				if (objs != null && objs.length != 0) {
					for (Object obj : objs) {
						// The bounds are read before removeSpan, because afterwards getSpanStart
						// and getSpanEnd return -1 for the removed span.
						int start = style.getSpanStart(obj);
						int end = style.getSpanEnd(obj);
						if (obj instanceof URLSpan) {
							URLSpan span = (URLSpan) obj;
							final String url = span.getURL();
							// 这里处理 URLSpan 对象
							style.removeSpan(obj); // 移除原来的URLSpan
							// 添加自定义的ClickableSpan
							style.setSpan(new ClickableSpan() {

								@Override
								public void onClick(View widget) {
									Log.e("TAG", "URL:::" + url);
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(url);
									intent.setData(content_url);
									// The chooser lets the user pick which app opens the link
									// instead of using a default handler.
									context.startActivity(Intent
											.createChooser(intent, "请选择浏览器"));
								}
							}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
				}

				return style;
			}
		}

		// Reached for empty input or a non-builder parse result; it wraps the original string,
		// markup included, so it has no clickable links.
		return new SpannableStringBuilder(answerString);
	}
}
