/*
 * Base class for screens hosted in a support FragmentActivity: it keeps a reference to the host
 * activity, runs a subclass's one-time setup on the first resume, and offers typed view lookups.
 * It also provides helpers that open other activities, some of them only when a stored user list
 * exists, and helpers that swap fragments inside the container R.id.fragment_main_content_layout.
 * currActivity is filled in by this class's onCreateView and is read by nearly every helper, so it
 * must be set before they run. Every fragment transaction here is committed with
 * commitAllowingStateLoss.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.comm.AppConfig;
import com.comm.OperationCode;
import com.comm.OperationUtil;
import com.db.DBManager;
import com.lorvetra.main.estudy.FeedBackActivity;
import com.lorvetra.main.estudy.FragmentMainActivity;
import com.lorvetra.main.estudy.LocalMusicActivity;
import com.lorvetra.main.estudy.LoginActivity;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.SearchActivity;
import com.lorvetra.main.estudy.UserCenterActivity;
import com.lorvetra.main.estudy.WebActivity;
import com.util.CommUtil;
import com.util.LogUtil;
import com.view.AudioPlayView;

import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements OperationCode{

	/** 当前Activity */
	protected FragmentActivity currActivity;
	/** fragment显示、隐藏 */
	protected boolean isHiden = false;
	/** fragment根View对象 */
	protected View rootView = null;
	/** layoutInflater对象 */
	protected LayoutInflater layoutInflater = null;
	/** 是否第一次显示 */
	protected boolean fristHidden = false;

	/** fragment监听用户触屏事件，用户隐藏可以弹出的键盘 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// Returning false leaves the touch unconsumed, so the view still gets its normal handling
		// after the keyboard is hidden.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CommUtil.hideInputSoft(currActivity);
			return false;
		}
	};

	/**
	 * The unchecked generic cast lets callers assign the result to any View subtype; a wrong type
	 * shows up as a ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("hiding")
	public <T extends View> T findView(View rootView, int resId) {
		return (T) rootView.findViewById(resId);
	}

	/**
	 * Searches rootView, so it only works after a subclass has assigned rootView.
	 */
	@SuppressWarnings("hiding")
	public <T extends View> T findView(int resId) {
		return (T) rootView.findViewById(resId);
	}

	/**
	 * A null listener leaves the found view's existing click handling untouched.
	 */
	@SuppressWarnings("hiding")
	public <T extends View> T findViewSetClick(int resId,
			View.OnClickListener clickListener) {
		T v = (T) rootView.findViewById(resId);
		if (clickListener != null) {
			v.setOnClickListener(clickListener);
		}
		return v;
	}

	/** 抽象方法，第一次加载时调用 */
	protected abstract void fristLoad();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 继承其父类的onCreate()方法
		LogUtil.w_console("fragment onCreate class name is:"+this.getClass().getSimpleName());
	}

	
	/**
	 * Sets currActivity only once, on the first view creation; the super call supplies no layout,
	 * so subclasses inflate their own.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (currActivity == null) {
			currActivity = getActivity();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The fristHidden flag makes fristLoad run once per instance, even though onResume calls this
	 * on every resume.
	 */
	public void show() {
		if (!fristHidden) {
			fristHidden = true;
			fristLoad();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		show();
	}

	/** 打开搜索页面 */
	public void search() {
		Intent it = new Intent(currActivity, SearchActivity.class);
		startActivityForResult(it, 1);
	}

	/**
	 * 打开个人中心页面
	 */
	public void toUserCenter() {
		Intent it = new Intent(currActivity, UserCenterActivity.class);
		startActivity(it);
	}

	/**
	 * A non-null user list counts as logged in; otherwise the login screen opens with reqCode and
	 * the given intent is never started.
	 */
	public void forward(final Intent it, int reqCode) {
		if (DBManager.getInstance().listUsers() != null) {
			startActivity(it);
		} else {
			login(reqCode);
		}
	}

	/**
	 * 登录
	 * 
	 * @param requestCode
	 */
	public void login(int requestCode) {
		Intent it = new Intent(currActivity, LoginActivity.class);
		it.putExtra("reqCode", requestCode);
		// The code goes both into the extra and into the request code, so the login result comes
		// back under the same code.
		startActivityForResult(it, requestCode);
	}

	/** 打开下载中心页面 */
	public void downloadCenter() {
		// An open download centre is shown again rather than stacked under the same tag.
		Fragment dcf = getSupportFragmentManager().findFragmentByTag("DownloadCenterFragment");
		// switchFragmentContent shows the instance it is given; a new one is built with
		// currActivity when none is added under the tag.
		switchFragmentContent(this, dcf != null && dcf.isAdded() ? dcf : new DownloadCenterFragment(currActivity), "DownloadCenterFragment", null);
	}

	/** 打开本地音乐页面 */
	public void localMusic() {
		Intent it = new Intent(currActivity, LocalMusicActivity.class);
		CommUtil.startActivity(it, currActivity);
	}

	public void happyReading() {
	}

	/** 打开在线反馈页面 */
	public void feedBack() {
		Intent it = new Intent(currActivity, FeedBackActivity.class);
		CommUtil.startActivity(it, currActivity);
	}

	/** 打开: 专辑详情 */
	public void viewAlbumInfoById(String albumId) {
		String url = AppConfig.INTERFACE_NEWS_VIEW_ID + albumId;
		// The album id is appended to the base URL as is, and the page opens without a title.
		toWeb(url, null);
	}

	public void shareInCoin() {
	}

	/** 分享 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.fx_content));
		startActivity(intent);
		// Called right after startActivity so that the scale animation applies to this transition.
		currActivity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
	}

	/** 收藏 */
	public void collection(String albumId, String albumUrl) {
		// Same login check as forward; -1 is used as the login request code.
		if (DBManager.getInstance().listUsers() != null) {
			OperationUtil.collection(currActivity, albumId, albumUrl);
		} else {
			login(-1);
		}
	}

	/**
	 * 去H5页面
	 * 
	 * @param url
	 * @param title
	 */
	public void toWeb(String url, String title) {
		Intent it = new Intent(currActivity, WebActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", title);
		startActivity(it);
	}

	protected FragmentManager getSupportFragmentManager() {
		return currActivity.getSupportFragmentManager();
	}
	
	/**
	 * 删除自身，显示另外一个Fragment
	 * @param targetTag：目标Fragment tag
	 * @param isDestroyCurrFragment：是否删除当前Fragment
	 */
	protected void popBackStack(String targetTag, boolean isDestroyCurrFragment) {
		// Stack frame of the caller
	    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
	    int i = 0;// the frames above this method differ by VM (ART lists VMStack.getThreadStackTrace too)
	    while (!"popBackStack".equals(trace[i].getMethodName())) i++;
	    // trace[i + 1] is the frame that called this method; for a caller in
	    // DownloadCenterFragment.java the split gives ["DownloadCenterFragment", "java"], and
	    // index 0 becomes the tag.
	    StackTraceElement stackTraceElement = trace[i + 1];
	    // Caller's source file name; the part before the extension is used as the current fragment's tag
	    String[] stringArray = stackTraceElement.getFileName().split("\\.");
	    
		Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(targetTag);
		// Found only if the current fragment was added under a tag equal to its source file's base
		// name.
		Fragment currFragment = getSupportFragmentManager().findFragmentByTag(stringArray[0]);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// When the target is already added, fragments with the target's tag are shown and every
		// other one is hidden.
		if (targetFragment != null && targetFragment.isAdded()) {
			// 当FRAGMENT被加入到FragmentTransaction时，也可以对隐藏状态进行控制
			List<Fragment> list = getSupportFragmentManager().getFragments();
			for (Fragment f : list) {
				if (f != null) {
					if (f.getTag().equals(targetFragment.getTag())) 
						transaction.show(f);
					else 
						transaction.hide(f);
				}
			}
		}else {
			// The class is built by reflection from "com.quarevex." plus the tag, which needs a
			// public no-arg constructor; on failure the method returns before anything is
			// committed.
			if (targetFragment == null) {
				try {  
					targetFragment = (Fragment) Class.forName("com.quarevex." + targetTag).newInstance();  
				} catch (Exception ex) {  
					ex.printStackTrace();
					LogUtil.w_console("反射FRAGEMENT异常"+ex.getMessage());
					return;
				}
			}
			transaction.hide(currFragment).add(R.id.fragment_main_content_layout, targetFragment, targetTag);
		}
		if (isDestroyCurrFragment) 
			transaction.remove(currFragment);
		// The commit does not throw after the state is saved, but such a change can be lost when
		// the activity is restored.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * The removal is committed first; after that the top back-stack entry is popped.
	 */
	protected void popBackStack(Fragment currFragment, boolean isDestroyCurrFragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (isDestroyCurrFragment) 
			transaction.remove(currFragment);
		transaction.commitAllowingStateLoss();
		getSupportFragmentManager().popBackStack();
	}
	
	protected AudioPlayView getAudioPlayView() {
		// The cast throws unless the host is a FragmentMainActivity.
		return ((FragmentMainActivity) currActivity).rootView;
	}

	/**
	 * When mContent and to are the same object nothing happens; otherwise any added fragment under
	 * the tag is replaced by to, and every other visible fragment is hidden.
	 */
	public void switchDelOldFragmentContent(Fragment mContent, Fragment to, String tag, Bundle data) {
		FragmentManager fmanager = currActivity.getSupportFragmentManager();
		if (mContent != to) {
			FragmentTransaction transaction = fmanager.beginTransaction();
			Fragment existing = fmanager.findFragmentByTag(tag);
			Log.e("TAG","TO:::::::::"+existing);
			if (existing != null && existing.isAdded()) 
				transaction.remove(existing);
			transaction.add(R.id.fragment_main_content_layout, to, tag);
			
			List<Fragment> frs = fmanager.getFragments();
			for (Fragment f : frs) {
				if (f != null) {
					if (tag.equals(f.getTag())) 
						transaction.show(to);
					else if (!f.isHidden())
						transaction.hide(f);
				}
			}
			if (data != null) 
				to.setArguments(data);
			transaction.addToBackStack(tag);
			transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * If to is already added and a fragment exists under the tag, that existing one is reused
	 * instead of being added a second time; it is then shown and every other visible fragment is
	 * hidden.
	 */
	public void switchFragmentContent(Fragment mContent, Fragment to, String tag, Bundle data) {
		FragmentManager fmanager = currActivity.getSupportFragmentManager();
		if (mContent != to) {
			FragmentTransaction transaction = fmanager.beginTransaction();
			Fragment existing = fmanager.findFragmentByTag(tag);
			Log.e("tag","Fragments size:"+fmanager.getFragments().size()+" to fragment name:"+to.getClass().getSimpleName()+" is added:"+to.isAdded()+"----"+existing);
			if (!(to.isAdded() && existing != null)) 
				transaction.add(R.id.fragment_main_content_layout, to, tag);
			else {
				to = existing;
			}
			List<Fragment> frs = fmanager.getFragments();
			Log.e("tag","begin Fragments size:"+frs.size());
			for (Fragment f : frs) {
				Log.e("TAG", "SWITCH F:"+f+" tag："+tag);
				if (f != null) {
					if (f == to) 
						transaction.show(to);
					else if (!f.isHidden())
						transaction.hide(f);
				}
			}
			if (data != null) 
				to.setArguments(data);
			// The back-stack entry named by the tag lets a back press undo the switch.
			transaction.addToBackStack(tag);
			transaction.commitAllowingStateLoss();
		}
	}
}
