/*
 * Shows each saved account as a row with its nickname, or the raw account when there is none, an
 * icon chosen by account type, and a delete icon. The adapter works directly on the list handed to
 * its constructor. A delete click removes the entry from that list, reports the removed index to
 * the delete listener, and redraws the rows. The delete listener must be set through
 * setOnDeleteItemListener before any delete icon can be clicked, because the click handler calls
 * it unconditionally.
 */
package com.milerix.aonegame.login;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.ArrayList;

public class AoneAccuontAdapter extends BaseAdapter {
	
	public static final String TAG = "AoneAccuontAdapter";
	
	/**
	 * This is the caller's own list object, not a copy, so removals made here change the caller's
	 * list as well.
	 */
	private ArrayList<AoneAccountInfo> mDataList;
	private Context mContext;
	private InputUserFragment.OnDeleteListItemListener mDeleteListener;

	public AoneAccuontAdapter(Context context, ArrayList<AoneAccountInfo> list) {
		super();
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the ids of later rows shift down by one after a delete.
		return position;
	}
	
	/**
	 * Caches the row's two looked-up views in the row's tag so that a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
	    public TextView textView;
	    public ImageView imageView;
	}

	@Override
	public View getView(int current, View itemView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row gets a holder and a click listener; a recycled row reuses both
		// from its tag.
		if (itemView == null) {
			itemView = LayoutInflater.from(mContext).inflate(
					AoneUiUtils.getResourceId(mContext, "layout", "aone_spinner_item"), null);
			holder = new ViewHolder();
			
			holder.textView = (TextView) itemView.findViewById(AoneUiUtils.getResourceId(mContext, "id", "textView"));
			holder.imageView = (ImageView) itemView.findViewById(AoneUiUtils.getResourceId(mContext, "id", "image_account"));
			
			// The delete handler removes by the position of the account that the row shows now,
			// which each binding below keeps in the delete icon's tag.
			ImageView imageDelete = (ImageView) itemView.findViewById(AoneUiUtils.getResourceId(mContext, "id", "image_delete"));
			imageDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unboxing to int makes the next call remove(int), which removes by index
					// rather than by value.
					int index = (Integer) v.getTag();
					Log.d(TAG, "remove:" + index);
					mDataList.remove(index);
					// Delete data from dropdown list
					mDeleteListener.onDelete(index);
					notifyDataSetChanged();
				}
			});

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		AoneAccountInfo account = mDataList.get(current);
		String name = AoneLoginManager.getNickName(account.getAccount());
		// Both null and "" fall back to the account string.
		if(name != null && name.length() > 0){
			holder.textView.setText(name);
		}
		else{
			holder.textView.setText(account.getAccount());
		}
		
		// Only the exact type "facebook" gets the Facebook icon; a null type or any other value
		// gets the generic one.
		if(account.getType() != null && account.getType().equals("facebook")){
			holder.imageView.setImageResource(AoneUiUtils.getResourceId(mContext, "drawable", "aone_account_facebook"));
		}
		else{
			holder.imageView.setImageResource(AoneUiUtils.getResourceId(mContext, "drawable", "aone_account"));
		}
		// This runs on every binding, because a recycled row can move, for example from position 5
		// to position 2.
		itemView.findViewById(AoneUiUtils.getResourceId(mContext, "id", "image_delete")).setTag(current);
		return itemView;
	}
	
	public void setOnDeleteItemListener(InputUserFragment.OnDeleteListItemListener listener){
		mDeleteListener = listener;
	}

}
