/*
 * Checks the downloaded songs screen opened from MainActivity. It covers which files on external
 * storage are listed, how a row tap plays, loops, switches and stops one MediaPlayer, and sharing
 * the playing song through a content URI. It also checks that every fourth tap asks for the
 * interstitial, that an empty scan lists nothing, and which font the custom text views use.
 */
package com.lorratra.godringtone;

import static com.lorratra.godringtone.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lorratra.godringtone.fonts.ButtonViewAvenirNextLtProRegular;
import com.lorratra.godringtone.fonts.TextViewAvenirNextLTProDemi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The downloaded songs screen, and the font views. */
@RunWith(RobolectricTestRunner.class)
public class MySongsTest {
    /**
     * Every MediaPlayer the app creates, in creation order, filled by the create listener set in
     * setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        MainActivity.timeUp = false;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Writes a three-byte file and registers it with ShadowMediaPlayer as 5000 ms of audio, so a
     * player given this path can prepare and play it.
     */
    private static File save(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return file;
    }

    private ActivityMySong screen;

    /** Opens the screen from MainActivity and lets its scan finish. */
    private ListView open() throws Exception {
        // Opens the screen through MainActivity's downloads button, using the exact intent it
        // started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgdownloads).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMySong.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(ActivityMySong.class, opened).setup().get();
        // The screen shows a dialog while it scans, so the looper runs until that dialog closes.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen.findViewById(R.id.LvRingtone);
    }

    private static View row(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a new row view on each call, so state such as share visibility is read as the
            // adapter reports it now.
            View row = adapter.getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void listsTheDownloadedSongsAndPlaysStopsAndSwitches() throws Exception {
        // Only the two files whose names start with godringtone and end in .mp3 are listed, one of
        // them from a subfolder, each titled without that prefix; other.mp3 and the .txt file are
        // left out.
        File om = save("godringtone Om.mp3");
        File jai = save("sub/godringtone Jai.mp3");
        save("other.mp3");
        save("godringtone notes.txt");
        ListView list = open();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        // Sorted because the test does not fix the scan order.
        Collections.sort(titles);
        assertEquals(Arrays.asList("Jai.mp3", "Om.mp3"), titles);

        // The screen's player is taken to be the last one created.
        MediaPlayer player = players.get(players.size() - 1);
        row(list, "Om.mp3").performClick();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(om.getAbsolutePath()), shadowOf(player).getDataSource());
        View playing = row(list, "Om.mp3");
        // Only the playing row shows its share button.
        assertEquals(View.VISIBLE, playing.findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, row(list, "Jai.mp3").findViewById(R.id.share).getVisibility());

        playing.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the share intent, whose stream URI must come from the app's provider
        // authority.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lorratra.godringtone.provider", shared.getAuthority());

        row(list, "Jai.mp3").performClick();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(jai.getAbsolutePath()), shadowOf(player).getDataSource());
        // Tapping the row that is already playing stops it.
        row(list, "Jai.mp3").performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void everyFourthTapAsksForTheInterstitial() throws Exception {
        save("godringtone Om.mp3");
        ListView list = open();
        // A one-element array lets the anonymous subclass count calls to isLoaded.
        int[] asked = {0};
        ActivityMySong.interstitialAd = new InterstitialAd(list.getContext()) {
            @Override
            public boolean isLoaded() {
                asked[0]++;
                return false;
            }
        };
        for (int tap = 1; tap <= 8; tap++) {
            row(list, "Om.mp3").performClick();
            // tap / 4 gives the expected count: taps 1 to 3 give 0, tap 4 gives 1, and tap 8 gives
            // 2.
            assertEquals(tap / 4, asked[0]);
        }
    }

    @Test
    public void noDownloadsListsNothing() throws Exception {
        // A file lacking the godringtone prefix leaves the list without an adapter.
        save("ringtone.mp3");
        ListView list = open();
        assertNull(list.getAdapter());
    }

    @Test
    public void theFontViewsUseTheRegularFont() {
        // The regular font comes from the asset path in R.string.Regular; the Demi-named view and
        // the list item title must use it too.
        Typeface regular = Typeface.createFromAsset(AppHost.app().getAssets(), AppHost.app().getString(R.string.Regular));
        assertEquals(regular, new TextViewAvenirNextLTProDemi(AppHost.app()).getTypeface());
        assertEquals(regular, new ButtonViewAvenirNextLtProRegular(AppHost.app()).getTypeface());
        View inflated = LayoutInflater.from(AppHost.app()).inflate(R.layout.layout_list_item, null);
        assertEquals(regular, ((TextView) inflated.findViewById(R.id.title)).getTypeface());
    }
}
