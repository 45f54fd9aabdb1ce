/*
 * Builds a dialog with the "aone_dialog" style that has a title, scrollable content text and one
 * confirm button. The language setting is applied before the layout is inflated. Pressing confirm
 * re-enables the view returned by getViewReadProtol if there is one, dismisses the dialog, and
 * then calls the listener set through setOnConfirmListener if one was set. A type of 0 turns the
 * content into clickable links.
 */
package com.milerix.aonegame.login;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.aonegame.utils.AoneUtils;

public class AoneCustomDialog extends Dialog {

    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private View.OnClickListener mOnClickListener;

    public AoneCustomDialog(Context context, int type) {
        super(context, AoneUiUtils.getResourceId(context, "style", "aone_dialog"));
        // This call runs before inflation, so whatever it changes is already in place when the
        // layout's resources load.
        AoneUtils.setLang(context, AoneGame.getLang());
        
        View contentView = View.inflate(context, AoneUiUtils.getResourceId(context, "layout", "aone_custom_dialog"), null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        Button buttonConfirm = (Button) contentView.findViewById(
                AoneUiUtils.getResourceId(context, "id", "button_confirm"));
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(AoneUiUtils.getViewReadProtol() != null){
            		AoneUiUtils.isViewCanClick(AoneUiUtils.getViewReadProtol(), true);
            	}
                dismiss();
                // The listener is optional; the dialog is dismissed whether or not one was set.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        mTextViewTitle = (TextView) contentView.findViewById(AoneUiUtils.getResourceId(context, "id", "textview_title"));
        mTextViewContent = (TextView) contentView.findViewById(AoneUiUtils.getResourceId(context, "id", "textview_content"));
        // Lets content longer than the view's height scroll inside the TextView.
        mTextViewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        switch(type)
        {
        	// Linkify.ALL makes every link kind Linkify can detect in the content clickable. Any
        	// other type, such as -1, leaves the text plain.
        	case 0:
        		mTextViewContent.setAutoLinkMask(Linkify.ALL);
        		break;
        	default:
        		break;
        }
    }

    /**
     * Sends the title to the layout's own title view rather than to the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTextViewTitle.setText(title);
    }

    public void setContentText(String text) {
        mTextViewContent.setText(text);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
    
}
