// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): reports the device's location from
// Android's LocationManager to the registered listeners on the main thread, in its own coordinates,
// with the address filled in by android.location.Geocoder when it has one.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocationClient {
    private static final String TAG = "LocationClient";
    private static final ExecutorService GEOCODER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Reports the newest last-known fix, then (with a scan span of 1000 ms or more) each update until stop(). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location best = null;
            List<String> providers = new ArrayList<>();
            for (String provider : manager.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                providers.add(provider);
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                report(best);
            }
            if (best == null || option.scanSpan >= 1000) {
                for (String provider : providers) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0f, updates,
                            Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }

    public void stop() {
        started = false;
        removeUpdates();
    }

    public void restart() {
        stop();
        start();
    }

    private void removeUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    /** Geocodes off the main thread, then hands the fix to the listeners unless stop() came first. */
    private void report(final Location location) {
        if (option.scanSpan < 1000) {
            removeUpdates();
        }
        GEOCODER.execute(new Runnable() {
            @Override
            public void run() {
                final BDLocation result = toBDLocation(location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        if (option.scanSpan < 1000) {
                            started = false;
                        }
                        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                            listener.onReceiveLocation(result);
                        }
                    }
                });
            }
        });
    }

    private BDLocation toBDLocation(Location location) {
        // Latitude and longitude are passed on as Android reports them, in WGS-84, and
        // option.coorType is never read, whereas the Baidu SDK converts each fix to the coordinate
        // type set with setCoorType.
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        Address address = new Address(null, null, null, null, "", "");
        // The address is looked up whether or not setIsNeedAddress(true) was called, whereas the
        // Baidu SDK fills in the address fields only when it was.
        if (Geocoder.isPresent()) {
            try {
                List<android.location.Address> found =
                        new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    address = new Address(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null,
                            a.getAdminArea(),
                            a.getLocality() != null ? a.getLocality() : a.getSubAdminArea(),
                            a.getSubLocality(), "",
                            a.getThoroughfare() != null ? a.getThoroughfare() : "");
                }
            } catch (Exception e) {
                Log.w(TAG, "geocoder failed", e);
            }
        }
        return new BDLocation(lat, lng, location.getAccuracy(),
                location.hasBearing() ? location.getBearing() : 0f, address);
    }
}
