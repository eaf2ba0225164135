/*
 * Shows received SMS items one at a time, with previous and next arrows, a read-aloud toggle,
 * call-back and clear actions. The list comes from the constructor or updateMessageList.
 * onCreateView inflates the day or night layout, wires the clicks and shows index 0. From then on
 * showMessage drives the display and hands each shown item to DrivingModeController as read. While
 * visible, the page receives phone state through MessagePhoneListener, which enables or disables
 * the read and call buttons. Hiding the page stops speech and unregisters that listener.
 */
package com.mitara.drivingmode.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.PageManager;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.util.Dimens;
import com.mitara.drivingmode.util.Utils;

import java.util.ArrayList;

public class MessagePage extends BasePage implements View.OnClickListener {
    /**
     * Raw list whose entries are cast to MessageItem; the same list object is shared with clones
     * and passed to the controller on clear.
     */
    private ArrayList mSMSList;
    /**
     * Index of the item on screen; only showMessage sets it, after confirming the index is in
     * range.
     */
    private int mCurrIndex = 0;
    private TextView mTvTitle, mTvBody;
    private View mVPrev, mVNext, mVCall, mVRead;
    private View mBtnRead;
    private TextView mHeaderView;
    private TextView mHeaderShadowView;

    private ResultCallback mPhoneStateListener;

    public MessagePage() {
        super();
    }

    @SuppressLint("ValidFragment")
    public MessagePage(final ArrayList list) {
        log("got list: " + (list == null ? "null" : list.size()));
        mSMSList = list;
    }

