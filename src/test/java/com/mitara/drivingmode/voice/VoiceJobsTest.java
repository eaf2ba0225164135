package com.mitara.drivingmode.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.BasePage;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.PageManager;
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

import java.time.Duration;

/**
 * The voice engine and its grammars (PLAN job 15) from the app's start: the engine starts at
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
        for (Class<?> singleton : new Class<?>[]{VoiceController.class, SpeechEngine.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Host.setUp();
        Host.addContact("张三", "13800000001");
        Host.addSong("平凡之路", "朴树", "猎户星座", "/sdcard/Music/a.mp3");
        Host.newProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("privacy_policy_is_accepted", true)
                .putString("voice_speaker_preference", "speaker_guest").commit();
        MainActivity activity = Host.startMainActivity().get();
        assertEquals(EngineState.IDLE, VoiceController.getInstance().state);

        // The phone and music tabs build their grammars; both stay in the engine.
        click(activity.findViewById(R.id.tab_phone));
        click(activity.findViewById(R.id.tab_music));
        idle(3000);
        SpeechRecognizer.setNextUtterance("平凡之路");
        tap(page().getView().findViewById(R.id.microphone));
        waitFor(() -> page() instanceof MusicSRResultPage);
        assertEquals("平凡之路", rowText(page().getView().findViewById(R.id.list), 0));
        click(activity.findViewById(R.id.tab_phone));
        assertTrue(page() instanceof ContactsPage);
        SpeechRecognizer.setNextUtterance("张三");
        java.lang.reflect.Field microphone = ContactsPage.class.getDeclaredField("mSRView");
        microphone.setAccessible(true);
        tap((View) microphone.get(page()));
        waitFor(() -> page() instanceof ContactsSRResultPage);
        assertEquals(EngineState.IDLE, VoiceController.getInstance().state);

        // A song added while the music page shows is heard at once; a name in no grammar is
        // answered aloud in the chosen speaker's voice.
        click(activity.findViewById(R.id.tab_music));
        assertTrue(page() instanceof MusicPage);
        Host.addSong("成都", "赵雷", "无法长大", "/sdcard/Music/c.mp3");
        idle(3000);
        SpeechRecognizer.setNextUtterance("成都");
        tap(page().getView().findViewById(R.id.microphone));
        waitFor(() -> page() instanceof MusicSRResultPage);
        assertEquals("成都", rowText(page().getView().findViewById(R.id.list), 0));
        click(activity.findViewById(R.id.tab_music));
        ShadowLog.clear();
        SpeechRecognizer.setNextUtterance("周杰伦");
        tap(page().getView().findViewById(R.id.microphone));
        idle(2000);
        assertTrue(page() instanceof MusicPage);
        assertTrue(spoken(), spoken().contains("[52070] " + activity.getString(R.string.search_result_empty)));
        assertEquals(EngineState.IDLE, VoiceController.getInstance().state);
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (long t = 0; t < 10000 && !condition.met(); t += 100) {
            idle(100);
            Thread.sleep(5);
        }
        assertTrue("condition not met in 10 s", condition.met());
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(520);
        assertTrue(view.performClick());
        idle(1000);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static BasePage page() {
        return PageManager.getInstance().getCurrentPage();
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static String spoken() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
