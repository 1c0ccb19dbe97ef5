/*
 * Builds server requests for paid-content orders, coin recharges, coin exchanges and share
 * rewards, and posts them to endpoints from AppConfig. Each request is one JSON object sent as two
 * form fields: "data" holds the JSON passed through CommUtil.textEncryption, and "singe" holds the
 * same plain JSON run through CommUtil.md5Transact. For content and recharge orders, a reply whose
 * decoded "code" is "0" carries the order id in "message" and the provider settings in "item".
 * These go to the Alipay, WeChat or MM helper along with the caller's Handler. Loading dialogs
 * opened before a request are closed in the response callbacks.
 */
package com.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.comm.OperationCode;
import com.db.DBManager;
import com.pay.alipay.AlipayConfig;
import com.pay.alipay.AlipayUtil;
import com.pay.mm.MMPayUtil;
import com.pay.weixin.WXPayUtil;
import com.tencent.open.utils.ThreadManager;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.vo.ConfigBean;
import com.vo.RechargeRecord;
import com.vo.RechargeScale;
import com.vo.User;
import com.weixin.WXConfig;

import java.util.HashMap;
import java.util.Map;

public class PayUtil {
    /**
     * These are values for the accountType field. pay and recharge match payWay against ALIPAY, WX
     * and MM to choose which provider helper to start.
     */
    public static final String SILVERCOIN = "SILVER";//银币
    public static final String GOLDCOIN = "GOLD";//金币
    public static final String WX = "WX";//微信
    public static final String ALIPAY = "ALIPAY";//支付宝
    public static final String MM = "MM";//移动MM

