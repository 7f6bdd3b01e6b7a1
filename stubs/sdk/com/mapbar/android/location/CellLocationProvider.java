/*
 * Stand-in for the cell-location provider of the map SDK, which can't be had here: only the members the app
 * calls. It hands on to android.location.LocationManager's network provider.
 */
package com.mapbar.android.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CellLocationProvider {

	private static final long MIN_TIME = 60 * 1000;

	private final LocationManager locationManager;

	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	public CellLocationProvider(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addLocationListener(LocationListener listener) {
		listeners.add(listener);
	}

	public void enableLocation() {
		for (LocationListener listener : listeners) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, 0, listener, Looper.getMainLooper());
		}
	}

	public void disableLocation() {
		for (LocationListener listener : listeners) {
			locationManager.removeUpdates(listener);
		}
	}
}
