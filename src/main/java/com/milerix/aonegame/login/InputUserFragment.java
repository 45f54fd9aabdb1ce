/*
 * Runs a login screen that holds a user field, a password field with a show/hide toggle, and a
 * dropdown of saved accounts. onViewCreated finds each view by name through
 * AoneUiUtils.getResourceId and attaches one shared EditClickListener. Tapping the open icon shows
 * a PopupWindow of AoneLoginManager accounts; picking one fills the user field via setUserText,
 * hides the password via setNeedPassword(false) and reports to the OnChangeEditTextStateListener.
 * Deleting the last account, or tapping the other-account entry, clears back to an editable user
 * field through gotoInputUserView. That listener must be registered before these paths run, and
 * the host activity must implement AoneFragmentListener.
 */
package com.milerix.aonegame.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneFragmentListener;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputUserFragment extends Fragment {
	public static String TAG = "InputUserFragment";
	protected EditText mEditText_user;
	protected EditText mEditText_password;
	protected TextView mTextView_warning;
	protected Context mContext;
	protected String mUser;
	protected String mPassword;
	protected AoneFragmentListener mChangeListener;
	public ImageView mImageOpen;
	public ImageView mImageSee;
	public ImageView mImageTitle;
	public Button mButtonLoginClose;
	public View mGap;
	private PopupWindow mPopupWindow;
	private boolean mPasswordVisible = false;
	/**
	 * True while the account popup is meant to be open; the open icon's click handler reads it to
	 * choose between showing and closing.
	 */
	private boolean mAccountOpen;
	private EditClickListener mClickListener;
	private ListView mListView;
	/**
	 * The account currently shown in the user field; the delete and other-account handlers
	 * dereference it, so it must be set before they fire.
	 */
	protected AoneAccountInfo mSeclectAccountInfo;
	/**
	 * Maps a displayed Facebook nickname to its real account id; setUserText adds entries and
	 * nothing in this class removes them.
	 */
	protected HashMap<String, String> userInfos = new HashMap<String, String>();
	private OnChangeEditTextStateListener mListener;
	/**
	 * Only reset to false here, in gotoInputUserView.
	 */
	protected boolean mSelectedTempAccount;


	/**
	 * Called by the adapter with the row index. If no accounts remain, it resets to blank input;
	 * otherwise, if the removed account was the one displayed, it switches to the most recent
	 * account. In both cases the list is then re-measured so the popup shrinks.
	 */
	private OnDeleteListItemListener mDeleteListener = new OnDeleteListItemListener() {
		@Override
		public void onDelete(int position) {
			String account = AoneLoginManager.removeAccount(position);
			if (AoneLoginManager.getAccountCount() <= 0) {
				gotoInputUserView();
			} else {
				Log.d(TAG, "account on delete:" + account + ",text:"
						+ mEditText_user.getText());
				if (account.equals(mSeclectAccountInfo.getAccount())) {
					mSeclectAccountInfo = AoneLoginManager.getRecentAccount();
					Log.d(TAG,
							"new account:" + mSeclectAccountInfo.getAccount());
					setUserText(mSeclectAccountInfo);
				}
				setListViewHeight(mListView);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Casting the host activity means any activity without AoneFragmentListener fails here
		// with a ClassCastException.
		mChangeListener = (AoneFragmentListener) mContext;
		mClickListener = new EditClickListener();

		mButtonLoginClose = (Button) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "button_login_close"));

		mEditText_user = (EditText) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "editText_user"));

		mEditText_password = (EditText) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "editText_password"));

		mImageTitle = (ImageView) view.findViewById(AoneUiUtils.getResourceId(
				mContext, "id", "image_title"));

		mImageSee = (ImageView) view.findViewById(AoneUiUtils.getResourceId(
				mContext, "id", "imageSee"));
		mImageSee.setOnClickListener(mClickListener);

		mImageOpen = (ImageView) view.findViewById(AoneUiUtils.getResourceId(
				mContext, "id", "imageOpen"));
		mImageOpen.setOnClickListener(mClickListener);

		mTextView_warning = (TextView) view.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "warning"));

		mGap = view.findViewById(AoneUiUtils.getResourceId(mContext, "id",
				"aone_gap"));

		// The gap view is optional in the layout. When the config asks for no logo, the gap
		// collapses to zero size, while the title turns INVISIBLE and still takes up its space,
		// with its padding removed.
		if (mGap != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGap
					.getLayoutParams();
			if (AoneConfigManager.getNotNeedLogo()) {
				layoutParams.width = 0;
				layoutParams.height = 0;
				mGap.setLayoutParams(layoutParams);
				mImageTitle.setPadding(0, 0, 0, 0);
				mImageTitle.setVisibility(View.INVISIBLE);
			}
		}

		// The smartspace config swaps the title image for its own logo, but only when the title
		// view exists.
		if (AoneConfigManager.getIsSmartspace() && mImageTitle != null) {
			mImageTitle
					.setImageResource(AoneUiUtils.getResourceId(mContext,
							"drawable", "smartspace_logo"));
		}
	}

	/**
	 * Builds the dropdown afresh on each open, anchored under the user field, and switches the
	 * icon to its close state first.
	 */
	private void showSpinner(View anchor, List<AoneAccountInfo> allAccounts) {
		mAccountOpen = true;
		mImageOpen.setImageResource(AoneUiUtils.getResourceId(mContext,
				"drawable", "aone_listclose"));
		AoneAccuontAdapter adapter = new AoneAccuontAdapter(
				mContext, (ArrayList<AoneAccountInfo>) allAccounts);
		View inflate = LayoutInflater.from(mContext).inflate(
				AoneUiUtils.getResourceId(mContext, "layout",
						"aone_spinner_listview"), null);
		TextView otherTextView = (TextView) inflate.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "textview_other_account"));
		otherTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNeedPassword(true);
				gotoInputUserView();
				// Runs after the reset, so the selected account's type is marked as a plain login
				// for the next attempt.
				mSeclectAccountInfo.mType = AoneConstants.LOGINTYPE_AONE;
			}
		});

		mListView = (ListView) inflate.findViewById(AoneUiUtils
				.getResourceId(mContext, "id", "listview"));
		mListView.setAdapter(adapter);
		adapter.setOnDeleteItemListener(mDeleteListener);
		setListViewHeight(mListView);
		mListView.setOnItemClickListener(mClickListener);
		mListView.setDivider(new ColorDrawable(Color.GRAY));
		mListView.setDividerHeight(1);

		// Matches the popup width to the user field so the list lines up under it.
		int width = mEditText_user.getRight() - mEditText_user.getLeft();
		Log.d(TAG, "width:" + width);
		mPopupWindow = new PopupWindow(inflate, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches dismiss the popup on older platform versions,
		// and setOutsideTouchable relies on that.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(anchor, 0, 2);
		// Every dismissal, including an outside touch, goes through closeSpinner, so the open flag
		// and the icon stay in sync with the popup.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				closeSpinner();
			}
		});
	}

	/**
	 * Can be called when no popup exists; the isShowing check also keeps the dismiss listener from
	 * triggering a second dismiss.
	 */
	private void closeSpinner() {
		mAccountOpen = false;
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mImageOpen.setImageResource(AoneUiUtils.getResourceId(mContext,
				"drawable", "aone_listopen"));
	}

	@SuppressLint("NewApi")
	protected void gotoInputUserView() {
		mEditText_user.setText("");
		mListener.onEditable(true);
		mSelectedTempAccount = false;
		int resourceId = AoneUiUtils.getResourceId(mContext, "drawable",
				"aone_account");
		Drawable leftDrawable = mContext.getResources().getDrawable(resourceId);
		mEditText_user.setCompoundDrawablesRelativeWithIntrinsicBounds(
				leftDrawable, null, null, null);
		mTextView_warning.setVisibility(View.INVISIBLE);
		closeSpinner();
	}
	
	/**
	 * true re-enables typing a new user and shows the password field. false locks the user field
	 * to the chosen saved account and hides the password. Either way, the open icon is hidden when
	 * AoneKeeper reports no accounts.
	 */
	public void setNeedPassword(boolean need) {
		if (need) {
			mEditText_password.setVisibility(View.VISIBLE);
			mImageSee.setVisibility(View.VISIBLE);
			mImageOpen.setVisibility(View.VISIBLE);
			mEditText_user.setFocusableInTouchMode(true);
			mEditText_user.setEnabled(true);
			mEditText_user.requestFocus();
		} else {
			mEditText_password.setVisibility(View.INVISIBLE);
			mImageSee.setVisibility(View.INVISIBLE);
			mImageOpen.setVisibility(View.VISIBLE);
			mEditText_user.setFocusableInTouchMode(false);
			mEditText_user.setEnabled(false);
		}
		if (AoneKeeper.getAccountCount() <= 0) {
			mImageOpen.setVisibility(View.INVISIBLE);
		}
	}

	private class EditClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "image_see pressed! "
							+ AoneUiUtils.getResourceId(mContext, "id", "imageOpen"));
			if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
					"imageSee")) {
				// The cursor position is saved first because changing the transformation method
				// resets the selection. For example, a cursor after the 4th character is put back
				// at index 4.
				mPasswordVisible = !mPasswordVisible;
				int index = mEditText_password.getSelectionStart();
				if (mPasswordVisible) {
					mImageSee.setImageResource(AoneUiUtils.getResourceId(
							mContext, "drawable", "aone_nosee"));
					mEditText_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					mImageSee.setImageResource(AoneUiUtils.getResourceId(
							mContext, "drawable", "aone_see"));
					mEditText_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				Editable etable = mEditText_password.getText();
				if (etable instanceof Spannable) {
					Selection.setSelection((Spannable) etable, index);
				}

			} else if (v.getId() == AoneUiUtils.getResourceId(mContext, "id",
					"imageOpen")) {
				// Toggles using mAccountOpen rather than the popup state, so one tap opens and the
				// next closes.
				if(!mAccountOpen){
					showSpinner(mEditText_user,AoneLoginManager.getAllAccounts());
				}else{
					closeSpinner();
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Order matters: fill the text, report whether the account is temporary, lock the
			// field, then close the popup.
			mSeclectAccountInfo = (AoneAccountInfo) mListView.getAdapter().getItem(position);
			setUserText(mSeclectAccountInfo);
			mListener.onSelectTempAccount(mSeclectAccountInfo.isTempAccount());
			setNeedPassword(false);
			closeSpinner();
		}
	}

	public void setOnChangeEditTextStateListener(
			OnChangeEditTextStateListener l) {
		mListener = l;
	}

	public interface OnChangeEditTextStateListener {
		void onEditable(boolean editable);
		void onSelectTempAccount(boolean temp);
	}
	
	/**
	 * Sizes the list to at most five rows so a long account list scrolls instead of stretching the
	 * popup. measure(0,0) measures each row unconstrained. Example: 8 accounts with 40px rows and
	 * a 1px divider give 5*40 + 1*5 = 205px.
	 */
	public void setListViewHeight(ListView listView) {
		// 先获取listview的adapter，若为空则不处理
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			// 获取adapter中的视图的总数，最多按5项计算
			int count = adapter.getCount();
			if (count > 5) {
				count = 5;
			}
			// total 用于累积所有子item的高度
			int total = 0;
			for (int i = 0; i <count; i++) {
				View listItem = adapter.getView(i, null, listView);
				// 测量子项View的宽高
				listItem.measure(0, 0);
				total += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			// total + divider的高度 * 子项数
			lp.height = total + listView.getDividerHeight() * count;
			listView.setLayoutParams(lp);
		}
	}
	
	public void setUserText(AoneAccountInfo info) {
		String type = info.getType();
		// Facebook accounts display the stored nickname, falling back to the raw account when it
		// is null or empty. The nickname-to-account pair is recorded in userInfos and the Facebook
		// icon is shown; every other type shows the raw account with the default icon.
		if(type != ""&&"facebook".equals(type)){
			String accountName = AoneLoginManager.getNickName(info.getAccount());
			if(accountName==null||accountName.length()<=0){
				accountName = info.getAccount();
			}
			mEditText_user.setText(accountName);
			userInfos.put(accountName, info.getAccount());
			int resourceId = AoneUiUtils.getResourceId(mContext, "drawable",
			"aone_account_facebook");
			Drawable leftDrawable = mContext.getResources().getDrawable(resourceId);
			mEditText_user.setCompoundDrawablesRelativeWithIntrinsicBounds(
			leftDrawable, null, null, null);
		}else{
			mEditText_user.setText(info.getAccount());		
			int resourceId = AoneUiUtils.getResourceId(mContext, "drawable",
				"aone_account");
			Drawable leftDrawable = mContext.getResources().getDrawable(resourceId);
			mEditText_user.setCompoundDrawablesRelativeWithIntrinsicBounds(
				leftDrawable, null, null, null);
		}
	}

	/**
	 * Implemented by mDeleteListener and handed to the adapter, with the position being the row
	 * index in the account list.
	 */
	public interface OnDeleteListItemListener {
		void onDelete(int position);
	}
}
