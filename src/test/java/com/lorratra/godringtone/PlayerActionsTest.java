/*
 * Robolectric tests that click the player screen's download, share, ringtone and alarm options and
 * check the files, intents, media rows, system settings and toasts that follow. Each test starts
 * from setUp, which opens the player on position 1 of AppHost.songs("1"), idles, runs the service
 * the player started and empties the queue of started activities. Saved files are checked by byte
 * length against the audio file under stubs/backend/audio, which servedLength reads. The ringtone
 * and alarm tests register DeviceMediaStore under the "media" authority, so the app's media
 * inserts and queries go to an in-memory SQLite table.
 */
package com.lorratra.godringtone;

import static com.lorratra.godringtone.AppHost.idleFor;
import static com.lorratra.godringtone.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorratra.godringtone.api.RingtoneItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Download, share, set as ringtone and set as alarm from the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActionsTest {
    /**
     * Reassigned in aFailedDownloadIsToldAndNothingIsApplied, so helpers such as mediaRow then
     * work against the newer player.
     */
    private ActivityPlayer player;

    @Before
    public void setUp() throws Exception {
        AppHost.useBackend();
        // The flag is static, so a value left by an earlier test in the same JVM would otherwise
        // carry into this one.
        MainActivity.timeUp = false;
        List<RingtoneItem> songs = AppHost.songs("1");
        // Position 1 is the song the tests expect to be named "Ganesh Mantra", which gives the
        // download file name checked below.
        player = AppHost.openPlayer(songs, 1).get();
        idleFor(500);
        AppHost.runStartedService();
        // getNextStartedActivity removes what it returns, so looping until null empties the queue
        // and later reads see only intents the test itself caused.
        while (shadowOf(player).getNextStartedActivity() != null) {
            // nothing the tests look at
        }
    }

    private void waitForToast(String text) throws InterruptedException {
        // The expected text is the receiver of equals, so a null latest toast gives false and
        // idleUntil keeps waiting instead of throwing.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static long servedLength() {
        // The path is relative to the working directory, and File.length gives 0 for a file that
        // does not exist, so the tests must run from the project root.
        return new File("stubs/backend/audio/chime.mp3").length();
    }

    @Test
    public void downloadSavesTheSongUnderItsName() throws Exception {
        player.findViewById(R.id.llDownload).performClick();
        waitForToast("Download Completed");
        // A download is saved under external storage as "godringtone " plus the song name plus
        // ".mp3".
        File saved = new File(Environment.getExternalStorageDirectory(), "godringtone Ganesh Mantra.mp3");
        assertEquals(servedLength(), saved.length());
    }

    @Test
    public void shareDownloadsThenOffersAChooser() throws Exception {
        player.findViewById(R.id.imgShare).performClick();
        // The chooser appears only after the download completes, so the test idles until one is
        // queued; peek leaves it in the queue for the next line to take.
        idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and that intent carries the file's
        // Uri in EXTRA_STREAM.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(servedLength(), new File(shared.getPath()).length());
        // Sharing writes to the fixed name GodRingtone.mp3, not to the per-song name that download
        // uses.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "GodRingtone.mp3").getAbsolutePath(), shared.getPath());
    }

    /**
     * The device's media store, as the app was written for it: rows that name their file in _data.
     * (Robolectric's own MediaStore is Android 11's, which refuses _data.)
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, so the rows exist only as long
         * as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // One table serves every Uri; only insert and getType look at the Uri at all, and
            // query leaves filtering to the selection.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, artist TEXT,"
                    + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id SQLite assigns becomes the last path segment, which getType and mediaRow
            // later read back as _id.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete("audio", selection, selectionArgs);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // The last path segment is taken as the _id, and a Uri with no matching row gives
            // null.
            try (Cursor row = db.query("audio", new String[] {"mime_type"}, "_id = ?",
                    new String[] {uri.getLastPathSegment()}, null, null, null)) {
                return row.moveToFirst() ? row.getString(0) : null;
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update("audio", values, selection, selectionArgs);
        }
    }

    /**
     * Reads the content Uri the app stored under a Settings.System key and queries that row by the
     * Uri's last segment; it asserts the row exists, and the caller must close the returned
     * cursor.
     */
    private Cursor mediaRow(String defaultSetting) {
        Uri row = Uri.parse(Settings.System.getString(player.getContentResolver(), defaultSetting));
        Cursor cursor = player.getContentResolver().query(row, null, "_id = ?", new String[] {row.getLastPathSegment()}, null);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void setAsRingtoneAndAsAlarmAddTheMediaRowAndSetTheDefault() throws Exception {
        // Registering under "media" makes MediaStore content Uris resolve to DeviceMediaStore for
        // this test.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        String path = new File(Environment.getExternalStorageDirectory(), "GodRingtoneRing.mp3").getAbsolutePath();
        player.findViewById(R.id.llRingtone).performClick();
        waitForToast("Ringtone Set");
        try (Cursor ringtone = mediaRow(Settings.System.RINGTONE)) {
            assertEquals(path, ringtone.getString(ringtone.getColumnIndex("_data")));
            assertEquals(1, ringtone.getInt(ringtone.getColumnIndex("is_ringtone")));
        }
        // The ringtone file must be a full copy of the served file, not just a row that names it.
        assertEquals(servedLength(), new File(path).length());

        player.findViewById(R.id.llAlarmTone).performClick();
        waitForToast("Alarm Tone Set");
        try (Cursor alarm = mediaRow(Settings.System.ALARM_ALERT)) {
            assertEquals(1, alarm.getInt(alarm.getColumnIndex("is_alarm")));
            // The alarm row is a different row from the ringtone's: is_ringtone is 0, and the _id
            // selection matches exactly one row.
            assertEquals(0, alarm.getInt(alarm.getColumnIndex("is_ringtone")));
            assertEquals(1, alarm.getCount());
        }
        // Setting the alarm must leave the RINGTONE default pointing at the ring file, and the
        // length check after it shows the file is still whole.
        try (Cursor ringtone = mediaRow(Settings.System.RINGTONE)) {
            assertEquals(path, ringtone.getString(ringtone.getColumnIndex("_data")));
        }
        assertEquals(servedLength(), new File(path).length());
    }

    @Test
    public void aFailedDownloadIsToldAndNothingIsApplied() throws Exception {
        // Round-tripping the list through JSON lets the text replacement point every URL that
        // names chime.mp3 at missing.mp3, which the local backend answers with 404.
        String missing = new Gson().toJson(AppHost.songs("1")).replace("chime.mp3", "missing.mp3");
        // A second player is opened on the altered list, and the field now refers to it.
        player = AppHost.openPlayer(new Gson().fromJson(missing, new TypeToken<List<RingtoneItem>>() { }.getType()), 1).get();
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
        player.findViewById(R.id.llDownload).performClick();
        waitForToast("Download Failed");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "godringtone Ganesh Mantra.mp3").exists());

        player.findViewById(R.id.llRingtone).performClick();
        // Waiting for a second toast shows that the ringtone click made its own failed attempt and
        // did not just leave the first toast showing.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // No RINGTONE value was written, so nothing was applied after the failure.
        assertNull(Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenOpens() {
        AppOpsManager appOps = (AppOpsManager) player.getSystemService(Context.APP_OPS_SERVICE);
        // Marking the WRITE_SETTINGS app op as errored for this uid and package makes the app see
        // that it may not write system settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        for (int option : new int[] {R.id.llRingtone, R.id.llAlarmTone}) {
            player.findViewById(option).performClick();
            // The settings screen is started straight from the click, so no idling is needed
            // before reading it.
            Intent settings = shadowOf(player).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
            assertEquals("package:com.lorratra.godringtone", settings.getDataString());
        }
        // Idling two seconds with still no toast shows that neither click went on to download or
        // apply anything.
        idleFor(2000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
