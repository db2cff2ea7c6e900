// Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): the controller of a stand-in MapView.
// It keeps the map status (centre, zoom), the overlays, the user's location dot and the info window, and
// calls the app's listeners for taps, long presses, double taps, marker taps and status changes.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
		void onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapStatusChangeListener {
		int REASON_GESTURE = 1;
		int REASON_API_ANIMATION = 2;
		int REASON_DEVELOPER_ANIMATION = 3;

		void onMapStatusChangeStart(MapStatus status);
		void onMapStatusChangeStart(MapStatus status, int reason);
		void onMapStatusChange(MapStatus status);
		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	boolean myLocationEnabled;
	MyLocationData myLocation;
	InfoWindow infoWindow;
	OnMapClickListener clickListener;
	OnMapLongClickListener longClickListener;
	OnMapDoubleClickListener doubleClickListener;
	OnMapStatusChangeListener statusListener;
	OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the map at once; the status listener hears start, change and finish. */
	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
	}

	/** Moves the map (the stand-in does not animate); the status listener hears start, change and finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
	}

	private void changeStatus(MapStatusUpdate update, final int reason) {
		if (update == null)
			return;
		MapStatus s = update.applyTo(status);
		float zoom = Math.max(3f, Math.min(21f, s.zoom));
		status = new MapStatus(s.target, zoom);
		view.invalidate();
		view.requestLayout();
		final MapStatus now = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l == null)
					return;
				l.onMapStatusChangeStart(now, reason);
				l.onMapStatusChange(now);
				l.onMapStatusChangeFinish(now);
			}
		});
	}

	/** Moves the centre by a gesture (pixels), telling the status listener. */
	void panBy(LatLng newCenter, boolean first, boolean last) {
		status = new MapStatus(newCenter, status.zoom);
		view.invalidate();
		view.requestLayout();
		OnMapStatusChangeListener l = statusListener;
		if (l == null)
			return;
		if (first)
			l.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
		l.onMapStatusChange(status);
		if (last)
			l.onMapStatusChangeFinish(status);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.createOverlay();
		o.map = this;
		overlays.add(o);
		view.invalidate();
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
		view.invalidate();
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay o : overlays)
			o.map = null;
		overlays.clear();
		hideInfoWindow();
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.showInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			infoWindow = null;
			view.showInfoWindow(null);
		}
	}

	public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
	public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }
	public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) { doubleClickListener = l; }
	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusListener = l; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerListener = l; }

	void destroy() {
		clear();
		clickListener = null;
		longClickListener = null;
		doubleClickListener = null;
		statusListener = null;
		markerListener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
