// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCoder): hands reverse geocoding on to
// android.location.Geocoder (getFromLocation) off the main thread and delivers the result on the main thread
// (error RESULT_NOT_FOUND and a null address when the Geocoder has nothing).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the coder: a result still on its way is no longer delivered. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        final Context context = SDKInitializer.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                // PERMISSION_UNFINISHED here means no context or no platform geocoder, not the
                // SDK's unfinished key check.
                if (context == null || !Geocoder.isPresent()) {
                    result.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
                } else {
                    try {
                        List<Address> found = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(point.latitude, point.longitude, 1);
                        // Only the first address line and feature name are filled; the SDK result
                        // also carries location, address parts and nearby places.
                        if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                            result.address = found.get(0).getAddressLine(0);
                            result.sematicDescription = found.get(0).getFeatureName();
                        } else {
                            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                        }
                    } catch (Exception e) {
                        Log.w("GeoCoder", "geocoder failed", e);
                        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }
}
