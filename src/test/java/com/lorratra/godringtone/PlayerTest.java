/*
 * Robolectric tests of the player screen's controls and its song_service: play and pause icons,
 * previous and next at the list's ends, the seek bar and the SeekArc, a ringing phone, the menu
 * popup, keys, and stopping playback when the activity goes away. setUp opens the player on
 * position 1 through an ActivityController, so tests can drive lifecycle steps, then idles and
 * keeps the service intent the player sent. Tests inspect playback through the static
 * song_service.mediaPlayer and compare icons by drawable resource id. runStartedService takes
 * service starts off the application's queue, so a later assertNull on getNextStartedService means
 * a click started no service.
 */
package com.lorratra.godringtone;

import static com.lorratra.godringtone.AppHost.app;
import static com.lorratra.godringtone.AppHost.idleFor;
import static com.lorratra.godringtone.AppHost.runStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorratra.godringtone.api.RingtoneItem;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** Play and pause, previous and next, seek, a ringing phone, the popup and back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private List<RingtoneItem> songs;
    /**
     * Kept so tests can pause, stop and destroy the activity themselves.
     */
    private ActivityController<ActivityPlayer> controller;
    private ActivityPlayer player;
    /**
     * The service start the player sent on opening; its "url" extra names the song to play.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        AppHost.useBackend();
        MainActivity.timeUp = false;
        songs = AppHost.songs("1");
        controller = AppHost.openPlayer(songs, 1);
        player = controller.get();
        idleFor(500);
        started = runStartedService();
    }

    private int imageOf(int id) {
        // Reads the resource id the drawable was created from, so icons can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String name() {
        return ((TextView) player.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void opensPlaysPollsAndToggles() {
        assertEquals(songs.get(1).getRingtoneUrl(), started.getStringExtra("url"));
        assertEquals("Ganesh Mantra", name());
        assertEquals(R.drawable.icon_ganesha, imageOf(R.id.img_god));

        // Two seconds of idling lets playback advance, so the progress is above zero and the time
        // label is shown.
        idleFor(2000);
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        TextView time = player.findViewById(R.id.tvTime);
        assertEquals(AppHost.DURATION_MS, seekBar.getMax());
        assertTrue(seekBar.getProgress() > 0);
        assertEquals(View.VISIBLE, time.getVisibility());
        // The label shows the remaining time, max minus progress, in formatTime's format.
        assertEquals(player.formatTime(seekBar.getMax() - seekBar.getProgress()), time.getText().toString());
        assertEquals(R.drawable.icon_pause, imageOf(R.id.imgbtnPlay));

        player.findViewById(R.id.imgbtnPlay).performClick();
        assertFalse(song_service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_play, imageOf(R.id.imgbtnPlay));
        player.findViewById(R.id.imgbtnPlay).performClick();
        assertTrue(song_service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_pause, imageOf(R.id.imgbtnPlay));
    }

    @Test
    public void formatTimeShowsHoursOnlyWhenThereAreAny() {
        // 65000 ms is 1 minute 5 seconds, giving "1:05" with seconds padded to two digits; 3725000
        // ms is 1 hour 2 minutes 5 seconds, giving "1:02:05" with minutes padded once hours
        // appear.
        assertEquals("1:05", player.formatTime(65000));
        assertEquals("1:02:05", player.formatTime(3725000));
    }

    @Test
    public void nextAndPreviousMoveAndStopAtBothEnds() {
        // Next moves from position 1 to 2, and the second next leaves the name unchanged and
        // starts no service, so position 2 is the end.
        player.findViewById(R.id.imgbtnnext).performClick();
        assertEquals("Ganesh Dhun", name());
        assertEquals(songs.get(2).getRingtoneUrl(), runStartedService().getStringExtra("url"));
        player.findViewById(R.id.imgbtnnext).performClick();
        assertEquals("Ganesh Dhun", name());
        assertNull(shadowOf(app()).getNextStartedService());

        player.findViewById(R.id.imgbtnPrevious).performClick();
        // This start, back to position 1, is taken off the queue unchecked so that the next read
        // sees only position 0's start.
        runStartedService();
        player.findViewById(R.id.imgbtnPrevious).performClick();
        assertEquals("Ganesh Aarti", name());
        assertEquals(songs.get(0).getRingtoneUrl(), runStartedService().getStringExtra("url"));
        idleFor(1000);
        // Playback is paused before previous is pressed at position 0; there the name stays and no
        // service starts.
        song_service.mediaPlayer.pause();
        player.findViewById(R.id.imgbtnPrevious).performClick();
        assertEquals("Ganesh Aarti", name());
        assertNull(shadowOf(app()).getNextStartedService());
        idleFor(1000);
        assertEquals(View.GONE, player.findViewById(R.id.rlLoading).getVisibility());
        // With no popup open, back finishes the activity.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    @Test
    public void theSeekBarAndTheArcSeek() {
        idleFor(1000);
        // Pausing keeps the position from moving past the seek target before it is asserted.
        song_service.mediaPlayer.pause();
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // The listener is driven directly with fromUser true, bracketed by start and stop tracking
        // as a real drag would be.
        listener.onProgressChanged(seekBar, 12000, true);
        listener.onStopTrackingTouch(seekBar);
        // idleFor(0) runs the main-looper tasks already queued, which is where the seek reaches
        // the player.
        idleFor(0);
        assertEquals(12000, song_service.mediaPlayer.getCurrentPosition());

        SeekArc arc = player.findViewById(R.id.seekArc);
        // The arc needs a size before touch points map to angles; (200, 100) is the midpoint of
        // the right edge, a quarter turn clockwise from the top, and the test expects a quarter of
        // DURATION_MS on both the player and the seek bar.
        arc.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 100, 0));
        idleFor(0);
        assertEquals(AppHost.DURATION_MS / 4, song_service.mediaPlayer.getCurrentPosition());
        assertEquals(AppHost.DURATION_MS / 4, seekBar.getProgress());
    }

    @Test
    public void aRingingPhonePausesPlaybackOnceAndNotAfterLeaving() {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        idleFor(1000);
        // Pausing and resuming first shows that the call-state listener still works after a
        // lifecycle round trip.
        controller.pause().resume();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(song_service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.icon_play, imageOf(R.id.imgbtnPlay));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Playback stays paused through a second ring; the ring does not resume it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse(song_service.mediaPlayer.isPlaying());

        // After the activity is destroyed, playback is restarted by hand, and a later ring must
        // leave it playing, so the call-state listener no longer acts.
        controller.pause().stop().destroy();
        song_service.mediaPlayer.start();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(song_service.mediaPlayer.isPlaying());
    }

    @Test
    public void theMenuOpensThePopupAndCloseAndBackHideIt() {
        View popup = player.findViewById(R.id.ll_popup);
        idleFor(1000);
        player.findViewById(R.id.imgMenu).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Close starts a hide that is not immediate: the popup is still visible here and gone
        // after 500 ms.
        player.findViewById(R.id.ll_close).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        idleFor(500);
        assertEquals(View.GONE, popup.getVisibility());

        player.findViewById(R.id.imgMenu).performClick();
        // Back while the popup is open hides it instead of finishing the activity.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(500);
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(player.isFinishing());

        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    private static int polls(long millis) {
        // Clears the log, idles for the given time and counts the entries logged under
        // "service_status", giving the number of polls in that window.
        ShadowLog.clear();
        idleFor(millis);
        return ShadowLog.getLogsForTag("service_status").size();
    }

    @Test
    public void leavingThePlayerStopsThePlayback() {
        player.findViewById(R.id.imgbtnnext).performClick();
        runStartedService();
        idleFor(1000);
        // Three entries over 3000 ms, about one poll a second while the player is open.
        assertEquals(3, polls(3000));
        // getNextStoppedService removes what it returns, so this empties the queue before
        // destroy's stop is read.
        while (shadowOf(app()).getNextStoppedService() != null) {
            // the stop that opening the player sends first
        }
        controller.pause().stop().destroy();
        assertEquals(song_service.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        idleFor(1000);
        // No polls after destroy shows the polling stopped along with the service.
        assertEquals(0, polls(3000));
    }

    @Test
    public void theServiceReleasesItsPlayerAndARestartWithoutIntentStops() {
        ServiceController<song_service> service = Robolectric.buildService(song_service.class).create();
        // The static field is read right after create, so this is the player that this service
        // made.
        MediaPlayer created = song_service.mediaPlayer;
        service.destroy();
        // END is the shadow state of a released MediaPlayer, so destroy released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created).getState());

        song_service restarted = Robolectric.buildService(song_service.class).create().get();
        // A null intent with START_FLAG_RETRY is how the system restarts a service; the service
        // must then stop itself.
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
