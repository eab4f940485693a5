/*
 * Shows the saved favourite ringtones in a RecyclerView, along with a banner ad and a back button.
 * onCreate reads the JSON string stored under "f_list" in the default SharedPreferences and parses
 * it with Gson into RingtoneItem objects. When the list has at least one item, it is handed to
 * GodRingtoneAdapter with the ringtone_list_item_1 row layout.
 */
package com.lorratra.godringtone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorratra.godringtone.adapter.GodRingtoneAdapter;
import com.lorratra.godringtone.api.RingtoneItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Activity_fvrt extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fvrt);
        loadBannerAd();

        RecyclerView recyclerView = findViewById(R.id.rvRingtone);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<RingtoneItem> list =new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // An empty string default stands for no saved list, so the parse below is skipped and the
        // list stays empty.
        String json = sharedPreferences.getString("f_list", "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // RingtoneItem objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<RingtoneItem>>() {}.getType();
        if(!json.equals("")) {
             list = gson.fromJson(json, listType);
        }

        // With no favourites, no adapter is attached and the list area stays blank.
        if (list.size()>0) {
            recyclerView.setAdapter(new GodRingtoneAdapter(list, R.layout.ringtone_list_item_1, this, "1"));
        }
    }

    public void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }
}
