/*
 * Now-playing screen with previous, play/pause and next buttons, a scrolling title and an album
 * cover. Each button logs a control event and forwards to DrivingModeController. updateView
 * redraws the play/pause icon, the title and the cover from the controller's state; it runs once
 * the views are built and each time the page becomes visible. The title logic switches the page
 * into a greyed "no music" look with disabled buttons, and enableControls switches it back using
 * the title colours saved at creation.
 */
package com.mitara.drivingmode.music;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DMApp;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.MusicGrammar;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.drivingmode.view.MarqueeTextView;
import com.mitara.drivingmode.view.MusicAlbumCoverView;

public class MusicPlayingPage extends AbsMusicPage implements View.OnClickListener {
    private Button mBtnPrev;
    private Button mBtnPlayPause;
    private Button mBtnNext;
    private MarqueeTextView mTvTitle;
    private MusicAlbumCoverView mAlbumCover;
    private HeaderView mHeaderView;
    private ColorStateList mTitleColors;
    /**
     * Last value passed to setUserVisibleHint, so updateView runs only on a change from hidden to
     * visible.
     */
    private boolean mLastVisibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_music_playing, null);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        log("onUserVisibleChanged, PCC: " + DrivingModeController.getInstance().isNaviStarted()+", isVisibleToUser: " + isVisibleToUser);
        if (isVisibleToUser) {
            updateView();
        }
    }

    private void initView(View rootView) {
        // Only the portrait layout has a header. In landscape mHeaderView stays null, and
        // getHeaderView returns null.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHeaderView = (HeaderView) rootView.findViewById(R.id.header);
            mHeaderView.setOnBackClickListener(new PlayingBackClickListener(this));
            resetHeader();
        }

        mTvTitle = (MarqueeTextView) rootView.findViewById(R.id.title);
        // Saves the layout's title colours before any grey no-music colour is applied, so
        // enableControls can restore them later.
        mTitleColors = mTvTitle.getTextColors();
        mBtnPlayPause = (Button) rootView.findViewById(R.id.play_pause);
        mAlbumCover = (MusicAlbumCoverView) rootView.findViewById(R.id.album_cover);
        mAlbumCover.reload();
        mBtnNext = (Button) rootView.findViewById(R.id.next);
        mBtnNext.setOnClickListener(this);
        mBtnPrev = (Button) rootView.findViewById(R.id.prev);
        mBtnPrev.setOnClickListener(this);
        // Same view as mBtnPlayPause, found again by id.
        rootView.findViewById(R.id.play_pause).setOnClickListener(this);
        // Fills the views straight away instead of waiting for a visibility change.
        updateView();
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onClick(View view) {
        if (Utils.checkShortClick()) {
            return;
        }
        switch (view.getId()) {
        case R.id.prev:
            // All three controls log the same event id with a different second argument, then act.
            DrivingModeAgent.trackMusicControl("A290020", "2");
            DrivingModeController.getInstance().musicPrevious();
            break;

        case R.id.play_pause:
            DrivingModeAgent.trackMusicControl("A290020", "0");
            // Pauses when music is playing. Otherwise it plays only if the controller reports that
            // the music file exists, so a tap with no file does nothing.
            if (DrivingModeController.getInstance().isMusicPlaying()) {
                DrivingModeController.getInstance().musicPause();
            } else {
                if (DrivingModeController.getInstance().isMusicFileExist()) {
                    DrivingModeController.getInstance().musicPlay();
                }
            }
            break;

        case R.id.next:
            DrivingModeAgent.trackMusicControl("A290020", "1");
            DrivingModeController.getInstance().musicNext();
            break;

        default:
            break;
        }
    }

    public void updateView() {
        updatePlayPauseButton();
        updateTitle();
        updateAlbumCover();

    }

    public void updateTitle() {
        // Does nothing while the fragment is detached.
        if (!isDetached()) {
            String title = "";
            // The title stays blank in shuffle mode.
            if (!DrivingModeController.getInstance().isShuffleEnabled()) {
                title = DrivingModeController.getInstance().getMusicTrackName();
            }
            boolean mediaFound = MusicGrammar.hasMedia();
            boolean hasMusics = DrivingModeController.getInstance().hasMusicInList();

            // Three cases. If media is found and tracks are listed, the title is shown with the
            // controls enabled. If no media is found but tracks are listed or music is playing,
            // the grammar is gathered and either the title or the no-music look is shown. Any
            // other case gets the no-music look.
            if (mediaFound && hasMusics) {
                if (mTvTitle != null) {
                    enableControls();
                    mTvTitle.setVisibility(View.VISIBLE);
                    // Sets the text only when it differs ignoring case, so a title that differs
                    // only in letter case is left as shown.
                    if (!mTvTitle.getText().toString().equalsIgnoreCase(title)) {
                        mTvTitle.setText(title);
                    }
                }
            } else if (!mediaFound && (hasMusics || DrivingModeController.getInstance().isMusicPlaying())){
                // Called before the isMusicEmpty check; its return value is not used here.
                MusicGrammar.getGrammar();
                boolean musicEmpty = MusicGrammar.isMusicEmpty();
                if (musicEmpty) {
                    title = DMApp.getAppContext().getString(R.string.no_music_play);
                    if (mTvTitle != null) {
                        mTvTitle.setText(title);
                        // Greys the title with a fixed day or night colour; enableControls
                        // restores the saved colours.
                        mTvTitle.setTextColor(mIsDayTimeMode ? 0x4D202225 : 0x26ffffff);
                    }
                    // Only mBtnPlayPause is null-checked; initView assigns the prev and next
                    // buttons in the same pass.
                    if (mBtnPlayPause != null) {
                        mBtnPlayPause.setEnabled(false);
                        mBtnPrev.setEnabled(false);
                        mBtnNext.setEnabled(false);
                    }
                } else {
                    if (mTvTitle != null) {
                        enableControls();
                        mTvTitle.setVisibility(View.VISIBLE);
                        if (!mTvTitle.getText().toString().equalsIgnoreCase(title)) {
                            mTvTitle.setText(title);
                        }
                    }
                }
            } else {
                // Reached when media is found but no tracks are listed, or when no media is found
                // and nothing is listed or playing.
                title = DMApp.getAppContext().getString(R.string.no_music_play);
                if (mTvTitle != null) {
                    mTvTitle.setText(title);
                    mTvTitle.setTextColor(mIsDayTimeMode ? 0x4D202225 : 0x26ffffff);
                }
                if (mBtnPlayPause != null) {
                    mBtnPlayPause.setEnabled(false);
                    mBtnPrev.setEnabled(false);
                    mBtnNext.setEnabled(false);
                }
            }
        }
    }

    /**
     * Undoes the "no music" look once a track is there again, e.g. when random play has loaded
     * its queue after the page opened.
     */
    private void enableControls() {
        // Needs mTvTitle and all three buttons to be set; callers only check mTvTitle before
        // calling.
        mTvTitle.setTextColor(mTitleColors);
        mBtnPlayPause.setEnabled(true);
        mBtnPrev.setEnabled(true);
        mBtnNext.setEnabled(true);
    }

    public void updateAlbumCover() {
        if (mAlbumCover != null) {
            // Shuffle mode passes null, so the cover view gets no track image.
            Bitmap albumCover = DrivingModeController.getInstance().isShuffleEnabled() ? null : DrivingModeController.getInstance().getAlbumCover();
            mAlbumCover.setCover(albumCover);
        }
    }

    public void updatePlayPauseButton() {
        if (mBtnPlayPause != null) {
            // The background shows the pause icon while music plays and the play icon otherwise.
            if (DrivingModeController.getInstance().isMusicPlaying()) {
                mBtnPlayPause.setBackgroundResource(R.drawable.selector_music_pause);
            } else {
                mBtnPlayPause.setBackgroundResource(R.drawable.selector_music_play);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A repeated hint with the same value is ignored.
        if (mLastVisibleToUser != isVisibleToUser) {
            if (isVisibleToUser) {
                updateView();
            }
            mLastVisibleToUser = isVisibleToUser;
        }
    }
}
