/*
 * Drives one in-app purchase, from picking a pay channel to telling the game's pay listener how it
 * ended. onCreate reads the product id, the game order and an optional channel name from the
 * Intent. It then either uses a single channel directly or shows a dialog of enabled channels,
 * whose icon clicks come back through onClick. prepareCallPaySdk decides whether the order is
 * committed to the server before the channel runs (commitOrderBeforePay, then callPaySdk) or
 * afterwards, from onResult. The channel plug-in reports through onResult, which commits the order
 * or receipt, updates the record kept by AoneProductManager and finishes the activity. The fields
 * set in prepareCallPaySdk are read by the later callbacks, so it must run before callPaySdk or
 * onResult.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryPayKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener for the channel icons in the picker dialog and as the listener
 * that receives the channel plug-in's result.
 */
public class AoneLocalPayActivity extends Activity implements View.OnClickListener, AoneIapResultListener {

	/**
	 * Set per channel in prepareCallPaySdk; when true, onResult commits the order after a
	 * successful payment instead of before it.
	 */
	private boolean mCommitAfterPay;

	/**
	 * When false, callPaySdk also sends the whole product catalogue as "product_list".
	 */
	private boolean mNeedProductId;

	private Context mContext;
	private String mProductId;
	private String mCpOrder;
	// mPaySdkName表示支付的渠道，比如支付宝支付等
	private String mPaySdkName;
	// fotumo使用
	private static String fotumoOrder = "";
	// mInnerOrder 表示游戏服务器生成的订单
	private String mInnerOrder = "";
	/**
	 * Channel requested through the Intent; replaced by a default or the only registered channel
	 * when empty.
	 */
	private String sdkName;
	private static final String TAG = "AoneLocalPayActivity";
	/**
	 * Rows backing the product list built in chooseProductId.
	 */
	private List<Map<String, Object>> mProducts;
	private AoneChoosePayTypeDialog mDialog;
	/**
	 * Parallel to mIapIconIds: index i in one matches index i in the other, and onClick depends on
	 * that pairing.
	 */
	private ArrayList<String> mIapSdkNames;
	private ArrayList<Integer> mIapIconIds;

