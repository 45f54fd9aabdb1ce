/*
 * Keeps the channel's product list, three pay switches and a disk-backed list of pay records, all
 * in static state shared by the whole process. setProductList stores the raw list, and products()
 * rebuilds the localized AoneProductInfo list lazily whenever the cached language differs from
 * AoneGame.getLang(). Each record lives in its own preferences file as a JSON string under
 * "record_" plus the cp order number. The check methods resend stored records through AoneRequest,
 * and removeOnSuccess deletes a record only when the server answers 0. mCommitting is shared by
 * both check methods, so one order is never sent twice while its reply is pending.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.net.AoneRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 渠道商品列表、支付开关，以及本地保存的充值记录(每个cp订单一条，防"漏单")。
 */
public class AoneProductManager {

	private static final String TAG = "AoneProductManager";
	/**
	 * Name of the preferences file that holds only pay records.
	 */
	private static final String RECORDS = "aone_pay_records";
	/**
	 * The prefix tells record keys apart from any other key in the same file; loadAllRecords skips
	 * keys without it.
	 */
	private static final String RECORD_PREFIX = "record_";

	/**
	 * Null until setProductList gets a non-null list; until then products() returns the empty list
	 * below.
	 */
	private static List<PayProductInfo> mPayProducts;
	private static List<AoneProductInfo> mProducts = new ArrayList<AoneProductInfo>();
	// 商品名称、描述所用的语言；与AoneGame.getLang()不同时重新生成
	private static String mProductsLang;

	private static boolean mEnableLocalPay = false;
	private static boolean mDisplayLocalpay = false;
	private static boolean mIsOpenPay = false;
	// 正在补交的记录(cp订单号)：回复到达前不再补交，init对每条有收据的记录都会调用补交
	private static final Set<String> mCommitting = new HashSet<String>();

	/** 设置渠道商品；传null保留原有列表，按当前语言重新生成 */
	public static void setProductList(List<PayProductInfo> list) {
		if (list != null) {
			mPayProducts = list;
		}
		// Clearing the cached language makes the next products() call rebuild even when the
		// language has not changed, so a newly set list is picked up.
		mProductsLang = null;
	}

	/**
	 * Builds a fresh list and swaps the reference instead of mutating it, so a caller still
	 * holding the previous list keeps a consistent view. For example, with "en" cached and
	 * getLang() now "zh-cn", every PayProductInfo is wrapped again for "zh-cn".
	 */
	private static synchronized List<AoneProductInfo> products() {
		String lang = AoneGame.getLang();
		if (mPayProducts != null && (mProductsLang == null || !mProductsLang.equals(lang))) {
			List<AoneProductInfo> products = new ArrayList<AoneProductInfo>();
			for (PayProductInfo info : mPayProducts) {
				products.add(new AoneProductInfo(info, lang));
			}
			mProducts = products;
			mProductsLang = lang;
		}
		return mProducts;
	}

	public static AoneProductInfo getProductInfoById(String id) {
		for (AoneProductInfo product : products()) {
			// The first match wins; a product with a null id never matches, and a null argument
			// returns null.
			if (product.id != null && product.id.equals(id)) {
				return product;
			}
		}
		return null;
	}

	public static List<AoneProductInfo> getAllProductInfos() {
		return products();
	}

	/** 普通充值商品(type为"normal") */
	public static List<AoneProductInfo> getNormalProducts() {
		// Builds a new list on each call; a product whose type is null is left out.
		List<AoneProductInfo> normal = new ArrayList<AoneProductInfo>();
		for (AoneProductInfo product : products()) {
			if ("normal".equals(product.type)) {
				normal.add(product);
			}
		}
		return normal;
	}

	public static void setEnableLocalPay(boolean enable) {
		mEnableLocalPay = enable;
	}

	public static boolean enableLocalPay() {
		return mEnableLocalPay;
	}

	public static void setDisplayLocalpay(boolean display) {
		mDisplayLocalpay = display;
	}

	public static boolean displayLocalpay() {
		return mDisplayLocalpay;
	}

	public static void setIsOpenPay(boolean isOpenPay) {
		mIsOpenPay = isOpenPay;
	}

	public static boolean getIsOpenPay() {
		return mIsOpenPay;
	}

	/* 充值记录 ****************************************************************/

	private static SharedPreferences records(Context context) {
		return context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
	}

