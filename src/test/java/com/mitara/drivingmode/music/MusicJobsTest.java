/*
 * Drives the music features end to end under Robolectric, checking results through
 * DrivingModeController, Host.musicService and PlayModeManager. Each test first calls Host.setUp
 * and adds its songs. The first two tests then start the main activity and tap views, send command
 * broadcasts or call the service's binder, following every step with waitFor or idle so the main
 * looper and worker threads settle before an assertion. The third test calls MusicGrammar,
 * PlaybackController and PlayModeManager directly, with no activity. The private helpers at the
 * end read the media provider and the cover view for the first test.
 */
package com.mitara.drivingmode.music;

import static com.mitara.drivingmode.Host.back;
import static com.mitara.drivingmode.Host.click;
import static com.mitara.drivingmode.Host.clickRow;
import static com.mitara.drivingmode.Host.idle;
import static com.mitara.drivingmode.Host.page;
import static com.mitara.drivingmode.Host.rowText;
import static com.mitara.drivingmode.Host.spoken;
import static com.mitara.drivingmode.Host.tap;
import static com.mitara.drivingmode.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.drivingmode.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.mitara.drivingmode.DrivingModeController;
import com.mitara.drivingmode.Host;
import com.mitara.drivingmode.MainActivity;
import com.mitara.drivingmode.search.SearchMusicPage;
import com.mitara.drivingmode.smartisanmusic.playback.PlaybackController;
import com.mitara.drivingmode.smartisanmusic.playback2.PlayModeManager;
import com.mitara.drivingmode.smartisanmusic.playback2.SleepTimer;
import com.mitara.drivingmode.util.MusicGrammar;
import com.mitara.drivingmode.view.HeaderView;
import com.mitara.music.IMitaraMusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Music from the app's start: random play and the controls on the home page and the
 * now-playing page, the service's commands and sleep timer, search by text and by voice to a song
 * that plays; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-port")
public class MusicJobsTest {
    /**
     * Base action of the service's command broadcasts: a command is sent either as this action
     * plus a suffix such as .togglepause or as this action with a "command" extra such as play,
     * and the test checks both forms reach the same player.
     */
    private static final String COMMAND = "com.mitara.drivingmode.music.musicservicecommand";