    @Override
    public MessagePage clone() {
        log("clone");
        // The clone gets the same list reference, plus whatever copyParams carries over.
        MessagePage clone = new MessagePage(mSMSList);
        copyParams(clone);
        return clone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showMessage(int index) {
        log("showMessage, " + index);
        MessageItem item = getMessageItem(index);
        // An index outside the list, or a null list, closes the page instead of showing anything,
        // e.g. index 0 of an empty list.
        if (item == null) {
            goBack();
            return;
        }
        mCurrIndex = index;
        // The title falls back from contact name to number, then to the private-number string when
        // both are empty.
        if (!TextUtils.isEmpty(item.name)) {
            mTvTitle.setText(item.name);
        } else if (!TextUtils.isEmpty(item.number)) {
            mTvTitle.setText(item.number);
        } else {
            mTvTitle.setText(R.string.private_num);
        }
        // Resets the scroll so a long earlier body does not leave the new one scrolled down.
        mTvBody.scrollTo(0, 0);
        mTvBody.setText(item.body);
        item.read = true;

        // With one item the arrows are removed from the layout and the title gets side padding.
        // With several, the arrows are only made invisible at the ends, so the layout does not
        // shift, e.g. index 0 of 3 hides prev and shows next.
        if (1 == mSMSList.size()) {
            mTvTitle.setPadding(Dimens.paddingSmall, 0, Dimens.paddingSmall, 0);
            mVPrev.setVisibility(View.GONE);
            mVNext.setVisibility(View.GONE);
        } else {
            mTvTitle.setPadding(0, 0, 0, 0);
            mVPrev.setVisibility(mCurrIndex == 0 ? View.INVISIBLE : View.VISIBLE);
            mVNext.setVisibility(mCurrIndex == mSMSList.size() - 1 ? View.INVISIBLE
                    : View.VISIBLE);
        }
        // Both controller calls run for every displayed item, including ones revisited with the
        // arrows.
        DrivingModeController.getInstance().removeSms(item);
        DrivingModeController.getInstance().markSmsRead(item);
    }

    private MessageItem getMessageItem(int index) {
        if (mSMSList != null && index >= 0 && index < mSMSList.size()) {
            return (MessageItem) mSMSList.get(index);
        } else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mIsDayTimeMode picks the light layout here and, below, the light arrow drawables.
        View rootView = inflater.inflate(mIsDayTimeMode ? R.layout.page_message_light : R.layout.page_message, container, false);
        mHeaderView = (TextView) rootView.findViewById(R.id.header);
        mHeaderShadowView = (TextView) rootView.findViewById(R.id.header_shadow);
        updateHeaderVisibility(PageManager.getInstance().isTopNaviVisible());

        mTvTitle = (TextView) rootView.findViewById(R.id.title);
        mTvBody = (TextView) rootView.findViewById(R.id.body);
        mVPrev = rootView.findViewById(R.id.prev);
        mVPrev.setOnClickListener(this);
        mVNext = rootView.findViewById(R.id.next);
        mVNext.setOnClickListener(this);
        if(mIsDayTimeMode){
            mVPrev.setBackgroundResource(R.drawable.selector_message_previous_btn_light);
            mVNext.setBackgroundResource(R.drawable.selector_message_next_btn_light);
        }
        mBtnRead = rootView.findViewById(R.id.read_aloud);
        mBtnRead.setOnClickListener(this);
        mVCall = rootView.findViewById(R.id.call_back);
        mVCall.setOnClickListener(this);
        rootView.findViewById(R.id.clear).setOnClickListener(this);
        // Created here and cleared in onDestroyView; it is registered with the controller only
        // while the page is visible.
        mPhoneStateListener = new MessagePhoneListener(this);
        showMessage(0);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPhoneStateListener = null;
    }

    @Override
    public void onNaviTopDrawerVisibilityChanged(boolean visible) {
        updateHeaderVisibility(visible);
    }

    private void updateHeaderVisibility(boolean visible) {
        if (visible) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderShadowView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mHeaderShadowView.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled button stays on screen but dimmed to 0.8 alpha; the null check allows calls
     * before the view exists.
     */
    final void setReadButtonEnable(boolean enable) {
        if (mBtnRead != null) {
            mBtnRead.setEnabled(enable);
            if (enable) {
                mBtnRead.setAlpha(1.0f);
            } else {
                mBtnRead.setAlpha(0.8f);
            }
        }
    }

    final void setCallButtonEnable(boolean enable) {
        if (mVCall != null) {
            mVCall.setEnabled(enable);
            if (enable) {
                mVCall.setAlpha(1.0f);
            } else {
                mVCall.setAlpha(0.8f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks for which Utils.checkShortClick returns true are ignored entirely.
        if (Utils.checkShortClick()) { return; }
        switch (v.getId()) {
        case R.id.prev:
            showMessage(mCurrIndex - 1);
            break;
        case R.id.next:
            showMessage(mCurrIndex + 1);
            break;
        case R.id.clear:
            DrivingModeController.getInstance().removeSmsList(mSMSList);
            break;
        case R.id.read_aloud:
            // The view's activated state is the toggle: a tap while inactive starts speech, and a
            // tap while active stops it.
            boolean start = !v.isActivated();
            v.setActivated(start);
            if (start) {
                MessageItem item = getMessageItem(mCurrIndex);
                log("start read");
                // The spoken text is a Chinese "from" prefix, then the sender name or a fixed
                // unknown-number label when the name is empty, a comma and the body.
                StringBuilder read = new StringBuilder()
                        .append("来自").append(TextUtils.isEmpty(item.name) ? "陌生号码" : item.name).append(",").append(item.body);
                // ReadAloudCallback clears the activated state when the TTS call reports back, so
                // the next tap starts again.
                DrivingModeController.getInstance().playTtsLowPriority(read.toString(), new ReadAloudCallback(this, v));
            } else {
                log("stop read");
                DrivingModeController.getInstance().stopTtsIfActive();
            }
            break;
        case R.id.call_back:
            MessageItem item = getMessageItem(mCurrIndex);
            if (item != null) {
                DrivingModeController.getInstance().dial(item.number);
            }
            break;
        }
    }

    @Override
    public void onScrollOutFinish() {
        PageManager.getInstance().setPageAnimation(10);
    }

    @Override
    public void onUserVisibleChanged(boolean visibility) {
        super.setUserVisibleHint(visibility);
        if (visibility) {
            // An empty or missing list closes the page.
            if (mSMSList == null || mSMSList.size() == 0) {
                goBack();
            }
            log("registerPhoneStateListener");
            DrivingModeController.getInstance().addListener(mPhoneStateListener);
            if (mBtnRead != null) {
                // The initial button state is read from the controller; after that,
                // MessagePhoneListener updates it on each phone state change.
                setReadButtonEnable(!DrivingModeController.getInstance().isPhoneInUse());
            }
            if (mVCall != null) {
                setCallButtonEnable(!DrivingModeController.getInstance().isPhoneInUse());
            }
        } else {
            // Leaving view stops any speech and resets the toggle, so the button shows as inactive
            // on return.
            DrivingModeController.getInstance().stopTtsIfActive();
            if (mBtnRead != null) {
                mBtnRead.setActivated(false);
            }
            log("unregisterPhoneStateListener");
            DrivingModeController.getInstance().removeListener(mPhoneStateListener);
        }
    }
    /**
     * Replaces the list and jumps to the first item; the views must already exist, since
     * showMessage writes to them.
     */
    public void updateMessageList(ArrayList<MessageItem> messageList) {
        mSMSList = messageList;
            showMessage(0);
    }
}
