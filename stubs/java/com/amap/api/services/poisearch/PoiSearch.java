// Small stand-in for the map vendor's search SDK (com.amap.api.services.poisearch.PoiSearch), written from this app's callers.
// It replaces the vendor's server: it searches the places of the class-path file amap-places.json.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 兴趣点搜索：按关键字、类别、城市筛选；设了范围时只取范围内的，近的在前；最多一页。
 */
public class PoiSearch {

    /** 成功的返回码 */
    private static final int CODE_SUCCESS = 1000;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /** context 不需要：地点来自类路径上的文件 */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * 异步搜索，结果在主线程交给监听器。
     */
    public void searchPOIAsyn() {
        // Both the search and the callback run on the main thread here. The SDK runs the query off
        // the main thread and only delivers the result on it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = search();
                if (listener != null) {
                    // The code is always 1000 here, and a file that cannot be read throws instead.
                    // The SDK passes other codes on network or key failures.
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private PoiResult search() {
        ArrayList<PoiItem> items = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (!TextUtils.isEmpty(query.keyword) && !place.name.contains(query.keyword)
                    && !place.address.contains(query.keyword)) {
                continue;
            }
            if (!TextUtils.isEmpty(query.type) && !place.type.contains(query.type)) {
                continue;
            }
            if (query.cityLimit && !TextUtils.isEmpty(query.city) && !place.city.contains(query.city)) {
                continue;
            }
            int distance = -1;
            if (bound != null) {
                distance = (int) Math.round(Places.distance(bound.center.getLatitude(), bound.center.getLongitude(),
                        place.lat, place.lon));
                if (distance > bound.radius) {
                    continue;
                }
            }
            items.add(new PoiItem(place, distance));
        }
        if (bound != null) {
            Collections.sort(items, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        // Only the first page is ever returned: this Query has no setPageNum, which the SDK uses
        // to fetch later pages.
        ArrayList<PoiItem> page = new ArrayList<>(items.subList(0, Math.min(query.pageSize, items.size())));
        return new PoiResult(page);
    }

    /**
     * 搜索条件：关键字、类别、城市（空串表示不限）。
     */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        /** 只取 city 里的结果 */
        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /**
     * 圆形范围：中心点与半径（米）。
     */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called by this stub, which has no id search. The SDK calls it for searchPOIIdAsyn.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
