package com.alvilix.player;

import android.content.Context;

/**
 * Callbacks a player sends to its controller. The index argument is the id of the player that
 * sent the event.
 */
interface IPlayerController {
	
	void onVideoSizeChanged(int index, int width, int height);
	
	void onPrepared(int index);
	
	void onBufferingUpdate(int index, boolean buffering, int percent);
	
	void onCompletion(int index);
	
	void onError(int index, int what, int extra);
	
	void onSeekComplete(int index);
	
	Context getContext();
	
}
