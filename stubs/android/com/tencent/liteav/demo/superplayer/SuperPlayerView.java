// Stand-in for Tencent SuperPlayer's SuperPlayerView (not served by any registry; the app's own
// SuperPlayerProgressView/SuperPlayerCoverage are used as they are). A FrameLayout that plays the model's url
// with android.media.MediaPlayer on a SurfaceView and shows a control bar built in code: title, play/pause,
// time, seek bar, the learning-coverage bar (getProgressView()), a definition button when there are several
// urls, and full-screen / back buttons. It reports to OnSuperPlayerViewCallback as the app's player module
// does: onPlaying when playback starts, onPlayProgress(current ms, duration ms) every second while playing,
// onPlayEnd at the end, onError on a failure, onPlayOpen when play is pressed with nothing loaded (or after
// the end), and the window/full-screen/float callbacks when the mode changes.
package com.tencent.liteav.demo.superplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Plays the model's current url (the multiURLs entry at urlIndex, else url) through
 * android.media.MediaPlayer rather than SuperPlayer's TXVodPlayer, so only streams MediaPlayer can
 * open will play. Each open releases the old player first, and the prepared, completion and error
 * listeners drop events from any player that is no longer the current one. State goes from END to
 * LOADING to PLAYING, between PLAYING and PAUSE, and back to END on completion, failure or
 * stopPlay. FLOAT mode only records the mode and calls onStartFloatWindowPlay; no floating window
 * is shown, unlike SuperPlayer.
 */
public class SuperPlayerView extends FrameLayout {
	public interface OnSuperPlayerViewCallback {
		void onStartFullScreenPlay();
		void onStopFullScreenPlay();
		void onClickFloatCloseBtn();
		void onClickSmallReturnBtn();
		void onStartFloatWindowPlay();
		void onPlayProgress(long current, long duration);
		void onError(int code);
		void onPlayOpen();
		void onPlaying();
		void onPlayEnd();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SurfaceView surface;
	private SurfaceHolder surfaceHolder;
	private TextView titleView;
	private TextView timeView;
	private Button playButton;
	private Button qualityButton;
	private Button modeButton;
	private SeekBar seekBar;
	private SuperPlayerProgressView progressView;

