package com.lorratra.godringtone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import backend.RingtoneBackend;

import com.google.gson.Gson;
import com.lorratra.godringtone.api.RetrofitClient;
import com.lorratra.godringtone.api.RingtoneItem;
import com.lorratra.godringtone.api.RingtoneService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests, as a device and the backend would do it: the backend stand-in,
 * the main looper, song_service run from the intent the app started, and the audio described to
 * Robolectric's MediaPlayer.
 */
final class AppHost {
    static final int DURATION_MS = 30000;
    private static RingtoneBackend backend;

    private AppHost() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    static void useBackend() throws Exception {
        if (backend == null) {
            backend = RingtoneBackend.start(0);
        }
        pointAt(backend.baseUrl());
    }

    /** Sets the app's setting; RetrofitClient reads it when it next builds its client. */
    static void pointAt(String baseUrl) throws Exception {
        System.setProperty("godringtone.baseUrl", baseUrl);
        Field client = RetrofitClient.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, with the network and background threads going on, until done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<RingtoneItem> songs(String godId) throws Exception {
        return RetrofitClient.getClient().create(RingtoneService.class).fetchRingtones(godId).execute().body().getAllDetails();
    }

    /** Starts the app at MainActivity, stores the list as its list screen does and opens the player on it. */
    static ActivityController<ActivityPlayer> openPlayer(List<RingtoneItem> songs, int position) {
        Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("list", new Gson().toJson(songs)).putInt("position", position).commit();
        return Robolectric.buildActivity(ActivityPlayer.class,
                new Intent(app(), ActivityPlayer.class).putExtra("from", songs.get(position).getGodId())).setup();
    }

    /** Runs song_service from the last intent that started it, as the system would, and lists it as running. */
    static Intent runStartedService() {
        Intent started = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            started = next;
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(started.getStringExtra("url").replaceAll(" ", "%20")),
                new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        Robolectric.buildService(song_service.class, started).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), song_service.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }
}
