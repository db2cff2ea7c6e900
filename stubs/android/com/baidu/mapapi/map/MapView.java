// Stand-in for the Baidu map SDK's MapView (not served by any registry). There are no map tiles here: the view
// draws a plain grid in Web-Mercator projection around the map's centre and, on it, the circles and markers the
// app adds, the user's location dot and the info window (a real child view). Taps, long presses, double taps
// (zoom in), drags (pan) and the +/- zoom buttons drive the BaiduMap listeners as the SDK does.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's map, this view reads only one-finger taps, double taps, long presses and drags,
 * so pinch zoom, rotation and fling inertia do nothing here.
 */
public class MapView extends FrameLayout {
	private static final double TILE = 256.0;
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestures;
	private LinearLayout zoomControls;
	private View infoView;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Marker hit = markerAt(e.getX(), e.getY());
				if (hit != null && map.markerListener != null && map.markerListener.onMarkerClick(hit))
					return true;
				if (map.clickListener != null)
					map.clickListener.onMapClick(fromScreen(e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (map.doubleClickListener != null)
					map.doubleClickListener.onMapDoubleClick(fromScreen(e.getX(), e.getY()));
				map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (map.longClickListener != null)
					map.longClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				double[] c = world(map.status.target, map.status.zoom);
				LatLng next = fromWorld(c[0] + dx, c[1] + dy, map.status.zoom);
				map.panBy(next, !dragging, false);
				dragging = true;
				return true;
			}
		});

		zoomControls = new LinearLayout(getContext());
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		Button in = new Button(getContext());
		in.setText("+");
		in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		Button out = new Button(getContext());
		out.setText("-");
		out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		zoomControls.addView(in);
		zoomControls.addView(out);
		addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void onResume() {
		setVisibility(VISIBLE);
	}

	/**
	 * Does nothing here, while the SDK's onPause halts the map's rendering until onResume.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}

	// --- projection (Web Mercator, 256-px tiles; Baidu's zoom levels 3..21) ---

	static double[] world(LatLng p, float zoom) {
		double size = TILE * Math.pow(2, zoom);
		double x = (p.longitude + 180.0) / 360.0 * size;
		double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, p.latitude))));
		double y = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
		return new double[] { x, y };
	}

	static LatLng fromWorld(double x, double y, float zoom) {
		double size = TILE * Math.pow(2, zoom);
		double lng = x / size * 360.0 - 180.0;
		double n = Math.PI - 2 * Math.PI * y / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(lat, lng);
	}

	float[] toScreen(LatLng p) {
		double[] c = world(map.status.target, map.status.zoom);
		double[] w = world(p, map.status.zoom);
		return new float[] { (float) (w[0] - c[0] + getWidth() / 2.0), (float) (w[1] - c[1] + getHeight() / 2.0) };
	}

	LatLng fromScreen(float x, float y) {
		double[] c = world(map.status.target, map.status.zoom);
		return fromWorld(c[0] + x - getWidth() / 2.0, c[1] + y - getHeight() / 2.0, map.status.zoom);
	}

	private float metersToPixels(double meters, double latitude) {
		double mpp = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / (TILE * Math.pow(2, map.status.zoom));
		return (float) (meters / mpp);
	}

	private Marker markerAt(float x, float y) {
		for (int i = map.overlays.size() - 1; i >= 0; i--) {
			Overlay o = map.overlays.get(i);
			if (!(o instanceof Marker))
				continue;
			Marker m = (Marker) o;
			float[] s = toScreen(m.position);
			Bitmap b = m.icon.getBitmap(getContext());
			float w = b == null ? 24 : b.getWidth(), h = b == null ? 24 : b.getHeight();
			if (x >= s[0] - w / 2 && x <= s[0] + w / 2 && y >= s[1] - h && y <= s[1])
				return m;
		}
		return null;
	}

	// --- touch ---

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
			dragging = false;
			map.panBy(map.status.target, false, true);
		}
		return handled || super.onTouchEvent(event);
	}

	// --- info window: a real child view placed above its point ---

	void showInfoWindow(final InfoWindow window) {
		if (infoView != null) {
			removeView(infoView);
			infoView = null;
		}
		if (window == null)
			return;
		View v = window.descriptor == null ? null : window.descriptor.view;
		if (v == null) {
			ImageView iv = new ImageView(getContext());
			iv.setImageBitmap(window.descriptor == null ? null : window.descriptor.getBitmap(getContext()));
			v = iv;
		} else if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		if (window.listener != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		infoView = v;
		addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoView != null && map.infoWindow != null) {
			float[] s = toScreen(map.infoWindow.position);
			int w = infoView.getMeasuredWidth(), h = infoView.getMeasuredHeight();
			int l = (int) (s[0] - w / 2f), t = (int) (s[1] - h + map.infoWindow.yOffset);
			infoView.layout(l, t, l + w, t + h);
		}
	}

	// --- drawing ---

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0xD8, 0xD4, 0xCC));
		paint.setStrokeWidth(1);
		double[] c = world(map.status.target, map.status.zoom);
		float ox = (float) (-((c[0] - w / 2.0) % TILE)), oy = (float) (-((c[1] - h / 2.0) % TILE));
		for (float x = ox; x < w; x += TILE)
			canvas.drawLine(x, 0, x, h, paint);
		for (float y = oy; y < h; y += TILE)
			canvas.drawLine(0, y, w, y, paint);

		for (Overlay o : map.overlays) {
			if (o instanceof Circle) {
				Circle ci = (Circle) o;
				float[] s = toScreen(ci.center);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(ci.fillColor);
				canvas.drawCircle(s[0], s[1], metersToPixels(ci.radius, ci.center.latitude), paint);
			}
		}
		// Markers are painted in list order, so a later marker covers an earlier one whatever its
		// zIndex, unlike the SDK, which stacks markers by zIndex.
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				float[] s = toScreen(m.position);
				Bitmap b = m.icon.getBitmap(getContext());
				if (b != null) {
					canvas.drawBitmap(b, s[0] - b.getWidth() / 2f, s[1] - b.getHeight(), null);
				} else {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
					canvas.drawCircle(s[0], s[1] - 12, 12, paint);
				}
			}
		}
		MyLocationData me = map.myLocation;
		if (map.myLocationEnabled && me != null) {
			LatLng p = new LatLng(me.latitude, me.longitude);
			float[] s = toScreen(p);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x302196F3);
			canvas.drawCircle(s[0], s[1], Math.max(10, metersToPixels(me.accuracy, me.latitude)), paint);
			paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
			canvas.drawCircle(s[0], s[1], 8, paint);
		}
	}
}
