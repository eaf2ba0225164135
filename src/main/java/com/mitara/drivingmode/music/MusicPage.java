/*
 * Main music screen with random-play, current-track, text-search and voice-search buttons, plus a
 * now-playing strip that opens MusicPlayingPage. onCreate starts a background HandlerThread, sends
 * LOAD_GRAMMAR to a MusicHandler on it and registers a MediaStore observer. onResume sends
 * LOAD_GRAMMAR again while mMusicChanged is true. onDestroy quits that looper, releases the
 * recognizer parser and microphone bitmaps and unregisters the observer. Small listener classes
 * keep a reference to the page and use its package-visible members (mContext, mVoicePromptTv,
 * startPlayingPage). Track title, artist and cover are read again from DrivingModeController each
 * time the page becomes visible.
 */
package com.mitara.drivingmode.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.ResultCallback;
import com.mitara.drivingmode.analytics.DrivingModeAgent;
import com.mitara.drivingmode.util.Utils;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

public class MusicPage extends AbsMusicPage implements View.OnClickListener {
    /**
     * Message code for mWorkHandler. Pending copies are removed before each send, so at most one
     * is queued at a time.
     */
    static final int LOAD_GRAMMAR = 10;
    private ImageView mMusicAlbumCover;
    private TextView mMusicAuthor;
    private TextView mMusicTitle;
    private HeaderView mHeaderView;
    /**
     * Random-play and current-playing buttons; both use this page as their click listener.
     */
    private View[] mViewList = new View[2];
    private boolean mHasNaviBar = false;

    private RelativeLayout mMusicPlayingContainer;
    private ImageView mArrow;

    /**
     * Set to the activity in onCreate. The observer registration and SearchByTextClickListener's
     * dialog both use it.
     */
    Context mContext;

    /**
     * Bound to the looper of the thread started in onCreate; onDestroy quits that looper.
     */
    Handler mWorkHandler;

    private View.OnClickListener mGoToMusicPlayingPageListener = new PlayingPageClickListener(this);

    private View.OnClickListener mSearchByTextClickListener = new SearchByTextClickListener(this);

    SRImageView mSRView;
    private SearchResultParser mSRProxy;

    /**
     * While true, onResume queues LOAD_GRAMMAR again; this class only reads the flag.
     */
    boolean mMusicChanged = false;
    /**
     * Shows the subtitle of each recognizer state, written on the UI thread by VoicePromptUpdater.
     */
    TextView mVoicePromptTv;

    public MusicPage() {
        mIsLandRootPage = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        boolean dayTime = mIsDayTimeMode;
        // Day mode inflates the light layout; otherwise the default music layout is used.
        View rootView = inflater.inflate(dayTime ? R.layout.page_music_light : R.layout.page_music, null);

        mHeaderView = (HeaderView)rootView.findViewById(R.id.header);
        // The header may be missing from the inflated layout, so the back listener and header
        // reset only run when it is found.
        if (mHeaderView != null) {
            mHeaderView.setOnBackClickListener(new MusicPageBackListener(this));
            resetHeader();
        }
        mSRView = (SRImageView)rootView.findViewById(R.id.microphone);

        // The parser must exist before its state listener is attached further down.
        mSRProxy = new SearchResultParser(this, RecognizeMode.MUSIC, mSRView);

        mViewList[0] = rootView.findViewById(R.id.play_random);
        mViewList[1] = rootView.findViewById(R.id.current_playing);

        // Both entries must be present in the layout, or setting the listener throws.
        for (int i = 0; i < mViewList.length; ++i) {
            mViewList[i].setOnClickListener(this);
        }

        // Caches the navigation state, so onUserVisibleChanged only redoes the layout when that
        // state has changed.
        mHasNaviBar = DrivingModeController.getInstance().isNaviStarted();
        updateLayout(mHasNaviBar);
        rootView.findViewById(R.id.search_by_text).setOnClickListener(mSearchByTextClickListener);
        rootView.findViewById(R.id.search_by_voice).setOnClickListener(this);

        mVoicePromptTv = (TextView)rootView.findViewById(R.id.voice_prompt);

        mSRProxy.setVoiceSearchStateChangeListener(getVoiceSearchStateChangeListener());

        mMusicPlayingContainer = (RelativeLayout) rootView.findViewById(R.id.music_palying_container);
        // The now-playing strip starts hidden; a tap on it opens the playing page through
        // mGoToMusicPlayingPageListener.
        mMusicPlayingContainer.setVisibility(View.GONE);
        mMusicAlbumCover = (ImageView) rootView.findViewById(R.id.music_album_cover);
        mMusicTitle = (TextView) rootView.findViewById(R.id.music_name);
        mMusicAuthor = (TextView) rootView.findViewById(R.id.music_author);
        mArrow = (ImageView) rootView.findViewById(R.id.playing_arrow);
        mMusicPlayingContainer.setOnClickListener(mGoToMusicPlayingPageListener);

        return rootView;
    }

