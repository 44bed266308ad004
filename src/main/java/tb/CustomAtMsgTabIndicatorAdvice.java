/*
 * Gives resource ids for the @-message tabs' indicator images and colour, and whether an indicator
 * line is drawn.
 */
package tb;

/**
 * @消息列表的tab指示器定制
 */
public interface CustomAtMsgTabIndicatorAdvice {
    int getCustomRecAtMsgTabIndicatorImageSrcId();
    int getCustomSendAtMsgTabIndicatorImageSrcId();
    int getCustomAtMsgTabIndicatorColorId();
    boolean isNeedDrawIndicatorLine();
}
