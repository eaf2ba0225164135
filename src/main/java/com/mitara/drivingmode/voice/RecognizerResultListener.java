/*
 * Receives recognizer callbacks for the session VoiceController started and reports progress
 * through the controller's resultCallback as ItemInfo codes. Each result is parsed from XML, and
 * its first field is appended to a buffer that onBeginOfSpeech resets. After end of speech has
 * been signalled, the next result turns the buffered text into a result object chosen by the
 * controller's mode, and the controller goes back to IDLE. The controller's mode and
 * resultCallback must be set before listening starts, because this listener only reads them; it
 * writes state back on completion and on error.
 */
package com.mitara.drivingmode.voice;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.mitara.drivingmode.ItemInfo;
import com.mitara.drivingmode.contacts.ContactMatch;
import com.mitara.drivingmode.contacts.ContactsSRResult;
import com.mitara.drivingmode.music.SearchResultEvent;
import com.mitara.drivingmode.navi.NaviHelper;
import com.mitara.drivingmode.navi.NaviTextResult;
import com.mitara.drivingmode.setting.SearchItemInfo;
import com.mitara.drivingmode.util.ContactsHelper;
import com.mitara.drivingmode.util.MusicGrammar;
import com.mitara.drivingmode.util.VoiceResultParser;

import java.util.ArrayList;

class RecognizerResultListener implements RecognizerListener {

    /**
     * Text gathered across onResult calls for one utterance; recreated at each onBeginOfSpeech so
     * earlier utterances don't carry over.
     */
    private StringBuilder resultBuffer;
    /**
     * Set by onEndOfSpeech; results arriving before it only accumulate, and the first one after it
     * triggers delivery.
     */
    private boolean speechEnded;
    final VoiceController controller;

    RecognizerResultListener(VoiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {
        VoiceController.log("onBeginOfSpeech");
        speechEnded = false;
        resultBuffer = new StringBuilder();
        if (controller.resultCallback != null) {
            ItemInfo listening = new ItemInfo();
            // 5: speech started, listening
            listening.code = 5;
            controller.resultCallback.onResult(listening);
        }
    }

    @Override
    public void onEndOfSpeech() {
        VoiceController.log("onEndOfSpeech");
        speechEnded = true;
        if (controller.resultCallback != null) {
            ItemInfo recognizing = new ItemInfo();
            // 1: speech ended, recognizing
            recognizing.code = 1;
            controller.resultCallback.onResult(recognizing);
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        VoiceController.log("onError, " + speechError + ", " + controller.resultCallback);
        // Any recognition error ends the session, so the controller can accept the next
        // startRecognize.
        controller.state = EngineState.IDLE;
        if (controller.resultCallback != null) {
            ItemInfo error = new ItemInfo();
            // 2: recognition error
            error.code = 2;

            // When the SDK passes no error object, the event goes out with only code 2 set.
            if (speechError != null) {
                error.index = speechError.getErrorCode();
                error.title = speechError.getErrorDescription();
            }

            controller.resultCallback.onResult(error);
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        VoiceController.log("onEvent, " + eventType + ", " + arg1 + ", " + arg2 + ", " + bundle);
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean last) {
        VoiceController.log("onResult");
        if (recognizerResult != null) {
            VoiceController.log("onResult, " + recognizerResult.getResultString());
            // Parsed from the XML that SpeechEngine requests through result_type; element 0 is
            // appended to the buffer and element 1 serves as the spoken contact name.
            String [] params = VoiceResultParser.parseXmlResult(recognizerResult.getResultString());
            if (resultBuffer != null && params != null && params.length > 0) {
                resultBuffer.append(params[0]);
            }

            if (speechEnded) {
                VoiceController.log("onResult, " + resultBuffer.toString());
                if (controller.resultCallback != null) {
                    // The mode was stored by VoiceController before listening began, so it matches
                    // the request that started this session.
                    switch (controller.mode) {
                        case CONTACTS :
                            ArrayList<ContactMatch> contacts = null;
                            String speechName = null;
                            if (params != null && params.length > 1) {
                                speechName = params[1];
                            }

                            if (speechName == null) {
                                speechName = "";
                            }

                            // The lookup uses the whole buffered text; if a contact's name exactly
                            // equals params[1], the list narrows to that one. Example: three
                            // candidates with one name equal to params[1] give a one-item list;
                            // with no equal name, all three stay.
                            contacts = ContactsHelper.findContactsByNames(resultBuffer.toString());
                            if (null != contacts && null != speechName && speechName.length() > 0) {
                                ContactMatch match = null;
                                for (ContactMatch contactMatch : contacts) {
                                    if (TextUtils.equals(contactMatch.name, speechName)) {
                                        match = contactMatch;
                                        break;
                                    }
                                }

                                if (null != match) {
                                    ArrayList<ContactMatch> matchList = new ArrayList<ContactMatch>(1);
                                    matchList.add(match);
                                    contacts = matchList;
                                }
                            }
                            // If the lookup returned null, the null list is passed on as is.
                            ContactsSRResult result = new ContactsSRResult();
                            result.contacts = contacts;

                            controller.resultCallback.onResult(result);
                            break;
                        // Music splits the buffered text into search keys, offline map passes it
                        // unchanged, and navigation extracts a keyword through NaviHelper.
                        case MUSIC :
                            String[] keys = MusicGrammar.splitKeys(resultBuffer.toString());
                            controller.resultCallback.onResult(new SearchResultEvent(keys));
                            break;
                        case OFFLINE_MAP :
                            SearchItemInfo offlineMapResult = new SearchItemInfo();
                            offlineMapResult.text = resultBuffer.toString();
                            controller.resultCallback.onResult(offlineMapResult);
                            break;
                        case NAVI :
                            NaviTextResult text = new NaviTextResult();
                            text.keyword = NaviHelper.getSpeechResult(resultBuffer.toString());
                            controller.resultCallback.onResult(text);
                            break;
                    }
                }
                // This runs even when no callback is registered, so the controller returns to IDLE
                // after each final result.
                speechEnded = false;
                controller.state = EngineState.IDLE;
            }
        } else {
            VoiceController.log("onResult is ERROR");
        }
    }
}
