/*
 * Plays audio with one MediaPlayer made in onCreate and freed in onDestroy, preparing each URL
 * asynchronously. The prepared flag blocks pause, start, seek and position reads until onPrepared,
 * and playWhenReady carries a PAUSE or CONTINUE sent during preparation over to onPrepared. A
 * self-reposting tick sends the position broadcast.
 */
package com.dravirel.app.slzx.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.dravirel.app.slzx.activity.PlayMusicActivity;

import java.io.IOException;

/**
 * Plays one audio URL for PlayMusicActivity. Commands come as startService intents with "MSG" (PLAY_MSG with
 * "url" and "listPosition", PAUSE_MSG, CONTINUE_MSG, PROGRESS_CHANGE with "progress" in ms); it reports back with
 * the broadcasts UPDATE_ACTION ("current"), MUSIC_DURATION ("duration", ms) and, each second while playing,
 * MUSIC_CURRENT ("currentTime", ms).
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	private MediaPlayer mediaPlayer;
	/**
	 * True only from onPrepared until the next play() reset or an error.
	 */
	private boolean prepared;
	/**
	 * Lets a PAUSE_MSG or CONTINUE_MSG that arrives while preparing decide whether onPrepared
	 * starts playback.
	 */
	private boolean playWhenReady;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (prepared && mediaPlayer.isPlaying()) {
				send(PlayMusicActivity.MUSIC_CURRENT, "currentTime", mediaPlayer.getCurrentPosition());
			}
			// Reposts itself every time, so the tick runs every second for the service's whole
			// life and only sends while playing.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		handler.post(tick);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, from a restart, reads as 0 and falls to the default branch.
		int msg = intent == null ? 0 : intent.getIntExtra("MSG", 0);
		switch (msg) {
		case PlayMusicActivity.PLAY_MSG:
			play(intent.getStringExtra("url"), intent.getIntExtra("listPosition", 0));
			break;
		case PlayMusicActivity.PAUSE_MSG:
			playWhenReady = false;
			if (prepared && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			break;
		case PlayMusicActivity.CONTINUE_MSG:
			playWhenReady = true;
			if (prepared) {
				mediaPlayer.start();
			}
			break;
		case PlayMusicActivity.PROGRESS_CHANGE:
			if (prepared) {
				mediaPlayer.seekTo(intent.getIntExtra("progress", 0));
			}
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	private void play(String url, int listPosition) {
		// reset() returns the player to the idle state that setDataSource needs, whatever it was
		// doing.
		mediaPlayer.reset();
		prepared = false;
		playWhenReady = true;
		// Sent before loading, so the activity marks the new entry even if the URL then fails.
		send(PlayMusicActivity.UPDATE_ACTION, "current", listPosition);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		send(PlayMusicActivity.MUSIC_DURATION, "duration", mp.getDuration());
		if (playWhenReady) {
			mp.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error handled, so MediaPlayer does not go on to call an
		// OnCompletionListener.
		prepared = false;
		return true;
	}

	private void send(String action, String key, int value) {
		Intent intent = new Intent(action);
		// Restricts the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// Stops the tick first so it never calls into the released player.
		handler.removeCallbacks(tick);
		mediaPlayer.release();
		super.onDestroy();
	}
}
