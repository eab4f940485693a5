/*
 * Lists RingtoneItem rows by name and opens ActivityPlayer when a name is tapped. The fragments
 * create it with a per-god row layout and a source tag. A tap first asks MainActivity.isTimeUp().
 * If it is true, an interstitial ad is loaded and shown, and the player opens only after the ad
 * closes or fails to load and the ad timer has been reset. On every path the whole list as JSON
 * and the tapped position go into the default shared preferences before the player starts, with
 * the tag as the "from" extra.
 */
package com.lorratra.godringtone.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratra.godringtone.ActivityPlayer;
import com.lorratra.godringtone.MainActivity;
import com.lorratra.godringtone.R;
import com.lorratra.godringtone.api.RingtoneItem;

import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter {
    private List<RingtoneItem> ringtones;
    private int layoutId;
    private Context context;
    private String sourceTag;
    /**
     * Static, so one ad slot is shared by every RingtoneAdapter, but not with GodRingtoneAdapter,
     * which has its own field. Each click on the ad path replaces it.
     */
    static InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always builds a RingtoneViewHolder.
        bindViewHolder((RingtoneViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * The fragments pass their own activity as context and, for example, "9" as the tag, and only
     * with a non-empty list.
     */
    public RingtoneAdapter(List<RingtoneItem> ringtones, int layoutId, Context context, String tag)
    {
        this.ringtones = ringtones;
        this.layoutId = layoutId;
        this.context = context;
        this.sourceTag = tag;
    }

    public RingtoneViewHolder inflateViewHolder(ViewGroup viewGroup, int i)
    {
        // The parent supplies layout params, while attachToRoot false leaves adding the row to the
        // RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new RingtoneViewHolder(view);
    }

    public void bindViewHolder(RingtoneViewHolder viewHolder, final int position) {
        viewHolder.label.setText(ringtones.get(position).getRingtoneName());
        // Only the label is clickable. position is captured at bind time and is the index saved
        // for the player.
        viewHolder.label.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                MainActivity act = new MainActivity();
                // isTimeUp() is asked on a newly built MainActivity object, and the same object
                // later receives resetAdTimer().
                if(act.isTimeUp()) {

                    interstitialAd = new InterstitialAd(context);
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstial_ad_unit_id));

                    interstitialAd.loadAd(adRequest);

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The player is not started here. It opens from onAdClosed or
                            // onAdFailedToLoad, so the tap waits for the ad.
                            showAd();
                        }

                        @Override
                        public void onAdClosed() {

                            act.resetAdTimer();

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            Gson gson = new Gson();
                            SharedPreferences.Editor editor = prefs.edit();
                            // The list is stored as JSON under "list" and the index under
                            // "position". Tapping the first row stores the whole list and 0.
                            // commit() writes synchronously, so both are saved before
                            // startActivity.
                            editor.putString("list", gson.toJson(ringtones));
                            editor.putInt("position", position);
                            editor.commit();

                            Intent intent = new Intent(context, ActivityPlayer.class);
                            intent.putExtra("from", sourceTag);
                            context.startActivity(intent);
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                            // A failed load still opens the player. The save-and-start code is
                            // copied three times and must be changed in all three places.
                            act.resetAdTimer();

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            Gson gson = new Gson();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("list", gson.toJson(ringtones));
                            editor.putInt("position", position);
                            editor.commit();

                            Intent intent = new Intent(context, ActivityPlayer.class);
                            intent.putExtra("from", sourceTag);
                            context.startActivity(intent);
                            super.onAdFailedToLoad(errorCode);
                        }
                    });

                }
                else
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    Gson gson = new Gson();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("list", gson.toJson(ringtones));
                    editor.putInt("position", position);
                    editor.commit();

                    Intent intent = new Intent(context, ActivityPlayer.class);
                    intent.putExtra("from",sourceTag);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    private void showAd()
    {
        // show() is called only when the ad held in the shared static field reports that it has
        // loaded.
        if(interstitialAd.isLoaded())
            interstitialAd.show();

    }

    /**
     * The row layout must contain lblRingtone, or label is null and binding throws.
     */
    public static class RingtoneViewHolder extends RecyclerView.ViewHolder
    {
        TextView label;

        public RingtoneViewHolder(View itemView)
        {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.lblRingtone);
        }
    }
}
