// Stand-in for the AMap map SDK's MyLocationStyle: accepts the style the app sets (the stand-in map draws nothing).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
