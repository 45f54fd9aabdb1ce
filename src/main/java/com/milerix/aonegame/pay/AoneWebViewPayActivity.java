/*
 * Opens the channel's web pay page in a WebView, appending the product, order and user id as query
 * parameters. Any call to finish() while the activity is not yet finishing queries the order
 * status first. The pay result goes to AoneGame's pay listener from that query's callback, which
 * can arrive after the activity is gone.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.net.AoneRequest;

import java.util.Hashtable;

/**
 * 网页支付：打开渠道参数WebPay_Url的支付页面（带上商品、订单和用户）。离开页面时查询订单状态，
 * 已支付则onPaySucceed（currency、price），否则onPayFailed。
 */
public class AoneWebViewPayActivity extends Activity {

	private static final String TAG = "AoneWebViewPayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Hashtable<String, String> params = AoneChannelManager.getChannelParams();
		// When the channel params or the URL are missing, finish() below still runs the order
		// query and reports its result.
		String payUrl = params == null ? null : params.get("WebPay_Url");
		if (payUrl == null || payUrl.length() <= 0) {
			Log.e(TAG, "Error! not set WebPay_Url!");
			finish();
			return;
		}
		// appendQueryParameter encodes each value and keeps any query already in WebPay_Url.
		String url = Uri.parse(payUrl).buildUpon()
				.appendQueryParameter("productId", getIntent().getStringExtra("productId"))
				.appendQueryParameter("order", getIntent().getStringExtra("order"))
				.appendQueryParameter("userId", AoneGame.getUserId())
				.build().toString();
		Log.d(TAG, "url:" + url);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的跳转留在本页面
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}

	/**
	 * 返回键或关闭页面时查询订单状态，由结果决定支付成功或失败
	 */
	@Override
	public void finish() {
		// isFinishing() is true after the first call, so the status is queried once, however often
		// finish() is called.
		if (!isFinishing()) {
			AoneRequest.create().queryOrderStatusAPI(new AoneRequest.RequestCallback2() {
				@Override
				public void onResponse(int retCode, Bundle bundle) {
					Log.d(TAG, "queryOrderStatusAPI retCode:" + retCode);
					if (retCode == 0) {
						// The query's bundle is handed on unchanged as the pay result.
						AoneGame.getPayListener().onPaySucceed(bundle);
					} else {
						AoneGame.getPayListener().onPayFailed(
								new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败"));
					}
				}
			});
		}
		super.finish();
	}
}
