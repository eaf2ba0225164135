/*
 * Drives MainActivity from a cold start through contact and music voice searches, with every input
 * fed in through Host and the test recognizer. Data and the speaker setting are stored before the
 * activity starts. Each search queues one utterance with SpeechRecognizer.setNextUtterance just
 * before its tap. The result is read back from the page shown, the first row of its list and
 * VoiceController's state. Tab clicks serve twice: they open a list page and they leave a result
 * page, which the later checks rely on.
 */
package com.mitara.drivingmode.voice;

import static com.mitara.drivingmode.Host.click;
import static com.mitara.drivingmode.Host.idle;
import static com.mitara.drivingmode.Host.page;
import static com.mitara.drivingmode.Host.rowText;
import static com.mitara.drivingmode.Host.spoken;
import static com.mitara.drivingmode.Host.tap;
import static com.mitara.drivingmode.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.contacts.ContactsPage;
import com.mitara.drivingmode.contacts.ContactsSRResultPage;
import com.mitara.drivingmode.music.MusicPage;
import com.mitara.drivingmode.music.MusicSRResultPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;


/**
 * The voice engine and its grammars from the app's start: the engine starts at
 * attach, the pages' grammars are built from the device's data and kept side by side, a library
 * change rebuilds the music grammar, each result reaches the page that asked, and the speaker
 * setting picks the voice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
public class VoiceJobsTest {

    @Test
    public void engineGrammarsAndResults() throws Exception {
        // A new process: no engine yet.
        Host.newVoiceEngine();
        Host.setUp();
        Host.addContact("张三", "13800000001");
        Host.addSong("平凡之路", "朴树", "猎户星座", "/sdcard/Music/a.mp3");
        // commit() writes at once, so the speaker choice is stored before the activity is started
        // below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("voice_speaker_preference", "speaker_guest").commit();
        MainActivity activity = Host.startAccepted().get();
        assertEquals(EngineState.IDLE, VoiceController.getInstance().state);

        // The phone and music tabs build their grammars; both stay in the engine.
        click(activity.findViewById(R.id.tab_phone));
        click(activity.findViewById(R.id.tab_music));
        idle(3000);
        // The voice button, the microphone never pressed: drawn each step, it shows the search.
        View musicMicrophone = page().getView().findViewById(R.id.microphone);
        Canvas frame = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        SpeechRecognizer.setNextUtterance("周杰伦");
        Thread.sleep(520);
        page().getView().findViewById(R.id.search_by_voice).performClick();
        // Runs at most 20 main-looper tasks and draws the microphone after each, so the view is
        // drawn between the search's steps; the cap ends the loop even if the looper never goes
        // idle.
        for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            musicMicrophone.draw(frame);
        }
        idle(2000);
        // 周杰伦 matches no added song or contact, so this checks that a search without a match still
        // leaves the engine at IDLE before the next tap.
        assertEquals(EngineState.IDLE, VoiceController.getInstance().state);
        SpeechRecognizer.setNextUtterance("平凡之路");
        tap(page().getView().findViewById(R.id.microphone));
        waitFor(() -> page() instanceof MusicSRResultPage);
        // The first row must be the song added before start, so the music grammar already held the
        // device's songs.
        assertEquals("平凡之路", rowText(page().getView().findViewById(R.id.list), 0));
        click(activity.findViewById(R.id.tab_phone));
        assertTrue(page() instanceof ContactsPage);
        SpeechRecognizer.setNextUtterance("张三");
        // The contacts microphone is reached through the private field mSRView; getDeclaredField
        // looks only in ContactsPage itself, so a rename or a move to a superclass fails the test
        // with NoSuchFieldException.
        java.lang.reflect.Field microphone = ContactsPage.class.getDeclaredField("mSRView");
        microphone.setAccessible(true);
        tap((View) microphone.get(page()));
        waitFor(() -> page() instanceof ContactsSRResultPage);
        // IDLE here, after both pages have run a search, shows that neither left the engine busy.
        assertEquals(EngineState.IDLE, VoiceController.getInstance().state);

        // A song added while the music page shows is heard at once; a name in no grammar is
        // answered aloud in the chosen speaker's voice.
        click(activity.findViewById(R.id.tab_music));
        assertTrue(page() instanceof MusicPage);
        Host.addSong("成都", "赵雷", "无法长大", "/sdcard/Music/c.mp3");
        // The new song gets time to reach the music grammar while MusicPage stays open.
        idle(3000);
        SpeechRecognizer.setNextUtterance("成都");
        tap(page().getView().findViewById(R.id.microphone));
        waitFor(() -> page() instanceof MusicSRResultPage);
        assertEquals("成都", rowText(page().getView().findViewById(R.id.list), 0));
        // Clicking the music tab again leaves the result page for MusicPage, which the check below
        // expects to stay in place.
        click(activity.findViewById(R.id.tab_music));
        ShadowLog.clear();
        SpeechRecognizer.setNextUtterance("周杰伦");
        tap(page().getView().findViewById(R.id.microphone));
        idle(2000);
        // 周杰伦 is in neither grammar, so no result page opens.
        assertTrue(page() instanceof MusicPage);
        // spoken() is also the failure message, so a failed check prints all that was said.
        assertTrue(spoken(), spoken().contains("[52070] " + activity.getString(R.string.search_result_empty)));
        assertEquals(EngineState.IDLE, VoiceController.getInstance().state);
    }
}
