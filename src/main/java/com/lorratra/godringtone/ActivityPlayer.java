/*
 * Plays a list of ringtones restored from shared preferences, starting at the saved position, by
 * starting song_service with each item's URL and then polling it once a second to refresh the seek
 * bar, the arc, the remaining time and the play/pause icon. The buttons step through the list,
 * toggle playback and open a popup whose entries download the current item to external storage.
 * After the download, the file is kept, shared, or set as the ringtone or alarm. The action field
 * is set by the click handler before a task starts, and it tells the task and the dialog builder
 * which follow-up to run. Favorites are a JSON list under "f_list" in the same preferences; it is
 * reread on each song change and rewritten on each toggle. Every handled click first offers an
 * interstitial ad, gated by MainActivity.isTimeUp.
 */
package com.lorratra.godringtone;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratra.godringtone.api.RingtoneItem;
import com.triggertrap.seekarc.SeekArc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ActivityPlayer extends AppCompatActivity implements View.OnClickListener {
	private ImageButton playButton, previousButton, nextButton;
	private ImageView menuImage,shareImage,godImage,backImage,favouriteImage;
	private SeekArc seekArc;
	private TextView nameText,timeText;
	private SeekBar seekBar;
	private LinearLayout popupLayout,closeLayout,popupInnerLayout,downloadLayout,alarmLayout,ringtoneLayout;
	private ImageView loadingImage;
	private RelativeLayout loadingLayout,sharingPopup;
	private AdView adView;
	/**
	 * Last non-zero progress reported by the seek bar or the arc. It is handed to seekTo only when
	 * a touch ends.
	 */
	public int seekProgress = 0;
	public InterstitialAd interstitialAd;
	AdRequest adRequest;
	Gson gson = new Gson();
	SharedPreferences preferences;
	/**
	 * Deserialized from the "list" preference in onCreate. It stays empty when that key is missing
	 * or empty. initViews reads the item at position, so position must index into it.
	 */
	ArrayList<RingtoneItem> songs = new ArrayList<RingtoneItem>();
	ArrayList<RingtoneItem> favorites = new ArrayList<RingtoneItem>();
	/**
	 * Index into songs of the current item. It is read from the "position" preference and is
	 * changed only by previous and next, each of which stays within 0 to songs.size() - 1.
	 */
	int position = 0;
	/**
	 * Set only in onDestroy. The polling loop checks it after each run and stops rescheduling once
	 * it is true.
	 */
	boolean stopped = false;
	/**
	 * Carries the polling loop. playSong clears everything pending on it before posting, so at
	 * most one loop is queued on it at a time.
	 */
	Handler handler = new Handler();
	Animation slideDownAnimation, slideUpAnimation;
	ProgressDialog progressDialog;
	/**
	 * The buffer, byte counter, length, connection, URL and streams below are used by
	 * DownloadAndApplyTask, whereas DownloadTask keeps its own locals.
	 */
	byte[] buffer = new byte[1024];
	long downloadedBytes = 0;
	int fileLength;
	URLConnection urlConnection;
	URL songUrl;
	InputStream inputStream;
	OutputStream outputStream;
	/**
	 * Picks the follow-up after a download: "Download", "Share", "Ring" or "Alarm" are the values
	 * the click handler assigns. It is read by onCreateDialog and applyDownloaded.
	 */
	String action = "download";
	/**
	 * Whether the current song is in favorites. refreshFavoriteState sets it by name match, and
	 * toggleFavorite flips it.
	 */
	boolean isFavorite = false;
	private ArcProgress progressArc;
	/**
	 * Path of the last file that DownloadAndApplyTask applied.
	 */
	String filePath;
	/**
	 * Created once in onResume and reused on later resumes. It is unregistered in onDestroy.
	 */
	PhoneStateListener phoneStateListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty default means nothing was saved, and songs then keeps its empty initial list.
		String json = preferences.getString("list", "");
		position = preferences.getInt("position", 0);
		Type listType = new TypeToken<ArrayList<RingtoneItem>>(){}.getType();
		if(!json.equals("")) {
			songs = gson.fromJson(json, listType);
		}
		loadingImage = (ImageView) findViewById(R.id.loading);
		loadAds();
		// Stops any song_service already running before this screen starts its own, so earlier
		// playback does not continue alongside it.
		stopService(new Intent(ActivityPlayer.this, song_service.class));
		initViews();

		// playSong runs half a second later on a separate Handler. Because of that, the
		// removeCallbacksAndMessages call inside playSong on the shared handler does not cancel
		// this post.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				playSong(position);
			}
		}, 500);

	}

	void initViews() {
		playButton = (ImageButton) findViewById(R.id.imgbtnPlay);
		previousButton = (ImageButton) findViewById(R.id.imgbtnPrevious);
		nextButton = (ImageButton) findViewById(R.id.imgbtnnext);
		nameText = (TextView) findViewById(R.id.tvName);
		timeText = (TextView) findViewById(R.id.tvTime);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		popupLayout = (LinearLayout) findViewById(R.id.ll_popup);
		popupInnerLayout = (LinearLayout) findViewById(R.id.ll_popup_layout);
		closeLayout = (LinearLayout) findViewById(R.id.ll_close);
		ringtoneLayout = (LinearLayout) findViewById(R.id.llRingtone);
		loadingLayout = (RelativeLayout) findViewById(R.id.rlLoading);
		alarmLayout = (LinearLayout) findViewById(R.id.llAlarmTone);
		downloadLayout = (LinearLayout) findViewById(R.id.llDownload);
		menuImage = (ImageView) findViewById(R.id.imgMenu);
		godImage = (ImageView) findViewById(R.id.img_god);
		seekArc = (SeekArc) findViewById(R.id.seekArc);
		shareImage = (ImageView) findViewById(R.id.imgShare);
		backImage = (ImageView) findViewById(R.id.img_back);
		favouriteImage = (ImageView) findViewById(R.id.imgfvrt);
		sharingPopup = (RelativeLayout) findViewById(R.id.sharingpopup);
		progressArc = (ArcProgress) findViewById(R.id.arc_progress);

		// Remaining time stays hidden until the polling loop first sees the service playing.
		timeText.setVisibility(View.GONE);


		// The "from" extra picks the image; values other than "1" to "10" keep the layout's image.
		// equals is called on the extra's value each time, so callers must always supply it.
		if (getIntent().getStringExtra("from").equals("1")) {
			godImage.setImageResource(R.drawable.icon_ganesha);
		} else if (getIntent().getStringExtra("from").equals("2")) {
			godImage.setImageResource(R.drawable.icon_swami);
		} else if (getIntent().getStringExtra("from").equals("3")) {
			godImage.setImageResource(R.drawable.icon_sai);
		} else if (getIntent().getStringExtra("from").equals("4")) {
			godImage.setImageResource(R.drawable.icon_shiva);
		} else if (getIntent().getStringExtra("from").equals("5")) {
			godImage.setImageResource(R.drawable.icon_krishna);
		} else if (getIntent().getStringExtra("from").equals("6")) {
			godImage.setImageResource(R.drawable.icon_hanuman);
		} else if (getIntent().getStringExtra("from").equals("7")) {
			godImage.setImageResource(R.drawable.icon_ram);
		} else if (getIntent().getStringExtra("from").equals("8")) {
			godImage.setImageResource(R.drawable.icon_ramapir);
		} else if (getIntent().getStringExtra("from").equals("9")) {
			godImage.setImageResource(R.drawable.icon_shreenathji);
		} else if (getIntent().getStringExtra("from").equals("10")) {
			godImage.setImageResource(R.drawable.icon_mataji);
		}
		slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
		playButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		menuImage.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		ringtoneLayout.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
		favouriteImage.setOnClickListener(this);
		// Requires a valid position; with an empty songs list this get throws.
		nameText.setText(songs.get(position).getRingtoneName());

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens once, when the finger lifts, using the last non-zero progress,
				// rather than at each step of the drag.
				new song_service().seekTo(seekProgress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// A progress of zero is skipped, so dragging to the very start leaves seekProgress
				// at its previous value.
				if (progress != 0) {
					seekProgress = progress;
					seekBar.setProgress(progress);
					seekBar.invalidate();
				}
			}
		});

		// Handles the arc the same way as the seek bar and copies its progress into the seek bar,
		// so both controls show the same position.
		seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
				new song_service().seekTo(seekProgress);
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
						  boolean fromUser) {
				if (progress != 0) {
					seekProgress = progress;
					seekBar.setProgress(progress);
					seekBar.invalidate();
				}
			}
		});
		// Sets the heart icon for the starting song.
		refreshFavoriteState();
	}

	/**
	 * Starts the service for songs[position] and begins a polling loop on the shared handler. Each
	 * call replaces the loop before it, and the loop keeps rescheduling while stopped is false.
	 */
	void playSong(int position) {
		seekBar.setProgress(0);
		seekBar.invalidate();
		playButton.setImageResource(R.drawable.icon_pause);
		Intent intent = new Intent(ActivityPlayer.this, song_service.class);
		// The service receives only the item's URL, in the "url" extra.
		intent.putExtra("url", songs.get(position).getRingtoneUrl());
		startService(intent);
		// Polls the service once a second to refresh progress, remaining time and play state
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Log.e("service_status", String.valueOf(isServiceRunning()));
				if (isServiceRunning()) {
					song_service player = new song_service();
					// Index 0 is used as the progress and index 1 as the total; formatTime treats
					// their difference as milliseconds. Index 2 is a flag, and 0 shows the paused
					// state.
					int[] data = player.getPlaybackInfo();

					seekBar.setMax(data[1]);
					seekBar.setProgress(data[0]);
					seekArc.setProgress(data[0]);
					seekArc.setMax(data[1]);
					// For example, a total of 30000 and a progress of 12000 show "0:18".
					timeText.setText(formatTime(data[1] - data[0]));
					if (data[2] == 0) {
						playButton.setImageResource(R.drawable.icon_play);
						godImage.clearAnimation();
					} else {
						// Only the playing branch reveals the time and hides the loading overlay
						// that previous and next show, so the overlay stays up until playback
						// actually starts.
						timeText.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
						playButton.setImageResource(R.drawable.icon_pause);
						// The heartbeat is restarted only when no animation is attached, or the
						// attached one has not started or has ended. This keeps a running
						// heartbeat from being reset every second.
						Animation animation = godImage.getAnimation();
						if (animation != null) {
							if (!animation.hasStarted() || animation.hasEnded()) {
								Animation heartbeat = AnimationUtils.loadAnimation(ActivityPlayer.this, R.anim.heartbeat);
								godImage.startAnimation(heartbeat);
							}
						} else {
							Animation heartbeat = AnimationUtils.loadAnimation(ActivityPlayer.this, R.anim.heartbeat);
							godImage.startAnimation(heartbeat);
						}
					}
				}
				// The loop reschedules itself even while the service is not running, so it picks
				// up a service that starts later.
				if (!stopped)
					handler.postDelayed(this, 1000);
			}
		};
		// Removes every pending callback on handler, including an earlier loop, before posting the
		// new one.
		handler.removeCallbacksAndMessages(null);
		handler.post(runnable);
	}

	/**
	 * Hours appear only when non-zero, minutes are padded to two digits only after hours, and
	 * seconds are always two digits.
	 * For example, 65000 ms gives "1:05" and 3725000 ms gives "1:02:05".
	 */
	public String formatTime(long millis) {
		int hours = (int) (millis / (1000 * 60 * 60));
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		// Fractions of a second are truncated, so 59999 ms gives "0:59".
		int seconds = (int) ((millis % (1000 * 60 * 60) % (1000 * 60)) / 1000);
		return (hours > 0 ? (hours + ":" + (minutes < 10 ? "0" : "")) : "") + minutes + ":" + ((seconds < 10) ? "0" + seconds : "" + seconds);
	}

	/**
	 * Used by next. It differs from resetSong only in that it leaves the time text unchanged,
	 * while resetSong writes "0:00". The service is stopped before playSong starts it again with
	 * the new URL.
	 */
	void switchSong(int position) {
		seekBar.setProgress(0);
		seekBar.invalidate();
		timeText.setVisibility(View.GONE);
		nameText.setText(songs.get(position).getRingtoneName());
		playButton.setImageResource(R.drawable.icon_play);
		stopService(new Intent(this, song_service.class));
		playSong(position);
	}

	/**
	 * Used by previous; the time text it resets is also hidden.
	 */
	void resetSong(int position) {
		seekBar.setProgress(0);
		seekBar.invalidate();
		timeText.setText("0:00");
		timeText.setVisibility(View.GONE);
		nameText.setText(songs.get(position).getRingtoneName());
		playButton.setImageResource(R.drawable.icon_play);
		stopService(new Intent(this, song_service.class));
		playSong(position);
	}

	/**
	 * Scans the running services for song_service by fully qualified class name. Integer.MAX_VALUE
	 * asks for the whole list, and the loop keeps going after a match.
	 */
	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		boolean serviceRunning = false;
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.lorratra.godringtone.song_service".equals(service.service.getClassName())) {
				serviceRunning = true;
			}
		}
		return serviceRunning;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtnPlay:
				showInterstitial();
				Animation playAnimation = AnimationUtils.loadAnimation(this, R.anim.bubble);
				playButton.startAnimation(playAnimation);
				// With the service running, this toggles its playback; otherwise the current song
				// is started again from the beginning.
				if (isServiceRunning()) {
					song_service service = new song_service();
					String state = service.togglePlayback();
					// A result of "play" shows the pause icon and the heartbeat; any other result
					// shows the play icon and stops the heartbeat.
					if (state.equals("play")) {
						playButton.setImageResource(R.drawable.icon_pause);
						final Animation heartbeat = AnimationUtils.loadAnimation(this, R.anim.heartbeat);
						godImage.startAnimation(heartbeat);

					} else {
						playButton.setImageResource(R.drawable.icon_play);
						godImage.clearAnimation();
					}
				} else {
					playSong(position);
				}
				break;

			case R.id.imgbtnPrevious:
				showInterstitial();
				godImage.clearAnimation();
				// Previous and next do nothing when the service is not running or the list end is
				// reached. The loading overlay they show is hidden later by the polling loop.
				if (isServiceRunning()) {
					if (position - 1 >= 0) {
						loadingLayout.setVisibility(View.VISIBLE);
						// resetSong gets the new index before position is updated, and
						// refreshFavoriteState runs after the update so it checks the new song.
						resetSong(position - 1);
						position = position - 1;
						refreshFavoriteState();
					}
				}
				break;

			case R.id.imgbtnnext:
				showInterstitial();
				godImage.clearAnimation();
				if (isServiceRunning()) {
					if (position + 1 < songs.size()) {
						loadingLayout.setVisibility(View.VISIBLE);
						switchSong(position + 1);
						position = position + 1;
						refreshFavoriteState();
					}
				}
				break;
			case R.id.imgMenu:
				showInterstitial();
				popupLayout.setVisibility(View.VISIBLE);
				popupInnerLayout.startAnimation(slideDownAnimation);
				break;

			case R.id.ll_close:
				showInterstitial();
				popupInnerLayout.startAnimation(slideUpAnimation);
				// The popup is hidden 500 ms after the slide-up starts, which leaves the animation
				// time to run. The other popup closers use the same delay.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						popupLayout.setVisibility(View.GONE);
					}
				}, 500);
				break;
			case R.id.imgShare:
				showInterstitial();
				Animation shareAnimation = AnimationUtils.loadAnimation(this, R.anim.bubble);
				shareImage.startAnimation(shareAnimation);
				// Share, Ring and Alarm all download through DownloadAndApplyTask, then act on the
				// action field in applyDownloaded.
				action = "Share";
				// Each entry that starts a task closes the popup at the same moment the download
				// begins.
				new DownloadAndApplyTask().execute(new String[0]);

				popupInnerLayout.startAnimation(slideUpAnimation);
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						popupLayout.setVisibility(View.GONE);
					}
				}, 500);
				break;

			case R.id.img_back:
				showInterstitial();
				// The on-screen back arrow closes the popup if it is open, and otherwise leaves
				// the screen.
				if (popupLayout.getVisibility() == View.VISIBLE) {
					popupInnerLayout.startAnimation(slideUpAnimation);
					new Handler().postDelayed(new Runnable() {
						@Override public void run() {
							popupLayout.setVisibility(View.GONE);
						}
					}, 500);
				} else {
					onBackPressed();
				}
				break;

			case R.id.imgfvrt:
				showInterstitial();
				Animation favouriteAnimation = AnimationUtils.loadAnimation(this, R.anim.bubble);
				favouriteImage.startAnimation(favouriteAnimation);
				toggleFavorite();
				break;

			case R.id.llAlarmTone:
				showInterstitial();
				// From API 23, writing the default ringtone or alarm needs the write-settings
				// permission. Without it, the user is sent to the system screen for this package,
				// and nothing is downloaded or retried on return.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(this)) {
						action = "Alarm";
						new DownloadAndApplyTask().execute(new String[0]);
						popupInnerLayout.startAnimation(slideUpAnimation);
						new Handler().postDelayed(new Runnable() {
							@Override public void run() {
								popupLayout.setVisibility(View.GONE);
							}
						}, 500);
					} else {
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:" + getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					action = "Alarm";
					new DownloadAndApplyTask().execute(new String[0]);
					popupInnerLayout.startAnimation(slideUpAnimation);
					new Handler().postDelayed(new Runnable() {
						@Override public void run() {
							popupLayout.setVisibility(View.GONE);
						}
					}, 500);
				}
				break;

			case R.id.llDownload:
				// The plain download goes through DownloadTask, which names the file after the
				// shown title and never reaches applyDownloaded.
				action = "Download";
				showInterstitial();
				new DownloadTask().execute(new String[0]);

				popupInnerLayout.startAnimation(slideUpAnimation);
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						popupLayout.setVisibility(View.GONE);
					}
				}, 500);
				break;

			case R.id.llRingtone:
				showInterstitial();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.System.canWrite(this)) {
						action = "Ring";
						new DownloadAndApplyTask().execute(new String[0]);
						popupInnerLayout.startAnimation(slideUpAnimation);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								popupLayout.setVisibility(View.GONE);
							}
						}, 500);
					} else {
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:" + getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}

				} else {
					action = "Ring";
					new DownloadAndApplyTask().execute(new String[0]);
					popupInnerLayout.startAnimation(slideUpAnimation);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							popupLayout.setVisibility(View.GONE);
						}
					}, 500);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pauses playback when an incoming call starts ringing. The one listener is registered
		// again on each resume, which replaces its registration, and is dropped at destroy.
		if (phoneStateListener == null) phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					// The toggle happens only when the service reports playing (index 2 is 1), so
					// a song that is already paused stays paused.
					if (isServiceRunning() && new song_service().getPlaybackInfo()[2] == 1) {
						song_service service = new song_service();
						String playbackState = service.togglePlayback();
						if (playbackState.equals("play")) {
							playButton.setImageResource(R.drawable.icon_pause);
						} else {
							playButton.setImageResource(R.drawable.icon_play);
							godImage.clearAnimation();
						}
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			// Registering the same listener again replaces its earlier registration with
			// TelephonyManager.
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	protected void onDestroy() {
		// Set first so the polling loop stops rescheduling; a run already posted may still execute
		// once.
		stopped = true;
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null && phoneStateListener != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		try{
			// Playback is tied to this screen, so leaving it stops the service.
			stopService(new Intent(ActivityPlayer.this, song_service.class));
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The MediaStore row for this path is deleted before inserting, so repeated sets leave one
	 * row. The new row's URI becomes the default ringtone. The alarm variant is given a file of its
	 * own, so its row leaves this one.
	 */
	void setAsRingtone(String path) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		// Every row gets the same fixed title and artist, whatever the song is.
		values.put(MediaStore.MediaColumns.TITLE, "godringtone");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, "Sample Artist");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		// getContentUriForPath picks the internal or external audio table according to where the
		// path lies.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
		Uri newUri = this.getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
		Toast.makeText(ActivityPlayer.this, "Ringtone Set", Toast.LENGTH_LONG).show();
	}

	/**
	 * Same steps as setAsRingtone, but the row is flagged as an alarm and becomes the default
	 * alarm sound.
	 */
	void setAsAlarm(String path) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "godringtone");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, "Sample Artist");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + file.getAbsolutePath() + "\"", null);
		Uri newUri = this.getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
		Toast.makeText(ActivityPlayer.this, "Alarm Tone Set", Toast.LENGTH_LONG).show();
	}

	void shareFile(String path) {
		File file = new File(path);
		Uri uri = Uri.parse("file://" + file.getAbsolutePath());
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("audio/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, "Share GodRingtone"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog. All four action branches set the same message and spinner
		// style. The dialog cannot be cancelled and is shown here before being returned.
		switch (id) {
			case 0:
				progressDialog = new ProgressDialog(this);
				if (action.equals("Download")) {
					progressDialog.setMessage("please wait...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				} else if (action.equals("Share")) {
					progressDialog.setMessage("please wait...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				} else if (action.equals("Ring")) {
					progressDialog.setMessage("please wait...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				} else {
					progressDialog.setMessage("please wait...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				}
				progressDialog.setCancelable(false);
				progressDialog.show();
				return progressDialog;
			default:
				return null;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the popup, and while the loading overlay is visible it does nothing.
		// Back always returns true, so the default key handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupLayout.getVisibility() == View.VISIBLE) {
				popupInnerLayout.startAnimation(slideUpAnimation);
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						popupLayout.setVisibility(View.GONE);
					}
				}, 500);
			} else if(loadingLayout.getVisibility() == View.GONE){
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the activity explicitly after the default back handling, which in turn triggers
		// onDestroy's cleanup.
		finish();
	}

	/**
	 * Rereads "f_list" on each call, so the list reflects what was last committed. Membership is
	 * decided by ringtone name, while toggleFavorite removes entries by id.
	 */
	void refreshFavoriteState() {
		favorites.clear();
		// Starts from not-favorite, so a missing, empty or non-matching list leaves the plain like
		// icon.
		isFavorite = false;
		favouriteImage.setImageResource(R.drawable.icon_like);
			SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPlayer.this);
			Gson gson = new Gson();
			String json = sharedpreferences.getString("f_list", "");
			Type listType = new TypeToken<ArrayList<RingtoneItem>>(){}.getType();
			if(!json.equals("")) {
				favorites = gson.fromJson(json, listType);
			}
			if (favorites.size()>0){

				String songName = songs.get(position).getRingtoneName();
				for (int i = 0; i < favorites.size(); i++) {
					if (favorites.get(i).getRingtoneName().equals(songName)) {
						isFavorite = true;
						favouriteImage.setImageResource(R.drawable.icon_fvrthover);
						break;
					}
				}
			}

	}

	/**
	 * Works on the favorites list that refreshFavoriteState loaded for the current song. Removal
	 * drops the first entry with the same id; adding appends the current item.
	 */
	void toggleFavorite() {
		if (isFavorite) {
			isFavorite = false;
			favouriteImage.setImageResource(R.drawable.icon_like);
			for (int i = 0; i < favorites.size(); i++) {
				if (favorites.get(i).getRingtoneId().equals(songs.get(position).getRingtoneId())) {
					favorites.remove(i);
					break;
				}
			}
			SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPlayer.this);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			// The whole list is rewritten as JSON, and commit writes it before returning.
			editor.putString("f_list", gson.toJson(favorites));
			editor. commit();
		} else {
			isFavorite = true;
			favouriteImage.setImageResource(R.drawable.icon_fvrthover);
			favorites.add(songs.get(position));
			SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPlayer.this);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("f_list", gson.toJson(favorites));
			editor. commit();
		}
	}

	/**
	 * A raw AsyncTask; the parameter array is empty and unused, and each value is cast to a String
	 * type. The sharing popup with its arc shows progress from 0 to 100 while it runs.
	 */
	class DownloadTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sharingPopup.setVisibility(View.VISIBLE);
			progressArc.setProgress(0);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadFile((String[]) params);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			updateProgress((String[]) values);
		}

		@Override
		protected void onPostExecute(Object o) {
			showCompletion((String) o);
		}

		/**
		 * Returns the saved file's path, or null on failure; showCompletion reports which.
		 */
		protected String downloadFile(String... params) {
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				// Only spaces are escaped; for example, "a b.mp3" becomes "a%20b.mp3".
				URL songUrl = new URL(songs.get(position).getRingtoneUrl().replaceAll(" ", "%20"));
				URLConnection urlConnection;
				urlConnection = songUrl.openConnection();
				// The first connection supplies only the Content-Length. openStream then opens a
				// second connection that carries the body.
				urlConnection.connect();
				int fileLength = urlConnection.getContentLength();
				inputStream = new BufferedInputStream(songUrl.openStream(), 8192);
				// Saved in the external storage root under "godringtone " plus the shown title, so
				// downloading the same title again overwrites the file.
				String path = Environment.getExternalStorageDirectory() + "/godringtone " + nameText.getText().toString() + ".mp3";
				outputStream = new FileOutputStream(path);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = inputStream.read(data)) != -1) {
					total += count;
					// total is a long, so total * 100 does not overflow for large files. For
					// example, 512000 of 2048000 bytes publishes "25". Without a length, no progress.
					if (fileLength > 0)
						publishProgress(new String[]{"" + (int) ((total * 100) / fileLength)});
					outputStream.write(data, 0, count);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				return path;
			} catch (Exception e) {
				// Closing is best effort: any exception while closing is ignored, and the task
				// still returns null.
				try { inputStream.close(); outputStream.close(); } catch (Exception ignored) { }
				Log.e("Error: ", e.getMessage());
				return null;
			}
		}

		protected void updateProgress(String... progress) {
			// The percentage string from publishProgress is parsed back into an int for the arc.
			progressArc.setProgress(Integer.parseInt(progress[0]));
		}

		protected void showCompletion(String filePath) {
			sharingPopup.setVisibility(View.GONE);
			Toast.makeText(ActivityPlayer.this, filePath != null ? "Download Completed" : "Download Failed", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * The banner and the interstitial are loaded with the same AdRequest.
	 */
	public void loadAds() {
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);

		final MainActivity mainActivity = new MainActivity();


		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// After each close or failed load, a new interstitial is requested and
				// resetAdTimer is called on the MainActivity instance created above.
				interstitialAd.loadAd(adRequest);
				mainActivity.resetAdTimer();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				interstitialAd.loadAd(adRequest);
				mainActivity.resetAdTimer();
				super.onAdFailedToLoad(i);
			}
		});
	}

	/**
	 * The ad is shown only when isTimeUp is true and one is already loaded; otherwise the click
	 * goes on with no ad.
	 */
	private void showInterstitial() {
		if (new MainActivity().isTimeUp()) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

	/**
	 * Downloads the current song to GodRingtone.mp3 in external storage (GodRingtoneRing.mp3 or
	 * GodRingtoneAlarm.mp3 for ringtone or alarm), overwriting earlier runs, then shares it or sets
	 * it as ringtone or alarm according to action.
	 */
	public class DownloadAndApplyTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sharingPopup.setVisibility(View.VISIBLE);
			progressArc.setProgress(0);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadFile((String[]) params);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			updateProgress((String[]) values);
		}

		@Override
		protected void onPostExecute(Object o) {
			applyDownloaded((String) o);
		}

		protected String downloadFile(String... params) {
			try {
				// The counter is an activity field, so it is reset at the start of every run.
				downloadedBytes = 0;
				// Reads position and action when the background work starts, so the song and the
				// file name follow their values at that moment.
				songUrl = new URL(songs.get(position).getRingtoneUrl().replaceAll(" ", "%20"));
				urlConnection = songUrl.openConnection();
				urlConnection.connect();
				fileLength = urlConnection.getContentLength();
				// The same two-connection pattern as DownloadTask, with the default buffer size
				// for the wrapped stream.
				inputStream = new BufferedInputStream(songUrl.openStream());
				// Ringtone and alarm each keep a file of their own, so setting one leaves the other.
				String path = Environment.getExternalStorageDirectory() + "/GodRingtone" + (action.equals("Share") ? "" : action) + ".mp3";
				outputStream = new FileOutputStream(path);
				int count;
				// Reads into the shared 1 KB buffer field, writing only the count bytes each read
				// returned.
				while ((count = inputStream.read(buffer)) != -1) {
					downloadedBytes += count;
					// Progress is a percentage of Content-Length. For example, 307200 of 1024000
					// bytes publishes "30". Without a length, no progress.
					if (fileLength > 0)
						publishProgress(new String[]{"" + (int) ((downloadedBytes * 100) / fileLength)});
					outputStream.write(buffer, 0, count);
				}
				outputStream.flush();
				outputStream.close();
				inputStream.close();
				return path;
			} catch (Exception e) {
				// The same best-effort close as in DownloadTask; returning null makes
				// applyDownloaded report a failure.
				try { inputStream.close(); outputStream.close(); } catch (Exception ignored) { }
				return null;
			}
		}

		protected void updateProgress(String... progress) {
			progressArc.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * Applies nothing when the download failed, which downloadFile tells by returning null.
		 * Any action other than Download, Share or Ring is applied as an alarm.
		 */
		protected void applyDownloaded(String path) {
			// The popup is hidden on success and on failure alike.
			sharingPopup.setVisibility(View.GONE);
			if (path == null) {
				Toast.makeText(ActivityPlayer.this, "Download Failed", Toast.LENGTH_SHORT).show();
				return;
			}
			// Recorded before the action branch, so filePath names the latest applied file even
			// for a plain download.
			filePath = path;
			if (action.equals("Download")) {
				Toast.makeText(ActivityPlayer.this, "Download Completed", Toast.LENGTH_SHORT).show();
			} else if (action.equals("Share")) {
				shareFile(filePath);
			} else if (action.equals("Ring")) {
				setAsRingtone(filePath);
			} else {
				setAsAlarm(filePath);
			}
		}

	}

}
