// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiSearch): hands keyword searches on to
// android.location.Geocoder (getFromLocationName) off the main thread and delivers one page of places to the
// listener on the main thread (error RESULT_NOT_FOUND and no places when the Geocoder has nothing).
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PoiSearch {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null || TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        // The Geocoder takes only a count, so earlier pages are fetched again and cut off locally:
        // page 2 at 10 per page asks for 30.
        final int wanted = (option.pageNum + 1) * option.pageCapacity;
        return search(option.pageNum, option.pageCapacity, new Query() {
            @Override
            public List<Address> run(Geocoder geocoder) throws Exception {
                LatLng centre = option.location;
                // A box, not the SDK's circle: 1000 m gives about 0.009° of latitude each side,
                // with longitude widened by 1/cos(latitude), at most 100 times.
                double dLat = option.radius / 111320.0;
                double dLng = dLat / Math.max(Math.cos(Math.toRadians(centre.latitude)), 0.01);
                List<Address> found = new ArrayList<>();
                for (String keyword : option.keyword.split("\\$")) {
                    if (keyword.isEmpty()) {
                        continue;
                    }
                    List<Address> part = geocoder.getFromLocationName(keyword, wanted,
                            centre.latitude - dLat, centre.longitude - dLng,
                            centre.latitude + dLat, centre.longitude + dLng);
                    if (part != null) {
                        found.addAll(part);
                    }
                }
                return found;
            }
        });
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        if (option == null || TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        final int wanted = (option.pageNum + 1) * option.pageCapacity;
        return search(option.pageNum, option.pageCapacity, new Query() {
            @Override
            public List<Address> run(Geocoder geocoder) throws Exception {
                String city = option.city == null ? "" : option.city;
                List<Address> found = geocoder.getFromLocationName(city + option.keyword, wanted);
                List<Address> kept = new ArrayList<>();
                if (found != null) {
                    for (Address a : found) {
                        // The city limit is kept only by matching locality or first address line
                        // against the city text.
                        if (!option.cityLimit || city.isEmpty() || city.equals(a.getLocality())
                                || (a.getLocality() != null && a.getLocality().startsWith(city))
                                || (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0).contains(city))) {
                            kept.add(a);
                        }
                    }
                }
                return kept;
            }
        });
    }

    public void destroy() {
        listener = null;
        worker.shutdownNow();
    }

    private interface Query {
        List<Address> run(Geocoder geocoder) throws Exception;
    }

    private boolean search(final int pageNum, final int pageCapacity, final Query query) {
        final Context context = SDKInitializer.getContext();
        if (worker.isShutdown()) {
            return false;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult();
                result.currentPageNum = pageNum;
                if (context == null || !Geocoder.isPresent()) {
                    result.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
                } else {
                    try {
                        Map<String, PoiInfo> places = new LinkedHashMap<>();
                        for (Address a : query.run(new Geocoder(context, Locale.getDefault()))) {
                            PoiInfo info = toPoiInfo(a);
                            places.put(info.name + "|" + info.address, info);
                        }
                        List<PoiInfo> all = new ArrayList<>(places.values());
                        // Counts only fetched places after merging duplicate name|address pairs,
                        // not the full total the SDK reports.
                        result.totalPoiNum = all.size();
                        int from = pageNum * pageCapacity;
                        if (from < all.size()) {
                            result.allPoi = new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageCapacity)));
                        } else {
                            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                        }
                    } catch (Exception e) {
                        Log.w("PoiSearch", "geocoder failed", e);
                        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetPoiResult(result);
                        }
                    }
                });
            }
        });
        return true;
    }

    private static PoiInfo toPoiInfo(Address a) {
        PoiInfo info = new PoiInfo();
        info.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        info.name = a.getFeatureName() != null ? a.getFeatureName() : info.address;
        if (a.hasLatitude() && a.hasLongitude()) {
            info.location = new LatLng(a.getLatitude(), a.getLongitude());
        }
        return info;
    }
}
