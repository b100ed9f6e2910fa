// Stand-in for the AMap map SDK's CameraUpdate: a zoom change (the zoom is not kept: nothing reads it).
package com.amap.api.maps;

public class CameraUpdate {
}
