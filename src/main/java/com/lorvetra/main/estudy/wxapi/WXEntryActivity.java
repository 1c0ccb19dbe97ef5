/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass each incoming intent to the shared
 * IWXAPI from WXInstall, which then calls onReq or onResp on this activity. onResp turns a share
 * result into a bottom tip, asks PayUtil to grant silver coins after a successful non-webpage
 * share, and closes the activity.
 */
package com.lorvetra.main.estudy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.lorvetra.main.estudy.BaseActivity;
import com.lorvetra.main.estudy.R;
import com.pay.PayUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.util.TipUtil;
import com.weixin.WXInstall;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
    GridView gridview = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        WXInstall.getIWXAPIInstall(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery, because a reused activity
        // receives it here without onCreate running again.
        setIntent(intent);
        WXInstall.getIWXAPIInstall(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq arg0) {
        System.out.println("onReq..............");
        TipUtil.showBottomTip("onReq.....");
    }

    @Override
    public void onResp(BaseResp resp) {//分享结果回调
        // Zero means "no tip". ERR_OK leaves it at zero, so a success shows nothing here, while
        // every failure code picks a string resource.
        int result = 0;
        Log.e("ONRESP", JSON.toJSONString(resp));

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //非网页分享成功时赠送银币
                if( resp.transaction != null && !resp.transaction.contains("webpage")){
                    PayUtil.shareGiveSilver(this,"WXF");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        if(result != 0){
            TipUtil.showBottomTip(getResources().getString(result));
        }
        // Runs for every response, whatever its code.
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
