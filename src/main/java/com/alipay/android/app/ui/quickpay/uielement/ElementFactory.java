/*
 * Turns element descriptions into UI element objects and gives numbers to views that have no id. A
 * JSON object's type string is matched, ignoring case, to an ElementType, and that type chooses a
 * freshly constructed element. An unknown or missing type gives null. Elements such as UIRadio and
 * UITextArea call setElementId when asked for their id, so their views draw numbers from one
 * shared static counter.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.view.View;

import com.alipay.android.app.json.JSONObject;

/**
 * 构建元素的工厂
 * 
 * 
 */
public class ElementFactory {
    /**
     * 用于给没有id的元素设置递增id，以方便获取元素
     */
    private static int mId = 0;

    /**
     * 根据json获取建立元素
     * 
     * @param <T>
     */
    @SuppressWarnings("unchecked")
    public static <T extends IUIElement<?>> T createElementByType(JSONObject json) {
        // Example: {"type":"Submit"} maps to ElementType.Sbmit and yields a UISubmit. A missing
        // type key gives an empty string from optString, which matches no type, so null is
        // returned. The cast to T is unchecked, so a caller expecting a different element class
        // only fails when it uses the result.
        return json == null ? null : (T) createElementByType(ElementType.getElementType(json
                .optString("type")));
    }

    /**
     * 建立特定元素，并且进行初始化
     * 
     * @param type
     * @return
     */
    public static <T extends IUIElement<?>> T createElementByType(ElementType type) {
        // A null type skips the switch and returns null.
        IUIElement<?> uiElement = null;
        if (type != null) {
            // Each ElementType constant has its own case. The default branch leaves the result
            // null only for a constant without one.
            switch (type) {
                case Label:
                    uiElement = new UILabel();
                    break;
                case Input:
                    uiElement = new UIInput();
                    break;
                case Password:
                    uiElement = new UIPassword();
                    break;
                case Combox:
                    uiElement = new UICombox();
                    break;
                case Button:
                    uiElement = new UIButton();
                    break;
                case Icon:
                    uiElement = new UIIcon();
                    break;
                case Span:
                    uiElement = new UISpan();
                    break;
                case TextArea:
                    uiElement = new UITextArea();
                    break;
                case Sbmit:
                    uiElement = new UISubmit();
                    break;
                case Component:
                    uiElement = new UIComponent();
                    break;
                case WebView:
                    uiElement = new UIWebView();
                    break;
                case Link:
                    uiElement = new UILink();
                    break;
                case RichText:
                    uiElement = new UIRichText();
                    break;
                case Line:
                    uiElement = new UILine();
                    break;
                case Block:
                    uiElement = new UIBlock();
                    break;
                // Img reuses UIIcon, so images and icons are built by the same element class.
                case Img:
                    uiElement = new UIIcon();
                    break;
                case CheckBox:
                    uiElement = new UICheckBox();
                    break;
                case Title:
                    uiElement = new UITitle();
                    break;
                case SimplePassword:
                    uiElement = new UISimplePassword();
                    break;
                case SelectButton:
                    uiElement = new UISelectButton();
                    break;
                case Cell:
                    uiElement = new UICell();
                    break;
                case IndexList:
                    uiElement = new UIIndexList();
                    break;
                case FingerPwd:
                    uiElement = new UIFingerPwd();
                    break;
                case Switch:
                    uiElement = new UISwitch();
                    break;
                case RadioGroup:
                    uiElement = new UIRadioGroup();
                    break;
                case Radio:
                    uiElement = new UIRadio();
                    break;
                default:
                    break;
            }
        }
        // The element is only constructed here; nothing from the JSON is applied to it yet.
        return (T) uiElement;
    }

    /**
     * 设置Id
     * 
     * @param view
     */
    public static void setElementId(View view) {
        // Only views still at View.NO_ID get a number, so a view keeps any id it already has, and
        // calling this twice for one view uses one counter value. The counter starts at 0 and
        // grows by one per numbered view, so the first two such views get 0 and 1.
        if (view != null && view.getId() == View.NO_ID) {
            view.setId(mId++);
        }
    }
}
