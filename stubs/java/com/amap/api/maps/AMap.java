// Stand-in for the AMap map SDK's AMap: keeps a camera, settles it on the device's GPS fix.
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * Every camera change (moveCamera; setMyLocationEnabled(true) moving to LocationManager's last
 * GPS fix, if ACCESS_FINE_LOCATION is granted and GPS is on) posts one onCameraChange +
 * onCameraChangeFinish to the main looper with the camera as it is then; changes made before
 * that post runs share it. The initial camera is Beijing (39.90923, 116.397428).
 */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private LatLng target = new LatLng(39.90923, 116.397428);
    private OnCameraChangeListener listener;
    private boolean pending;

    AMap(Context context) {
        this.context = context;
    }

    public void moveCamera(CameraUpdate update) {
        changed();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (!enabled || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null) {
            target = new LatLng(fix.getLatitude(), fix.getLongitude());
            changed();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void changed() {
        if (pending) {
            return;
        }
        pending = true;
        main.post(() -> {
            pending = false;
            CameraPosition p = new CameraPosition(target);
            if (listener != null) {
                listener.onCameraChange(p);
                listener.onCameraChangeFinish(p);
            }
        });
    }
}
