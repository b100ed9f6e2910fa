// Stand-in for the AMap location SDK's AMapLocation: one fix with its reverse-geocoded address.
package com.amap.api.location;

/**
 * Carries fewer fields than the SDK's, which adds province, district and full address.
 */
public class AMapLocation {
    int errorCode;
    String errorInfo = "success";
    double latitude;
    double longitude;
    String street = "";
    String streetNum = "";
    String city = "";
    String adCode = "";

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
