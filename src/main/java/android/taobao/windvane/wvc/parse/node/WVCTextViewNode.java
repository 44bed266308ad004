package android.taobao.windvane.wvc.parse.node;

/**
 * "Text" node: its box is at least the size that its text view measured.
 */
public class WVCTextViewNode extends WVCCommonNode {

    public void setTextViewLayout(float width, float height) {
        measuredWidth = width;
        measuredHeight = height;
    }
}
