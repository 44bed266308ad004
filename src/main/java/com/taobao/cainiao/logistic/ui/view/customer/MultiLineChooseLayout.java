/*
 * Lays out tag chips in rows that wrap, and tracks which chips are selected. setList replaces all
 * children with one ItemView per TagEntity. Each ItemView reads the outer padding and text size
 * when it is built, and reads the outer color fields each time it repaints. Selection lives in
 * each ItemView's isChecked flag, and every query rebuilds its answer by scanning the children in
 * order. TagClickListener changes that flag on taps, in single or multiple choice. SavedState
 * carries the tags and the first selected index across instance-state saving.
 */
package com.taobao.cainiao.logistic.ui.view.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.cainiao.logistic.ui.view.entity.TagEntity;
import com.taobao.cainiao.util.ScreenUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class MultiLineChooseLayout extends ViewGroup {

    private boolean animUpdateDrawable = false;
    private int backgroundColor;
    private TagClickListener mInternalTagClickListener;
    private int mCheckedStrokeColor;
    private int mStrokeColor;
    private OnItemClickListener mOnItemClickLisener;
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * When this is false, a tap first clears the chip that getSelectedItem finds. It is read once
     * from the multiChooseable XML attribute and defaults to true.
     */
    private boolean multiChooseable;
    private int selectedBackgroundColor;
    /**
     * TagClickListener ignores taps while this is false. The overridden setClickable of this
     * layout writes only this flag, so the chips themselves stay clickable.
     */
    private boolean item_click;
    private int selectedTextColor;
    private float textSize;
    private int textColor;
    private int verticalPadding;
    private int horizontalPadding;
    /**
     * Width of the widest row without its trailing spacing. onMeasure writes it and onLayout reads
     * it when centering, so centering relies on a measure pass having run first.
     */
    private int totalRowWidth;
    private boolean mIsCenter;
    private boolean singleLine;
    private int itemWidth;
    private int itemHeight;
    private int itemMaxEms;

    /**
     * 设置item的圆角弧度值
     */
    private float[] mRadius = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * stroke width value of item
     */
    private int mStrokeWidth = 0;

    static {
        ComponentRegistry.register(-55150323);
        // ItemView's and TagClickListener's registrations: Java 8 takes no static block in an
        // inner class.
        ComponentRegistry.register(837209647);
        ComponentRegistry.register(843896939);
        ComponentRegistry.register(-1201612728);
    }

    public MultiLineChooseLayout(Context context) {
        this(context, null);
    }

    public MultiLineChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this one attribute comes from XML; every other style value below is fixed in code.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineChooseLayout);
        multiChooseable = a.getBoolean(R.styleable.MultiLineChooseLayout_multiChooseable, true);
        a.recycle();

        mInternalTagClickListener = new TagClickListener();

        textColor = getResources().getColor(R.color.logistic_detail_darkgray_text);
        selectedTextColor = getResources().getColor(R.color.logistic_detail_mutiline_chosed_color);
        // Held in pixels, because ItemView applies it with COMPLEX_UNIT_PX.
        textSize = sp2px(12);

        backgroundColor = getResources().getColor(android.R.color.white);
        selectedBackgroundColor = getResources().getColor(android.R.color.white);

        mStrokeColor = getResources().getColor(R.color.logistic_detail_divider);
        mCheckedStrokeColor = getResources().getColor(R.color.logistic_detail_mutiline_chosed_color);

        mStrokeWidth = (int) dp2px(1);

        horizontalSpacing = (int) dp2px(10);
        verticalSpacing = (int) dp2px(10);
        horizontalPadding = (int) dp2px(12);
        verticalPadding = (int) dp2px(7);

        item_click = true;
        singleLine = false;
        itemWidth = LayoutParams.WRAP_CONTENT;
        itemHeight = LayoutParams.WRAP_CONTENT;
        itemMaxEms = -1;
        if (itemWidth < 0) {
            itemMaxEms = -1;
        }

        // GradientDrawable.setCornerRadii takes eight values, an x and a y radius for each of the
        // four corners, so giving all eight the same 25dp value rounds every corner alike.
        float rxy = (int) dp2px(25);
        mRadius[0] = rxy;
        mRadius[1] = rxy;
        mRadius[2] = rxy;
        mRadius[3] = rxy;
        mRadius[4] = rxy;
        mRadius[5] = rxy;
        mRadius[6] = rxy;
        mRadius[7] = rxy;
    }

    /**
     * Measures the children, then repeats the row wrapping that onLayout does. A child that would
     * pass the inner width starts a new row, which adds the previous row's height plus
     * verticalSpacing. Width becomes sizeWidth once any row wraps, or the single row's width plus
     * padding otherwise. An EXACTLY spec overrides either result.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // measureChildren skips GONE children and takes this view's padding out of the spec each
        // chip gets.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int lineCount = 1;
        int maxRowWidth = 0;
        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (child.getVisibility() != View.GONE) {
                int childw = childWidth + lineWidth;
                if (childw > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                    width = sizeWidth;
                    // The finished row's height is added now; the last row's height is added after
                    // the loop.
                    height += lineHeight + verticalSpacing;
                    // lineWidth still holds the spacing added after the row's last child, so that
                    // spacing is subtracted when the finished row is recorded.
                    maxRowWidth = Math.max(maxRowWidth, lineWidth - horizontalSpacing);
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                    lineCount++;
                } else {
                    lineWidth = childw;
                    lineHeight = Math.max(lineHeight, childHeight);
                }
                lineWidth += horizontalSpacing;
            }
        }
        height += lineHeight + this.getPaddingTop() + this.getPaddingBottom();
        // This drops the trailing spacing. Children 40 and 50 with spacing 10 give lineWidth 110
        // and totalRowWidth 100. The widest row's width is kept here, and onLayout centers on
        // it.
        totalRowWidth = Math.max(maxRowWidth, lineWidth - horizontalSpacing);
        // width is still 0 unless a row wrapped, so only a single row gets a content width here.
        // That width keeps the trailing spacing: children 40 and 50 with spacing 10 give 110 plus
        // padding.
        if (lineCount == 1) {
            width = lineWidth + getPaddingLeft() + getPaddingRight();
        }

        this.setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? sizeWidth : width,
                heightMode == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    /**
     * Places the visible children left to right at their measured sizes and wraps when the next
     * child would pass childRight. Each new row starts at rowStart and moves down by the tallest
     * child of the previous row plus verticalSpacing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = getPaddingLeft();
        int childRight = r - l - getPaddingRight();
        int childTop = getPaddingTop();
        int childBottom = b - t - getPaddingBottom();
        // left edge where every row starts
        int rowStart;
        if (this.mIsCenter) {
            // Width 300 with totalRowWidth 100 gives rowStart 100. childRight is rowStart plus
            // totalRowWidth, so wrapped rows stay inside the centered band.
            rowStart = (getWidth() - this.totalRowWidth) / 2;
            childRight = rowStart + this.totalRowWidth;
        } else {
            rowStart = childLeft;
        }
        int lastChildHeight = 0;
        int childCount = getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childView = this.getChildAt(j);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            if (childView.getVisibility() != View.GONE) {
                // Only the child's right edge is checked, so a child ending exactly at childRight
                // still fits; the spacing after it is not counted.
                if (childLeft + childWidth > childRight) {
                    childTop += lastChildHeight + verticalSpacing;
                    childLeft = rowStart;
                    lastChildHeight = childHeight;
                } else {
                    // When centered, childLeft begins at the left padding rather than at rowStart,
                    // so the first child is moved here; later rows get rowStart from the wrap
                    // branch.
                    if (j == 0) {
                        childLeft = rowStart;
                    }
                    lastChildHeight = Math.max(lastChildHeight, childHeight);
                }
                childView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += (childWidth + horizontalSpacing);
            }
        }
    }

    /**
     * Takes effect at the next layout pass; no relayout is requested here.
     */
    public void setGravityCenter(boolean center) {
        this.mIsCenter = center;
    }

    /**
     * ItemView reads these on each repaint, so chips already shown keep their old colors until
     * their selection changes or they are touched.
     */
    public void setItemTextColor(int normal, int selected) {
        this.textColor = normal;
        this.selectedTextColor = selected;
    }

    /**
     * Stored as given; ItemView applies it in pixels, and only to chips created after this call.
     */
    public void setItemTextSize(int sp) {
        this.textSize = sp;
    }

    public void setItemBackgroupColor(int normal, int selected) {
        this.backgroundColor = normal;
        this.selectedBackgroundColor = selected;
    }

    public void setItemStrokeColor(int normal, int selected) {
        this.mStrokeColor = normal;
        this.mCheckedStrokeColor = selected;
    }

    /**
     * Both values are used as pixels by onMeasure and onLayout, with no conversion; no relayout is
     * requested.
     */
    public void setSpacing(int dp, int vertical) {
        this.horizontalSpacing = dp;
        this.verticalSpacing = vertical;
    }

    /**
     * This two-argument overload sets the padding of chips created later, not this layout's own
     * padding, which getPaddingLeft and the like still return.
     */
    public void setPadding(int horizontal, int vertical) {
        this.horizontalPadding = horizontal;
        this.verticalPadding = vertical;
    }

    /**
     * Saves every chip's entity plus only the first selected index, which is -1 when nothing is
     * selected.
     */
    public Parcelable onSaveInstanceState() {
        Parcelable localParcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(localParcelable);
        savedState.tags = this.getAllItemTag();
        savedState.checkedPosition = this.getSelectedIndex();
        return savedState;
    }

    /**
     * Rebuilds the chips from the saved tags, then reselects the saved index. A saved -1 makes
     * getChildAt return null, so nothing is selected.
     */
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState localSavedState = (SavedState) state;
        super.onRestoreInstanceState(localSavedState.getSuperState());
        setList(localSavedState.tags);
        ItemView local = getIndexItem(localSavedState.checkedPosition);
        if (local != null)
            local.setItemSelected(true);
    }

    public String[] getAllItemText() {
        int childCount = getChildCount();
        List<String> localArrayList = new ArrayList<String>();
        for (int i = 0; i < childCount; i++)
            localArrayList.add(this.getIndexItem(i).getText().toString());
        String[] arrayOfString = new String[localArrayList.size()];
        return localArrayList.toArray(arrayOfString);
    }

    public List<TagEntity> getAllItemTag() {
        int childCount = getChildCount();
        List<TagEntity> localArrayList = new ArrayList<TagEntity>();
        for (int i = 0; i < childCount; i += 1)
            localArrayList.add(getIndexItem(i).getEntity());
        return localArrayList;
    }

    public void setLineNum(int lineNum) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        int marginLeft = layoutParams.leftMargin;
        int marginRight = layoutParams.rightMargin;
        int widthPixels = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
    }

    /**
     * Removing every child also drops all selection state; one chip is then added per entry, in
     * list order.
     */
    public void setList(List<TagEntity> entries) {
        removeAllViews();
        for (TagEntity t : entries) {
            addItem(t);
        }
    }

    public void setIndexItemText(int index, String text) {
        if (index >= getChildCount())
            return;
        getIndexItem(index).setText(text);
    }

    public int setIndexItemSelected(int index) {
        return setIndexItemSelected(index, true);
    }

    /**
     * Returns the index on success, or -1 when it is at or past the child count. A negative index
     * reaches getIndexItem, whose null result also gives -1.
     */
    public int setIndexItemSelected(int index, boolean selected) {
        if (index >= getChildCount())
            return -1;
        ItemView localView = getIndexItem(index);
        if (localView == null)
            return -1;
        localView.setItemSelected(selected);
        return index;
    }

    /**
     * Does nothing when the list is null, empty or longer than the child count. Each entry is
     * selected in turn without clearing the others, so single choice is not enforced here.
     */
    public void setIndexListItemSelected(List<Integer> list) {
        if ((list == null) || (list.isEmpty()) || (list.size() == 0))
            return;
        int i = getChildCount();
        if (list.size() > i)
            return;
        int j = 0;
        while (j < list.size()) {
            setIndexItemSelected(list.get(j));
            j += 1;
        }
    }

    /**
     * Casts without a type check, so every child must be an ItemView, as it is when children come
     * only from setList. An out-of-range index gives null.
     */
    protected ItemView getIndexItem(int index) {
        View view = getChildAt(index);
        if (view == null)
            return null;
        return (ItemView) getChildAt(index);
    }

    protected ItemView getSelectedItem() {
        int index = getSelectedIndex();
        if (index != -1)
            return getIndexItem(index);
        return null;
    }

    protected String getSelectedItemText() {
        if (getSelectedItem() != null)
            return getSelectedItem().getText().toString();
        return null;
    }

    public String[] getAllItemSelectedTextWithStringArray() {
        int count = getChildCount();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            ItemView itemView = getIndexItem(i);
            if (itemView.isChecked)
                list.add(itemView.getText().toString());
        }
        String[] arrayOfString = new String[list.size()];
        return list.toArray(arrayOfString);
    }

    public ArrayList<String> getAllItemSelectedTextWithListArray() {
        int count = getChildCount();
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            ItemView localView = getIndexItem(i);
            if (localView.isChecked)
                list.add(localView.getText().toString());
        }
        return list;
    }

    /**
     * Returns the lowest selected index, or -1 when none is selected; with multiple choice, any
     * later selections are not reported.
     */
    public int getSelectedIndex() {
        int count = getChildCount();
        int i = -1;
        for (int j = 0; j < count; j++) {
            ItemView itemView = getIndexItem(j);
            if (itemView.isChecked) {
                i = j;
                break;
            }
        }
        return i;
    }

    public List<TagEntity> getAllSelectTag() {
        int count = getChildCount();
        List<TagEntity> list = new ArrayList<TagEntity>();
        for (int i = 0; i < count; i++) {
            ItemView itemView = getIndexItem(i);
            if (itemView.isChecked) {
                list.add(itemView.getEntity());
            }
        }
        return list;
    }

    public ArrayList<Integer> getAllItemSelectedIndex() {
        int count = getChildCount();
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            ItemView itemView = getIndexItem(i);
            if (itemView.isChecked)
                list.add(i);
        }
        return list;
    }

    public void cancelSelectedIndex(int index) {
        ItemView itemView = getIndexItem(index);
        if ((itemView != null) && (itemView.isChecked))
            itemView.setItemSelected(false);
    }

    /**
     * Returns a position among the selected texts, not a child index: with chips A, B and C, and B
     * and C selected, isSelected("C") returns 1.
     */
    public int isSelected(String text) {
        List<String> selectTexts = getAllItemSelectedTextWithListArray();
        if ((selectTexts != null) && (selectTexts.contains(text)))
            return selectTexts.indexOf(text);
        return -1;
    }

    public boolean isSelected(int index) {
        ItemView itemView = getIndexItem(index);
        return (itemView != null) && (itemView.isChecked);
    }

    public void cancelAllSelectedItems() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ItemView itemView = getIndexItem(i);
            if ((itemView != null) && (itemView.isChecked)) {
                itemView.setItemSelected(false);
            }
        }
    }

    /**
     * Clears each chip's selection and makes the chip itself unclickable, so taps no longer reach
     * TagClickListener. setClickable(false) on the layout, by contrast, only sets item_click.
     */
    public void onlyShow() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ItemView itemView = getIndexItem(i);
            if ((itemView != null) && (itemView.isChecked)) {
                itemView.setItemSelected(false);
            }
            itemView.setClickable(false);
        }
    }

    /**
     * Each chip keeps its entity for later queries, and all chips share the single click listener.
     */
    private void addItem(TagEntity tag) {
        ItemView localView = new ItemView(getContext(), tag.text);
        localView.setEntity(tag);
        localView.setOnClickListener(this.mInternalTagClickListener);
        addView(localView);
    }

    /**
     * Returns a fractional value; the callers in the constructor truncate it to int.
     */
    private float dp2px(float value) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }

    private int sp2px(float value) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, displayMetrics);
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickLisener = listener;
    }

    /**
     * Does not call View.setClickable, so only item_click changes.
     */
    public void setClickable(boolean state) {
        this.item_click = state;
    }

    public interface OnItemClickListener {

    }

    /**
     * A chip whose look follows isChecked. invalidatePaint sets the text color and builds a new
     * rounded background from the outer color, stroke and radius fields.
     */
    @SuppressLint("AppCompatCustomView")
    class ItemView extends TextView {

        private boolean isChecked = false;
        private Rect mOutRect = new Rect();
        private Context mContext;
        private TagEntity mEntity;

        /**
         * Leaves the chip unstyled and without an entity; only the two-argument constructor
         * applies padding, size, text and background.
         */
        public ItemView(Context context) {
            super(context);
        }

        public ItemView(Context context, CharSequence tag) {
            super(context);

            mContext = context;
            // Padding and size are copied from the outer fields here, so later setter calls do not
            // change this chip.
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            setLayoutParams(new LayoutParams(itemWidth, itemHeight));
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setSingleLine(singleLine);
            // Ellipsizing needs singleLine and a non-negative itemMaxEms; the constructor defaults
            // turn both off.
            if (singleLine) {
                if (itemMaxEms >= 0) {
                    setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    setMaxEms(itemMaxEms);
                }
            }
            setText(tag);
            setClickable(true);

            // Sets the first background, which otherwise stays unset until a selection change or
            // touch.
            invalidatePaint();
        }

        /**
         * Changes only the flag and the look; no listener is notified.
         */
        public void setItemSelected(boolean checked) {
            isChecked = checked;
            invalidatePaint();
        }

        public void setEntity(TagEntity tag) {
            mEntity = tag;
        }

        public TagEntity getEntity() {
            return mEntity;
        }

        /**
         * 刷新背景色和边框色以及字体颜色
         */
        private void invalidatePaint() {
            if (isChecked) {
                setTextColor(selectedTextColor);
            } else {
                setTextColor(textColor);
            }
            updateDrawable();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        private void updateDrawable() {
            int strokeColor;
            if (!isChecked)
                strokeColor = mStrokeColor;
            else
                strokeColor = mCheckedStrokeColor;
            updateDrawable(strokeColor);
        }

        /**
         * A new drawable is built on every call, so color fields changed since the last call show
         * up here.
         */
        private void updateDrawable(int strokeColor) {
            int bgColor;
            if (isChecked) {
                bgColor = selectedBackgroundColor;
            } else {
                bgColor = backgroundColor;
            }
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadii(mRadius);
            drawable.setColor(bgColor);
            drawable.setStroke(mStrokeWidth, strokeColor);
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(drawable);
            } else {
                setBackground(drawable);
            }
        }

        /**
         * Repaints on down, on up, and on moves that leave the rect taken at down. getDrawingRect
         * and event.getX both use the view's local coordinates. The repaint reads only isChecked,
         * not the pressed state. Returning the TextView result keeps normal click handling, which
         * is how TagClickListener receives taps.
         */
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getDrawingRect(mOutRect);
                    invalidatePaint();
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mOutRect.contains((int) event.getX(), (int) event.getY())) {
                        invalidatePaint();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    invalidatePaint();
                    invalidate();
                    break;
            }
            return super.onTouchEvent(event);
        }

        protected boolean getDefaultEditable() {
            return false;
        }

    }

    class TagClickListener implements OnClickListener {

        public void onClick(View view) {
            if (item_click) {
                ItemView selectedItem;
                ItemView localItemView = (ItemView) view;
                selectedItem = getSelectedItem();
                // Tapping the chip that is already selected clears it and then selects it again,
                // so it stays selected.
                if (!multiChooseable) {
                    if (selectedItem != null)
                        selectedItem.setItemSelected(false);
                    localItemView.setItemSelected(true);
                    getSelectedIndex();
                } else {
                    // Toggles only the tapped chip; the others keep their state.
                    localItemView.setItemSelected(!localItemView.isChecked);
                    int count = getChildCount();
                    int i = 0;
                    while (i < count) {
                        if (getIndexItem(i) == localItemView) {
                            break;
                        }
                        i++;
                    }
                }
                if (mOnItemClickLisener != null) {
                    localItemView.getEntity();
                }
            }
        }
    }

    /**
     * Writes the super state, the tag count, the tag list and the checked index in that order, and
     * the Parcel constructor reads them back in the same order. Each TagEntity must be a type
     * Parcel.writeList can write.
     */
    static class SavedState extends BaseSavedState {

        static {
            ComponentRegistry.register(850177633);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int tagCount;
        List<TagEntity> tags;
        int checkedPosition;

        public SavedState(Parcel in) {
            super(in);
            tagCount = in.readInt();
            tags = new ArrayList<>();
            // readList needs TagEntity's class loader to rebuild the entries that writeList wrote.
            in.readList(tags, TagEntity.class.getClassLoader());
            checkedPosition = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // tags must be set before writing, as onSaveInstanceState does; the count is
            // recomputed from it here.
            tagCount = tags.size();
            out.writeInt(tagCount);
            out.writeList(tags);
            out.writeInt(checkedPosition);
        }
    }

    /**
     * Adds no fields; generateLayoutParams and ItemView create this type for the children.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        static {
            ComponentRegistry.register(639237031);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
