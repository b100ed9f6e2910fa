// Stand-in for the AMap search SDK's PoiSearch: asks {stubs.server}/amap/poi.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * searchPOIAsyn calls onPoiSearched on the main looper: with code 1000 a PoiResult whose list is
 * non-null, with any other code no result (null). Codes: 1803 stubs.server unset or not a URL, 1806
 * connection failed, 1801 bad answer. The city is a preference, as in AMap without city limit:
 * if nothing matches it, the search is repeated without it. Page numbers 0 and 1 are the first page.
 */
public class PoiSearch {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The category argument is ignored, so results are never filtered by place type as they
         * are with AMap's Query.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final String base = System.getProperty("stubs.server");
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            int code;
            try {
                code = fetch(base, query.city, pois);
                if (code == 1000 && pois.isEmpty() && query.city != null && !query.city.isEmpty()) {
                    code = fetch(base, null, pois);
                }
            } catch (IOException e) {
                code = 1806;
            }
            final int rCode = code;
            final PoiResult result = rCode == 1000 ? new PoiResult(pois) : null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (l != null) {
                    l.onPoiSearched(result, rCode);
                }
            });
        }).start();
    }

    private int fetch(String base, String city, ArrayList<PoiItem> out) throws IOException {
        HttpUrl url = base == null ? null : HttpUrl.parse(base + "/amap/poi");
        if (url == null) {
            return 1803;
        }
        HttpUrl.Builder b = url.newBuilder()
                .addQueryParameter("page", String.valueOf(Math.max(1, query.pageNum)))
                .addQueryParameter("size", String.valueOf(query.pageSize));
        if (query.keyword != null && !query.keyword.isEmpty()) {
            b.addQueryParameter("keywords", query.keyword);
        }
        if (city != null && !city.isEmpty()) {
            b.addQueryParameter("city", city);
        }
        if (bound != null) {
            b.addQueryParameter("location", bound.center.getLongitude() + "," + bound.center.getLatitude())
                    .addQueryParameter("radius", String.valueOf(bound.radius));
        }
        try (Response resp = HTTP.newCall(new Request.Builder().url(b.build()).build()).execute()) {
            if (resp.code() != 200) {
                return 1801;
            }
            JSONArray a = new JSONObject(resp.body().string()).getJSONArray("pois");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                PoiItem p = new PoiItem(new LatLonPoint(o.optDouble("lat"), o.optDouble("lng")),
                        o.optString("name"), o.optString("address"));
                p.setCityName(o.optString("city"));
                p.setAdName(o.optString("district"));
                p.setAdCode(o.optString("adcode"));
                out.add(p);
            }
            return 1000;
        } catch (org.json.JSONException e) {
            return 1801;
        }
    }
}
