/*
 * Shows a pay-type chooser built from layout resources that are looked up by name. The channel
 * names and icon ids passed to setIapSdk are static and shared by every instance; addPayTypeImages
 * uses them to label one column per icon. The cancel button, the back key and cancel() all go
 * through the dialog's OnCancelListener to the View.OnClickListener set with this class's
 * setOnCancelListener. Choosing a pay type dismisses the dialog instead, so that listener does not
 * run.
 */
package com.milerix.aonegame.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式的对话框：商品名、金额、每个支付渠道一个图标（view id即图标id）和取消按钮。
 * 返回键与取消按钮相同。
 */
public class AoneChoosePayTypeDialog extends Dialog {

	/**
	 * Parallel lists: the name at index i labels the icon at index i. They start empty, so every
	 * label is "" until setIapSdk is called.
	 */
	private static List<String> sIapSdkNames = new ArrayList<String>();
	private static List<Integer> sIapIconIds = new ArrayList<Integer>();

	private Context mContext;
	private TextView mProductName;
	private TextView mAmount;
	private LinearLayout mPayTypeRow;
	private View mCancelButton;
	private View.OnClickListener mCancelListener;

	public AoneChoosePayTypeDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AoneUiUtils.getResourceId(context, "layout", "aone_choose_pay_type"));
		mProductName = (TextView) findViewById(AoneUiUtils.getResourceId(context, "id", "aone_pay_product_name"));
		mAmount = (TextView) findViewById(AoneUiUtils.getResourceId(context, "id", "aone_pay_amount"));
		mPayTypeRow = (LinearLayout) findViewById(AoneUiUtils.getResourceId(context, "id", "aone_pay_type_row"));
		mCancelButton = findViewById(AoneUiUtils.getResourceId(context, "id", "aone_pay_cancel"));
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs the OnCancelListener below, so the button and the back key reach
				// the listener the same way.
				cancel();
			}
		});
		// This is Dialog's own DialogInterface overload, not this class's View.OnClickListener
		// overload of the same name.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mCancelListener != null) {
					// The listener gets the cancel button as its view even when the back key
					// caused the cancel.
					mCancelListener.onClick(mCancelButton);
				}
			}
		});
	}

	public void setProductName(String name) {
		mProductName.setText(name);
	}

	public void setAmount(String amount) {
		mAmount.setText(amount);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}

	/**
	 * 渠道名与图标id一一对应，用于图标下的文字
	 */
	public static void setIapSdk(List<String> names, List<Integer> iconIds) {
		sIapSdkNames = names;
		sIapIconIds = iconIds;
	}

	/**
	 * 每个图标一个可点击的图片，view id为图标id；点击后关闭对话框再交给listener
	 */
	public void addPayTypeImages(List<Integer> iconIds, final View.OnClickListener listener) {
		for (int iconId : iconIds) {
			// For example, with sIapIconIds [b] and names [n], icon b gets label n and an unknown
			// icon a gets "". The size check also gives "" when the name list is shorter.
			int index = sIapIconIds.indexOf(iconId);
			String name = index >= 0 && index < sIapSdkNames.size() ? sIapSdkNames.get(index) : "";

			LinearLayout item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			// Padding values are in raw pixels.
			item.setPadding(12, 8, 12, 8);

			ImageView image = AoneUiUtils.loadImageViewByResId(mContext, iconId, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss rather than cancel, so picking a pay type does not trigger the
					// cancel listener.
					dismiss();
					listener.onClick(v);
				}
			});
			image.setContentDescription(name);
			item.addView(image);

			TextView label = new TextView(mContext);
			label.setText(name);
			item.addView(label);

			// Items are appended without clearing the row, so a second call adds the icons again.
			mPayTypeRow.addView(item);
		}
	}
}
