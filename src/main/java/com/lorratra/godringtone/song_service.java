/*
 * Streams one audio URL at a time through a static MediaPlayer. Each startService call resets the
 * player, sets the new URL, and prepares it asynchronously; the prepared listener starts playback.
 * togglePlayback, getPlaybackInfo and seekTo act on that same player, and onDestroy stops and
 * releases it. Binding is not supported, so the service can only be started.
 */
package com.lorratra.godringtone;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorratra.godringtone.api.RingtoneItem;

import java.util.ArrayList;

public class song_service extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    static MediaPlayer mediaPlayer;
    static SharedPreferences mySongPrefs;
    static SharedPreferences defaultPrefs;
    static SharedPreferences settingsPrefs;
    public static int bufferPercent = 0;

    public static ArrayList<RingtoneItem> songQueue = new ArrayList<>();
    static int currentIndex = 0;
    static boolean paused = false;
    static String currentUrl = "";

    private Handler mainHandler=new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Any attempt to bind throws, so clients must use startService.
        throw new UnsupportedOperationException("");

    }

    ArrayList<RingtoneItem>songs=new ArrayList<>();

    @Override
    public void onCreate() {
        mediaPlayer=new MediaPlayer();
        if(mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }
    /**
     * Runs on every startService call; each call replaces whatever was playing.
     */
    @Override
    public void onStart(Intent i,int startid){
        // A sticky restart after the process was killed brings no intent, so nothing to play.
        if (i == null) {
            stopSelf();
            return;
        }
        // The "url" extra is required, since a missing one makes this line throw. Spaces are
        // escaped, so "a b.mp3" becomes "a%20b.mp3".
        final String url=i.getStringExtra("url").replaceAll(" ", "%20");
        try {

            // reset returns the player to the idle state, which setDataSource needs when a
            // previous source is still loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    mediaPlayer.start();
                    mediaPlayer.seekTo(0);
                }
            });
        }
        catch (Exception e){
            // If setDataSource or prepareAsync fails (for example, on a bad URL), the error is
            // only printed and the player is left without a playable source.
            e.printStackTrace();
        }
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        // The preference handles are looked up again on every start and kept in static fields.
        mySongPrefs = getSharedPreferences("mysong",
                MODE_PRIVATE);

        defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());
        settingsPrefs = PreferenceManager
                .getDefaultSharedPreferences(this.getApplicationContext());

    }


    @Override
    public void onDestroy() {
        // release frees the player, and any later call on this object fails.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("myper", String.valueOf(percent));

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Returns the new state: "pause" if it was playing, otherwise "play" after starting.
     */
    public String togglePlayback() {
        String state="";
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            state="pause";
        }
        else{
            mediaPlayer.start();
            state="play";
        }

        return state;
    }
    /**
     * Returns {position in ms, duration in ms, 1 if playing else 0}. If a call throws, the
     * remaining entries stay 0.
     */
    public int[] getPlaybackInfo() {
        int[] info = new int[3];
        try {
            info[0] = mediaPlayer.getCurrentPosition();
            info[1] = mediaPlayer.getDuration();
            if(mediaPlayer.isPlaying())
                info[2]=1;
            else
                info[2]=0;

            Log.d("playerrr", String.valueOf(mediaPlayer.getCurrentPosition())
                    + ", " + String.valueOf(mediaPlayer.getDuration()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public void seekTo(int seek) {
        mediaPlayer.seekTo(seek);
    }

}
