/*
 * Stand-in for the location service's options (com.amap.api.location), not served by any registry.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;
    boolean gpsFirst;

    /** The platform's providers decide the accuracy: the mode changes nothing here. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    /** The network provider scans Wi-Fi as it sees fit: nothing to set here. */
    public AMapLocationClientOption setWifiScan(boolean wifiScan) {
        return this;
    }
}
