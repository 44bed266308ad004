package tb;

/**
 * The maker of a map's marker icons, given by the map SDK factory's staticBitmapDescriptorFactory.
 */
public interface BitmapDescriptorFactory {
}