	private OnSuperPlayerViewCallback callback;
	private MediaPlayer player;
	private SuperPlayerModel model;
	private int urlIndex;
	private long startTimeSeconds;
	private int resumeAtMs = -1;
	private boolean prepared;
	private boolean pausedByLifecycle;
	private SuperPlayerDef.PlayerState state = SuperPlayerDef.PlayerState.END;
	private SuperPlayerDef.PlayerMode mode = SuperPlayerDef.PlayerMode.WINDOW;
	private ViewGroup.LayoutParams windowParams;
	private int videoWidth, videoHeight;

	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			if (player != null && prepared && state == SuperPlayerDef.PlayerState.PLAYING) {
				long cur = player.getCurrentPosition(), dur = player.getDuration();
				showTime(cur, dur);
				if (callback != null)
					callback.onPlayProgress(cur, dur);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public SuperPlayerView(Context context) {
		super(context);
		init();
	}

	public SuperPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuperPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Context c = getContext();
		surface = new SurfaceView(c);
		surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				if (player != null)
					player.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceHolder = null;
				if (player != null)
					player.setDisplay(null);
			}
		});
		addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		LinearLayout top = new LinearLayout(c);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setBackgroundColor(0x66000000);
		Button back = smallButton("返回");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN)
					switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
				else if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
					if (callback != null)
						callback.onClickFloatCloseBtn();
				} else if (callback != null)
					callback.onClickSmallReturnBtn();
			}
		});
		titleView = new TextView(c);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		top.addView(back);
		top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		LinearLayout bottom = new LinearLayout(c);
		bottom.setOrientation(LinearLayout.VERTICAL);
		bottom.setBackgroundColor(0x66000000);
		progressView = new SuperPlayerProgressView(c);
		bottom.addView(progressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
		LinearLayout bar = new LinearLayout(c);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		playButton = smallButton("播放");
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
		timeView = new TextView(c);
		timeView.setTextColor(Color.WHITE);
		timeView.setText("00:00/00:00");
		seekBar = new SeekBar(c);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar s) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar s) {
				if (player != null && prepared)
					player.seekTo(s.getProgress());
			}
		});
		qualityButton = smallButton("");
		qualityButton.setVisibility(GONE);
		qualityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nextQuality();
			}
		});
		modeButton = smallButton("全屏");
		modeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPlayMode(mode == SuperPlayerDef.PlayerMode.FULLSCREEN ? SuperPlayerDef.PlayerMode.WINDOW
						: SuperPlayerDef.PlayerMode.FULLSCREEN);
			}
		});
		bar.addView(playButton);
		bar.addView(timeView);
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(qualityButton);
		bar.addView(modeButton);
		bottom.addView(bar);
		addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	private Button smallButton(String text) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setAllCaps(false);
		return b;
	}

	public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
		this.callback = callback;
	}

	/** Where the next playWithModel starts, in seconds. */
	public void setStartTime(long seconds) {
		startTimeSeconds = Math.max(0, seconds);
	}

	public void playWithModel(SuperPlayerModel model) {
		this.model = model;
		urlIndex = 0;
		if (model != null && model.multiURLs != null && !model.multiURLs.isEmpty())
			urlIndex = Math.max(0, Math.min(model.playDefaultIndex, model.multiURLs.size() - 1));
		titleView.setText(model == null || model.title == null ? "" : model.title);
		int start = (int) Math.min(Integer.MAX_VALUE, startTimeSeconds * 1000L);
		startTimeSeconds = 0;
		open(start);
	}

	private String currentUrl() {
		if (model == null)
			return null;
		if (model.multiURLs != null && !model.multiURLs.isEmpty())
			return model.multiURLs.get(urlIndex).url;
		return model.url;
	}

	private void open(int startMs) {
		stopPlayer();
		String url = currentUrl();
		updateQualityButton();
		if (url == null || url.length() == 0) {
			fail(-2301);
			return;
		}
		resumeAtMs = startMs;
		state = SuperPlayerDef.PlayerState.LOADING;
		playButton.setText("暂停");
		final MediaPlayer mp = new MediaPlayer();
		player = mp;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer p) {
				if (p != player)
					return;
				prepared = true;
				seekBar.setMax(Math.max(0, p.getDuration()));
				if (resumeAtMs > 0)
					p.seekTo(resumeAtMs);
				resumeAtMs = -1;
				startPlayback();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer p) {
				if (p != player)
					return;
				handler.removeCallbacks(progressTick);
				long dur = p.getDuration();
				showTime(dur, dur);
				if (callback != null)
					callback.onPlayProgress(dur, dur);
				state = SuperPlayerDef.PlayerState.END;
				playButton.setText("播放");
				if (callback != null)
					callback.onPlayEnd();
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer p, int what, int extra) {
				if (p == player)
					fail(what);
				return true;
			}
		});
		mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				requestLayout();
			}
		});
		try {
			mp.setDataSource(url);
			if (surfaceHolder != null)
				mp.setDisplay(surfaceHolder);
			mp.prepareAsync();
		} catch (Throwable e) {
			fail(-2301);
		}
	}

	private void startPlayback() {
		if (player == null || !prepared)
			return;
		player.start();
		state = SuperPlayerDef.PlayerState.PLAYING;
		playButton.setText("暂停");
		if (callback != null)
			callback.onPlaying();
		handler.removeCallbacks(progressTick);
		handler.post(progressTick);
	}

	private void fail(int code) {
		stopPlayer();
		state = SuperPlayerDef.PlayerState.END;
		playButton.setText("播放");
		if (callback != null)
			callback.onError(code);
	}

	private void togglePlay() {
		if (state == SuperPlayerDef.PlayerState.PLAYING) {
			pause();
		} else if (state == SuperPlayerDef.PlayerState.PAUSE) {
			startPlayback();
		} else if (state == SuperPlayerDef.PlayerState.END) {
			if (callback != null)
				callback.onPlayOpen();
		}
	}

	private void pause() {
		if (player != null && prepared && player.isPlaying())
			player.pause();
		if (state == SuperPlayerDef.PlayerState.PLAYING) {
			state = SuperPlayerDef.PlayerState.PAUSE;
			playButton.setText("播放");
		}
		handler.removeCallbacks(progressTick);
	}

	private void nextQuality() {
		if (model == null || model.multiURLs == null || model.multiURLs.size() < 2)
			return;
		int pos = player != null && prepared ? player.getCurrentPosition() : 0;
		urlIndex = (urlIndex + 1) % model.multiURLs.size();
		open(pos);
	}

	private void updateQualityButton() {
		if (model != null && model.multiURLs != null && model.multiURLs.size() > 1) {
			qualityButton.setText(model.multiURLs.get(urlIndex).qualityName);
			qualityButton.setVisibility(VISIBLE);
		} else {
			qualityButton.setVisibility(GONE);
		}
	}

	private void showTime(long cur, long dur) {
		timeView.setText(String.format(Locale.ROOT, "%s/%s", clock(cur), clock(dur)));
		seekBar.setMax((int) Math.max(0, dur));
		seekBar.setProgress((int) Math.max(0, cur));
	}

	private static String clock(long ms) {
		long s = Math.max(0, ms) / 1000;
		return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
	}

	private void stopPlayer() {
		handler.removeCallbacks(progressTick);
		if (player != null) {
			MediaPlayer p = player;
			player = null;
			try {
				p.reset();
				p.release();
			} catch (RuntimeException ignored) {
			}
		}
		prepared = false;
		pausedByLifecycle = false;
	}

	public SuperPlayerDef.PlayerState getPlayerState() {
		return state;
	}

	public SuperPlayerDef.PlayerMode getPlayerMode() {
		return mode;
	}

	/** Pauses playback when the screen goes to the background. */
	public void onPause() {
		if (state == SuperPlayerDef.PlayerState.PLAYING) {
			pause();
			pausedByLifecycle = true;
		}
	}

	/** Resumes what onPause paused. */
	public void onResume() {
		if (pausedByLifecycle && state == SuperPlayerDef.PlayerState.PAUSE)
			startPlayback();
		pausedByLifecycle = false;
	}

	/** No trial/VIP view is shown by this player. */
	public boolean isShowingVipView() {
		return false;
	}

	public void switchPlayMode(SuperPlayerDef.PlayerMode newMode) {
		if (newMode == null || newMode == mode)
			return;
		Activity activity = activity();
		if (newMode == SuperPlayerDef.PlayerMode.FLOAT && !SuperPlayerGlobalConfig.getInstance().enableFloatWindow)
			return;
		SuperPlayerDef.PlayerMode old = mode;
		mode = newMode;
		if (newMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
			windowParams = getLayoutParams();
			if (windowParams != null) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(windowParams);
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				copySize(lp);
			}
			if (activity != null)
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			modeButton.setText("退出全屏");
			if (callback != null)
				callback.onStartFullScreenPlay();
		} else if (newMode == SuperPlayerDef.PlayerMode.WINDOW) {
			if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
				if (windowParams != null)
					copySize(windowParams);
				if (activity != null)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				modeButton.setText("全屏");
				if (callback != null)
					callback.onStopFullScreenPlay();
			}
		} else if (newMode == SuperPlayerDef.PlayerMode.FLOAT) {
			if (callback != null)
				callback.onStartFloatWindowPlay();
		}
	}

	private void copySize(ViewGroup.LayoutParams from) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null)
			return;
		lp.width = from.width;
		lp.height = from.height;
		setLayoutParams(lp);
	}

	private Activity activity() {
		Context c = getContext();
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity)
				return (Activity) c;
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** Stops playback; the player can play a model again. */
	public void stopPlay() {
		stopPlayer();
		state = SuperPlayerDef.PlayerState.END;
		playButton.setText("播放");
	}

	/** Stops playback and clears the screen and the time. */
	public void resetPlayer() {
		stopPlay();
		showTime(0, 0);
		titleView.setText("");
	}

	/** Lets go of the player and its callbacks' timer. */
	public void release() {
		stopPlayer();
		handler.removeCallbacksAndMessages(null);
	}

	public SuperPlayerProgressView getProgressView() {
		return progressView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (videoWidth > 0 && videoHeight > 0
				&& SuperPlayerGlobalConfig.getInstance().renderMode == SuperPlayerGlobalConfig.RENDER_MODE_ADJUST_RESOLUTION) {
			int w = r - l, h = b - t;
			float scale = Math.min(w / (float) videoWidth, h / (float) videoHeight);
			int sw = (int) (videoWidth * scale), sh = (int) (videoHeight * scale);
			int x = (w - sw) / 2, y = (h - sh) / 2;
			surface.layout(x, y, x + sw, y + sh);
		}
	}
}
