package tb;

/**
 * A point of a map (latitude, longitude), as the map component's line tools give it.
 */
public class MapLatLng {
    private final double latitude;
    private final double longitude;

    public MapLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