    /** Portrait: the home tile's music page, random play, the controls, commands, sleep timer. */
    @Test
    public void randomPlayControlsCommandsAndSleepTimer() throws Exception {
        // The % 3 arithmetic below relies on the queue holding exactly the three songs added here
        // after setUp.
        Host.setUp();
        Host.addSong("平凡之路", "朴树", "猎户星座", "/sdcard/Music/a.mp3");
        Host.addSong("蓝莲花", "许巍", "时光漫步", "/sdcard/Music/b.mp3");
        Host.addSong("成都", "赵雷", "无法长大", "/sdcard/Music/c.mp3");
        // Only the album 猎户星座 gets art, so only 平凡之路 can bring a cover to the now-playing page,
        // which the loop further down relies on.
        addCover("猎户星座");
        MainActivity activity = Host.startAccepted().get();
        DrivingModeController controller = DrivingModeController.getInstance();

        click(activity.findViewById(R.id.button_music));
        assertTrue(page() instanceof MusicPage);
        assertEquals("音乐", ((HeaderView) page().getView().findViewById(R.id.header)).getTitle());
        click(page().getView().findViewById(R.id.play_random));
        assertTrue(page() instanceof MusicPlayingPage);
        // Playback starts asynchronously, so the controller is polled before the queue or track
        // name is read.
        waitFor(controller::isMusicPlaying);
        // All songs in title order, a random one first; shuffle stays off, so the page shows it.
        assertArrayEquals(idsByTitle(), Host.musicService.getQueue());
        assertFalse(controller.isShuffleEnabled());
        View playing = page().getView();
        String first = controller.getMusicTrackName();
        assertEquals(first, title(playing));
        // The expected artist is picked from whichever song random play put first, since that
        // start is not fixed.
        assertEquals(first.equals("平凡之路") ? "朴树" : first.equals("蓝莲花") ? "许巍" : "赵雷",
                controller.getArtistName());

        // Next and previous walk the queue in its order, wrapping at the ends.
        int pos = Host.musicService.getQueuePosition();
        click(playing.findViewById(R.id.next));
        assertEquals((pos + 1) % 3, Host.musicService.getQueuePosition());
        assertEquals(controller.getMusicTrackName(), title(playing));
        assertTrue(controller.isMusicPlaying());
        click(playing.findViewById(R.id.prev));
        click(playing.findViewById(R.id.prev));
        assertEquals((pos + 2) % 3, Host.musicService.getQueuePosition());
        // Play/pause on the page.
        click(playing.findViewById(R.id.play_pause));
        assertFalse(controller.isMusicPlaying());
        click(playing.findViewById(R.id.play_pause));
        assertTrue(controller.isMusicPlaying());

        // The song of the album with art: its cover reaches the page.
        while (!"平凡之路".equals(controller.getMusicTrackName())) {
            click(playing.findViewById(R.id.next));
        }
        // The cover arrives off the main thread, so the test waits for the controller to hold it
        // before reading the page's cover view.
        waitFor(() -> controller.getAlbumCover() != null);
        assertNotNull(coverOf(playing));

        // Home page: the mini controls show while music plays and work the same player.
        back(activity);
        back(activity);
        View home = page().getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.music_control_panel).getVisibility());
        pos = Host.musicService.getQueuePosition();
        click(home.findViewById(R.id.next));
        assertEquals((pos + 1) % 3, Host.musicService.getQueuePosition());
        click(home.findViewById(R.id.play_pause));
        assertFalse(controller.isMusicPlaying());
        click(home.findViewById(R.id.play_pause));
        assertTrue(controller.isMusicPlaying());

        // The service's commands, by action and by extra.
        Context app = RuntimeEnvironment.getApplication();
        // Each broadcast is handled on the main looper, so idle(200) runs it before the player's
        // state is read.
        app.sendBroadcast(new Intent(COMMAND + ".togglepause"));
        idle(200);
        assertFalse(controller.isMusicPlaying());
        app.sendBroadcast(new Intent(COMMAND).putExtra("command", "play"));
        idle(200);
        assertTrue(controller.isMusicPlaying());
        pos = Host.musicService.getQueuePosition();
        app.sendBroadcast(new Intent(COMMAND + ".previous"));
        idle(200);
        assertEquals((pos + 2) % 3, Host.musicService.getQueuePosition());
        // The checks expect a cycle in which one step from the start reaches repeat-all and three
        // steps in all come back to off.
        app.sendBroadcast(new Intent(COMMAND + ".cyclerepeat"));
        idle(200);
        assertTrue(PlayModeManager.getInstance().isRepeatAll());
        app.sendBroadcast(new Intent(COMMAND + ".cyclerepeat"));
        app.sendBroadcast(new Intent(COMMAND + ".cyclerepeat"));
        idle(200);
        assertTrue(PlayModeManager.getInstance().isRepeatOff());
        // After stop the player is not playing, yet a later togglepause still resumes it.
        app.sendBroadcast(new Intent(COMMAND).putExtra("command", "stop"));
        idle(200);
        assertFalse(controller.isMusicPlaying());
        app.sendBroadcast(new Intent(COMMAND + ".togglepause"));
        idle(200);
        assertTrue(controller.isMusicPlaying());

        // Sleep timer: the fade-down alarm a minute before the stop, then the stop.
        SleepTimer timer = new SleepTimer(app, app.getSharedPreferences("music_service", Context.MODE_PRIVATE));
        timer.start(5 * 60000);
        long remaining = ((IMitaraMusicService) Host.musicService.onBind(new Intent())).getRemainingTime();
        // Remaining time is checked as a range, over four minutes and at most five, because some
        // clock time may pass between start and the query.
        assertTrue(String.valueOf(remaining), remaining > 4 * 60000 && remaining <= 5 * 60000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Sorting by trigger time puts the earlier fade-down alarm at index 0 and the stop at
        // index 1.
        scheduled.sort((a, b) -> Long.compare(a.triggerAtTime, b.triggerAtTime));
        assertEquals(60000, scheduled.get(1).triggerAtTime - scheduled.get(0).triggerAtTime);
        // The shadow alarm manager only records alarms, so each saved intent is delivered to
        // onStartCommand by hand, with start ids 1 and 2.
        Host.musicService.onStartCommand(shadowOf(scheduled.get(0).operation).getSavedIntent(), 0, 1);
        // A full minute passes after the fade-down intent with music still playing; only the
        // second intent stops it.
        idle(60000);
        assertTrue(controller.isMusicPlaying());
        Host.musicService.onStartCommand(shadowOf(scheduled.get(1).operation).getSavedIntent(), 0, 2);
        idle(200);
        assertFalse(controller.isMusicPlaying());

        // Shuffle on and off by command.
        app.sendBroadcast(new Intent(COMMAND + ".toggleshuffle"));
        idle(200);
        assertTrue(controller.isShuffleEnabled());
        app.sendBroadcast(new Intent(COMMAND).putExtra("command", "toggleshuffle"));
        idle(200);
        assertFalse(controller.isShuffleEnabled());
    }

    /** Landscape, the music tab: text search and voice search (microphone, button) to a song. */
    @Test
    @Config(qualifiers = "zh-rCN-w891dp-h411dp-land")
    public void searchByTextAndVoicePlays() throws Exception {
        Host.setUp();
        Host.addSong("平凡之路", "朴树", "猎户星座", "/sdcard/Music/a.mp3");
        // Two songs share the artist 朴树, so the artist search below lists one artist row yet
        // queues two songs.
        Host.addSong("那些花儿", "朴树", "我去2000年", "/sdcard/Music/b.mp3");
        Host.addSong("成都", "赵雷", "无法长大", "/sdcard/Music/c.mp3");
        MainActivity activity = Host.startAccepted().get();
        DrivingModeController controller = DrivingModeController.getInstance();

        click(activity.findViewById(R.id.tab_music));
        MusicPage music = (MusicPage) page();
        idle(1000);
        click(music.getView().findViewById(R.id.search_by_text));
        assertTrue(page() instanceof SearchMusicPage);
        ((EditText) page().getView().findViewById(R.id.search_key)).setText("成");
        ListView found = page().getView().findViewById(R.id.search_result_list);
        // Only 成都 contains 成, so the result list settles at one row; results fill asynchronously
        // and are polled.
        waitFor(() -> found.getAdapter().getCount() == 1);
        clickRow(found, 0);
        assertTrue(page() instanceof MusicPlayingPage);
        waitFor(controller::isMusicPlaying);
        assertEquals("成都", controller.getMusicTrackName());
        assertEquals("成都", title(page().getView()));

        // The microphone: an artist's name lists the artist; the artist's songs play in title order.
        back(activity);
        music = (MusicPage) page();
        // The utterance is set before the tap so the recognition started by tapping mSRView
        // returns it.
        SpeechRecognizer.setNextUtterance("朴树");
        tap(music.mSRView);
        waitFor(() -> page() instanceof MusicSRResultPage);
        ListView results = page().getView().findViewById(R.id.list);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("朴树", rowText(results, 0));
        clickRow(results, 0);
        assertTrue(page() instanceof MusicPlayingPage);
        // In title order 平凡之路 comes before 那些花儿 within the artist, so it plays first and the queue
        // holds just those two songs.
        waitFor(() -> "平凡之路".equals(controller.getMusicTrackName()) && controller.isMusicPlaying());
        assertEquals(2, Host.musicService.getQueue().length);

        // The voice button: a song's title; an unknown name is answered aloud.
        back(activity);
        music = (MusicPage) page();
        SpeechRecognizer.setNextUtterance("那些花儿");
        click(music.getView().findViewById(R.id.search_by_voice));
        waitFor(() -> page() instanceof MusicSRResultPage);
        results = page().getView().findViewById(R.id.list);
        clickRow(results, 0);
        waitFor(() -> "那些花儿".equals(controller.getMusicTrackName()) && controller.isMusicPlaying());
        back(activity);
        // The log is cleared so spoken() holds only what the unknown name produces.
        ShadowLog.clear();
        SpeechRecognizer.setNextUtterance("周杰伦");
        tap(((MusicPage) page()).mSRView);
        // No song matches 周杰伦, so no result page opens; the page stays on MusicPage and the
        // empty-result string is spoken.
        idle(2000);
        assertTrue(page() instanceof MusicPage);
        assertTrue(spoken(), spoken().contains(activity.getString(R.string.search_result_empty)));
    }

    /** The rules: grammar keys and matching, the playback strategies' order, random start. */
    @Test
    public void grammarMatchingAndPlaybackOrder() {
        Host.setUp();
        // The same title in two cases, to check that text search keeps one entry for both.
        Host.addSong("Yesterday", "Beatles", "Help", "/sdcard/Music/y.mp3");
        Host.addSong("YESTERDAY", "Beatles", "Help", "/sdcard/Music/y2.mp3");
        // The (live) suffix must be left out of the grammar keys while the bare title stays in.
        Host.addSong("夜空中最亮的星(live)", "逃跑计划", "世界", "/sdcard/Music/s.mp3");
        String grammar = MusicGrammar.getGrammar();
        // 8 is the length of "<music>:"; the text after it, minus the grammar's last character, is
        // wrapped in '|' so each key can be matched whole as |key|.
        String keys = "|" + grammar.substring(grammar.indexOf("<music>:") + 8, grammar.length() - 1) + "|";
        // The Chinese title, artist and album become keys, but neither the live marker nor the
        // English artist does.
        assertTrue(keys, keys.contains("|夜空中最亮的星|") && keys.contains("|逃跑计划|")
                && keys.contains("|世界|") && !keys.contains("live") && !keys.contains("Beatles"));
        assertFalse(MusicGrammar.isMusicEmpty());
        // Voice keys match whole keywords; unknown keys are skipped.
        MusicResultSet[] sets = MusicGrammar.findEntriesByKeys(new String[]{"逃跑计划", "没有"});
        assertEquals(1, sets.length);
        // Text search: a part of a name, any case; an English name differing only in case is
        // kept once, under its first song.
        MusicResultSet[] yesterday = MusicGrammar.searchEntries("yEsT");
        assertEquals(1, yesterday.length);
        assertEquals("Yesterday", ((MusicItem) yesterday[0].audioList.get(0)).name);
        // An empty query gives null, while a query matching nothing gives an empty array.
        assertNull(MusicGrammar.searchEntries(""));
        assertEquals(0, MusicGrammar.searchEntries("周").length);

        // Strategies over a queue of 4: repeat wraps, sequential stops at the end, shuffle plays
        // each once per pass; previous follows each strategy.
        long[] list = {11, 12, 13, 14};
        Vector<Integer> history = new Vector<Integer>();
        PlaybackController playback = PlaybackController.getInstance();
        PlayModeManager modes = PlayModeManager.getInstance();
        modes.setShuffleMode(0);
        modes.setRepeatMode(0);
        // With shuffle and repeat at 0, from index 3, the last of four, the call returns -1 when
        // its first argument is false and wraps to 0 when true; getPreviousIndex from 0 wraps to
        // 3.
        assertEquals(-1, playback.getNextIndex(false, 3, list, history, 4, false));
        assertEquals(0, playback.getNextIndex(true, 3, list, history, 4, false));
        assertEquals(3, playback.getPreviousIndex(0, history, 4));
        // With repeat mode 1, from index 2 the call returns 2 again when the first argument is
        // false and 3 when it is true.
        modes.setRepeatMode(1);
        assertEquals(2, playback.getNextIndex(false, 2, list, history, 4, false));
        assertEquals(3, playback.getNextIndex(true, 2, list, history, 4, false));
        // Shuffle mode 2 with repeat 0 returns -1 here even with true as the first argument.
        modes.setShuffleMode(2);
        modes.setRepeatMode(0);
        assertEquals(-1, playback.getNextIndex(true, 3, list, history, 4, false));
        modes.setShuffleMode(1);
        // In shuffle mode 1 from -1, four calls return four distinct indices as each pick is added
        // to history, and a fifth returns -1 once all four are used.
        Set<Integer> pass = new HashSet<Integer>();
        for (int i = 0; i < 4; i++) {
            int next = playback.getNextIndex(false, -1, list, history, 4, false);
            assertTrue(pass.add(next));
            history.add(next);
        }
        assertEquals(-1, playback.getNextIndex(false, -1, list, history, 4, false));
        // In shuffle, getPreviousIndex returns the last history entry and removes it, leaving
        // three of the four.
        assertEquals(history.get(3).intValue(), playback.getPreviousIndex(0, history, 4));
        assertEquals(3, history.size());
        // PlayModeManager is a shared instance, so shuffle is set back to 0 before the test ends.
        modes.setShuffleMode(0);
    }

    // ---- the user's side

    /** An album art file for the album, as the media scanner keeps it. */
    private static void addCover(String album) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long albumId;
        // The album id is read from a song row of that album, so addSong for it must come first or
        // moveToFirst fails.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://media/external/audio/media"),
                new String[]{"album_id"}, "album = ?", new String[]{album}, null)) {
            assertTrue(c.moveToFirst());
            albumId = c.getLong(0);
        }
        // A blank 64x64 PNG is written to the cache dir, named by album id; only its path goes
        // into the albumart row.
        File file = new File(app.getCacheDir(), "art" + albumId + ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues art = new ContentValues();
        art.put("album_id", albumId);
        art.put("_data", file.getPath());
        app.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), art);
    }

    /** The songs' ids in MediaStore's title order. */
    private static long[] idsByTitle() {
        // Rows come sorted by title_key and each id goes to the cursor's position, giving one slot
        // per song in that order.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://media/external/audio/media"), new String[]{"_id"}, null, null, "title_key")) {
            long[] ids = new long[c.getCount()];
            while (c.moveToNext()) {
                ids[c.getPosition()] = c.getLong(0);
            }
            return ids;
        }
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    /** The cover the now-playing page's cover view was given. */
    private static Bitmap coverOf(View page) throws ReflectiveOperationException {
        // The bitmap is read by reflection from the private field cover of MusicAlbumCoverView, so
        // renaming that field breaks this helper.
        java.lang.reflect.Field field = com.mitara.drivingmode.view.MusicAlbumCoverView.class.getDeclaredField("cover");
        field.setAccessible(true);
        return (Bitmap) field.get(page.findViewById(R.id.album_cover));
    }
}