	/**
	 * Routes the purchase. With no channels registered it fails at once. A non-empty sdkName
	 * forces the single-channel path, so Intent "bluepay" with three channels registered skips the
	 * dialog and uses bluepay, provided that channel is enabled. When displayLocalpay() is false,
	 * the named or default channel is used without any dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = AoneLocalPayActivity.this;

		AoneUtils.setLang(mContext, AoneGame.getLang());
		AonePluginManager.setIapSdksContext(this);
		AoneProductManager.setProductList(null);// 由于使用静态变量，确保原有版本正常
		AoneQueryPayKeeper.initPay(mContext);

		AoneProductManager.setIsOpenPay(true);
		

		Intent intent = getIntent();
		mProductId = intent.getStringExtra("productId");
		mCpOrder = intent.getStringExtra("order");

		sdkName = intent.getStringExtra("sdkName");
		int iapSdkCount = AonePluginManager.getIapSdkCount();
		if (iapSdkCount <= 0) {
			AoneGame.getPayListener().onPayFailed(
					new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
			// The listener is told first, then the activity closes, because no channel can run.
			finish();
		} else {

			if (sdkName != null && sdkName.length() > 0) {

				iapSdkCount = 1;

			}
			if (!AoneProductManager.displayLocalpay()) {
				if (sdkName == null || sdkName.length() <= 0) {

					sdkName = AonePluginManager.getDefaultPaySdkName();

				}
				boolean enabled = AonePayManager.isEnabledPayChannel(sdkName);

				if (enabled) {

					boolean needPid = !AonePluginManager
							.notNeedProductId(sdkName);
					this.prepareCallPaySdk(sdkName, needPid);

				} else {
					AoneGame.getPayListener().onPayFailed(
							new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
					finish();
				}

			} else {
				if (iapSdkCount == 1) {
					if (sdkName == null || sdkName.length() <= 0) {
						// With exactly one channel and none named, the first registered name is
						// used.
						sdkName = AonePluginManager.getIapSdkNames().get(0);

					}
					boolean enabled = AonePayManager
							.isEnabledPayChannel(sdkName);
					if (enabled) {

						boolean needPid = !AonePluginManager
								.notNeedProductId(sdkName);
						this.prepareCallPaySdk(sdkName, needPid);
					} else {
						AoneGame.getPayListener().onPayFailed(
								new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
						finish();
					}
				} else {
					// More than one channel and none named: the user picks from the dialog.
					choosePayType();
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Builds the picker from the product's name and price, so currency "USD" and amount 0.99 show
	 * as "USD 0.99".
	 */
	private void choosePayType() {
		AoneProductInfo product = AoneProductManager
				.getProductInfoById(mProductId);
		mDialog = new AoneChoosePayTypeDialog(mContext);
		mDialog.setProductName(product.name);
		mDialog.setAmount(product.currency + " " + product.amount);
		mDialog.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the dialog reports a cancel rather than a failure, then closes the
				// activity.
				AoneGame.getPayListener().onPayCanceled();
				((Activity) mContext).finish();
			}
		});

		mIapSdkNames = new ArrayList<String>();
		mIapIconIds = new ArrayList<Integer>();
		ArrayList<String> iapSdkNames = AonePluginManager.getIapSdkNames();
		// Only enabled channels are kept, each with its icon id added at the same index.
		for (int i = 0; i < iapSdkNames.size(); i++) {
			String sdkName = iapSdkNames.get(i);
			if (AonePayManager.isEnabledPayChannel(sdkName)) {
				mIapSdkNames.add(sdkName);
				mIapIconIds.add(AonePluginManager.getIapIconIdByName(sdkName));
			}
		}
		AoneChoosePayTypeDialog.setIapSdk(mIapSdkNames, mIapIconIds);
		ArrayList<Integer> iconImageViewList = new ArrayList<Integer>();
		for (int i = 0; i < mIapIconIds.size(); i++) {
			int iconId = mIapIconIds.get(i);
			// Icons with no id are left out of the dialog but stay in mIapIconIds, so indexes
			// still line up with mIapSdkNames.
			if (iconId <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
				continue;
			}

			AoneUiUtils.loadImageViewByResId(mContext, iconId, this);
			iconImageViewList.add(iconId);

		}
		// mContext is this activity, so icon clicks arrive in onClick.
		mDialog.addPayTypeImages(iconImageViewList, (View.OnClickListener) mContext);
		mDialog.show();
	}

	/**
	 * Records the chosen channel and commit mode, then starts either the order commit or the
	 * channel. Without a product id it returns without telling the listener.
	 */
	public void prepareCallPaySdk(final String sdkName, final boolean needPid) {
		if (mProductId == null || mProductId == "") {
			return;
		} else {
			AoneGame.setPayType(sdkName);
			// Cleared on every attempt so an earlier order is not reused. The listed channels take
			// the static order set through setInnerOrder instead.
			mInnerOrder = "";
			if (sdkName.equals("fortumo") || sdkName.equals("molpoints_Cards")
					|| sdkName.equals("bluepay_12call")
					|| sdkName.equals("bluepay")
					|| sdkName.equals("googleplay")) {
				mInnerOrder = fotumoOrder;
			}
			mPaySdkName = sdkName;

			// 是否notNeedProductId
			mNeedProductId = needPid;// 为了带上productlist的参数“product_list”

			// 判断是先提交还是后提交订单
			mCommitAfterPay = AonePluginManager.commitAfterPay(sdkName);

			// The anti-fake-pay setting commits the order first even for commit-after channels.
			// mCommitAfterPay is still set from the channel, so onResult also takes the
			// commit-after path, using the server-issued order.
			if (AoneAonesdkManager.getAgainstFakePay()) {

				// 防fakepay逻辑:后提交==>先提交
				commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);

			} else {
				// 默认先提交
				if (!mCommitAfterPay) {

					Log.d(TAG, "mPaySdkName=" + mPaySdkName);
					commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
				} else {
					// 后提交渠道:直接支付
					callPaySdk();
				}
			}

		}
	}

	/**
	 * Builds the parameter table the channel plug-in receives and saves a record of the attempt
	 * before calling AonePluginManager.pay. An unknown product ends the purchase as failed.
	 */
	private void callPaySdk() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// 检查所选择的商品是否有效
		AoneProductInfo product = AoneProductManager.getProductInfoById(mProductId);
		if (product == null) {
			AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败");
			AoneGame.getPayListener().onPayFailed(errorInfo);
			((Activity) mContext).finish();
			return;
		}
		if (!mNeedProductId) {// 为了带上productlist的参数“product_list”
			JSONArray jsonArray = new JSONArray();
			List<AoneProductInfo> infos = AoneProductManager
					.getAllProductInfos();
			// One JSON object per product; a product whose fields fail to serialise is left out of
			// the array.
			for (int i = 0; i < infos.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", infos.get(i).id);
					jsonObject.put("name", infos.get(i).name);
					jsonObject.put("describe", infos.get(i).describe);
					jsonObject.put("currency", infos.get(i).currency);
					jsonObject.put("amount", infos.get(i).amount);
					jsonObject.put("amount_usd", infos.get(i).amount_usd);
					jsonObject.put("coin", infos.get(i).coin);
					jsonObject.put("type", infos.get(i).type);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			params.put("product_list", jsonArray.toString());
		}
		// 向pay的参数table添加订单和商品信息
		params.put("order", mInnerOrder);
		// Numbers become strings by concatenation, so an amount of 0.99 is sent as "0.99".
		params.put("price", "" + product.amount);
		params.put("price_usd", "" + product.amount_usd);
		// Hashtable rejects null values, which is why a missing description is sent as an empty
		// string.
		if (product.describe != null) {
			params.put("desc", product.describe);// desc
		} else {
			params.put("desc", "");
		}

		params.put("name", product.name);
		// 作为cporder服务器同步过来
		params.put("cp_ext", mCpOrder);
		params.put("id", product.id);
		params.put("coin", "" + product.coin);
		params.put("currency", product.currency);
		// -------- 保存订单信息 ------------
		AoneProductManager.saveRecord(mContext, product.id, mInnerOrder,
				mPaySdkName, mCpOrder, "");
		// -------- 保存订单信息 ------------
		AonePluginManager.pay(mPaySdkName, params);

	}

	/**
	 * Asks the server for an order with an empty order id and receipt. On code 0, callPaySdk runs
	 * with the returned order. Code 2011 shows a hint and reports failure. Any other code closes
	 * the activity without calling the listener.
	 */
	private void commitOrderBeforePay(String productId, String payChannel,
			String cpExt) {
		Log.d(TAG, "commit order before pay");
		AoneUiUtils.showLoading(mContext);
		Log.d(TAG, productId);
		Log.d(TAG, payChannel);
		Log.d(TAG, cpExt);

		AoneRequest.create().payCommitOrder(mContext, productId, "",
				payChannel, cpExt, "", new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int code, Bundle dataBundle) {
						Log.d(TAG, "commitOrderBeforePay receive code:" + code);
						if (code == 0) {
							String order = dataBundle.getString("order");
							Log.d(TAG, "order:" + order);
							Log.d(TAG, "currency:"
									+ dataBundle.getString("currency"));
							Log.d(TAG, "price:" + dataBundle.getDouble("price"));
							// An empty returned order keeps the current inner order, which may be
							// the one set through setInnerOrder.
							if (order != null && order.length() > 0) {
								mInnerOrder = order;
							}
							// Loading is dismissed only after the channel has been called, so the
							// spinner covers the hand-off.
							callPaySdk();
							AoneUiUtils.dismissLoading(mContext);
						} else {
							if (code == 2011) {
								AoneUiUtils.showLongToast(
										mContext,
										mContext.getString(AoneUiUtils
												.getResourceId(
														mContext,
														"string",
														"aone_generation_charge_hint")));
								AoneErrorInfo errorInfo = new AoneErrorInfo(
										AoneErrorCode.PAY_FAILED, "支付失败");
								AoneGame.getPayListener()
										.onPayFailed(errorInfo);
							}
							AoneUiUtils.dismissLoading(mContext);
							((Activity) mContext).finish();
						}
					}
				});
	}

	/**
	 * Replaces the stored record for cpExt with one that includes the receipt, then commits.
	 * Because the record is removed only on code 0, a failed commit leaves it saved. The activity
	 * finishes either way once the server answers.
	 */
	private void commitOrderAfterPay(final String productId,
			final String order, final String payChannel, final String cpExt,
			String receipt) {
		Log.d(TAG, "commit order after pay");
		AoneUiUtils.showLoading(mContext);
		System.out.println("order================" + order);
		AoneProductManager.removeRecord(mContext, cpExt);
		AoneProductManager.saveRecord(mContext, productId, order, payChannel,
				cpExt, receipt);
	
		AoneRequest.create().payCommitOrder(mContext, productId, order,
				payChannel, cpExt, receipt, new AoneRequest.RequestCallback2() {
					@Override
					public void onResponse(int code, Bundle dataBundle) {
						Log.d(TAG, "receive code:" + code);
						Log.d(TAG, "productId:" + productId);
						Log.d(TAG, "payChannel:" + payChannel);
						Log.d(TAG, "cpExt:" + cpExt);

						Log.d(TAG, "receive code:" + code);
						System.out.println("order---------------------------------------");
						System.out.println(order);
						//表示支付成功了
						if (code == 0) {
							String currency = dataBundle.getString("currency");
							double price = dataBundle.getDouble("price");
							Log.d(TAG, "currency:" + currency);
							Log.d(TAG, "price:" + price);
							
							
							//成功的时候才删除，不成功的时候不要删除
							AoneProductManager.removeRecord(mContext, cpExt);

							// The event text joins currency and price directly, so "USD" and 0.99
							// give "purchase(USD0.99)".
							AoneGame.analytics("purchase(" + currency + price
									+ ")");

							AoneGame.getPayListener().onPaySucceed(dataBundle);
						} else {
							Log.d(TAG, "commitOrderAfterPay failed, code:" + code);
						}
						AoneUiUtils.dismissLoading(mContext);
						finish();

					}
				});
	}

	/**
	 * Shows the products in a dialog list whose rows map the keys name, price and coin onto three
	 * text views. A click takes the product id from AoneGame.getProducts() at the clicked
	 * position, not from allGoods, so both lists must share the same order. It then restarts the
	 * purchase on the current channel with a product id required.
	 */
	private void chooseProductId(List<AoneProductInfo> allGoods) {
		ListView listView = new ListView(mContext);
		mProducts = getProductItemDatas(allGoods);
		SimpleAdapter adapter = new SimpleAdapter(mContext, mProducts,
				AoneUiUtils.getResourceId(mContext, "layout", "aone_pay_listitem"),
				new String[] { "name", "price", "coin" }, new int[] {
						AoneUiUtils.getResourceId(mContext, "id", "textview_name"),
						AoneUiUtils.getResourceId(mContext, "id", "textview_price"),
						AoneUiUtils.getResourceId(mContext, "id", "textview_coin") });
		listView.setAdapter(adapter);
		// A transparent cache colour hint keeps the list background transparent while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mProductId = AoneGame.getProducts().get(position).id;
				AoneLocalPayActivity.this.prepareCallPaySdk(mPaySdkName, true);
			}
		});

		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle(mContext.getString(AoneUiUtils.getResourceId(mContext, "string",
				"aone_select_pay_item")));
		build.setView(listView);
		build.create().show();
	}

	/**
	 * One map per product, keyed to match the adapter's from-keys.
	 */
	private List<Map<String, Object>> getProductItemDatas(
			List<AoneProductInfo> productList) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < productList.size(); i++) {
			AoneProductInfo product = productList.get(i);
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("name", product.name);
			maps.put("price", product.amount);
			maps.put("coin", product.coin);
			data.add(maps);
		}
		return data;
	}

	/**
	 * Wraps each type name in a single-key map under "name".
	 */
	private List<Map<String, Object>> getProductTypes(
			List<String> productTypeList) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < productTypeList.size(); i++) {
			String name = productTypeList.get(i);
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("name", name);
			data.add(maps);
		}
		return data;
	}

	/**
	 * Stored statically, so the value outlives this activity and is picked up by the next
	 * prepareCallPaySdk for the listed channels; null is ignored.
	 */
	public static void setInnerOrder(String order) {
		if (null != order) {
			fotumoOrder = order;
		}
	}

	/**
	 * Code 0 is success, 1 and any unlisted code are failure, 2 is cancel (sent through
	 * onPayFailed with code 2), and 5 only closes the activity. On success with commit-before-pay
	 * there is nothing left to send. With commit-after and no anti-fake check, the method returns
	 * so that finishing waits for commitOrderAfterPay's callback.
	 */
	@Override
	public void onResult(final int retcode, String msg) {
		switch (retcode) {
		case 0: {

			// 判断是先提交还是后提交订单
			if (mCommitAfterPay) {
				String productId = AonePluginManager
						.getProductId(mPaySdkName);
				// The channel's own product id wins; the requested one is the fallback.
				if (productId == null || productId.length() <= 0) {
					productId = mProductId;
				}
				String receipt = AonePluginManager.getReceipt(mPaySdkName);
				if (receipt == null) {
					receipt = "";
				}
				System.out.println("onResult------receipt-----");
				System.out.println(receipt);

				// 是否防fake充值检查
				if (AoneAonesdkManager.getAgainstFakePay()) {
					
					AoneProductManager.removeRecord(mContext, mCpOrder);
					AoneProductManager.saveRecord(mContext, productId,
							mInnerOrder, mPaySdkName, mCpOrder, receipt);
					Log.d(TAG, "commitReceipt begin~");

					Log.d(TAG, "productId=" + productId + "");
					Log.d(TAG, "mInnerOrder=" + mInnerOrder + "");
					Log.d(TAG, "mPaySdkName=" + mPaySdkName);
					Log.d(TAG, "mCpOrder=" + mCpOrder);
					Log.d(TAG, "receipt=" + receipt);

					//google的防止提交错误订单
					try {
						JSONObject receiptJson = new JSONObject(receipt);
						JSONObject obj = receiptJson.getJSONObject("purchase");
						String pid = (String) obj.get("productId");
						if (!pid.equals(productId)) {
							((Activity) mContext).finish();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					AoneRequest.create().commitReceipt(
							productId,
							mInnerOrder,
							mPaySdkName, 
							mCpOrder,
							receipt,
							new AoneRequest.RequestCallback2() {
								@Override
								public void onResponse(int retCode,
										Bundle dataBundle) {
									if (retCode == 0) {
										Log.d(TAG, "commitReceipt Success ~");
										AoneProductManager.removeRecord(mContext, mCpOrder);
										String currency = dataBundle
												.getString("currency");
										double price = dataBundle
												.getDouble("price");
										Log.d(TAG, "currency:" + currency);
										Log.d(TAG, "price:" + price);
										AoneGame.analytics("purchase("
												+ currency + price + ")");
										Log.d(TAG, "commitReceipt Success ~");

										AoneGame.getPayListener()
												.onPaySucceed(dataBundle);
										
									} else {

										Log.d(TAG, "commitReceipt failed ~,retCode:"
												+ retCode);

									}
									AoneUiUtils.dismissLoading(mContext);
									((Activity) mContext).finish();

								}
							});
					// break reaches the finish() at the end while commitReceipt is still
					// outstanding; its callback dismisses loading and finishes again.
					break;
				} else {
					// 提交订单
					commitOrderAfterPay(productId, mInnerOrder, mPaySdkName,
							mCpOrder, receipt);
					return;// 等待CommitOrder返回，再来finish
				}
			}
			break;
		}
		case 1: {
			AoneProductManager.removeRecord(mContext, mCpOrder);// 充值失败，清除保存的充值记录
			
			// 支付失败
			AoneErrorInfo errorInfo = new AoneErrorInfo(
					AoneErrorCode.PAY_FAILED, "支付失败");
			AoneGame.getPayListener().onPayFailed(errorInfo);
			break;
		}
		case 2: {
			AoneProductManager.removeRecord(mContext, mCpOrder);// 充值取消，清除保存的充值记录
			// 支付取消
			AoneErrorInfo errorInfo = new AoneErrorInfo(
					2, "支付取消");
			AoneGame.getPayListener().onPayFailed(errorInfo);

			break;
		}
		case 5: {
			break;
		}
		default: {
			AoneProductManager.removeRecord(mContext, mCpOrder);// 充值失败，清除保存的充值记录
			// 支付失败
			AoneErrorInfo errorInfo = new AoneErrorInfo(
					AoneErrorCode.PAY_FAILED, "支付失败");
			AoneGame.getPayListener().onPayFailed(errorInfo);
			break;
		}
		}

		finish();
	}

	/**
	 * Finds the clicked icon's index by comparing the view id with the stored icon ids; no match
	 * leaves position at -1 and the click is ignored.
	 */
	@Override
	public void onClick(View v) {
		int position = -1;
		for (int i = 0; i < mIapIconIds.size(); i++) {
			if (v.getId() == mIapIconIds.get(i)) {
				position = i;
				break;
			}
		}
		if (position >= 0) {
			String sdkName = mIapSdkNames.get(position);
			boolean notNeedProductId = AonePluginManager
					.notNeedProductId(sdkName);

			if (notNeedProductId) {
				this.prepareCallPaySdk(sdkName, false);
			} else {
				this.prepareCallPaySdk(sdkName, true);
			}

		}
	}

	/**
	 * Every result is forwarded to the plug-in manager before the default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode
				+ " , resultCode:" + resultCode);
		AonePluginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clears the enabled-channel set so the next purchase starts without it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AonePayManager.setEnabledPayChannels(null);
	}

	/**
	 * A press outside the window is consumed here, so the default Activity handling, which can
	 * close a dialog-styled activity on outside touches, never sees it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			Log.d("AonePayActivity", "on touch outside dialog!!");
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * Coordinates are window-relative and allow the system slop. With slop 16 and width 720, x =
	 * -20 or x = 740 is outside, while x = -10 is still inside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
