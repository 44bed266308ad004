package tb;

/**
 * The host's login for the logistics module, registered in {@link ServiceManager} under this name; the module's pages ask nothing of it yet.
 */
public interface LoginService extends IService {
}
