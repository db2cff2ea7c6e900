/*
 * Wraps an Android MediaPlayer that draws onto a SurfaceView and keeps a small playback state
 * machine, reporting each player event to an IPlayerController tagged with this object's id.
 * open() configures the player and registers for surface callbacks. Preparation only starts in
 * surfaceCreated, and onPrepared moves the state to paused, so play() has an effect only after the
 * controller hears onPrepared. An error flag, set by onError or a failed open, overrides the
 * stored status until close(). Every method and callback is synchronized on this object, so player
 * callbacks and caller threads see one consistent state.
 */
package com.alvilix.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PlayerObject implements
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnInfoListener, 
		MediaPlayer.OnErrorListener,
		SurfaceHolder.Callback {
	
	/**
	 * Values returned by getStatus; PLAYSTATUS_ERROR is never stored in status and is reported
	 * only while the error flag is set.
	 */
	public static final int PLAYSTATUS_UNINIT = 0;
	public static final int PLAYSTATUS_PREPARING = 1;
	public static final int PLAYSTATUS_PAUSED = 2;
	public static final int PLAYSTATUS_PLAYING = 3;
	public static final int PLAYSTATUS_STOPPED = 4;
	public static final int PLAYSTATUS_ERROR = 5;
	
	private Uri uri;
	private int id;
	private int status;
	/**
	 * True from seek() until onSeekComplete clears it.
	 */
	private boolean seeking;
	/**
	 * Driven by the buffering start and end info codes in onInfo.
	 */
	private boolean buffering;
	/**
	 * Stays set until close() resets it; play, pause, seek and the size and time getters do
	 * nothing useful while it is set.
	 */
	private boolean error;
	
	private MediaPlayer player = new MediaPlayer();
	private IPlayerController controller;
	private SurfaceView surface;
	
	public PlayerObject(IPlayerController controller, Uri uri, int id, SurfaceView sv) {
		this.controller = controller;
		this.id = id;
		this.uri = uri;
		this.surface = sv;
		this.status = PLAYSTATUS_UNINIT;
		this.seeking = false;
		this.buffering = false;
	}
	
	/**
	 * Returns without effect when no surface is set. Status becomes PREPARING before the callback
	 * is added, because surfaceCreated skips preparation while the status is UNINIT. Any exception
	 * here sets the error flag instead of propagating.
	 */
	public synchronized void open() {
		if(surface == null) {
			return;
		}
		
		close();
		
		try {
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(controller.getContext(), uri);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnSeekCompleteListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setOnInfoListener(this);
			player.setOnErrorListener(this);
			
			status = PLAYSTATUS_PREPARING;
			
			surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surface.getHolder().addCallback(this);
			
		} catch (Exception e) {
			error = true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when already UNINIT. State is reset even if teardown throws, and the surface
	 * reference is dropped, so setSurface must be called again before the next open() can proceed.
	 */
	public synchronized void close() {
		if(status == PLAYSTATUS_UNINIT) {
			return;
		}

		try {
			stop();
			player.setDisplay(null);
			player.setOnPreparedListener(null);
			player.setOnCompletionListener(null);
			player.setOnBufferingUpdateListener(null);
			player.setOnSeekCompleteListener(null);
			player.setOnVideoSizeChangedListener(null);
			player.setOnInfoListener(null);
			player.setOnBufferingUpdateListener(null);
			player.release();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		status = PLAYSTATUS_UNINIT;
		surface = null;
		seeking = false;
		buffering = false;
		error = false;
	}
	
	/**
	 * Starts playback only from PAUSED; calls while PREPARING, STOPPED or UNINIT are ignored.
	 */
	public synchronized void play() {
		if(error) {
			return;
		}
		
		if(status == PLAYSTATUS_PLAYING) {
			return;
		}
		
		if(status == PLAYSTATUS_PAUSED) {
			player.start();
			status = PLAYSTATUS_PLAYING;
		}
	}
	
	public synchronized void pause() {
		if(error) {
			return;
		}
		
		if(status == PLAYSTATUS_PLAYING) {
			player.pause();
			status = PLAYSTATUS_PAUSED;
		}
	}
	
	/**
	 * Unlike play and pause, this does not check the error flag.
	 */
	public synchronized void stop() {
		if(status == PLAYSTATUS_UNINIT || status == PLAYSTATUS_STOPPED) {
			return;
		}
		
		player.stop();
		status = PLAYSTATUS_STOPPED;
	}
	
	/**
	 * Allowed while playing, paused or stopped; calls while preparing or uninitialised are
	 * ignored.
	 */
	public synchronized void seek(int msec) {
		if(error) {
			return;
		}
		
		if(status == PLAYSTATUS_PLAYING || status == PLAYSTATUS_PAUSED || status == PLAYSTATUS_STOPPED) {
			try {
				player.seekTo(msec);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			seeking = true;
		}
	}
	
	public synchronized int getStatus() {
		if(error) {
			return PLAYSTATUS_ERROR;
		}
		return status;
	}

	/**
	 * With the stored status in 0..4, only PAUSED or PLAYING reach the player; every other case
	 * yields 0.
	 */
	public synchronized int getDuration() {
		if(error) {
			return 0;
		}
		if(status != PLAYSTATUS_UNINIT && status != PLAYSTATUS_PREPARING && status != PLAYSTATUS_STOPPED) {
			return player.getDuration();
		}
		return 0;
	}

	/**
	 * Unlike getDuration, this also queries the player while PREPARING.
	 */
	public synchronized int getPosition() {
		if(error) {
			return 0;
		}
		if(status != PLAYSTATUS_UNINIT && status != PLAYSTATUS_STOPPED) {
			return player.getCurrentPosition();
		}
		return 0;
	}
	
	/**
	 * Falls back to 320 before preparation or when the player reports no width, for example 0 for
	 * audio-only media; returns 0 on error.
	 */
	public synchronized int getVideoWidth() {
		if(error) {
			return 0;
		}
		if(status != PLAYSTATUS_UNINIT && status != PLAYSTATUS_PREPARING && status != PLAYSTATUS_STOPPED) {
			int width = player.getVideoWidth();
			if(width <= 0) {
				width = 320;
			}
			return width;
		}
		return 320;
	}

	/**
	 * Same pattern as getVideoWidth, with 240 as the fallback.
	 */
	public synchronized int getVideoHeight() {
		if(error) {
			return 0;
		}
		if(status != PLAYSTATUS_UNINIT && status != PLAYSTATUS_PREPARING && status != PLAYSTATUS_STOPPED) {
			int height = player.getVideoHeight();
			if(height <= 0) {
				height = 240;
			}
			return height;
		}
		return 240;
	}
	
	public synchronized boolean isSeeking() {
		return seeking;
	}
	
	public synchronized boolean isBuffering() {
		return buffering;
	}
	
	public synchronized void setSurface(SurfaceView sv) {
		surface = sv;
	}
	
	public synchronized SurfaceView getSurface() {
		return surface;
	}
	
	public synchronized int getId() {
		return id;
	}

	/**
	 * Prepared media waits in PAUSED until play() starts it.
	 */
	@Override
	public synchronized void onPrepared(MediaPlayer mp) {
		status = PLAYSTATUS_PAUSED;
		controller.onPrepared(id);
	}

	/**
	 * After completion play() is ignored, since it only starts from PAUSED; seek() is still
	 * accepted in STOPPED.
	 */
	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		status = PLAYSTATUS_STOPPED;
		controller.onCompletion(id);
	}

	@Override
	public synchronized void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		controller.onVideoSizeChanged(id, width, height);
	}

	@Override
	public synchronized void onSeekComplete(MediaPlayer mp) {
		seeking = false;
		controller.onSeekComplete(id);
	}

	/**
	 * Passes the current buffering flag along with the percentage.
	 */
	@Override
	public synchronized void onBufferingUpdate(MediaPlayer mp, int percent) {
		controller.onBufferingUpdate(id, buffering, percent);
	}

	/**
	 * Only the buffering start and end codes are handled, reported as 0 and 100 percent; false is
	 * returned for every code.
	 */
	@Override
	public synchronized boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch(what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				buffering = true;
				controller.onBufferingUpdate(id, buffering, 0);
				break;
				
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				buffering = false;
				controller.onBufferingUpdate(id, buffering, 100);
				break;
		}
		return false;
	}

	/**
	 * Returning false makes MediaPlayer also call onCompletion, so the stored status moves to
	 * STOPPED as well.
	 */
	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		error = true;
		controller.onError(id, what, extra);
		return false;
	}

	/**
	 * Attaches the display and starts asynchronous preparation; the UNINIT check keeps a closed
	 * object from preparing.
	 */
	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		try {
			if(!error && status != PLAYSTATUS_UNINIT) {
				player.setDisplay(holder);
				player.prepareAsync();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if(!error) {
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
