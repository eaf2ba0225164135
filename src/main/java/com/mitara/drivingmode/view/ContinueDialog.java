/*
 * Alert dialog that shows a security-input prompt with a coloured continue button and a cancel
 * button. A continue press goes through ContinueClickListener to whichever ContinueListener is
 * registered, and cancel does nothing beyond closing.
 */
package com.mitara.drivingmode.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.draberen.drivingmode.R;

public class ContinueDialog extends AlertDialog {
	/**
	 * ContinueClickListener reads this when the button is pressed, so it may be set after the
	 * dialog is built.
	 */
	ContinueListener continueListener;
	private Context context;

	public void setOnContinueListener(ContinueListener listener) {
		this.continueListener = listener;
	}

	public ContinueDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	private void initView() {
		SpannableStringBuilder sb = new SpannableStringBuilder(getContext()
				.getString(R.string.go_on));
		// The span covers the whole label, so the entire button text takes the go-on colour.
		sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.go_on_color)), 0,
				sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		setCanceledOnTouchOutside(true);
		setMessage(context.getResources().getString(R.string.security_input_prompt));
		setButton(DialogInterface.BUTTON_POSITIVE, sb,
				new ContinueClickListener(this));
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(
				R.string.cancel), new CancelClickListener(this));
	}
}
