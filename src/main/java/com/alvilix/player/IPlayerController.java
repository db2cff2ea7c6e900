/*
 * Callbacks that a player sends to its controller, each carrying player state with size, prepare,
 * buffering, seek, completion or error events.
 */
package com.alvilix.player;

import android.content.Context;

interface IPlayerController {
	
	void onVideoSizeChanged(int width, int height, int state);
	
	void onPrepared(int state);
	
	void onBufferingUpdate(int percent, boolean showloading, int duration);
	
	void onCompletion(int state);
	
	void onError(int what, int extra, int state);
	
	void onSeekComplete(int duration);
	
	Context getContext();
	
}
