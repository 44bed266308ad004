package tb;

import java.util.Map;

/** A request's URL and headers. */
public class RequestParams {
    public String url;
    public Map<String, String> headers;
}
