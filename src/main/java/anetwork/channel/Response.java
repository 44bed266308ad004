package anetwork.channel;

import java.util.List;
import java.util.Map;

/**
 * The answer to a Request: HTTP status (or a negative error code), its text, headers and body.
 */
public interface Response {

    int getStatusCode();

    String getDesc();

    byte[] getBytedata();

    Map<String, List<String>> getConnHeadFields();
}
