/*
 * Builds the home screen: a pager of category grids with a row of page dots under it, plus title
 * bar buttons for the user center, search and downloads. Loading waits for the pager's first
 * layout, because grid cells are sized from the measured pager. load() first shows whatever
 * category JSON is cached under key "-1" through SPUtil. It then requests a fresh list, and on
 * success stores it under the same key and parses again. parseData splits the list into pages of
 * six on a worker thread and posts the pager and dot updates through mainhandler. If nothing could
 * be parsed, a single built-in page of six categories is shown instead.
 */
package com.quarevex;

import com.comm.AppConfig;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lorvetra.main.estudy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.util.BitmapCache;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.util.ViewUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.ADView;
import com.view.TitleView;
import com.vo.NewsCay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class MainFragment extends BaseFragment {

    ADView adview = null;
    TextView main = null;
    TitleView titleView = null;// 标题栏
    ViewPager viewpager = null;
    LinearLayout ydlayout = null;// 圆点布局
    /**
     * Lets the worker thread in parseData post its pager and dot updates back as Runnables.
     */
    Handler mainhandler = new Handler();
    /**
     * Measured pager size, zero until the first global layout; each grid cell takes a third of the
     * width and half of the height, giving three columns by two rows per page.
     */
    int contentWidth = 0;
    int contentHeight = 0;
    GridView maingridview = null;
    /**
     * Number of six-item pages, written by the worker thread and read in its finally block.
     * Because it is a field, a nonzero value from an earlier parse survives a later empty or
     * failed parse, so the built-in fallback page only appears while no parse has produced pages.
     */
    int pagesize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = currActivity.getLayoutInflater();
        rootView = layoutInflater.inflate(R.layout.activity_main, container,
                false);

        adview = findView(R.id.ad_view);
        adview.setLayout(getActivity());


        viewpager = findView(R.id.viewpager);
        Log.e("TAG", "view:" + viewpager);
        ydlayout = findView(R.id.ydlayout);
        titleView = findView(R.id.title_layout);
        maingridview = findView(R.id.maingridview);

        // 设置事件监听
        titleView.setLeftClickLisntener(R.drawable.icon_title_person,
                onClickListerer);
        titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
        titleView.setRightImageBtn(R.drawable.icon_title_mydownload,
                onClickListerer);
        titleView.setTitleText(null);

        // The listener removes itself on its first call, so the pager size is captured and load()
        // runs once per created view, and only after the size is known.
        viewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentWidth = viewpager.getWidth();
                contentHeight = viewpager.getHeight();
                load();
            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.e("TAG", "ARG:::" + position);
                // Keeps the dot row in step with the page the user swiped to.
                initIcon(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    /**
     * 加载数据
     */
    void load() {
        // Shows the cached copy right away, or the fallback page when nothing is cached, before
        // the network answer arrives.
        parseData();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("start", 0);
        map.put("limit", 990);// 最多加载990个
        HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_NEWS_LIST_NEWS_CAY_BY_PARENT_ID, map, new ResponseListener() {

            /**
             * 成功回调
             */
            @Override
            public void onSuccess(NetEntity entity) {
                super.onSuccess(entity);
                // The raw response is cached first, because parseData reads only from this key and
                // never from the response itself.
                SPUtil.setString("-1", entity.content);
                // set data
                parseData();
                // Stores the success time in milliseconds under "lastTime".
                SPUtil
                        .setNumber("lastTime", Calendar.getInstance().getTimeInMillis());
                Log.e("TAG", "我设置的最后更新时间为::::"
                        + SPUtil.getNumber("lastTime"));
            }

            /**
             * 失败回调
             */
            @Override
            public void onFailure(Throwable exception, String content) {
                super.onFailure(exception, content);
                LogUtil.w("加载首页栏目异常：" + exception.getMessage() + " content:" + content);

            }

            /**
             * 获取执行完回调
             */
            @Override
            public void onFinish() {
                super.onFinish();

            }

        });
    }

    /**
     * 解析数据
     */
    void parseData() {
        new Thread() {
            public void run() {
                try {
                    // A missing or malformed cached value either yields no list, which returns
                    // early, or throws into the catch below; in both cases the finally block
                    // decides whether the fallback page is posted.
                    String result = SPUtil.getString("-1");
                    List<NewsCay> arr = JSONArray.parseArray(result, NewsCay.class);
                    if (arr == null || arr.size() == 0) {
                        return;
                    }
                    int size = arr.size();
                    // Ceiling division by six: for example, 13 items give 13 / 6 = 2 plus 1 for
                    // the remainder, so 3 pages.
                    pagesize = size / 6 + ((size % 6 == 0) ? 0 : 1);
                    Log.e("TAG", "pagesize:::" + pagesize);
                    final List<List<NewsCay>> lists = new ArrayList<List<NewsCay>>();
                    for (int i = 0; i < pagesize; i++) {
                        // The last page's end is clamped to the list size. With 13 items, page 2
                        // runs j from 12 to 13 and holds one item, while pages 0 and 1 hold six
                        // each.
                        int end = (i + 1) * 6;
                        if (end > size) {
                            end = size;
                        }
                        List<NewsCay> list = new ArrayList<NewsCay>();
                        for (int j = i * 6; j < end; j++) {
                            list.add(arr.get(j));
                        }
                        lists.add(list);
                    }
                    // 主线程
                    mainhandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The dots are rebuilt before the new adapter is set, so their count
                            // matches the page count.
                            inityd(lists.size());
                            viewpager.setAdapter(new MediaPagerAdapter(lists));
                            Log.e("TAG", "CURR VIEWPAGER SIZE"
                                    + viewpager.getChildCount());

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reached when the cache was empty, unparsable or produced no items and no
                    // earlier parse set pagesize. The fallback entries carry drawable ids, so the
                    // grid shows local icons instead of loading from URLs.
                    if (pagesize == 0) {
                        mainhandler.post(new Runnable() {

                            @Override
                            public void run() {
                                final List<List<NewsCay>> lists = new ArrayList<List<NewsCay>>();
                                List<NewsCay> list = new ArrayList<NewsCay>();
                                list.add(new NewsCay(1, "儿童天地",
                                        R.drawable.icon_main_ettd));
                                list.add(new NewsCay(2, "流淌的歌声",
                                        R.drawable.icon_main_ltdgs));
                                list.add(new NewsCay(3, "发烧精品",
                                        R.drawable.icon_main_fsjp));
                                list.add(new NewsCay(4, "名人名作",
                                        R.drawable.icon_main_mrmz));
                                list.add(new NewsCay(5, "歌唱家",
                                        R.drawable.icon_main_gcj));
                                list.add(new NewsCay(6, "轻曼音乐",
                                        R.drawable.icon_main_qmyy));

                                lists.add(list);
                                viewpager.setAdapter(new MediaPagerAdapter(lists));
                            }
                        });
                    }
                }
            }

            ;
        }.start();
    }

    /**
     * Clears the dot row and adds one 30×20 dot per page, but only when there is more than one
     * page. A single page leaves the row empty, and page 0 is then marked current.
     */
    private void inityd(int pagesize) {
        Log.e("TAG", "INITYD SIZE:" + pagesize);
        ydlayout.removeAllViews();
        if (pagesize > 1) {
            for (int i = 0; i < pagesize; i++) {
                Log.e("TAG", "ADD ICON :::");
                ImageView imageView = new ImageView(currActivity);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        30,
                        20);
                param.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(param);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageBitmap(BitmapCache
                        .getInstance()
                        .getBitmap(R.drawable.icon_ad_view_focused, currActivity));
                ydlayout.addView(imageView);
            }
            initIcon(0);
        }
    }

    /**
     * Resets every dot to the unselected image and then marks only the dot at index. The index
     * must be a valid child position, because the marking step casts getChildAt(index) directly.
     */
    private void initIcon(int index) {
        int length = ydlayout.getChildCount();
        for (int i = 0; i < length; i++) {
            ImageView imageView = (ImageView) ydlayout.getChildAt(i);
            imageView.setImageBitmap(BitmapCache
                    .getInstance()
                    .getBitmap(R.drawable.icon_ad_view_focused, currActivity));
        }
        ImageView imageView = (ImageView) ydlayout.getChildAt(index);
        imageView.setImageBitmap(BitmapCache.getInstance()
                .getBitmap(R.drawable.icon_cd_focused, currActivity));
    }

    /**
     * Each page's key object is the inflated grid view itself, which is why isViewFromObject
     * compares by identity.
     */
    private class MediaPagerAdapter extends PagerAdapter {

        List<List<NewsCay>> list = null;

        public MediaPagerAdapter(List<List<NewsCay>> _list) {
            list = _list;
        }

        @Override
        public int getCount() {
            return (list != null) ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int pos) {
            // Inflates with the pager as parent only to obtain layout params, without attaching.
            // The view is added to the container explicitly below, and each page gets its own grid
            // adapter but shares one click listener.
            View gridview = layoutInflater.inflate(
                    R.layout.view_main_media_cay_gridview, viewpager, false);
            Log.e("TAG", "INSTANIATEITEM........");
            MainGridViewViewAdapter currpageAdapter = new MainGridViewViewAdapter(
                    list.get(pos));
            GridView vgridview = (GridView) gridview
                    .findViewById(R.id.maingridview);
            vgridview.setAdapter(currpageAdapter);
            vgridview.setOnItemClickListener(gridViewItemClickListener);
            ((ViewPager) container).addView(gridview);
            return gridview;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The page view is the key instantiateItem() returned; it is built again when needed.
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so after a restore the pages are rebuilt from the lists given to
            // the constructor.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    @Override
    protected void fristLoad() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracks visibility for show/hide switches; onResume clears the flag again.
        isHiden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        isHiden = false;
    }

    /**
     * GridView数据加载器
     *
     */
    public class MainGridViewViewAdapter extends BaseAdapter {

        /**
         * Shows the same default icon while loading, for an empty URI and on failure. Images are
         * cached in memory and on disk, decoded as RGB_565, and displayed with a zero corner
         * radius.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_news_default) // resource or
                // drawable
                .showImageForEmptyUri(R.drawable.icon_news_default) // resource or
                // drawable
                .showImageOnFail(R.drawable.icon_news_default) // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build(); // 创建配置过得DisplayImageOption对象

        int win_w = 0;
        boolean isRes = false;
        List<NewsCay> list = null;
        LayoutInflater inflater = null;
        int margin = 0;

        public MainGridViewViewAdapter(List<NewsCay> _list) {
            list = _list;
            inflater = LayoutInflater.from(MainFragment.this.getActivity());
            margin = (int) getResources().getDimension(R.dimen.margin);
        }

        @Override
        public int getCount() {
            return (list != null) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (list != null) ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the category's own id as the grid item id.
            return list.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cell size is applied only to freshly inflated views, since recycled views keep
            // theirs. For example, a 1080×600 pager gives 360×300 cells.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.view_main_media_cay_gridview_item, parent,
                        false);
                // 设置gridview的图片大小尺寸
                int w = contentWidth / 3;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, contentHeight / 2);

                convertView.setLayoutParams(params);
            }
            ImageView icon = ViewUtil.findView(convertView, R.id.griditemicon);

            NewsCay vo = list.get(position);
            // A resource id of -1 marks a server category whose icon comes from a URL; any other
            // value is a built-in drawable.
            if (vo.getResId() != -1) {
                icon.setImageResource(vo.getResId());
            } else {
                ImageLoader.getInstance().displayImage(
                        CommUtil.getImageUrl(vo.getIconUrl()), icon, options);
            }
            return convertView;
        }

    }

    /**
     * Grid点击事件监听
     */
    AdapterView.OnItemClickListener gridViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            // A category without children opens the media list for it, while one with children
            // opens the sub-category screen. Both receive the category as "currCay" in the
            // arguments.
            NewsCay vo = (NewsCay) parent.getAdapter().getItem(pos);
            if (vo.getChildren() == null || vo.getChildren().size() == 0) {
                // 计入列表
                Bundle data = new Bundle();
                data.putSerializable("currCay", vo);
                switchDelOldFragmentContent(MainFragment.this,
                        new OnLineMediaListFragment(currActivity),
                        "OnLineMediaListFragment", data);
            } else {
                // 弹出二级栏目
                Bundle data = new Bundle();
                data.putSerializable("currCay", vo);
                switchDelOldFragmentContent(MainFragment.this,
                        new OnLineMediaCayFragment(currActivity),
                        "OnLineMediaCayFragment", data);
            }
        }
    };

    /**
     * 按钮点击事件监听器
     */
    View.OnClickListener onClickListerer = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The three title bar buttons share this listener and are told apart by view id.
            int id = view.getId();
            switch (id) {
                case R.id.title_left_btn:
                    toUserCenter();
                    break;
                case R.id.title_center_btn:
                    search();
                    break;
                case R.id.title_right_btn:
                    downloadCenter();
                    break;
            }
        }
    };
}
