/*
 * Stand-in for the location service's listener (com.amap.api.location), not served by any registry.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}
