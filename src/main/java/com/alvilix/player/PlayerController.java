/*
 * Runs one or two video players together and keeps them in step, giving each its own SurfaceView
 * inside a RelativeLayout. init must come first, because open refuses to run without a context and
 * a layout. open builds the players from a base URL, creates and arranges their surfaces, opens
 * them and starts a 200 ms timer; close cancels the timer and tears everything down. The
 * controller status goes from UNINIT to PREPARING, then to PAUSED once every player reports paused
 * in onPrepared, and then moves among PLAYING, PAUSED and STOPPED through play, pause and stop.
 * Each timer pass publishes the leading position and pauses a player that runs ahead until the
 * other catches up, and all events reach the UI only as Message codes sent to the init Handler.
 */
package com.alvilix.player;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerController implements IPlayerController {

	//****************************************************************************************
	// layout style
	//****************************************************************************************
	public static final int LAYOUT_STYLE_DEVIDE = 0;
	/**
	 * Landscape arrangements chosen by layout(): PIP stretches the second player over the whole
	 * layout and floats the first in a draggable box, while FREEDOM puts the first in the left
	 * quarter and the second in the remaining three quarters.
	 */
	public static final int LAYOUT_STYLE_PIP = 1;
	public static final int LAYOUT_STYLE_FREEDOM = 2;
	
	/**
	 * Box modes for _layout_object: FILL stretches the surface to the box, and the others keep the
	 * video aspect ratio and place it centered, at the left/top edge, or at the right/bottom edge
	 * of the box.
	 */
	public static final int VIDEO_LAYOUT_FILL = 0;
	public static final int VIDEO_LAYOUT_CENTER = 1;
	public static final int VIDEO_LAYOUT_LEFTTOP = 2;
	public static final int VIDEO_LAYOUT_RIGHTBOTTON = 3;
	
	//****************************************************************************************
	// surfaceview base id
	//****************************************************************************************
	public static final int SURFACEVIEW_BASE_ID = 0x7f800000;

	//****************************************************************************************
	// play status
	//****************************************************************************************
	public static final int PLAYSTATUS_UNINIT = 0;
	/**
	 * These are the controller's own states; player objects are compared against PlayerObject's
	 * status constants instead.
	 */
	public static final int PLAYSTATUS_PREPARING = 1;
	public static final int PLAYSTATUS_PAUSED = 2;
	public static final int PLAYSTATUS_PLAYING = 3;
	public static final int PLAYSTATUS_STOPPED = 4;
	public static final int PLAYSTATUS_ERROR = 5;

	/**
	 * Index 0 holds the video stream and index 1, present only for format 2, holds the screen
	 * stream; the index also offsets each surface id from SURFACEVIEW_BASE_ID.
	 */
	private List<PlayerObject> players = new ArrayList<PlayerObject>();
	
	/**
	 * A new Timer is made on each open, because close cancels this one and a cancelled Timer
	 * cannot take new tasks.
	 */
	private Timer 				timer;           // sync timer
	private Handler 			handler;
	/**
	 * Touch state for the PIP drag listener: ACTION_DOWN starts a capture, and a second pointer
	 * sets zooming, which suppresses dragging.
	 */
	private boolean 			capturing = false;
	private boolean 			zooming = false;
	private Point				touch_point = new Point(0,0);
	private Context 			context = null;
	private RelativeLayout 		layout = null;

	private int 				status = PLAYSTATUS_UNINIT;   // playable status
	private int 				layout_style = LAYOUT_STYLE_DEVIDE;   // layout style

	/**
	 * Holds the longest player duration in ms once every player reports a nonzero one; while it is
	 * 0, seek accepts any target.
	 */
	private int					duration = 0;
	/**
	 * Set by seek and cleared in onSeekComplete; while it is true, timer passes do nothing.
	 */
	private boolean				seeking = false;
	private boolean				seekable = false;
	private boolean				buffering = false;
	/**
	 * While synchronizing is true, the player at syncindex (the one that ran ahead) is held
	 * paused; syncindex is -1 when no catch-up is running.
	 */
	private boolean				synchronizing = false;
	private int					syncindex = -1;
	/**
	 * Holds the single player's position, or the largest position when there are two players.
	 */
	private int					position = 0;
	/**
	 * Once set by onError or by excessive drift, it stops every sync pass until close clears it.
	 */
	private boolean				error = false;
	/**
	 * Makes a timer pass return at once if the previous pass has not finished.
	 */
	private boolean sync_enter = false;

	/**
	 * Must run before open. The last check clears buffering only when synchronizing is set without
	 * a sync index.
	 */
	synchronized public void init(Context ctx, Handler handler, RelativeLayout layout, int style) {
		this.context = ctx;
		this.handler = handler;
		this.layout = layout;
		layout_style = style;
		if( buffering && synchronizing && syncindex == -1 ) {
			buffering = false;
		}
	}
	
	/**
	 * Returns false and changes nothing when init has not run, when a session is already open, or
	 * when format is neither 1 nor 2. Otherwise it returns true, even if the timer fails to start.
	 * Local sources get /video.mp4 (and /screen.mp4) appended to url, and remote sources get the
	 * .m3u8 names instead.
	 */
	synchronized public boolean open(String url, int format, boolean islocal) {

		boolean result = false;
		
		// check status
		if( context == null || layout == null || status != PLAYSTATUS_UNINIT )
			return result;
		
		if( format == 2 ) {
			if( islocal ) {
				players.add(new PlayerObject(this, Uri.parse(url + "/video.mp4"), 0, null));
				players.add(new PlayerObject(this, Uri.parse(url + "/screen.mp4"), 1, null));
			}
			else {
				players.add(new PlayerObject(this, Uri.parse(url + "/video.m3u8"), 0, null));
				players.add(new PlayerObject(this, Uri.parse(url + "/screen.m3u8"), 1, null));
			}
		}
		else if( format == 1 ) {
			if( islocal ) {
				players.add(new PlayerObject(this, Uri.parse(url + "/video.mp4"), 0, null));
			}
			else {
				players.add(new PlayerObject(this, Uri.parse(url + "/video.m3u8"), 0, null));
			}
		}
		else
			return result;
		
		// layout setting
		_layout_init();
		// The surfaces must exist first, because _layout_object reads each player's surface.
		layout();
		
		// reset playback state
		position = 0;
		duration = 0;
		seeking = false;
		buffering = false;
		seekable = false;
		
		// synchronize
		synchronizing = false;
		syncindex = -1;
		
		// open
		for( int i = 0; i < players.size(); i++ ) {
			// onPrepared is synchronized on this controller, so a callback raised during this loop
			// waits until open returns, and by then status is PREPARING.
			players.get(i).open();
		}

		status = PLAYSTATUS_PREPARING;

		// 200ms timer start
		try {

			timer = new Timer();
			// Runs first after 200 ms and then every 200 ms, on the Timer's own thread rather than
			// the UI thread.
			timer.schedule(new TimerTask() {
				public void run() {
					sync_function();
				}
			}  ,200, 200);

		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// result
		return true;
	}

	/**
	 * Returns every field to its initial value so open can be called again; it does nothing if
	 * nothing is open.
	 */
	synchronized public void close() {
		if( status == PLAYSTATUS_UNINIT )
			return;
		
		// The timer is cancelled before the players are closed and the list is cleared, so no
		// later pass reads the emptied list.
		timer.cancel();
		for( int i = 0; i < players.size(); i++ ) {
			players.get(i).close();
		}
		_layout_free();
		players.clear();
		
		position = 0;
		duration = 0;

		seeking = false;
		seekable = false;
		buffering = false;

		synchronizing = false;
		syncindex = -1;
		position = 0;

		error = false;

		status = PLAYSTATUS_UNINIT;
	}

	/**
	 * Resumes only from PAUSED, so calls made while preparing or after stop do nothing. Any
	 * catch-up in progress is dropped, because every player, including a held leader, is told to
	 * play.
	 */
	synchronized public void play() {
		if( status == PLAYSTATUS_PLAYING )
			return;
		if( status != PLAYSTATUS_PAUSED )
			return;
		
		for( int i = 0; i < players.size(); i++ ) {
			players.get(i).play();
		}
		synchronizing = false;
		status = PLAYSTATUS_PLAYING;
	}

	synchronized public void pause() {
		if( status != PLAYSTATUS_PLAYING )
			return;
		
		for( int i = 0; i < players.size(); i++ ) {
			players.get(i).pause();
		}
		status = PLAYSTATUS_PAUSED;
	}

	/**
	 * Once the controller is STOPPED, play and seek no longer act, since they need PAUSED or
	 * PLAYING; only close followed by open starts playback again.
	 */
	synchronized public void stop() {
		if( status == PLAYSTATUS_UNINIT )
			return;
		
		if( status == PLAYSTATUS_STOPPED )
			return;
		
		for( int i = 0; i < players.size(); i++ ) {
			players.get(i).stop();
		}
		status = PLAYSTATUS_STOPPED;
	}

	/**
	 * Each player is first put into the controller's current play state and then seeked. When
	 * duration is known the target must lie in 0..duration, so with duration 60000 a target of
	 * 61000 is ignored.
	 */
	synchronized public void seek(int milli_seconds) {
		if( status == PLAYSTATUS_PLAYING || status == PLAYSTATUS_PAUSED ) {
			if( duration == 0 || ( milli_seconds >= 0 && milli_seconds <= duration ) ) {
				synchronizing = false;
				
				for( int i = 0; i < players.size(); i++ ) {
					if( status == PLAYSTATUS_PLAYING )
						players.get(i).play();
					else
						players.get(i).pause();
					players.get(i).seek(milli_seconds);
				}
				// Timer passes are suspended until onSeekComplete sees every relevant player
				// settle.
				seeking = true;
			}
		}
	}

	/**
	 * A portrait layout (width < height) or a single player always uses the divide arrangement;
	 * for example, 1080x1920 counts as portrait. An unknown layout_style value leaves the surfaces
	 * where they are.
	 */
	synchronized public void layout() {

		int layout_width = layout.getWidth();
		int layout_height = layout.getHeight();
		if( layout_width < layout_height || players.size() < 2 ) {  // portait
			_layout_devide(layout_width, layout_height);
		}
		else {     // landscape
			switch(layout_style) {
				case LAYOUT_STYLE_DEVIDE: {
					_layout_devide(layout_width, layout_height);
					break;
				}
				case LAYOUT_STYLE_PIP: {
					_layout_pip(layout_width, layout_height);
					break;
				}
				case LAYOUT_STYLE_FREEDOM: {
					_layout_freedom(layout_width, layout_height);
					break;
				}
			}
		}
	}

	synchronized public boolean isSeeking() {
		return seeking;
	}
	
	synchronized public boolean isSeekable() {
		return seekable;
	}
	
	synchronized public int getStatus() {
		return status;
	}
	
	synchronized public int getPosition() {
		return position;
	}

	synchronized public int getDuration() {
		return duration;
	}

	synchronized public int getCount() {
		return players.size();
	}

	synchronized public void setLayoutStyle(int style) {
		layout_style = style;
	}
	
	synchronized public int getLayoutStyle() {
		return layout_style;
	}
	
	/**
	 * Maps "CSF" in any letter case to format 2 (two streams) and anything else to format 1, the
	 * values open expects; a null argument throws.
	 */
	public int getMediaType(String media_type) {
		if( media_type.compareToIgnoreCase("CSF") == 0 ) {
			return 2;
		}
		else {
			return 1;
		}
	}
	
	/**
	 * Messages are dropped before init supplies a handler. This is called from the timer thread
	 * and from player callbacks, and the Handler delivers each message on its own looper.
	 */
	public void sendMessage(int message) {
		if( handler != null ) {
			Message msg = new Message();
			msg.what = message;
			handler.sendMessage(msg);
		}
	}
	
	//****************************************************************************************
	//				sync timer function
	//****************************************************************************************
	
	private void sync_function() {

		// Not synchronized itself: each check and each step below takes the lock separately, so a
		// control call can run between the two steps.
		if( sync_enter )
			return;

		if( error )
			return;

		if( getStatus() != PlayerController.PLAYSTATUS_PLAYING )
			return;

		if( isSeeking() )
			return;

		sync_enter = true;

		sync_duration();
		sync_mananger();

		sync_enter = false;
	}

	/**
	 * Waits until every player reports a nonzero duration, then takes the longest and sends
	 * SEEK_ENABLE once. For example, durations 60000 and 58000 give 60000, while 60000 and 0 leave
	 * it unknown.
	 */
	private synchronized void sync_duration() {
		// duration
		if( !seekable ) {
			int count = players.size();
			int max_duration = 0;
			boolean seekable_check = true;
			for( int i = 0; i < count; i++ ) {
				int player_duration = players.get(i).getDuration();
				if( player_duration > max_duration ) max_duration = player_duration;
				if( player_duration == 0 ) {
					seekable_check = false;
					break;
				}
			}
			if( seekable_check ) {
				duration = max_duration;
				seekable = true;
				sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_SEEK_ENABLE);   // seekable
			}
		}
	}

	/**
	 * With one player this only publishes its position; with two it either continues a catch-up or
	 * measures the drift between them.
	 */
	private synchronized void sync_mananger() {
		int count = players.size();
		if( count >= 1 ) {
			if( count == 1 ) {
				position = players.get(0).getPosition();
				sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_POSITION);   // position
			}
			else {
				if( synchronizing ) {
					// sync manager
					int synctime = players.get(syncindex).getPosition();
					int pausecount = 0;
					for( int i = 0; i < count; i++ ) {
						if( i == syncindex ) {
							pausecount += 1;
						}
						else {
							int itemtime = players.get(i).getPosition();
							if( itemtime + 200 > synctime ) {
								players.get(i).pause();
								pausecount += 1;
							}
						}
					}
					if( pausecount >= count ) {
						for( int i = 0; i < count; i++ ) {
							players.get(i).play();
						}
						synchronizing = false;
					}
				}
				else {
					// Starting at -1 lets a position of 0 win; on a tie the lower index is kept as
					// the leader.
					int max_time = -1; 
					int max_index = -1;
					for( int i = 0; i < count; i++ ) {
						int ptime = players.get(i).getPosition();
						if( ptime > max_time ) {
							max_time = ptime;
							max_index = i;
						}
					}
					if( max_time >= 0 && max_index >= 0 ) {
						position = max_time;
						sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_POSITION);   // position
						
						// synchronize check
						int min_time = -1;
						// Only players whose duration extends past max_time count toward min_time,
						// so a shorter stream that has finished does not look like lag. If none
						// count, min_time stays -1 and no drift check is made.
						for( int i = 0; i < count; i++ ) {
							int dtime = players.get(i).getDuration();
							if( dtime > max_time ) {
								int ptime = players.get(i).getPosition();
								if( min_time == -1 ) {
									min_time = ptime;
								}
								else if( ptime < min_time ) {
									min_time = ptime;
								}
							}
						}
						
						// A gap over 30000 ms is fatal, while a gap over 1000 ms pauses the
						// leader. For example, max 12500 and min 11000 give a gap of 1500 and
						// start a catch-up; max 40000 and min 5000 raise an error.
						if( min_time >= 0 && max_time - min_time > 30000 ) {
							error = true;
							sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_ERROR);   // error
						}
						else {
							if( min_time >= 0 && max_time - min_time > 1000 ) {
								players.get(max_index).pause();
								synchronizing = true;
								syncindex = max_index;
							}
						}
					}
				}
			}
		}
	}

	//****************************************************************************************
	//				layout setting
	//****************************************************************************************

	private void _layout_init() {
		// Each surface gets the id SURFACEVIEW_BASE_ID plus its player index before it is handed
		// to its player.
		for( int i = 0; i < players.size(); i++ ) {
			SurfaceView sv = new SurfaceView(context);
			sv.setId(PlayerController.SURFACEVIEW_BASE_ID+i);
			layout.addView(sv);
			players.get(i).setSurface(sv);
		}
	}

	private void _layout_free() {
		// Removes every child of the layout, not only the player surfaces.
		layout.removeAllViews();
	}
	
	/**
	 * Player counts other than 1 or 2 leave the surfaces untouched.
	 */
	private void _layout_devide(int layout_width, int layout_height) {
		int count = players.size();
		switch( count ) {
			case 1:  // divide -- only 1
				_layout_devide_1(layout_width, layout_height);
				break;
			case 2:  // divide -- only 2
				_layout_devide_2(layout_width, layout_height);
				break;
		}
	}
	
	/**
	 * Places the surface inside the box given by (layout_x, layout_y, layout_width,
	 * layout_height), using top-left margins relative to the parent.
	 */
	private void _layout_object(PlayerObject object, int layout_x, int layout_y, int layout_width, int layout_height, int style) {
		
		SurfaceView sv = object.getSurface();
		int video_width = object.getVideoWidth();
		int video_height = object.getVideoHeight();

		// Any size outside 1..1920 wide or 1..1280 high, including an unreported 0, is treated as
		// 320x240.
		if( video_width <= 0 || video_width > 1920 || video_height <= 0 || video_height > 1280 ) {
			video_width = 320;
			video_height = 240;
		}
		
		if( style == VIDEO_LAYOUT_FILL ) {   // fill use whole layout
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout_width, layout_height);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			
			params.setMargins(layout_x, layout_y, 0, 0);
			sv.setLayoutParams(params);
			sv.setVisibility(View.VISIBLE);
		}
		else {    // use video aspect ratio
			// If the box is relatively wider than the video, the height fills the box; otherwise
			// the width does. For a 960x1080 box (lk 0.889) and 1280x720 video (vk 1.778), the
			// width fills: 960x540, centered with a 270 margin.
			float lk = (float)layout_width / (float)layout_height;
			float vk = (float)video_width / (float)video_height;
			if( lk > vk ) {
				video_width = (int)((float)layout_height * vk);
				video_height = layout_height;
				int marge_width = (layout_width - video_width)/2;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(video_width, video_height);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				if( style == VIDEO_LAYOUT_LEFTTOP ) {
					params.setMargins(layout_x, layout_y, 0, 0);
				}
				else if( style == VIDEO_LAYOUT_RIGHTBOTTON ) {
					params.setMargins(layout_x+layout_width-video_width, layout_y, 0, 0);
				}
				else {
					params.setMargins(layout_x + marge_width, layout_y, 0, 0);
				}
				sv.setLayoutParams(params);
				sv.setVisibility(View.VISIBLE);
			}
			else {
				video_width = layout_width;
				video_height = (int)((float)layout_width / vk);
				int marge_height = (layout_height - video_height)/2;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(video_width, video_height);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				if( style == VIDEO_LAYOUT_LEFTTOP ) {
					params.setMargins(layout_x, layout_y, 0, 0);
				}
				else if( style == VIDEO_LAYOUT_RIGHTBOTTON ) {
					params.setMargins(layout_x, layout_y+layout_height-video_height, 0, 0);
				}
				else {
					params.setMargins(layout_x, layout_y + marge_height, 0, 0);
				}
				sv.setLayoutParams(params);
				sv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void _layout_devide_1(int layout_width, int layout_height) {
		_layout_object(players.get(0), 0, 0, layout_width, layout_height, VIDEO_LAYOUT_CENTER);
	}
	
	private void _layout_devide_2(int layout_width, int layout_height) {
		
		// In portrait, both videos are scaled to the full width and stacked. For 1080x1920 and two
		// 16:9 videos, each is 607 high, the total is 1214, and the top and bottom padding is 353
		// each. If the stack does not fit, each video gets half the height instead.
		if( layout_width < layout_height ) {
			
			int total_height = 0;
			
			for( int i = 0; i < 2; i++ ) {
				PlayerObject po = players.get(i);
				int width = po.getVideoWidth();
				int height = po.getVideoHeight();
				
				if( width <= 0 || width > 1920 || height <= 0 || height > 1280 ) {
					width = 320; 
					height = 240;
				}
				
				float k = (float)width / (float)height;
				float nheight = (float)layout_width / k;
				total_height += (int)nheight; 
			}
			
			if( total_height <= layout_height ) {
				int pending = (layout_height - total_height) / 2; 
				// Because of the padding, the top-aligned and bottom-aligned surfaces meet back to
				// back in the vertical center.
				layout.setPadding(0, pending, 0, pending);
				
				// up object
				PlayerObject po = players.get(0);
				SurfaceView sv = po.getSurface();
				int width = po.getVideoWidth();
				int height = po.getVideoHeight();
				
				if( width <= 0 || width > 1920 || height <= 0 || height > 1280 ) {
					width = 320; 
					height = 240;
				}
				
				float k = (float)width / (float)height;
				int nheight = (int)((float)layout_width / k);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nheight);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				sv.setLayoutParams(params);
				sv.setVisibility(View.VISIBLE);
				
				// down object
				PlayerObject po1 = players.get(1);
				sv = po1.getSurface();
				width = po1.getVideoWidth();
				height = po1.getVideoHeight();
				
				if( width <= 0 || width > 1920 || height <= 0 || height > 1280 ) {
					width = 320; 
					height = 240;
				}
				
				k = (float)width / (float)height;
				nheight = (int)((float)layout_width / k);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nheight);
				params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				sv.setLayoutParams(params1);
				sv.setVisibility(View.VISIBLE);
			}
			else {
				layout.setPadding(0, 0, 0, 0);
				_layout_object(players.get(0), 0, 0, layout_width, layout_height/2, VIDEO_LAYOUT_CENTER);
				_layout_object(players.get(1), 0, layout_height/2, layout_width, layout_height/2, VIDEO_LAYOUT_CENTER);
			}
		}
		else {
			// In landscape, the layout is split into left and right halves; at 1920 wide, each box
			// is 960 and the second starts at x=960.
			layout.setPadding(0, 0, 0, 0);
			
			layout_width = layout_width / 2;
			_layout_object(players.get(0), 0, 0, layout_width, layout_height, VIDEO_LAYOUT_CENTER);
			_layout_object(players.get(1), layout_width, 0, layout_width, layout_height, VIDEO_LAYOUT_CENTER);
		}
		
		// Removes any drag listener that _layout_pip set on the first surface.
		SurfaceView sv0 = players.get(0).getSurface();
		sv0.setOnTouchListener(null);
	}
	
	/**
	 * At 1920x1080, the first player gets a 480x1080 box aligned to its left/top, and the second
	 * fills x=480 onward, 1440 wide.
	 */
	public void _layout_freedom(int layout_width, int layout_height) {
		layout.setPadding(0, 0, 0, 0);
		_layout_object(players.get(0), 0, 0, layout_width/4, layout_height, VIDEO_LAYOUT_LEFTTOP);
		_layout_object(players.get(1), layout_width/4, 0, layout_width*3/4, layout_height, VIDEO_LAYOUT_FILL);

		// listener
		SurfaceView sv0 = players.get(0).getSurface();
		sv0.setOnTouchListener(null);
	}
	
	/**
	 * At 1920x1080, the first player's box sits at x=1280-120=1160, y=120 and is 640x360, with the
	 * video aligned to the box's right/bottom.
	 */
	public void _layout_pip(int layout_width, int layout_height) {
		layout.setPadding(0, 0, 0, 0);
		_layout_object(players.get(1), 0, 0, layout_width, layout_height, VIDEO_LAYOUT_FILL);
		_layout_object(players.get(0), layout_width*2/3-layout_height/9, layout_height/9, layout_width/3, layout_height/3, VIDEO_LAYOUT_RIGHTBOTTON);

		// listener
		SurfaceView sv0 = players.get(0).getSurface();
		// Lets the user drag the small surface; any other touch sequence falls through to false.
		sv0.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {

            	switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                    	touch_point.set((int)event.getX(), (int)event.getY());
                    	capturing = true;
                    	return true;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                    	if( event.getPointerCount() == 2 ) {       // zooming
                    		zooming = true;
                    	}
                    	return false;
                    }
                    case MotionEvent.ACTION_MOVE: {
                    	if( capturing ) {
                    		if( !zooming ) {        // moving
                    			int layout_width = layout.getWidth();
                    			int layout_height = layout.getHeight();
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                // getX is relative to the view, so adding the finger's change
                                // since ACTION_DOWN moves the view by that amount; for example,
                                // left 1160 with a touch at 100 moving to 130 gives newx 1190.
                                int newx = view.getLeft() + (int)event.getX() - touch_point.x;
                                int newy = view.getTop() + (int)event.getY() - touch_point.y;
                                if( newx < 0 ) newx = 0;
                                if( newy < 0 ) newy = 0;
                                // params.width and params.height are the size _layout_object set,
                                // so the clamps keep the whole surface inside the layout.
                                if( newx + params.width > layout_width) newx = layout_width - params.width;
                                if( newy + params.height > layout_height) newy = layout_height - params.height;
                                params.setMargins(newx, newy, 0, 0);
                                view.setLayoutParams(params);
                    		}
                    		return true;
                    	}
                    	return false;
                    }
                    // Lifting any secondary finger ends the drag too, until the next ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP: {
                    	if( zooming ) {
                    		zooming = false;
                    	}
                    	capturing = false;
                    	return true;
                    }
                    case MotionEvent.ACTION_UP: {
                    	capturing = false;
                    	zooming = false;
                    	return true;
                    }
                }

                return false;
            }
        });
	}
	
	/**
	 * Returns true only if every player reports st, which is also true for an empty list.
	 */
	private boolean _check_status(int st) {
		boolean result = true;
		for( int i = 0; i < players.size(); i++ ) {
			PlayerObject p = players.get(i);
			int player_status = p.getStatus();
			if( player_status != st ) {
				result = false;
				break; 
			}
		}
		return result;
	}
	
	/**
	 * Players whose duration is below the published position are skipped; every other player must
	 * be playing or paused.
	 */
	private boolean _check_status_seek() {
		for( int i = 0; i < players.size(); i++ ) {
			PlayerObject p = players.get(i);
			if( p.getDuration() >= position ) {
				int player_status = p.getStatus();
				if( player_status != PlayerObject.PLAYSTATUS_PLAYING && player_status != PlayerObject.PLAYSTATUS_PAUSED ) {
					return false;
				}
			}
		}
		return true;
	}

	//****************************************************************************************
	//				player object
	//****************************************************************************************
	
	public Context getContext() {
		return context;
	}

	/**
	 * The controller leaves PREPARING only when the last player reports paused. sync_duration then
	 * runs, so seeking can be enabled before playback starts.
	 */
	synchronized public void onPrepared(int index) {
		if( status == PlayerController.PLAYSTATUS_PREPARING ) {
			// all players paused (prepared)
			if( _check_status(PlayerObject.PLAYSTATUS_PAUSED) ) {
				sync_duration();
				position = 0;
				status = PLAYSTATUS_PAUSED;
				sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_PREPARED);   // prepared
			}
		}
	}

	/**
	 * Not synchronized. COMPLETED is sent only when every player reports stopped, so a callback
	 * arriving while another player reports any other status sends nothing.
	 */
	public void onCompletion(int index) {
		// all players stopped
		if( _check_status(PlayerObject.PLAYSTATUS_STOPPED) ) {
			sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_COMPLETED);   // complete
		}
	}

	public void onVideoSizeChanged(int index, int width, int height) {
	}

	/**
	 * SEEKED is sent once per seek; later callbacks find seeking already cleared.
	 */
	synchronized public void onSeekComplete(int index) {
		if( seeking && _check_status_seek() ) {
			seeking = false;
			sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_SEEKED);   // seek complete
		}
	}

	public void onBufferingUpdate(int index, boolean buffering, int percent) {
	}

	/**
	 * status is left unchanged, but the error flag halts all sync passes until close resets it.
	 */
	public void onError(int index, int what, int extra) {
		error = true;
		sendMessage(PlayerActivity.PLAYERACTIVITY_WHAT_ERROR);   // error
	}

}
