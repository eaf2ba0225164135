package com.mitara.drivingmode;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.draberen.drivingmode.R;
import com.mitara.drivingmode.view.SRImageView;
import com.mitara.drivingmode.voice.RecognizeMode;

/**
 * Manages voice search and the processing of its result.
 * <p>
 * The specific search and process method should be implemented by derived class.
 */
public abstract class VoiceSearchProxy {
    // Search option
    int optionHash;
    /**
     * When null, startOption gets no listener and the proxy returns to idle by itself.
     */
    ResultCallback searchOptListener;
    // Input
    SRImageView view;
    int startHash;
    // Search
    Handler handler;
    RecognizeMode type;
    SearchState state = SearchState.IDLE;

    // Voice search state listener
    private ResultCallback stateChangeListener;
    int promptResId = R.string.voice_search_prompt;

    public VoiceSearchProxy(String tabName, RecognizeMode type, SRImageView btn) {
        this.type = type;
        this.view = btn;

        // Each proxy owns a handler thread; it keeps running until release() quits its looper.
        HandlerThread thread = new HandlerThread("SRSearchProxy: " + this.type);
        thread.start();
        handler = new VoiceSearchHandler(this, thread.getLooper());

        if (view != null) {
            view.setOnActionListener(new TabClickListener(this, tabName));
        }
    }

    public VoiceSearchProxy(RecognizeMode type, SRImageView btn) {
        this("", type, btn);
    }

    public void setSearchOptListener(ResultCallback listener) {
        this.searchOptListener = listener;
    }

    public void setVoiceSearchStateChangeListener(ResultCallback listener) {
        this.stateChangeListener = listener;
    }

    final void startSearch() {
        VoiceSearchCallback cb = new VoiceSearchCallback(this);
        // Replaced on every search, so only the newest recognition callback matches startHash.
        startHash = cb.hashCode();
        DrivingModeController.getInstance().startSpeechRecognition(cb, type);
    }

    void handleResult(ItemInfo itemInfo) {
        Object response = parseResult(itemInfo);
        // Null means nothing was recognized: back to idle without calling startOption or sending a
        // prompt.
        if (response == null) {
            state = SearchState.IDLE;
            if (view != null) {
                view.setIdleMode();
            }
            return;
        }

        state = SearchState.SEARCHING;
        if (searchOptListener != null) {
            // optionHash identifies this operation's listener; state is left SEARCHING here.
            VoiceSearchResultListener cb = new VoiceSearchResultListener(this);
            optionHash = cb.hashCode();
            startOption(cb, response);
        } else {
            // No result handler, just start operation.
            startOption(null, response);
            if (view != null) {
                view.setIdleMode();
            }
            // Without a listener, the operation counts as finished as soon as startOption returns.
            state = SearchState.IDLE;
            notifyPrompt(R.string.voice_search_prompt);
        }
    }

    void notifyPrompt(int resId) {
        if (stateChangeListener != null) {
            ItemInfo info = new ItemInfo();
            // Listeners receive code 6 with the prompt string as subtitle.
            info.code = 6;
            Context context = DMApp.getAppContext();
            info.subtitle = context.getResources().getString(resId);
            stateChangeListener.onResult(info);
        }
    }

    final void stopSearch() {
        DrivingModeController.getInstance().stopSpeechRecognition();
        state = SearchState.IDLE;
        view.setIdleMode();
        notifyPrompt(R.string.voice_search_prompt);
    }

    /**
     * Return to idle state without stopping speech recognition.
     */
    final void resetState() {
        state = SearchState.IDLE;
        view.setIdleMode();
        notifyPrompt(R.string.voice_search_prompt);
    }

    public void stopIfSearching() {
        // Any non-IDLE state stops recognition; an idle proxy is left alone, so repeated calls do
        // nothing.
        if (state != SearchState.IDLE) {
            stopSearch();
        }
    }

    public void release() {
        if (handler != null) {
            // Quitting discards pending messages; this proxy's handler processes nothing
            // afterwards.
            handler.getLooper().quit();
        }
    }

    /**
     * Parse raw result to request response object. If there is no result, just return {@code null}.
     *
     * @param item search raw result.
     * @return the response object, or {@code null} if there is no result
     */
    public abstract Object parseResult(ItemInfo item);

    /**
     * Operate on request response. The listener is null when no search option listener is set;
     * in that case the proxy returns to idle state itself after the operation.
     *
     * @param listener listener for the operation result, may be {@code null}
     * @param response response object returned by {@link #parseResult(ItemInfo)}
     * @see SRImageView#setIdleMode()
     */
    public abstract void startOption(ResultCallback listener, Object response);
}