    private ResultCallback getVoiceSearchStateChangeListener() {
        return new MusicVoiceStateListener(this);
    }

    @Override
    protected HeaderView getHeaderView() {
        return mHeaderView;
    }

    private void updateLayout(boolean hasMusicBar) {
    }

    private void setViewHeight(View child, int height) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.height = height;
        child.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        // Returns early when Utils.checkShortClick reports a too-quick tap.
        if (Utils.checkShortClick()) {
            return;
        }
        switch (view.getId()) {
        case R.id.play_random:
            // Starts random playback, then opens the playing page and logs the event.
            DrivingModeController.getInstance().playRandomMusic();
            startPlayingPage();
            DrivingModeAgent.trackEvent("A290018");
            break;

        case R.id.current_playing:
            startPlayingPage();
            DrivingModeAgent.trackEvent("A290019");
            break;

        case R.id.search_by_voice:
            startSR();
            break;

        }
        Utils.checkShortClick();

    }

    final void startPlayingPage() {
        startPage(new MusicPlayingPage());
    }

    private void startNetworkRadioPlayingPage() {
        startPage(new NetworkRadioPlayingPage());
    }

    /**
     * Copies track title, artist and album cover from the controller into the views. Each view is
     * skipped while it is still null, for example before onCreateView has run.
     */
    public void updateView() {
        // In shuffle mode the title is left blank, but the artist and cover are still shown.
        String title = DrivingModeController.getInstance().isShuffleEnabled() ? "" : DrivingModeController.getInstance().getMusicTrackName();
        if (mMusicTitle != null) {
            mMusicTitle.setText(title);
        }
        String name = DrivingModeController.getInstance().getArtistName();
        if(mMusicAuthor != null) {
            mMusicAuthor.setText(name);
        }
        Bitmap bitmap = DrivingModeController.getInstance().getAlbumCover();
        if (mMusicAlbumCover != null) {
            mMusicAlbumCover.setImageBitmap(bitmap);
        }

    }

    private void startSR() {
        // Recognition runs in music mode, and its results come back through MusicSearchCallback.
        MusicSearchCallback callback = new MusicSearchCallback(this);
        DrivingModeController.getInstance().startSpeechRecognition(callback, RecognizeMode.MUSIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A separate thread with its own looper lets the LOAD_GRAMMAR work run off the UI thread.
        HandlerThread t = new HandlerThread("phone page query thread");
        t.start();
        mWorkHandler = new MusicHandler(this, t.getLooper());
        // Clearing first leaves at most one LOAD_GRAMMAR pending.
        mWorkHandler.removeMessages(LOAD_GRAMMAR);
        mWorkHandler.sendEmptyMessage(LOAD_GRAMMAR);
        // Registration comes after mContext is set, and onDestroy undoes it.
        registerMusicObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMusicChanged) {
            mWorkHandler.removeMessages(LOAD_GRAMMAR);
            mWorkHandler.sendEmptyMessage(LOAD_GRAMMAR);
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        if (mWorkHandler != null) {
            // Quitting the looper ends the work thread and drops any messages still pending.
            mWorkHandler.getLooper().quit();
        }
        if (mSRProxy != null) {
            mSRProxy.release();
        }
        unregisterMusicObserver();
        if (mSRView != null) {
            mSRView.releaseBitmaps();
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        // On becoming visible, the layout is updated only if navigation started or stopped
        // meanwhile, and then the track info is refreshed. On hiding, any running voice search is
        // stopped.
        if (isVisibleToUser) {
            boolean hasNaviBar = DrivingModeController.getInstance().isNaviStarted();
            if (hasNaviBar != mHasNaviBar) {
                mHasNaviBar = hasNaviBar;
                updateLayout(mHasNaviBar);
            }
            updateView();
        }else {
            if(mSRProxy != null) {
                mSRProxy.stopIfSearching();
            }
        }
    }

    private void registerMusicObserver() {
        // The null check stops repeated calls from registering a second observer. The Handler
        // built here binds to the calling thread's looper, so change callbacks are delivered on
        // that thread.
        if (mMusicObserver == null) {
            mMusicObserver = new MusicLibraryObserver(this, new Handler());
            // Watches the external audio media URI, including its descendant URIs.
            mContext.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mMusicObserver);
        }
    }

    private MusicLibraryObserver mMusicObserver;

    private void unregisterMusicObserver() {
        if (mMusicObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mMusicObserver);
            // Clearing the field lets a later registerMusicObserver register again.
            mMusicObserver = null;
        }
    }

}
