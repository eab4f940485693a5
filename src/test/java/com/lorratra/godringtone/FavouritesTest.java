/*
 * Checks the favourites list stored as JSON under f_list. The player's heart adds and removes the
 * current song and swaps its icon. The favourites screen, opened from MainActivity, shows each
 * entry's name with its god's icon and opens the player at the tapped position.
 */
package com.lorratra.godringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorratra.godringtone.api.RingtoneItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The player's heart keeps "f_list", and the favourites screen lists it and opens the player. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Before
    public void setUp() throws Exception {
        AppHost.useBackend();
        // timeUp is static and is reset so that no earlier countdown routes taps through an ad.
        MainActivity.timeUp = false;
    }

    /**
     * Gives an empty string when nothing has been saved yet.
     */
    private static String favourites() {
        return PreferenceManager.getDefaultSharedPreferences(AppHost.app()).getString("f_list", "");
    }

    @Test
    public void theHeartAddsAndRemovesTheSong() throws Exception {
        // God 4's list is opened at position 2, whose song is Shiva Dhun per the assert below.
        ActivityPlayer player = AppHost.openPlayer(AppHost.songs("4"), 2).get();
        ImageView heart = player.findViewById(R.id.imgfvrt);
        heart.performClick();
        // The filled heart shows the song is now saved; f_list then holds exactly that one item.
        assertEquals(R.drawable.icon_fvrthover, shadowOf(heart.getDrawable()).getCreatedFromResId());
        RingtoneItem[] saved = new Gson().fromJson(favourites(), RingtoneItem[].class);
        assertEquals(1, saved.length);
        assertEquals("Shiva Dhun", saved[0].getRingtoneName());

        heart.performClick();
        assertEquals(R.drawable.icon_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A second tap removes it, leaving an empty JSON array rather than no value.
        assertEquals("[]", favourites());
    }

    @Test
    public void theFavouritesScreenListsThemWithTheirGodAndOpensThePlayer() throws Exception {
        // One song from god 2 and one from god 9, which the screen must mark with the swami and
        // shreenathji icons.
        List<RingtoneItem> favourites = Arrays.asList(AppHost.songs("2").get(0), AppHost.songs("9").get(1));
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putString("f_list", new Gson().toJson(favourites)).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgFvrt).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_fvrt.class.getName(), opened.getComponent().getClassName());

        Activity_fvrt screen = Robolectric.buildActivity(Activity_fvrt.class, opened).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvRingtone);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        int[] icons = {R.drawable.icon_swami, R.drawable.icon_shreenathji};
        TextView label = null;
        for (int i = 0; i < 2; i++) {
            // View type 0 is used for every row, and each position is bound into a fresh holder.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            label = holder.itemView.findViewById(R.id.lblRingtone);
            assertEquals(favourites.get(i).getRingtoneName(), label.getText().toString());
            ImageView god = holder.itemView.findViewById(R.id.imgGod);
            assertEquals(icons[i], shadowOf(god.getDrawable()).getCreatedFromResId());
        }

        // label is left pointing at the last row bound, index 1, so the stored position must be 1.
        label.performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(screen).getInt("position", -1));
    }

    @Test
    public void noFavouritesListsNothing() {
        // With no f_list saved, the screen sets no adapter.
        Activity_fvrt screen = Robolectric.buildActivity(Activity_fvrt.class).setup().get();
        assertNull(((RecyclerView) screen.findViewById(R.id.rvRingtone)).getAdapter());
    }
}
