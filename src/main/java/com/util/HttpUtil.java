/*
 * Sends form-encoded POST requests with OkHttp and hands every outcome back to a ResponseListener
 * on the main thread. Each post builds a new client, leaves out null-valued parameters and
 * enqueues the call. On every path it then calls either onSuccess or onFailure, followed by
 * onFinish, through mainHandler. The two post methods differ only in that one also tries to parse
 * the body as an org.json object, and in when the failure toast appears. getUrlParamsByMap joins a
 * map into query text.
 */
package com.util;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.comm.DefineApplication;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    public static final int ERROR = -1;// 失败
    public static final int SYSERROR = 2;// 系统异常
    public static final int SUCCESS = 1;// 成功
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread,
     * where listeners and toasts can touch views. DefineApplication must already exist when
     * HttpUtil is first used.
     */
    static Handler mainHandler = new Handler(
            DefineApplication.getInstance().getMainLooper());

    public static void postByAsyncBackgroundWithoutJson(final String url, Map requestParams, final ResponseListener callBack) {
        Log.e("AsyncWithoutJson", "NETWORKING.....");
        // The parameter map is serialized with fastjson only for this log line.
        Log.e("AsyncWithoutJson", "url:" + url + " json:" + JSONObject.toJSONString(requestParams));
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder(); //创建表单请求体
        // Entries with null values are left out of the form. Keys and all other values are sent as
        // their String.valueOf text.
        if (requestParams != null) {
            Set<Map.Entry> sets = requestParams.entrySet();
            Map.Entry entry;
            for (Iterator<Map.Entry> it = sets.iterator(); it.hasNext(); ) {
                entry = it.next();
                if (entry.getValue() != null)
                    formBody.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        // The request is always a POST with a form body, so a null or empty map sends an empty
        // form.
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
        try {
            // enqueue returns at once and OkHttp runs the callbacks on its own worker thread,
            // which is why every outcome is re-posted to mainHandler.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.e("AsyncWithoutJson", "T1:" + e.getMessage());
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TipUtil.showTip(10002, "加载失败,请检查网络并重试,谢谢");
                            callBack.onFailure(e, null);
                            callBack.onFinish();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body can be read only once, so it is kept as a string and reused for
                        // the log, the NetEntity and the JSON parse.
                        final String resStr = response.body().string();
                        Log.e("AsyncWithoutJson", "url:" + url + "，res str:" + resStr);
                        final NetEntity entity = new NetEntity();
                        entity.content = resStr;
                        entity.headers = response.headers();
                        // Every HTTP status, including 4xx and 5xx, still goes to onSuccess, so
                        // listeners must check statuCode themselves.
                        entity.statuCode = response.code();
                        try {
                            // A body that is not a JSON object leaves jsonObject unset, while
                            // content still holds the raw text.
                            entity.jsonObject = new org.json.JSONObject(resStr);
                        }catch (Exception jsonEx){
                            Log.e("AsyncWithoutJson","result is jsonobj");
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(entity);
                                callBack.onFinish();
                            }
                        });
                    } catch (final Exception e) {
                        // Reached when reading the body fails. The listener gets the exception
                        // with a null message.
                        e.printStackTrace();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(e, null);
                                callBack.onFinish();
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            // Catches exceptions thrown synchronously while the call is created or enqueued. The
            // listener gets a fixed system-error message, and a toast is shown as well.
            Log.e("AsyncWithoutJson", "T3");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, "系统异常'");
                    callBack.onFinish();
                    TipUtil.showTip(10001, "加载失败,请检查网络并重试,谢谢");
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as postByAsyncBackgroundWithoutJson, but does not parse the body as
     * JSON and shows the failure toast after onFailure and onFinish.
     */
    public static void postByAsyncBackground(final String url, Map requestParam, final ResponseListener callBack) {
        Log.e("AsyncWithout", "NETWORKING.....");
        Log.e("AsyncWithout", "url:" + url + " json:" + JSONObject.toJSONString(requestParam));
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder(); //创建表单请求体
        if (requestParam != null) {
            Set<Map.Entry<String, Object>> sets = requestParam.entrySet();
            Map.Entry<String, Object> entry;
            for (Iterator<Map.Entry<String, Object>> it = sets.iterator(); it.hasNext(); ) {
                entry = it.next();
                if (entry.getValue() != null)
                    formBody.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
        try {
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.e("AsyncWithout", "url:" + url + " res:" + e.getMessage());
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, null);
                            callBack.onFinish();
                            TipUtil.showTip(10002, "加载失败,请检查网络并重试,谢谢");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        final String resStr = response.body().string();
                        Log.e("AsyncWithout", "T2，res str:" + resStr);
                        final NetEntity entity = new NetEntity();
                        entity.content = resStr;
                        entity.headers = response.headers();
                        entity.statuCode = response.code();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(entity);
                                callBack.onFinish();
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(e, null);
                                callBack.onFinish();
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("AsyncWithout", "T3");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, "系统异常'");
                    callBack.onFinish();
                    TipUtil.showTip(10001, "加载失败,请检查网络并重试,谢谢");
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order and without
     * URL encoding. For example, {a=1, b=2} gives a=1&b=2, a null value gives a=null, and a null
     * or empty map gives an empty string.
     */
    public static String getUrlParamsByMap(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int size = map.size();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue());
            i++;
            if (i != size) {
                sb.append("&");
            }
        }
        return sb.toString();
    }
}
