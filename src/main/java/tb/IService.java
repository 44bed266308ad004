package tb;

/**
 * A service of the logistics module that a host provides (device, environment, location, share).
 */
public interface IService {
}
