/*
 * A LinearLayout with zoom-in and zoom-out buttons that drive a Baidu MapView and disable
 * themselves at the zoom limits 3 and 18. Construction inflates the layout and wires both buttons
 * to this view's onClick. bindMapView must then be called: it attaches the map, sets zoom 14 and
 * registers ZoomMapListener, which calls updateButtons after each map move. Clicks before binding
 * are ignored because onClick checks the map for null.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapView;
import com.telbetro.mobile.haodaijia.dds.R;

public class BaseZoomView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Zoom bounds compared against getZoomLevel; at or beyond them the matching button is
	 * disabled.
	 */
	private final int maxZoom = 18;
	private final int minZoom = 3;

	private Context context;
	private View rootView;
	private MapView mapView;
	private Button zoomInButton;
	private Button zoomOutButton;

	public BaseZoomView(Context context)
	{
		super(context);
		init(context);
	}

	public BaseZoomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		// Inflated without a parent, then added as a child by addView at the end of init.
		this.rootView = LayoutInflater.from(this.context).inflate(R.layout.base_zoom_view, null);
		this.zoomInButton = (Button) this.rootView.findViewById(R.id.btn_zoom_in);
		this.zoomOutButton = (Button) this.rootView.findViewById(R.id.btn_zoom_out);

		this.zoomInButton.setOnClickListener(this);
		this.zoomOutButton.setOnClickListener(this);

		this.addView(this.rootView);
	}

	/**
	 * Recomputes both button states from the zoom level the map reports. ZoomMapListener calls it
	 * after a map move, so zoom changes not made through these buttons still update them. It reads
	 * mapView, so bindMapView must run first.
	 */
	public final void updateButtons()
	{
		if (this.mapView.getZoomLevel() >= this.maxZoom)
		{
			this.zoomInButton.setEnabled(false);
		}
		else
		{
			this.zoomInButton.setEnabled(true);
		}

		if (this.mapView.getZoomLevel() <= this.minZoom)
		{
			this.zoomOutButton.setEnabled(false);
		}
		else
		{
			this.zoomOutButton.setEnabled(true);
		}
	}

	public final void bindMapView(final MapView mapView, final BMapManager mapManager)
	{
		this.mapView = mapView;
		// The checks below read back the level the map reports after setZoom, rather than assuming
		// 14.
		this.mapView.getController().setZoom(14);

		if (mapView.getZoomLevel() >= this.maxZoom)
		{
			this.zoomInButton.setEnabled(false);
		}
		if (mapView.getZoomLevel() <= this.minZoom)
		{
			this.zoomOutButton.setEnabled(false);
		}

		mapView.regMapViewListener(mapManager, new ZoomMapListener(this));
	}

	@Override
	public void onClick(View v)
	{
		if (this.mapView != null)
		{
			switch (v.getId())
			{
				case R.id.btn_zoom_out:
				{
					// After zooming out, zoom-in is re-enabled without a check, and zoom-out is
					// disabled once the level is 3 or less.
					this.mapView.getController().zoomOut();
					if (this.mapView.getZoomLevel() <= this.minZoom)
					{
						this.zoomOutButton.setEnabled(false);
					}
					this.zoomInButton.setEnabled(true);
					break;
				}
				case R.id.btn_zoom_in:
				{
					// Mirror of the zoom-out case: zoom-out is re-enabled, and zoom-in is disabled
					// once the level is 18 or more.
					this.mapView.getController().zoomIn();
					if (this.mapView.getZoomLevel() >= this.maxZoom)
					{
						this.zoomInButton.setEnabled(false);
					}
					this.zoomOutButton.setEnabled(true);
					break;
				}
			}
		}
	}
}
