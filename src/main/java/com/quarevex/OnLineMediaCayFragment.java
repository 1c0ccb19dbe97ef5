/*
 * Shows the child categories of the category passed under "currCay" in a pull-to-refresh list. The
 * list starts from the category's own children. Pulling in either direction calls loadCay, which
 * requests more children by parentId at offset currpage × 20, appends them to the same list and
 * advances currpage only on success. Tapping an entry opens the media list for a category without
 * children, or another instance of this fragment for one with children. The left title button pops
 * this fragment off the back stack.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.adapter.OnlineMediaCayAdapter;
import com.alibaba.fastjson.JSONArray;
import com.comm.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvetra.main.estudy.R;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.ADView;
import com.view.TitleView;
import com.vo.NewsCay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnLineMediaCayFragment extends BaseFragment {

    ADView adview = null;
    Intent mpServiceIntent = null;
    TitleView titleView = null;// 标题栏
    PullToRefreshListView content_layout = null;
    ListView listview;
    NewsCay currCay = null;
    BaseAdapter adapter = null;
    /**
     * Starts at 1, so the first request asks from offset 20; after two successful loads the offset
     * is 60.
     */
    int currpage = 1;
    Handler mainhandler = new Handler();
    /**
     * The list the adapter was built over; loadCay appends into it and then notifies the adapter,
     * so the two stay the same object.
     */
    List<NewsCay> childs = null;

    public OnLineMediaCayFragment() {

    }

    public OnLineMediaCayFragment(FragmentActivity context) {
        currActivity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = currActivity.getLayoutInflater();
        rootView = layoutInflater.inflate(R.layout.activity_onlinemedia,
                container,
                false);
        adview = findView(R.id.ad_view);
        titleView = findView(R.id.title_layout);
        content_layout = findView(R.id.content_layout);
        listview = content_layout.getRefreshableView();
        // 接收数据
        currCay = (NewsCay) getArguments().getSerializable("currCay");
        Log.e("tag", "currCay:::" + currCay);
        // 事件监听
        titleView.setLeftClickLisntener(onClickListerer);
        titleView.setCenterBtn(R.drawable.icon_title_search, onClickListerer);
        titleView.setRightImageBtn(R.drawable.icon_title_mydownload,
                onClickListerer);
        titleView.setTitleText(currCay.getText());
        adview.setLayout(currActivity);
        // Both pull directions run loadCay, so a pull-down appends the next batch instead of
        // reloading from the start.
        content_layout.setMode(PullToRefreshBase.Mode.BOTH);
        content_layout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadCay();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadCay();
                    }

                });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsCay vo = (NewsCay) parent.getAdapter().getItem(position);
                Bundle data = new Bundle();
                data.putSerializable("currCay", vo);
                // The same leaf-or-branch rule as the home grid. The new fragment is built with
                // the no-arg constructor and receives the tapped category in its arguments.
                if (vo.getChildren() == null || vo.getChildren().size() == 0) {
                    switchFragmentContent(OnLineMediaCayFragment.this, new OnLineMediaListFragment(),
                            "OnLineMediaListFragment", data);
                } else {
                    switchFragmentContent(OnLineMediaCayFragment.this, new OnLineMediaCayFragment(),
                            "OnLineMediaCayFragment", data);
                }
            }
        });
        // 加载数据
        load();

        return rootView;
    }

    void load() {
        // Without a category there is nothing to show, so the fragment removes itself from the
        // back stack.
        if (currCay != null) {
            childs = currCay.getChildren();
            adapter = new OnlineMediaCayAdapter(getActivity(), childs);
            listview.setAdapter(adapter);
        } else {
            popBackStack(OnLineMediaCayFragment.this, true);
        }
    }

    public void loadCay() {
        if (currCay != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("parentId", currCay.getId());
            map
                    .put("appId", "YOUR_APP_ID");
            // The offset grows with currpage, while the batch size comes from the server because
            // no limit is sent.
            map.put("start", currpage * 20);
            HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_NEWS_LIST_NEWS_CAY_BY_PARENT_ID, map, new ResponseListener() {
                @Override
                public void onSuccess(NetEntity entity) {
                    super.onSuccess(entity);
                    try {
                        List<NewsCay> list = JSONArray.parseArray(entity.content, NewsCay.class);
                        // A failure while parsing or appending is caught and logged. currpage then
                        // stays unchanged, so the next pull asks for the same offset again.
                        childs.addAll(list);
                        adapter.notifyDataSetChanged();
                        currpage++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable exception, String content) {
                    super.onFailure(exception, content);
                    LogUtil.w("加载首页栏目异常：" + exception.getMessage() + " content:" + content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Stops the refresh indicator after success or failure, and the else branch
                    // below does the same when no request is made, so a pull always ends.
                    content_layout.onRefreshComplete();
                }
            });
        } else {
            content_layout.onRefreshComplete();
        }
    }

    @Override
    protected void fristLoad() {

    }

    View.OnClickListener onClickListerer = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.title_left_btn:
                    // Going back pops only this fragment, returning to whichever screen opened it.
                    popBackStack(OnLineMediaCayFragment.this, true);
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

    @Override
    public void onResume() {
        super.onResume();
    }
}
