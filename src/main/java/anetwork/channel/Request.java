package anetwork.channel;

import java.net.URL;

/**
 * A request that a Network sends.
 */
public interface Request {

    URL getURL();
}
