/*
 * Shows the recharge screen, where the user picks a pay channel from a two-row list, a pricing
 * scale from a popup and an amount, and sees how many coins that amount buys. On create, initView
 * fills the channel list and starts loadAppGloab. loadAppGloab posts an encrypted request, decodes
 * the reply into a RechargeConfig and hands it to refresh, which makes the first scale current and
 * fills the labels and amount. The text watcher and setRechargeMoney both compute the coin label
 * from the amount, lastRechargeScale and config, so both of those must be set first. Tapping a
 * channel checks the amount and the stored user, then hands off to PayUtil.
 */
package com.lorvetra.main.estudy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.IconTextAdapter;
import com.adapter.ScaleSelectAdapter;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppCallback;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.db.DBManager;
import com.pay.PayUtil;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.view.TitleView;
import com.vo.IconText;
import com.vo.RechargeConfig;
import com.vo.RechargeScale;
import com.vo.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity {
    TitleView titleView = null;
    Handler mainHandler = new Handler();
    ListView listview = null;
    /**
     * Recharge settings from the server. They are kept across recreation through
     * onSaveInstanceState and read back in onCreate, and the coin calculations read them, so those
     * paths check this field or lastRechargeScale first.
     */
    RechargeConfig config = null;
    TextView load_tip_textview = null;
    TextView recharge_gloab_info_textview = null;
    TextView recharge_gloab_desc_textview = null;
    TextView recharge_username_textview = null;
    TextView recharge_gold_num_textview = null;
    EditText recharge_money_edittext = null;
    View content_layout = null;
    View note_layout = null;

    /**
     * Scale list from the last config. Only refresh sets it, and showSelectScale loops over it
     * without a null check, so the scale popup relies on a finished load.
     */
    List<RechargeScale> scales = null;
    /**
     * The scale in use, null until refresh finds at least one scale. Both coin calculations and
     * setRechargeMoney return early while it is null.
     */
    RechargeScale lastRechargeScale = null;
    /**
     * Id of the scale last picked in the popup, kept as text.
     */
    String selectScaleId = null;

    /**
     * Fallback amount. setRechargeMoney writes it into the box whenever it is asked for zero or
     * less, as happens for a scale whose min money is 0.
     */
    int rechargeMinMoney = 50;


    /**
     * Passed as the result handler to both PayUtil calls; no message handling is overridden in
     * this class.
     */
    Handler callback = new Handler() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Only config is restored here, not lastRechargeScale, so the screen has no current scale
        // until loadAppGloab, started from initView below, completes again.
        if (savedInstanceState != null) {
            config = (RechargeConfig) savedInstanceState
                    .getSerializable("config");
        }

        titleView = findView(R.id.title_layout);
        listview = findView(R.id.listview);
        load_tip_textview = findView(R.id.load_tip_textview);
        content_layout = findView(R.id.content_layout);
        recharge_gloab_info_textview = findView(R.id.name_textview);
        recharge_gloab_desc_textview = findView(R.id.desc_textview);
        recharge_username_textview = findView(R.id.recharge_username_textview);
        recharge_gold_num_textview = findView(R.id.recharge_gold_num_textview);
        recharge_money_edittext = findView(R.id.recharge_money_edittext);
        note_layout = findView(R.id.note_layout);

        titleView.hideRightImageBtn();
        titleView.hideCenterImageBtn();
        titleView.setTitleText(R.string.recharge_title);
        titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

        note_layout.setOnClickListener(clickListener);


        // Runs before the listeners below are attached. Its setRechargeMoney call does nothing
        // here because lastRechargeScale is still null.
        initView();


        recharge_money_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until both a config and a scale are loaded, the coin label is left untouched.
                if (config == null) return;
                if (lastRechargeScale == null) return;
                String mm = recharge_money_edittext.getText().toString();
                // matches needs the whole text to be 1 to 9 digits, so the largest value,
                // 999999999, still fits in an int and parseInt cannot overflow. Empty text, signs
                // or letters show 0币.
                if (mm.matches("^[0-9]{1,9}")) {
                    int m = Integer.parseInt(recharge_money_edittext.getText().toString());
                    // Coins are the amount times the scale's gold scale times the config's system
                    // gold number, passed through CommUtil.floor: for example, 100 with scale 2
                    // and system number 3 shows 600币.
                    int n = CommUtil.floor(m * lastRechargeScale.getAppGoldScale() * config.getSystemGoldNum());
                    recharge_gold_num_textview.setText(n + "币");
                } else {
                    recharge_gold_num_textview.setText("0币");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                String moneytext = recharge_money_edittext.getText().toString();
                                                // Same 1 to 9 digit rule as the watcher, so parseInt
                                                // below cannot fail.
                                                if (!moneytext.matches("^[0-9]{1,9}")) {
                                                    TipUtil.showBottomTip("请输入充值金额！");
                                                    return;
                                                }
                                                int money = Integer.parseInt(moneytext);
                                                // The regex accepts text such as 0 or 000, which
                                                // parses to 0 and is stopped here.
                                                if (money <= 0) {
                                                    TipUtil.showBottomTip("充值金额需大于1元！");
                                                    return;
                                                }

                                                // Logged out (opened from a page): login first.
                                                if (DBManager.getInstance().listUsers() == null) {
                                                    login(DefineApplication.REQUEST_CODE);
                                                    return;
                                                }
                                                User user = DBManager.getInstance().listUsers().get(0);
                                                // The adapter's item id for the tapped row is
                                                // compared with the two icon drawable ids that
                                                // initView put in the list. Any other id falls to
                                                // default and does nothing.
                                                int resId = Long.valueOf(parent.getAdapter().getItemId(position)).intValue();

                                                switch (resId) {
                                                    case R.drawable.icon_alipay:                                                        //支付宝支付
                                                        // The raw text, not the parsed int, is passed on
                                                        // together with the current scale.
                                                        PayUtil.rechargeByAlipay(RechargeActivity.this, user, moneytext, lastRechargeScale, callback);
                                                        break;
                                                    case R.drawable.icon_wx:
                                                        //微信支付
                                                        PayUtil.rechargeByWX(RechargeActivity.this, user, moneytext, lastRechargeScale, callback);
                                                        break;
                                                    default:
                                                        break;
                                                }

                                            }
                                        }

        );
    }


    /**
     * Builds the WeChat row and then the Alipay row, and then starts the config request.
     */
    void initView() {
        List<IconText> list = new ArrayList<IconText>();
        list.add(new IconText(R.drawable.icon_wx, R.string.buy_way_wx));
        list.add(new IconText(R.drawable.icon_alipay, R.string.buy_way_alipay));
        IconTextAdapter adapter = new IconTextAdapter(this, list, R.layout.view_buy_way_listview_item);
        listview.setAdapter(adapter);

        loadAppGloab();
        setRechargeMoney(rechargeMinMoney);
    }


    /**
     * Called with the server config after a successful load. It stores config and scales; when
     * there is at least one scale, it makes the first one current, fills the name and description,
     * sets the amount to that scale's min money and then locks or unlocks the box. With no scales,
     * setRechargeMoney returns at once unless a scale was chosen earlier.
     */
    void refresh(RechargeConfig config) {
        this.config = config;
        this.scales =config.getScales();
        if (scales == null || scales.size() == 0) {
            setRechargeMoney(rechargeMinMoney);
            return;
        }
        lastRechargeScale = scales.get(0);
        recharge_gloab_info_textview.setText(lastRechargeScale.getName());
        recharge_gloab_desc_textview.setText(lastRechargeScale.getDesc());

        setRechargeMoney(lastRechargeScale.getMinmoney());
        updateEditState();
    }

    /**
     * A scale with a nonzero min money fixes the amount: the box is disabled and holds that min
     * money. Only a min money of 0 leaves the box editable, and it then starts from
     * rechargeMinMoney.
     */
    void updateEditState() {
        if (lastRechargeScale == null) return;
        if (lastRechargeScale.getMinmoney() != 0) {
            recharge_money_edittext.setEnabled(false);
        } else {
            recharge_money_edittext.setEnabled(true);
        }
    }

    /**
     * Writes money into the box and recomputes the coin label the same way the watcher does.
     * Values of zero or less become rechargeMinMoney, so a scale with min money 0 starts at 50.
     * setText also fires the watcher, which sets the same label. config is read here without a
     * check because lastRechargeScale is only set once config is.
     */
    void setRechargeMoney(int money) {
        if (lastRechargeScale == null) return;

        if (money <= 0) money = rechargeMinMoney;
        recharge_money_edittext.setText("" + money);

        // Parses the text just written; it is the decimal form of a positive int, so parsing
        // succeeds.
        int m = Integer.parseInt(recharge_money_edittext.getText().toString());
        int n = CommUtil.floor(m * lastRechargeScale.getAppGoldScale() * config.getSystemGoldNum());

        recharge_gold_num_textview.setText(n + "币");

    }


    /**
     * A null msg means loading worked: the content and description are shown and the tip is
     * hidden. Any other msg only replaces the tip text, so content_layout keeps the visibility it
     * had. The change is posted through mainHandler, which is created with the activity, so
     * callers on any thread can use this method.
     */
    void updateUI(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msg == null) {
                    recharge_gloab_desc_textview.setVisibility(View.VISIBLE);
                    load_tip_textview.setVisibility(View.GONE);
                    content_layout.setVisibility(View.VISIBLE);
                } else {
                    load_tip_textview.setText(msg);
                }

            }
        });
    }

    /**
     * 检查配置
     */
    void loadAppGloab() {
        // Shows a loading dialog, which onFinish dismisses.
        DefineApplication.getInstance().showLoadingDialog(getActivity(), "验证中，请稍后...");
        Map params = new HashMap<>();
        // The request body is a JSON object holding the app id, encrypted by
        // CommUtil.textEncryption and sent as the single form field data.
        JSONObject object = new JSONObject();
        object.put("appId", "YOUR_APP_ID");
        params.put("data", CommUtil.textEncryption(object.toJSONString()));
        HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_GET_APP_RECHARGE_CONFIG, params, new ResponseListener() {
            @Override
            public void onSuccess(NetEntity entity) {
                super.onSuccess(entity);

                org.json.JSONObject json = null;
                String t = null;
                try {
                    // The reply is decoded with CommUtil.textUnEncode before parsing. The envelope
                    // is read with org.json, while the item itself is mapped to RechargeConfig
                    // with fastjson.
                    t = CommUtil.textUnEncode(entity.content);
                    json = new org.json.JSONObject(t);
                    Log.e("TAG", "CCCCC:::" + json.toString());
                    String recode = json.getString("code");
                    // Only code "0" counts as success. refresh runs before updateUI(null), so the
                    // labels are already filled when the content appears.
                    if ("0".equals(recode)) {
                        RechargeConfig config = JSONObject.parseObject(json.getString("item"), RechargeConfig.class);
                        refresh(config);
                        updateUI(null);
                    } else {
                        t = "验证失败，请确认您的应用是最新版本。";
                        TipUtil.showBottomTip(t);
                        updateUI(t);
                    }
                } catch (Exception ex) {
                    t = "验证异常";
                    TipUtil.showBottomTip(t);
                    updateUI(t);
                    ex.printStackTrace();
                    LogUtil.w("验证异常 exception:" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable exception, final String content) {
                super.onFailure(exception, content);
                String t = "验证失败，请检查您的网络。";
                TipUtil.showBottomTip(t);
                updateUI(t);
                LogUtil.w("验证失败 exception:" + exception.getMessage() + " content:" + content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DefineApplication.getInstance().dismisLoadingDialog();
            }
        });
    }

    /**
     * Only note_layout is wired to this listener. A tap opens the scale popup lined up with
     * content_layout and marks the scale whose name matches the current label.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.note_layout:
                    int[] location = new int[2];
                    content_layout.getLocationInWindow(location);
                    showSelectScale(location, recharge_gloab_info_textview.getText().toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示套路选择dialog
     *
     * @param location
     */
    public void showSelectScale(int[] location, String currEprName) {
        // Selection is matched by name against currEprName, so every scale with that name is
        // marked.
        for (RechargeScale bean : scales) {
            if (currEprName.equals(bean.getName())) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }

        }

        View dialogview = LayoutInflater.from(this).inflate(R.layout.view_scale_select_dialog, null);
        LinearLayout n_dialog_layout = (LinearLayout) dialogview.findViewById(R.id.n_dialog_layout);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // location[1] is content_layout's y position in the window. Subtracting
        // CommUtil.getBarHeight from it gives the panel's top margin inside the full-screen popup.
        param.topMargin = location[1] - CommUtil.getBarHeight(this);
        n_dialog_layout.setLayoutParams(param);

        ListView scale_listview = (ListView) dialogview.findViewById(R.id.scale_listview);
        final PopupWindow popupWindow = new PopupWindow(dialogview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // A ColorDrawable of 0 is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000000);
        popupWindow.setBackgroundDrawable(cd);

        ScaleSelectAdapter adapter = new ScaleSelectAdapter(this, scales,
                new AppCallback() {
                    @Override
                    public void callback(Object... objects) {
                        // The chosen scale arrives as the first callback argument. The popup
                        // closes first, then the scale becomes current and the amount is reset to
                        // its min money.
                        popupWindow.dismiss();
                        RechargeScale bean = (RechargeScale) objects[0];
                        lastRechargeScale = bean;
                        selectScaleId = String.valueOf(bean.getScaleId());
                        recharge_gloab_info_textview.setText(bean.getName());
                        recharge_gloab_desc_textview.setText(lastRechargeScale.getDesc());

                        // setText still works on a disabled EditText, so locking the box before
                        // setRechargeMoney writes the min money is fine.
                        updateEditState();
                        setRechargeMoney(lastRechargeScale.getMinmoney());

                    }
                }

        );

        scale_listview.setAdapter(adapter);
        // Anchored to the top of the screen; the popup fills the screen, and the panel's top
        // margin places the list.
        popupWindow.showAtLocation(note_layout, Gravity.TOP, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Any touch that reaches the root view closes the popup; returning false lets the event
        // carry on.
        dialogview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();

                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    protected void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "onDestroy.....");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Saves config for onCreate. The selected scale and the typed amount are not saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("config", config);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
