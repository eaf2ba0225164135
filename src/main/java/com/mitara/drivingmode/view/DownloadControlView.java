/*
 * An image view that shows a map download's state in two layers. The background holds an action
 * icon chosen by setState, and the foreground image holds a numbered progress frame chosen by
 * setProgress. The frame is drawn only while the state is loading, paused or waiting. Unzipping
 * and success hide the view, and error states show a retry icon with no frame.
 */
package com.mitara.drivingmode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.setting.DownloadState;
import com.mitara.drivingmode.util.Utils;

public class DownloadControlView extends ImageView {
    private int progressLevel = 1;
    private DownloadState state = DownloadState.DEFAULT;

    public DownloadControlView(Context context) {
        super(context);
        init();
    }

    public DownloadControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    public void setProgress(int progress) {
        // The progress value maps to a frame number via integer truncation. For example, 0 gives
        // 0/8.3=0, so level 1; 50 gives 6.02, so level 7; 100 gives 12.05, so level 13.
        progressLevel = (int) (progress / 8.3f) + 1;
        updateProgressImage();
    }

    private void updateProgressImage() {
        // In other states the level is still stored but not drawn. setState never redraws the
        // frame, so a stored level appears only on the next setProgress call.
        if (DownloadState.LOADING == state || DownloadState.PAUSE == state
                || DownloadState.WAITING == state) {
            setImageResource(getProgressResource(progressLevel));
        }
    }

    private int getProgressResource(int level) {
        // The drawable is resolved by name at runtime. For example, level 7 looks up
        // map_download_progress_7.
        return Utils.getDrawableId("map_download_progress_" + level);
    }

    public void setState(DownloadState state) {
        this.state = state;
        applyState();
    }

    private void applyState() {
        // These defaults cover DEFAULT and any state not listed below: a start icon with the
        // progress frame cleared.
        int resourceId = R.drawable.map_download_start;
        boolean hideProgress = true;
        switch (state) {
            case UNZIP_ERROR:
            case OTHER_ERROR:
                resourceId = R.drawable.map_download_retry;
                break;
            case WAITING:
            case LOADING:
                hideProgress = false;
                resourceId = R.drawable.map_download_pause;
                break;
            // A paused download keeps the start icon as its background but leaves its progress
            // frame in place.
            case PAUSE:
                hideProgress = false;
                break;
            case ALREADY_EXIST:
                hideProgress = false;
                break;
            case UNZIPPING:
            case SUCCESS:
                // This returns before the background and visibility code below, so the hidden view
                // keeps whatever background it had before.
                setVisibility(View.INVISIBLE);
                return;
            default:
                break;
        }

        if (hideProgress) {
            // The foreground frame is cleared so only the background icon shows.
            if (getDrawable() != null) {
                setImageDrawable(null);
            }
        }
        setVisibility(View.VISIBLE);
        setBackgroundResource(resourceId);
    }
}
