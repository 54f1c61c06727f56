/*
 * Receives WeChat SDK callbacks for a payment and turns them into a result for CcbPayUtil.
 * onCreate and onNewIntent hand the launching intent to an IWXAPI built with the stored appid, and
 * the SDK then calls back onResp. A successful pay response is not reported directly: the code
 * shows a loading dialog, sends an SDK4CX GET query for the order, and passes the parsed reply to
 * sendSuccess. Cancels, other errors, and query or parse failures go to onSendendResultMsg
 * instead. Each pay-response path ends by finishing the activity.
 */
package com.symetor.ccbnetpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.ccbnetpay.util.CcbPayUtil;
import com.symetor.ccbnetpay.util.CcbSdkLogUtil;
import com.symetor.ccbnetpay.util.NetUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate; onNewIntent relies on it, so a new intent can only be handled after
     * onCreate has run.
     */
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        String appid = CcbPayUtil.getInstance().getData("appid");
        Log.i(TAG, "---appid---" + appid);
		// The appid must already be stored in CcbPayUtil when WeChat launches this activity; it is
		// read again on each creation.
		api = WXAPIFactory.createWXAPI(this, appid);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, since the activity can be reused for a later
		// callback.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.i(TAG, "---onPayFinish errCode = " + resp.errCode +
                "---onPayFinish type = " + resp.getType());
        // 5：微信支付的响应类型
        if (resp.getType() == 5) {
            //微信支付结果查询
            if (resp.errCode == 0) {
                CcbPayUtil.getInstance().showLoadingDialog(this);
                // The query parameters come from the values NetUtil.getKeyWords returns for the
                // MERCHANTID, BRANCHID and ORDERID keys of the stored pubparam data.
                String pubparams = CcbPayUtil.getInstance().getData("pubparam");
                String cxUrl = "https://ibsbjstar.symetor.com.cn/CCBIS/ccbMain?CCB_IBSVersion=V6&PT_STYLE=3"
                        + "&TXCODE=SDK4CX"
                        + "&TYPE=2"
                        + "&MERCHANTID=" + NetUtil.getKeyWords(pubparams, "MERCHANTID=")
                        + "&BRANCHID=" + NetUtil.getKeyWords(pubparams, "BRANCHID=")
                        + "&ORDERID=" + NetUtil.getKeyWords(pubparams, "ORDERID=");
                Log.i(TAG, "---SDK4CX请求参数--- " + cxUrl);
                NetUtil.httpSendGet(cxUrl, new NetUtil.SendCallBack() {
                    @Override
                    public void success(String result) {
                        CcbPayUtil.getInstance().dismissLoading();
                        CcbSdkLogUtil.i(TAG, "---SDK4CX查询结果---" + result);
                        Map<String, String> map = new HashMap<String, String>();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                //返回数据可能在结尾"}"前多出一个","，如 { "STAUTS":"Y", } ，需剔除后再解析
                                int index = result.length() - 2;
                                // For a reply ending in ,} such as {"A":"1",} the char at length-2
                                // is the comma, which is spliced out to give {"A":"1"}. A comma
                                // followed by whitespace before the brace is not removed. A
                                // one-char reply gives index -1, and charAt throws into the catch
                                // below.
                                char lastChar = result.charAt(index);
                                String jsonText;
                                if ((',') == lastChar) {
                                    //若倒数第二位为","则剔除该逗号
                                    String begin = result.substring(0, index);
                                    String end = result.substring(index + 1);
                                    jsonText = begin + end;
                                } else {
                                    //否则不作处理
                                    jsonText = result;
                                }
                                // Each top-level value is copied in its string form. An empty
                                // reply skips parsing, and sendSuccess then receives an empty map.
                                JSONObject jsonObj = new JSONObject(jsonText);
                                Iterator iterator = jsonObj.keys();
                                while (iterator.hasNext()) {
                                    String rskey = (String) iterator.next();
                                    String rsval = jsonObj.getString(rskey);
                                    map.put(rskey, rsval);
                                }
                            }
                            CcbPayUtil.getInstance().sendSuccess(map);
                            finish();
                        } catch (Exception e) {
                            CcbSdkLogUtil.d("---解析微信订单查询结果异常---", e.getMessage());
                            CcbPayUtil.getInstance().onSendendResultMsg(1, "SDK4CX查询失败\n参考码:SDK4CX");
                            finish();
                        }
                    }

                    @Override
                    public void failed(Exception e) {
                        CcbPayUtil.getInstance().dismissLoading();
                        CcbSdkLogUtil.d("---微信订单查询异常---", e.getMessage());
                        CcbPayUtil.getInstance().onSendendResultMsg(1, "SDK4CX查询失败\n参考码:SDK4CX");
                        finish();
                    }
                });
            } else if (-2 == resp.errCode) {
                CcbPayUtil.getInstance().onSendendResultMsg(2, "取消支付");
                finish();
            } else {
                CcbPayUtil.getInstance().onSendendResultMsg(1, "支付失败");
                finish();
            }
        }
	}
}
