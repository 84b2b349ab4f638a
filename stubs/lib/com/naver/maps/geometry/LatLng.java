// Stand-in for the Naver Maps SDK's LatLng, which no registry here serves: a point by latitude
// and longitude, as the app builds its area polygons.
package com.naver.maps.geometry;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
