/*
 * Finds every mp3 under external storage whose name contains "godringtone " and plays the chosen
 * one on a loop when its row is tapped. onCreate starts LoadRingtonesTask, which fills the shared
 * files list off the main thread and then builds RingtoneAdapter on the main thread. The row click
 * handlers and getView share one MediaPlayer and playingPosition, and together these decide which
 * row shows the pause icon and the share button. Every fourth row tap shows an interstitial if one
 * has loaded, and closing an ad starts loading the next one.
 */
package com.lorratra.godringtone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityMySong extends AppCompatActivity {
    /**
     * The field is static but is set again on every onCreate.
     */
    public static InterstitialAd interstitialAd;
    ListView listView;
    /**
     * Index of the last row started, counted in the adapter's copy of the list; it is 0 until a
     * row is tapped.
     */
    int playingPosition;
    RingtoneAdapter adapter=null;
    private MediaPlayer mediaPlayer;
    /**
     * Counts row taps and goes back to 0 each time it reaches 4.
     */
    int clickCount = 0;
    /**
     * The background scan fills this list, and it is read on the main thread only after
     * onPostExecute.
     */
    private ArrayList<File> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysong);
        listView = findViewById(R.id.LvRingtone);
        // A single player is reused across tracks through reset() in playRingtone and freed in
        // onDestroy.
        mediaPlayer = new MediaPlayer();

        loadBannerAd();

        // doInBackground casts its arguments to String[]
        new LoadRingtonesTask().execute(new String[0]);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        interstitialAd=new InterstitialAd(this);
        final AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
        // Loading starts at once, so an ad may be ready by the fourth tap.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                // Another ad is requested after each close, so a later fourth tap has a fresh ad
                // to show.
                interstitialAd.loadAd(adRequest);
                super.onAdClosed();
            }
        });
    }

    private void showInterstitialAd() {
        // If no ad is ready, the tap goes on without one and the counter has already been reset.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Walks the tree depth first and appends matches to the files field rather than to a new list.
     * The recursive call's return value is ignored because it is this same list. The list is never
     * cleared, so a second call would add duplicates. listFiles returns null for unreadable
     * folders, and those are skipped. An exception stops the walk only at the level where it was
     * thrown.
     */
    public ArrayList<File> collectRingtones(File file){
        try {
            File[] entries = file.listFiles();
            if(entries != null && entries.length > 0) {
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].isDirectory()) {
                        collectRingtones(entries[i]);
                    } else {
                        // Both checks are case sensitive and need the trailing space: "godringtone
                        // Alpha.mp3" matches, but "godringtone.mp3" and "godringtone Alpha.MP3" do
                        // not.
                        if (entries[i].getName().endsWith(".mp3")) {
                            if (entries[i].getName().contains("godringtone ")) {
                                files.add(entries[i]);
                            }
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return files;
    }

    void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    void setupRingtoneList(){
        // When no file matched, no adapter is set and adapter stays null.
        if(files.size() > 0){
            adapter = new RingtoneAdapter(this,R.layout.layout_list_item,files);
            listView.setAdapter(adapter);
        }
    }

    public void playRingtone(String ringtone) {
        // reset() returns the player to idle, which lets setDataSource run again whether the
        // player was playing, stopped or new.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(ringtone);
            mediaPlayer.setLooping(true);
            // prepare() is synchronous, so the file is loaded on the calling thread before
            // start().
            mediaPlayer.prepare();
            mediaPlayer.start();

            // Rebuilds every row, so getView moves the pause icon and share button to
            // playingPosition and clears them from the old row. An IOException skips this refresh.
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    class LoadRingtonesTask extends AsyncTask {

        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ActivityMySong.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works only because onCreate passes a String[]; execute with any other array
            // type would throw ClassCastException here.
            return scanRingtones((String[])objects);
        }

        @Override
        protected void onPostExecute(Object s) {
            onLoadFinished((String) s);
        }

        protected String scanRingtones(String...status) {
            try {
                File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                // The matches land in the activity's files field, which setupRingtoneList reads
                // later.
                collectRingtones(root);

                for (int i = 0; i < files.size(); i++) {
                    File item = files.get(i);
                    System.out.println(item.getName());
                    if (item.isDirectory()) {

                    }
                }
            }catch (Exception e) {

            }
            // Always null, and onLoadFinished ignores its argument, so the cast in onPostExecute
            // is harmless.
            return null;
        }

        protected void onLoadFinished(String status) {
            // This runs on the main thread, which the ListView requires before setAdapter is
            // called.
            setupRingtoneList();
            try {
                // Dismissing can fail if the activity's window is gone by the time the scan ends,
                // so the failure is caught and logged.
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class RingtoneAdapter extends ArrayAdapter<File> {

        /**
         * This field shadows the activity's list, so every files.get inside the adapter reads this
         * copy. The copy is taken once, after the scan has ended.
         */
        private ArrayList<File> files = new ArrayList<>();

        public RingtoneAdapter(Context context, int textViewResourceId, ArrayList<File> files) {
            super(context, textViewResourceId,files);
            this.files.addAll(files);
        }

        private class ViewHolder {
            TextView titleView;
            ImageView playButton,shareButton;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Log.v("ConvertView", String.valueOf(position));

            LayoutInflater inflater = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call and convertView is never reused. Each holder and
            // listener therefore belongs to exactly one row, and it captures that row's position.
            View rowView = inflater.inflate(R.layout.layout_list_item, null);

            final ViewHolder holder = new ViewHolder();

            holder.titleView = rowView.findViewById(R.id.title);
            holder.playButton = (ImageView) rowView
                    .findViewById(R.id.btn_play);
            holder.shareButton=rowView.findViewById(R.id.share);
            // The share button starts hidden and is shown only on the row that is playing.
            holder.shareButton.setVisibility(View.GONE);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        File file = new File(files.get(position).getAbsolutePath());
                        // The authority must match a FileProvider declared for the package, and
                        // getUriForFile throws for files outside its configured paths. Such
                        // failures end in the catch below, and no chooser opens.
                        Uri uri= FileProvider.getUriForFile(ActivityMySong.this,getPackageName()+".provider",file);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("audio/*");
                        // The text extra carries a store page address built from this app's
                        // package name.
                        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + ActivityMySong.this.getPackageName());
                        ActivityMySong.this.startActivity(Intent.createChooser(intent, "Share Audio"));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            // While nothing is playing, neither branch runs, so the row keeps its layout icon and
            // its hidden share button.
            if(mediaPlayer.isPlaying()){
                if(position == playingPosition){
                    holder.playButton.setImageResource(R.drawable.icon_pause);
                    holder.shareButton.setVisibility(View.VISIBLE);
                }else{
                    holder.shareButton.setVisibility(View.GONE);
                    holder.playButton.setImageResource(R.drawable.icon_play);
                }
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount = clickCount+1;
                    // Taps 1 to 3 do nothing extra; tap 4 resets the counter to 0 and tries to
                    // show the ad.
                    if(clickCount == 4){
                        clickCount = 0;
                        showInterstitialAd();
                    }
                    if(mediaPlayer.isPlaying()){
                        if(position == playingPosition){
                            holder.playButton.setImageResource(R.drawable.icon_play);
                            holder.shareButton.setVisibility(View.GONE);
                            playingPosition = position;
                            // stop() leaves the player stopped, not idle; the next playRingtone's
                            // reset() makes it usable again.
                            mediaPlayer.stop();
                        }else {
                            playingPosition = position;
                            // Switching rows restarts the player with the new file, and the
                            // refresh inside playRingtone redraws the old row with the play icon.
                            playRingtone(files.get(position).getAbsolutePath());
                            holder.shareButton.setVisibility(View.VISIBLE);
                            holder.playButton.setImageResource(R.drawable.icon_pause);
                        }
                    }else{

                        playRingtone(files.get(position).getAbsolutePath());
                        playingPosition = position;
                        holder.shareButton.setVisibility(View.VISIBLE);
                        holder.playButton.setImageResource(R.drawable.icon_pause);
                    }
                }
            });

            String title = this.files.get(position).getName();
            // Removes every occurrence of the prefix from the shown title: "godringtone Alpha.mp3"
            // becomes "Alpha.mp3". The file name itself is unchanged.
            title = title.replace("godringtone ", "");
            holder.titleView.setText(title);

            return rowView;
        }
    }
}
