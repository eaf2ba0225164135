/*
 * Alert dialog that shows the privacy policy with an accept checkbox, an OK button and an optional
 * cancel button. Its window's fullscreen flag follows orientation: cleared in portrait and set
 * otherwise. updateFullscreen is public, so callers can reapply the flag. OK is wired to
 * PrivacyPolicyClickListener, which saves acceptance and then calls the positive listener. A
 * listener given for cancel also handles dialog cancellation.
 */
package com.mitara.drivingmode.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draberen.drivingmode.R;

@SuppressLint("InlinedApi")
public class PrivacyPolicyDialog extends AlertDialog {

    private TextView messageView;
    /**
     * Read by PrivacyPolicyClickListener when OK is pressed; assigned once the content view is
     * inflated.
     */
    CheckBox acceptCheckBox;
    DialogInterface.OnClickListener positiveListener;

    public PrivacyPolicyDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    private void initView() {
        // match the fullscreen flag to the current orientation
        updateFullscreen(getContext().getResources().getConfiguration().orientation);

        setTitle(R.string.attention);
        // Touching outside does not cancel, so the dialog closes only through its buttons or a
        // cancel such as the back key.
        setCanceledOnTouchOutside(false);
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok),
                new PrivacyPolicyClickListener(this));

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_policy, null);
        messageView = (TextView) contentView.findViewById(R.id.message);
        acceptCheckBox = (CheckBox) contentView.findViewById(R.id.next_show);
        setView(contentView);
    }
    
    public void updateFullscreen(int orientation){
    	if(orientation == Configuration.ORIENTATION_PORTRAIT){
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}else{
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    }

    public void setNegativeButtonListener(DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel),
                listener);
        setOnCancelListener(new PrivacyPolicyCancelListener(this, listener));
    }

    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        // Stored rather than passed to setButton because the OK button belongs to
        // PrivacyPolicyClickListener, which calls this after saving.
        this.positiveListener = listener;
    }
}