	/**
	 * 保存一条充值记录，键为cp订单号。用户ID和角色、分区ID取保存时AoneGame的值；
	 * 键名与AoneRequest.payCommitOrder(HashMap, ...)读取的一致。
	 */
	public static void saveRecord(Context context, String productId, String order, String channel,
			String cpExt, String receipt) {
		// If a put fails, the exception is printed and whatever was put before it is still saved.
		JSONObject record = new JSONObject();
		try {
			record.put("user_id", AoneGame.getUserId());
			record.put("id", productId);
			record.put("order", order);
			record.put("channel", channel);
			record.put("cpext", cpExt);
			record.put("receipt", receipt);
			record.put("cp_group_id", AoneGame.getcpGroupID());
			record.put("cp_role_id", AoneGame.getcpRoleID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "save record:" + record);
		// commit() writes to disk before it returns, so the record survives if the process dies
		// right after. A second save with the same cpExt overwrites the first.
		records(context).edit().putString(RECORD_PREFIX + cpExt, record.toString()).commit();
	}

	public static void removeRecord(Context context, String cpExt) {
		Log.d(TAG, "remove record:" + cpExt);
		records(context).edit().remove(RECORD_PREFIX + cpExt).commit();
	}

	public static List<HashMap<String, String>> loadAllRecords(Context context) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (Map.Entry<String, ?> entry : records(context).getAll().entrySet()) {
			if (!entry.getKey().startsWith(RECORD_PREFIX)) {
				continue;
			}
			try {
				// Every prefixed value is read as a JSON string, the way saveRecord writes it. A
				// record that fails to parse is logged and skipped but stays in the file.
				JSONObject record = new JSONObject((String) entry.getValue());
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = record.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// getString turns every value into text, so callers get a flat string map.
					map.put(key, record.getString(key));
				}
				list.add(map);
			} catch (JSONException e) {
				Log.e(TAG, "bad record:" + entry.getKey());
			}
		}
		return list;
	}

	/** 保存的分区ID和角色ID：[0]为cp_group_id，[1]为cp_role_id；没有记录时为"" */
	public static String[] getCpGroupIDAndCpRoleID(Context context, String cpExt) {
		// Both entries stay "" when there is no record or it cannot be parsed.
		String[] ids = new String[] { "", "" };
		String saved = records(context).getString(RECORD_PREFIX + cpExt, null);
		if (saved != null) {
			try {
				JSONObject record = new JSONObject(saved);
				// optString gives "" for a missing key, so an older record without these keys also
				// yields "".
				ids[0] = record.optString("cp_group_id");
				ids[1] = record.optString("cp_role_id");
			} catch (JSONException e) {
				Log.e(TAG, "bad record:" + cpExt);
			}
		}
		return ids;
	}

	/** 补交未提交的订单，成功后删除记录 */
	public static void checkUncommitRecords(final Context context) {
		for (HashMap<String, String> record : loadAllRecords(context)) {
			// add returns false when this order is already in flight, so it is skipped. Because
			// the set is shared with checkUncommitReceipts, the two methods never send the same
			// order at the same time.
			if (!mCommitting.add(record.get("cpext"))) {
				continue;
			}
			Log.d(TAG, "commit record:" + record.get("cpext"));
			AoneRequest.create().payCommitOrder(record, removeOnSuccess(context, record.get("cpext")));
		}
	}

	/** 补交保存了收据的记录，成功后删除记录 */
	public static void checkUncommitReceipts(final Context context) {
		for (HashMap<String, String> record : loadAllRecords(context)) {
			String receipt = record.get("receipt");
			// Records without a receipt are skipped before mCommitting is touched, so they are
			// never marked as in flight here.
			if (receipt == null || receipt.length() == 0 || !mCommitting.add(record.get("cpext"))) {
				continue;
			}
			Log.d(TAG, "commit receipt:" + record.get("cpext"));
			AoneRequest.create().commitReceipt(record.get("id"), record.get("order"), record.get("channel"),
					record.get("cpext"), receipt, removeOnSuccess(context, record.get("cpext")));
		}
	}

	/** 补交的回调：成功后删除该记录，失败时保留，下次init再补交 */
	private static AoneRequest.RequestCallback2 removeOnSuccess(final Context context, final String cpExt) {
		return new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int retCode, Bundle bundle) {
				Log.d(TAG, "commit record " + cpExt + " code:" + retCode);
				// Removed whatever the result, so the next check can retry. Any retCode other than
				// 0 keeps the record on disk.
				mCommitting.remove(cpExt);
				if (retCode == 0) {
					removeRecord(context, cpExt);
				}
			}
		};
	}
}
