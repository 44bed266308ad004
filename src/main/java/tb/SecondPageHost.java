package tb;

import java.util.Map;

/**
 * A page that can carry a second page: it hands on its page parameters and hears when the second
 * page covers it (1) or uncovers it (0).
 */
public interface SecondPageHost {
    SecondPage<?> getSecondPage();

    void onPageStateChanged(int state);

    void setPageParam(String key);

    void setPageParams(Map params);

    Map getPageParams();

    void removePageParam(String key);

    void removePageParams(Map params);
}
