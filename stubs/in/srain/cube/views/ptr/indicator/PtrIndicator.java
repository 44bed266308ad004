/* Stand-in for in.srain.cube.views.ptr.indicator.PtrIndicator of the ultra-ptr fork with a footer: how far, and on which side, the content is pulled. */
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {

    boolean mIsHeader = true;
    int mCurrentPos;
    int mOffsetToRefresh;

    public boolean isHeader() {
        return mIsHeader;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public float getCurrentPercent() {
        return mOffsetToRefresh == 0 ? 0 : mCurrentPos * 1f / mOffsetToRefresh;
    }

    public void setIsHeader(boolean isHeader) {
        mIsHeader = isHeader;
    }

    public void setCurrentPos(int pos, int offsetToRefresh) {
        mCurrentPos = pos;
        mOffsetToRefresh = offsetToRefresh;
    }
}
