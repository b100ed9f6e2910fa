// Stand-in for the AMap location SDK's AMapLocationClient: device GPS fix + {stubs.server}/amap/regeo.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each startLocation delivers one AMapLocation on the main looper. The position is
 * LocationManager's last GPS fix; the address comes from the stub server. Error codes: 12 no
 * ACCESS_FINE_LOCATION or GPS provider off, 13 no fix, 4 network error or stubs.server unset,
 * 6 the server found no address. stopLocation/onDestroy drop a result not yet delivered.
 */
public class AMapLocationClient {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private int run;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Options are ignored, so each startLocation gives one result; the SDK keeps locating at an
     * interval unless setOnceLocation(true) was set.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final int id = ++run;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(id, error(12, "缺少定位权限"));
        } else if (lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            deliver(id, error(12, "定位服务没有开启"));
        } else {
            // Takes only the last cached GPS fix and never requests a new one; the SDK actively
            // locates, also by network.
            final Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            final String base = System.getProperty("stubs.server");
            if (fix == null) {
                deliver(id, error(13, "GPS当前不可用"));
            } else if (base == null) {
                deliver(id, error(4, "stubs.server not set"));
            } else {
                new Thread(() -> deliver(id, regeo(base, fix))).start();
            }
        }
    }

    public void stopLocation() {
        run++;
    }

    public void onDestroy() {
        run++;
        main.removeCallbacksAndMessages(null);
    }

    private AMapLocation regeo(String base, Location fix) {
        Request req = new Request.Builder()
                .url(base + "/amap/regeo?location=" + fix.getLongitude() + "," + fix.getLatitude()).build();
        try (Response resp = HTTP.newCall(req).execute()) {
            JSONObject o = new JSONObject(resp.body().string());
            if (resp.code() != 200) {
                return error(6, o.optString("info", "HTTP " + resp.code()));
            }
            AMapLocation l = new AMapLocation();
            l.latitude = fix.getLatitude();
            l.longitude = fix.getLongitude();
            l.street = o.optString("street");
            l.streetNum = o.optString("number");
            l.city = o.optString("city");
            l.adCode = o.optString("adcode");
            return l;
        } catch (Exception e) {
            return error(4, "网络异常: " + e);
        }
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation l = new AMapLocation();
        l.errorCode = code;
        l.errorInfo = info;
        return l;
    }

    private void deliver(final int id, final AMapLocation l) {
        main.post(() -> {
            if (id == run && listener != null) {
                listener.onLocationChanged(l);
            }
        });
    }
}
