// Stand-in for the AMap location SDK (its jars need native libraries): the fix listener.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