    /**
     * Creates a content order, then starts the provider payment that payWay selects. user may be
     * null, in which case userId and buyerName are sent as null. yxq is sent as
     * effectiveDayNumber, and ydcode is sent as mobileCode and also handed to the MM helper.
     */
    private static void pay(final Activity context, final User user, final String albumName,
                            final String sourceCode, final String ydcode, final String desc, final String price, final String yxq,
                            final String payWay, final Handler callback) {
        final String IMEI = CommUtil.getIMEI(true);
        // Without an IMEI nothing is sent, no dialog appears and callback never hears back.
        if (IMEI != null) {
            // The cleaned name is used both as movieName in the order and as the product name
            // given to Alipay and WeChat.
            final String albumName_ = LoadData.parseAlbumNameDelJS(albumName);
            Map<String, String> params = new HashMap<>();
            final JSONObject object = new JSONObject();
            object.put("userId", user != null ? user.getUid() : null);
            object.put("buyerName", user != null ? user.getUsername() : null);
            object.put("sourceCode", sourceCode);
            object.put("fuselageCode", IMEI);
            object.put("movieName", albumName_);
            object.put("defrayPrice", price);
            object.put("accountType", payWay);
            object.put("effectiveDayNumber", yxq);
            object.put("appId", AppConfig.PLATFORM_APPID);
            object.put("mobileCode", ydcode);
            // The object is serialised once, so the encrypted payload and the "singe" value come
            // from the same text.
            String data = object.toJSONString();
            params.put("data", CommUtil.textEncryption(data));
            params.put("singe", CommUtil.md5Transact(data));
            final String tp = price;
            DefineApplication.getInstance().showLoadingDialog(context, "订单生成中，请稍后...");
            HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_BUY_CREATE_ORDER, params, new ResponseListener() {
                @Override
                public void onSuccess(NetEntity entity) {
                    super.onSuccess(entity);
                    String msg = null;
                    Log.e("tag", "content:"+CommUtil.textUnEncode(entity.content));
                    // The reply is decoded with textUnEncode before parsing, and the log line
                    // above shows it in the same decoded form.
                    JSONObject json = JSON.parseObject(CommUtil.textUnEncode(entity.content));
                    String recode = json.getString("code");
                    // The dialog is closed before branching, so a provider screen opens without it
                    // on top.
                    DefineApplication.getInstance().dismisLoadingDialog();
                    if ("0".equals(recode)) {
                        String orderId = json.getString("message");
                        // For example, with payWay ALIPAY and a reply of
                        // {"code":"0","message":"A1","item":{"alipayPayConfig":"{...}"}}, the
                        // inner string is parsed into AlipayConfig and aliPayV2(albumName_, desc,
                        // price, "A1", callback) runs. A reply with code "7" instead leads to the
                        // tip "创建订单异常[7]".
                        if (payWay.equals(PayUtil.ALIPAY)) {
                            String payConfig = json.getJSONObject("item").getString("alipayPayConfig");
                            AlipayConfig alipayConfig = JSONObject.parseObject(payConfig, AlipayConfig.class);
                            AlipayUtil alipay = new AlipayUtil(context, alipayConfig);
                            alipay.aliPayV2(albumName_, desc, tp, orderId, callback);
                        } else if (payWay.equals(PayUtil.MM)) {
                            // The MM branch reads nothing from item and does not receive the
                            // server order id. It works only from user and ydcode.
                            MMPayUtil.getInstall().payByMM(context, user, ydcode, callback);
                        } else if (payWay.equals(PayUtil.WX)) {
                            String payConfig = json.getJSONObject("item").getString("wxPayConfig");
                            WXConfig wxConfig = JSONObject.parseObject(payConfig, WXConfig.class);
                            WXPayUtil wx = new WXPayUtil(wxConfig);
                            wx.wxPay(context, albumName_, tp, orderId, callback);
                        }
                    } else {
                        msg = "创建订单异常[" + recode + "]";
                    }
                    // msg stays null on code "0", so a tip appears only for a failing code.
                    if (!CommUtil.isEmpty(msg)) {
                        TipUtil.showBottomTip(msg);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // On a transport failure the dialog closes and a fixed tip with code 000
                    // appears.
                    DefineApplication.getInstance().dismisLoadingDialog();
                    TipUtil.showBottomTip("创建异常[000]");
                    error.printStackTrace();
                    LogUtil.w("创建订单异常 exception:" + error.getMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }


    /**
     * Uses the same request shape as pay, but the body is a RechargeRecord carrying the chosen
     * RechargeScale's id. user and scale are dereferenced directly, so both must be non-null. Only
     * ALIPAY and WX start a provider; any other payWay creates the order and then starts nothing.
     */
    private static void recharge(final Activity context, final User user, final String price, final RechargeScale scale,
                                 final String payWay, final Handler callback) {
        final String IMEI = CommUtil.getIMEI(true);
        if (IMEI != null) {
            Map<String, String> params = new HashMap<>();
            RechargeRecord record = new RechargeRecord();
            record.setAccountType(payWay);
            record.setAppId(AppConfig.PLATFORM_APPID);
            record.setBuyEmail(user.getUsername());
            record.setDefrayPrice(price);
            record.setFuselageCode(IMEI);
            record.setUserId(user.getUid());
            record.setRechargeScaleId(scale.getScaleId());

            String data = JSONObject.toJSONString(record);
            params.put("data", CommUtil.textEncryption(data));
            params.put("singe", CommUtil.md5Transact(data));
            DefineApplication.getInstance().showLoadingDialog(context, "订单生成中，请稍后...");
            HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_RECHARGE_CREATE_ORDER, params, new ResponseListener() {
                @Override
                public void onSuccess(NetEntity entity) {
                    super.onSuccess(entity);
                    // The try covers decoding, parsing and starting the provider, so an exception
                    // in any of these becomes tip 000 instead of leaving the callback.
                    try {
                        String msg = null;
                        JSONObject json = JSONObject.parseObject(CommUtil.textUnEncode(entity.content));
                        String recode = json.getString("code");
                        if ("0".equals(recode)) {
                            String orderId = json.getString("message");
                            if (payWay.equals(PayUtil.ALIPAY)) {
                                String payConfig = json.getJSONObject("item").getString("alipayPayConfig");
                                AlipayConfig alipayConfig = JSONObject.parseObject(payConfig, AlipayConfig.class);
                                AlipayUtil alipay = new AlipayUtil(context, alipayConfig);
                                // The product name and description are both the fixed recharge
                                // label, not a content name.
                                alipay.aliPayV2("乐币充值", "乐币充值", price, orderId, callback);
                            } else if (payWay.equals(PayUtil.WX)) {
                                String payConfig = json.getJSONObject("item").getString("wxPayConfig");
                                WXConfig wxConfig = JSONObject.parseObject(payConfig, WXConfig.class);
                                WXPayUtil wx = new WXPayUtil(wxConfig);
                                wx.wxPay(context, "乐币充值", price, orderId, callback);
                            }
                        } else {
                            msg = "创建订单异常[" + recode + "]";
                        }
                        if (!CommUtil.isEmpty(msg)) {
                            TipUtil.showBottomTip(msg);
                        }
                    } catch (Exception e) {
                        TipUtil.showBottomTip("创建异常[000]");
                        e.printStackTrace();
                        LogUtil.w("创建订单异常 exception:" + e.getMessage());
                    }
                    // This sits after the try/catch, so the dialog closes both on success and on a
                    // caught error.
                    DefineApplication.getInstance().dismisLoadingDialog();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    DefineApplication.getInstance().dismisLoadingDialog();
                    super.onFailure(error, content);
                    // Transport failures use code 200 here, which keeps them apart from 000, used
                    // for a reply that could not be handled.
                    TipUtil.showBottomTip("创建异常[200]");
                    LogUtil.w("创建订单 exception:" + error.getMessage() + " content:" + content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * 支付宝支付
     */
    public static void payByAlipay(Activity context, User user, ConfigBean bean, String desc, String price,
                                   String yxq, Handler callback) {
        // Takes the name, source code and the value passed on as ydcode from the ConfigBean, and
        // fixes payWay to ALIPAY.
        pay(context, user, bean.getName(), bean.getSourceCode(), bean.getAlipayCode(), desc, price, yxq,
                ALIPAY, callback);
    }

    /**
     * 微信支付
     */
    public static void payByWX(Activity context, User user, ConfigBean bean, String desc, String price,
                               String yxq, Handler callback) {
        // Same bean fields as the Alipay variant. Only payWay differs, which makes pay parse
        // wxPayConfig instead.
        pay(context, user, bean.getName(), bean.getSourceCode(), bean.getAlipayCode(), desc, price, yxq,
                WX, callback);
    }

    /**
     * 移动MM支付
     */
    public static void payByMM(Activity context, User user, ConfigBean bean, String desc, String price,
                               String yxq, Handler callback) {
        // With MM, pay forwards this ydcode value straight to MMPayUtil once the server accepts
        // the order.
        pay(context, user, bean.getName(), bean.getSourceCode(), bean.getAlipayCode(), desc, price, yxq,
                MM, callback);
    }

    /**
     * 使用银币，金币兑换
     */
    public static void payByCoin(Activity context, User user, ConfigBean bean, String desc, String price,
                                 String yxq, final String changeType, final Handler callback) {
        // Spends the user's coins instead of opening a provider payment: changeType goes out as
        // accountType, and the server settles the exchange itself. Unlike pay, user must be
        // non-null here, and mobileCode comes from bean.getYdCode().
        final String IMEI = CommUtil.getIMEI(true);
        if (IMEI != null) {
            JSONObject object = new JSONObject();
            object.put("defrayPrice", price);
            object.put("appId", AppConfig.PLATFORM_APPID);
            object.put("fuselageCode", IMEI);
            object.put("sourceCode", bean.getSourceCode());
            object.put("accountType", changeType);
            object.put("userId", user.getUid());
            object.put("buyerName", user.getUsername());
            object.put("sourceCode", bean.getSourceCode());
            object.put("movieName", LoadData.parseAlbumNameDelJS(bean.getName()));
            object.put("defrayPrice", price);
            object.put("effectiveDayNumber", yxq);
            object.put("mobileCode", bean.getYdCode());

            Map<String, String> params = new HashMap<>();
            String data = JSONObject.toJSONString(object);
            params.put("data", CommUtil.textEncryption(data));
            params.put("singe", CommUtil.md5Transact(data));
            DefineApplication.getInstance().showLoadingDialog(context, "兑换中，请稍后...");
            HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_CHANGE_COIN, params, new ResponseListener() {
                @Override
                public void onSuccess(NetEntity entity) {
                    super.onSuccess(entity);
                    try {
                        JSONObject json = JSONObject.parseObject(CommUtil.textUnEncode(entity.content));
                        String recode = json.getString("code");
                        String msg;
                        // Code "0" sends message what=1 to callback and shows a success tip;
                        // "50000003" reports too few coins; any other code shows a generic tip
                        // with that code. Every branch sets msg, so some tip always appears.
                        if ("0".equals(recode)) {
                            callback.sendEmptyMessage(1);
                            msg = "兑换成功";
                        } else if ("50000003".equals(recode)) {
                            msg = "您的币不足";
                        } else {
                            msg = "创建订单异常[" + recode + "]";
                        }
                        if (!CommUtil.isEmpty(msg)) {
                            TipUtil.showBottomTip(msg);
                        }
                    } catch (Exception e) {
                        TipUtil.showBottomTip("兑换异常[000]");
                        e.printStackTrace();
                        LogUtil.w("创建订单异常 exception:" + e.getMessage());
                    }
                    // The dialog closes after the try/catch, so it closes even when parsing
                    // throws.
                    DefineApplication.getInstance().dismisLoadingDialog();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    DefineApplication.getInstance().dismisLoadingDialog();
                    super.onFailure(error, content);
                    TipUtil.showBottomTip("兑换异常[200]");
                    LogUtil.w("兑换 exception:" + error.getMessage() + " content:" + content);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }


    /**
     * Fixes payWay to ALIPAY; recharge then reads alipayPayConfig from the reply.
     */
    public static void rechargeByAlipay(Activity context, User user, String price, RechargeScale rechargeScale,
                                        Handler callback) {
        recharge(context, user, price, rechargeScale, ALIPAY, callback);
    }

    /**
     * Fixes payWay to WX; recharge then reads wxPayConfig from the reply.
     */
    public static void rechargeByWX(Activity context, User user, String price, RechargeScale rechargeScale,
                                    Handler callback) {
        recharge(context, user, price, rechargeScale, WX, callback);
    }

    /**
     * Asks the server to credit silver coins for a share by the current user, read from DBManager;
     * with no stored user nothing is sent. shareSoruce is passed through unchanged, and
     * WXEntryActivity sends "WXF". There is no loading dialog and no callback, so the only visible
     * outcome is a tip.
     */
    public static void shareGiveSilver(Activity activity, String shareSoruce) {
        User user = DBManager.getInstance().queryCurrUser();
        if (user != null) {
            Map<String, String> params = new HashMap<>();
            JSONObject data = new JSONObject();
            data.put("userId", user.getUid());
            data.put("appId", AppConfig.PLATFORM_APPID);
            data.put("fuselageCode", CommUtil.getIMEI(true));
            data.put("shareSoruce", shareSoruce);

            params.put("data", CommUtil.textEncryption(data.toJSONString()));
            params.put("singe", CommUtil.md5Transact(data.toJSONString()));
            HttpUtil.postByAsyncBackground(AppConfig.INTERFACE_SHARE_GAINCONIN, params, new ResponseListener() {
                @Override
                public void onSuccess(NetEntity entity) {
                    // The reply content is parsed directly, with no textUnEncode step.
                    JSONObject json = JSONObject.parseObject(entity.content);
                    final String recode = json.getString("code");
                    String msg;
                    // GET_SILVER_SUUCESS reports that coins were granted, GET_SILVER_FAILURE
                    // reports that the daily maximum was reached, and any other code reports a
                    // failure with that code.
                    if (OperationCode.GET_SILVER_SUUCESS.equals(recode)) {
                        msg = "分享成功，已成功为为您赠送了银币";
                    }
                    else if (OperationCode.GET_SILVER_FAILURE.equals(recode)) {
                        msg = "您获得银币已达当天赠送最大值";
                    }
                    else msg = "赠送失败[" + recode + "]";
                    final String text = msg;
                    if (!CommUtil.isEmpty(msg))
                        ThreadManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                TipUtil.showBottomTip(text);
                            }
                        });
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Transport failures are silent: only the superclass handler runs and no tip
                    // is shown.
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

}
