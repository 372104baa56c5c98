// Stand-in for the Baidu Map SDK (not the real SDK): the map view. It holds the map state (centre,
// zoom level 3..18), the overlay list and the child views placed at map points (MapView.LayoutParams),
// and renders them with a Web-Mercator projection over a plain background (no map tiles).
// Dragging pans the map; a tap is offered to the overlays, topmost first.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 18;
	private static final int BACKGROUND = Color.rgb(0xEE, 0xEB, 0xE4);

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 12;
	private MKMapViewListener mapViewListener;

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	GeoPoint getMapCenter() {
		return center;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.mapViewListener = listener;
	}

	void moveTo(GeoPoint newCenter, int newZoom) {
		center = newCenter;
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		requestLayout();
		invalidate();
		if (mapViewListener != null) {
			mapViewListener.onMapMoveFinish();
		}
	}

	/* ---- projection ---- */

	private double worldSize() {
		return 256.0 * Math.pow(2, zoomLevel);
	}

	private double worldX(double lngDegrees) {
		return (lngDegrees + 180.0) / 360.0 * worldSize();
	}

	private double worldY(double latDegrees) {
		double lat = Math.max(-85.0, Math.min(85.0, latDegrees));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
	}

	/** Screen pixel of a map point, relative to this view. */
	Point toPixels(GeoPoint point) {
		double x = worldX(point.getLongitudeE6() / 1E6) - worldX(center.getLongitudeE6() / 1E6) + getWidth() / 2.0;
		double y = worldY(point.getLatitudeE6() / 1E6) - worldY(center.getLatitudeE6() / 1E6) + getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/** Map point under a screen pixel of this view. */
	GeoPoint fromPixels(float x, float y) {
		double world = worldSize();
		double wx = worldX(center.getLongitudeE6() / 1E6) + x - getWidth() / 2.0;
		double wy = worldY(center.getLatitudeE6() / 1E6) + y - getHeight() / 2.0;
		double lng = wx / world * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	/* ---- drawing ---- */

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	/* ---- touch: drag pans, a tap goes to the overlays ---- */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only one-finger drags and taps are handled here; the SDK's MapView also zooms with a
		// two-finger pinch, which this stub does not.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!dragging && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
				dragging = true;
			}
			if (dragging) {
				center = fromPixels(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
				lastX = event.getX();
				lastY = event.getY();
				requestLayout();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				moveTo(center, zoomLevel);
			} else {
				GeoPoint point = fromPixels(event.getX(), event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) {
						break;
					}
				}
				performClick();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/* ---- child views placed at map points ---- */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			Point anchor = params.point != null ? toPixels(params.point) : new Point(0, 0);
			int x = anchor.x + params.x;
			int y = anchor.y + params.y;
			switch (params.align & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x -= width / 2;
				break;
			case Gravity.RIGHT:
				x -= width;
				break;
			}
			switch (params.align & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y -= height / 2;
				break;
			case Gravity.BOTTOM:
				y -= height;
				break;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0, 0, LayoutParams.TOP_LEFT);
	}

	/**
	 * Places a child at a map point (or, with a null point, at pixel x,y of the view); x and y are
	 * added to the point's pixel, and align (Gravity bits) says which part of the child sits there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			this(width, height, point, 0, 0, align);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.align = align;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.align = TOP_LEFT;
		}
	}
}
