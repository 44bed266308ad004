package tb;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;

import java.util.Map;

/**
 * A mini app page's title bar (also named TitleBar, and NavigatorBar) as the kit's page load proxy makes it, the page and its JS APIs drive it: the page that it serves, its buttons, title,
 * logo, colours and visibility. The add and set calls answer whether the bar did it.
 */
public interface ITitleView extends TriverWidget {
    void attachPage(TriverPage page);

    View getContentView();

    void onShow();

    void onHide();

    void onDestroy();

    int getBarHeight();

    boolean addLeftButton(Drawable iconDrawable, View.OnClickListener onClickListener);

    boolean addLeftButton(String url, View.OnClickListener onClickListener);

    boolean addLeftText(String title, View.OnClickListener onClickListener);

    boolean addRightButton(Drawable iconDrawable, View.OnClickListener onClickListener);

    boolean addRightButton(String url, View.OnClickListener onClickListener);

    boolean addRightText(String title, View.OnClickListener onClickListener);

    boolean addRightText(String colorStr, Map<String, Object> params);

    <T> T getAction(Class<T> actionClazz);

    boolean hideBackButton();

    boolean showBackButton();

    boolean hideBackHome();

    boolean showBackToHomepage();

    boolean showTitleBar(NavigatorBarAnimType animType);

    boolean hideTitleBar(NavigatorBarAnimType animType);

    boolean setTitle(String title, String textColor, String titleIconType, String titleIconUrl);

    boolean setTitle(String title, String textColor, Drawable titleImage, String titleIconUrl);

    boolean setLogo(String iconUrl);

    boolean setStyle(String style);

    long getTitleColor();

    boolean setBorderBottomColor(String borderBottomColor);

    void setTitleBarBgColor(String color);

    void setTitleBarBgDrawable(Drawable backgroundImage);

    void setTitleBarBgDrawable(String backgroundImageUrl);

    void resetBackground();

    boolean setBackButton(String backButtonColor);

    boolean setAlpha(int alpha);

    boolean setTranslucent(boolean translucent);

    boolean isTranslucent();

    void enableFavor();

    void reset();

    View getDivider();
}
