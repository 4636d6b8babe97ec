/*
 * Hosts an AMap 2D map inside a module's frame container and implements the map interface on top
 * of it. The constructor inflates the map layout into the container, and initAyMap must run next
 * because it sets gaodeMap, which addAyMarker and setOnAyInfoWindowClickListener both use.
 * addAyMarker turns each AyMapPoint into a marker that carries the point as its attached object.
 * The marker click listener stores that point in mapPoint, and the info window click listener
 * later reads mapPoint to open a product detail page. The info window adapter builds each popup
 * through popupInfo, and the lifecycle methods pass events on to the MapView.
 */
package com.dalrator.sdk.ui.module.map.classes;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalrator.apps.theme.ThemeColors;
import com.dalrator.sdk.beans.Product;
import com.dalrator.sdk.engine.PlatformConfig;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.UiSettingsInterface;
import com.dalrator.sdk.ui.module.product.ProductDetailFactory;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class AyGaodeMap implements MapFunctionsInterface {
	LinearLayout mapLayout;
	FragmentActivity activity;
	AMap gaodeMap;
	MapView mapView;
	SpotliveModule module;
	List myAyMapPoints;
	/** The markers that addAyMarker put on the map. */
	private List<Marker> markers = new ArrayList<Marker>();

	/**
	 * Clears the container's existing child views before adding the map layout, so anything shown
	 * there earlier is dropped, and makes the container visible.
	 */
	public AyGaodeMap(int containerId, FragmentActivity activity,
			SpotliveModule module) {
		this.activity = activity;
		this.module = module;
		mapLayout = (LinearLayout) View.inflate(activity,
				ResourceLookup.getResourceId("R.layout.gaode_2dmap"), null);
		FrameLayout mapContainer = (FrameLayout) module
				.findViewById(containerId);
		mapContainer.removeAllViews();
		mapContainer.setVisibility(View.VISIBLE);
		mapContainer.addView(mapLayout);
		mapView = (MapView) mapLayout.findViewById(ResourceLookup
				.getResourceId("R.id.gaode2dmap"));
	}

	@Override
	public UiSettingsInterface getUiSettings() {
		return null;
	}

	@Override
	public void initAyMap() {
		// Passes the module's saved state to MapView.onCreate before asking for the map; until
		// this runs, gaodeMap is null.
		mapView.onCreate(module.getSavedInstanceState());
		gaodeMap = mapView.getMap();
	}

	@Override
	public void addAyMarker(List ayMapPoints) {
		// An empty list returns at once and leaves the previous points and markers in place; a
		// null list throws here.
		int len = ayMapPoints.size();
		if (len == 0)
			return;
		// Replaces myAyMapPoints with a fresh copy, casting each element, so an element that is
		// not an AyMapPoint throws ClassCastException.
		myAyMapPoints = new ArrayList();
		for (int i = 0; i < len; i++) {
			myAyMapPoints.add((AyMapPoint) ayMapPoints.get(i));
		}
		// After the loop this holds the last point's position, which is where the camera is
		// centred.
		LatLng latlng = null;
		for (int i = 0; i < len; i++) {
			AyMapPoint myMapPoint = (AyMapPoint) myAyMapPoints.get(i);
			MarkerOptions markerOption = new MarkerOptions();
			Bitmap bd = myMapPoint.getBd();
			BitmapDescriptor bit;
			// A point without its own bitmap gets the bundled default drawable.
			if (bd == null) {
				bit = BitmapDescriptorFactory.fromResource(ResourceLookup
						.getResourceId("R.drawable.baidu_point"));
			} else {
				bit = BitmapDescriptorFactory.fromBitmap(bd);
			}
			// An anchor of 0.5 by 0.5 centres the icon on the coordinate instead of placing its
			// bottom edge there.
			markerOption.anchor(0.5f, 0.5f);
			latlng = new LatLng(myMapPoint.getLat(), myMapPoint.getLon());
			markerOption.position(latlng);
			markerOption.title(myMapPoint.getTitle());
			markerOption.snippet(myMapPoint.getSubtitle());
			markerOption.icon(bit);
			markerOption.draggable(true).period(50);
			Marker marker = gaodeMap.addMarker(markerOption);
			// Attaching the point lets the click listeners and the info window adapter get it back
			// through getObject.
			marker.setObject(myMapPoint);
			// The list keeps growing across calls; only clearMarkers empties it.
			markers.add(marker);
		}
		// Centres on the last point first, then sets zoom level 16 as a second camera move.
		gaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
		gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}

	@Override
	public void setAyInfoWindowAdapter() {
	}

	@Override
	public void setOnAyInfoWindowClickListener() {
		// All three listeners are set on gaodeMap, so this must run after initAyMap.
		gaodeMap.setOnMarkerClickListener(onMarkerClickListener);
		gaodeMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
		gaodeMap.setInfoWindowAdapter(infoWindowAdapter);
	}

	@Override
	public void setAyMapType() {
	}

	@Override
	public void clearAyMap() {
		if (mapView != null) {
			// Removes the MapView's child views only; the markers list and myAyMapPoints are left
			// unchanged.
			mapView.removeAllViews();
		}
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
	}  

	@Override
	public void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onDestory() {
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	/**
	 * Holds the measured height of the most recently built info window.
	 */
	int height = 0;
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker marker) {
			// A new view is inflated on every call, so popupInfo always finds an empty tag and
			// builds a new ViewHolder for it.
			View view = View.inflate(activity,
					ResourceLookup.getResourceId("R.layout.googlemap_daohang"), null);
			AyMapPoint mapPoint = (AyMapPoint) marker.getObject();
			popupInfo((LinearLayout) view, mapPoint);
			// Measuring with UNSPECIFIED in both directions gives the popup's natural size before
			// it is laid out.
			view.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			height = view.getMeasuredHeight();
			return view;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// getInfoWindow always returns a full view, so no separate contents view is supplied.
			return null;
		}
	};
	/**
	 * Written by the marker click listener and read by the info window click listener.
	 */
	AyMapPoint mapPoint;
	AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			mapPoint = (AyMapPoint) marker.getObject();
			// Returns false so the click is not consumed and the map's default marker handling
			// still runs.
			return false;
		}
	};
	AMap.OnInfoWindowClickListener onInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			// Uses the point from the last marker click, not the marker passed in; if no marker
			// was clicked yet, nothing happens.
			if (mapPoint == null) {
				return;
			}
			Product myProduct = new Product();
			myProduct.setDefaultMid(mapPoint.getMid());
			myProduct.setProductId(mapPoint.getId());
			myProduct.setLat(mapPoint.getLat());
			myProduct.setLng(mapPoint.getLon());
			myProduct.setType(PlatformConfig.PRODUCT);
			ProductDetailFactory.goToProductDetail(myProduct, activity);
		}
	};

	protected void popupInfo(LinearLayout layout, AyMapPoint point) {
		// Sizes come from the screen width: at 1080 pixels the icon is 180 by 150 and each text
		// line is 540 wide. The subtitle is two points smaller than the title.
		int txtSizeSmall = DalratorConfSetting.window_title_txtsize - 1;
		int w = SpotliveTabBarRootActivity.getScreenWidth() / 6;
		int h = w * 5 / 6;
		int minW = SpotliveTabBarRootActivity.getScreenWidth() / 2;
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(w,
				h);
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
				minW, LinearLayout.LayoutParams.WRAP_CONTENT);
		ViewHolder holder;
		// The holder and its styling are set up only when the layout has no tag yet, and are then
		// cached on the layout.
		if (layout.getTag() == null) {
			holder = new ViewHolder();
			holder.infoImg = (ImageView) layout
					.findViewById(ResourceLookup.getResourceId("R.id.daohang_img"));
			holder.title = (TextView) layout
					.findViewById(ResourceLookup.getResourceId("R.id.googlemap_daohang_title"));
			holder.subtitle = (TextView) layout
					.findViewById(ResourceLookup.getResourceId("R.id.googlemap_daohang_subtitle"));
			holder.icon = (SpotliveImageView) layout
					.findViewById(ResourceLookup.getResourceId("R.id.googlemap_daohang_icon"));
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.icon.setLayoutParams(imgparams);
			holder.title.setLayoutParams(textparams);
			holder.subtitle.setLayoutParams(textparams);
			holder.title.setSingleLine();
			holder.subtitle.setSingleLine();

			holder.title.setTextSize(txtSizeSmall);
			holder.subtitle.setTextSize(txtSizeSmall - 2);
			holder.title.setTextColor(ThemeColors.titleTextColor);
			holder.subtitle.setTextColor(ThemeColors.highlightTextColor);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.subtitle.setEllipsize(TextUtils.TruncateAt.END);
			layout.setTag(holder);
		}
		holder = (ViewHolder) layout.getTag();

		Bitmap bd = point.getBd();
		// A point with no bitmap clears the icon.
		holder.icon.setImageBitmap(bd);
		holder.infoImg.setImageResource(ResourceLookup
				.getResourceId("R.drawable.vanilla_right"));
		holder.title.setText(point.getTitle());
		holder.subtitle.setText(point.getSubtitle());
	}

	@Override
	public void clearMarkers() {
		// Every marker that addAyMarker added is removed, also one off the screen. myAyMapPoints
		// keeps its entries.
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * Caches the four child views of one popup layout.
	 */
	private class ViewHolder {
		SpotliveImageView icon;
		ImageView infoImg;
		TextView title;
		TextView subtitle;
	}
}
