/*
 * Animates a vertical reel of money amounts that scrolls upward and stops on one result amount,
 * then reports that amount and a tip text to a listener. The caller picks seller or buyer mode
 * with init, which can also preset the result. startScroll waits until onSizeChanged has seen a
 * non-zero size. produceNumbers then fills the reel with random amounts ending in the result, and
 * initNumberCenterY spaces the rows one view height apart. A linear ValueAnimator moves curY so
 * that onDraw shifts every row up until the last row sits centered. setText instead shows a single
 * fixed amount with no scrolling.
 */
package com.alibaba.mobileim.ui.hongbao.carehongbao;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

public class MoneyNumberScrollView extends View {
    private static final String TAG = "MoneyNumberScrollView";
    private static final boolean DEBUG = false;

    /**
     * Callback pair run from the animator's listener. onScrollEnd gets the amount drawn in the
     * last row and the tip text; it is called only if a listener was set before the animation
     * ends.
     */
    public interface MoneyNumberScrollListener {
        public void onScrollStart();

        public void onScrollEnd(float result, String resutlText);
    }

    /**
     * Sentinel meaning no result amount is preset. It is compared with == against resultMoney, so
     * the amount -1 itself cannot be preset.
     */
    private static final int MONEY_NOSET = -1;
    /**
     * An empty resultText tells the end-of-animation handler to draw a random tip from the seller
     * or buyer list.
     */
    private static final String MONEY_TEXT_NOSET = "";
    /**
     * Animation duration in milliseconds.
     */
    private static final int animateTime = 1200;

    private MoneyNumberScrollListener mMoneyNumberScrollListener;
    //money numbers
    private ArrayList<Float> moneyList = new ArrayList<Float>();
    /**
     * Weight for the amount at the same index in moneyList. The two lists must stay the same
     * length and order, because produceNumbers walks this one and reads the other by the index it
     * finds.
     */
    private ArrayList<Float> moneyProbabilityList = new ArrayList<Float>();
    private ArrayList<String> buyerTipList = new ArrayList<String>();
    private ArrayList<String> sellerTipList = new ArrayList<String>();
    //produce numbers
    private ArrayList<Float> numbers = new ArrayList<>();
    /**
     * Vertical center of each reel row before scrolling, with the same indices as numbers.
     */
    private ArrayList<Float> numberCenterYList = new ArrayList<>();

    private float resultMoney = MONEY_NOSET;
    private String resultText = MONEY_TEXT_NOSET;

    /**
     * Current upward scroll offset in pixels, set by the animator and subtracted from every row
     * center in onDraw.
     */
    private float curY = 0;
    private ValueAnimator valueAnimator;

    /**
     * Number of rows on the reel: size - 1 random filler amounts plus the result. setText lowers
     * it to 1, so only the result is drawn from then on.
     */
    private int size = 15;
    private float startY = 50;
    /**
     * Text size and row spacing in pixels. initNumberCenterY replaces the initial 50 with the view
     * height, so each amount fills one view-height row.
     */
    private float textHieght = 50;
    private float height = 0;
    private float width = 0;
    private boolean isSeller = false;

    /**
     * Pending scroll request. It starts true, so the first non-zero layout starts a scroll on its
     * own unless setText or setEnableScroll(false) clears it first.
     */
    private boolean enableScroll = true;
    /**
     * Set once onSizeChanged has seen a positive width and height. Until then startScroll and
     * setText only record their request.
     */
    private boolean isOnMeasure = false;
    /**
     * Records that setText was called, so onSizeChanged can build the single-row reel once the
     * size is known.
     */
    private boolean isSetText = false;

    private Paint paint = new Paint();

    /**
     * The three constructors do the same setup: ten amounts, their ten weights, and fourteen tips
     * each for sellers and buyers, all in fixed order.
     */
    public MoneyNumberScrollView(Context context) {
        super(context);
        moneyList.add(0.16f);
        moneyList.add(0.18f);
        moneyList.add(0.66f);
        moneyList.add(0.88f);
        moneyList.add(1.66f);
        moneyList.add(1.88f);
        moneyList.add(2.16f);
        moneyList.add(2.18f);
        moneyList.add(2.66f);
        moneyList.add(2.88f);

        //probability of each money
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.25f);
        moneyProbabilityList.add(0.6f);
        moneyProbabilityList.add(0.25f);
        moneyProbabilityList.add(0.2f);
        moneyProbabilityList.add(0.15f);
        moneyProbabilityList.add(0.15f);
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.1f);

        // Tips are read from string resources, so the view needs a Context with resources at
        // construction time.
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_1));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_2));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_3));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_4));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_5));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_6));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_7));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_8));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_9));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_10));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_11));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_12));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_13));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_14));


        sellerTipList.add(getResources().getString(R.string.seller_hongbao_1));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_2));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_3));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_4));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_5));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_6));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_7));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_8));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_9));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_10));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_11));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_12));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_13));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_14));
    }

    /**
     * Same setup as the single-argument constructor; this one is used when the view is inflated
     * from layout XML.
     */
    public MoneyNumberScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        moneyList.add(0.16f);
        moneyList.add(0.18f);
        moneyList.add(0.66f);
        moneyList.add(0.88f);
        moneyList.add(1.66f);
        moneyList.add(1.88f);
        moneyList.add(2.16f);
        moneyList.add(2.18f);
        moneyList.add(2.66f);
        moneyList.add(2.88f);
        //probability of each money
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.25f);
        moneyProbabilityList.add(0.6f);
        moneyProbabilityList.add(0.25f);
        moneyProbabilityList.add(0.2f);
        moneyProbabilityList.add(0.15f);
        moneyProbabilityList.add(0.15f);
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.1f);
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_1));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_2));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_3));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_4));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_5));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_6));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_7));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_8));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_9));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_10));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_11));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_12));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_13));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_14));

        sellerTipList.add(getResources().getString(R.string.seller_hongbao_1));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_2));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_3));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_4));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_5));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_6));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_7));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_8));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_9));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_10));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_11));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_12));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_13));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_14));
    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    public MoneyNumberScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moneyList.add(0.16f);
        moneyList.add(0.18f);
        moneyList.add(0.66f);
        moneyList.add(0.88f);
        moneyList.add(1.66f);
        moneyList.add(1.88f);
        moneyList.add(2.16f);
        moneyList.add(2.18f);
        moneyList.add(2.66f);
        moneyList.add(2.88f);
        //probability of each money
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.25f);
        moneyProbabilityList.add(0.6f);
        moneyProbabilityList.add(0.25f);
        moneyProbabilityList.add(0.2f);
        moneyProbabilityList.add(0.15f);
        moneyProbabilityList.add(0.15f);
        moneyProbabilityList.add(0.1f);
        moneyProbabilityList.add(0.1f);
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_1));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_2));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_3));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_4));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_5));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_6));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_7));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_8));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_9));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_10));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_11));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_12));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_13));
        buyerTipList.add(getResources().getString(R.string.buyer_hongbao_14));

        sellerTipList.add(getResources().getString(R.string.seller_hongbao_1));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_2));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_3));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_4));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_5));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_6));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_7));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_8));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_9));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_10));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_11));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_12));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_13));
        sellerTipList.add(getResources().getString(R.string.seller_hongbao_14));
    }

    /**
     * @param isSeller:is seller or buyer
     */
    public void init(boolean isSeller) {
        // Clearing the preset result makes the next produceNumbers call draw a new weighted
        // amount. Clearing the text makes the end handler pick a new random tip for the chosen
        // role.
        this.isSeller = isSeller;
        resultMoney = MONEY_NOSET;
        resultText = MONEY_TEXT_NOSET;
    }

    /**
     * @param isSeller    is seller or buyer
     * @param resultMoney the money to show when scrolling ends
     * @param resultText  the tip text to report when scrolling ends
     */
    public void init(boolean isSeller, float resultMoney, String resultText) {
        // A preset amount skips the weighted draw. An empty resultText still gets a random tip at
        // the end, while a null one is passed to the listener as null because the equals check
        // fails.
        this.isSeller = isSeller;
        this.resultMoney = resultMoney;
        this.resultText = resultText;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WxLog.i(TAG, "MoneyNumberScrollView onSizeChanged");
        // Size callbacks with a zero dimension are ignored, so nothing is laid out or started
        // until the view has real bounds.
        if (this.getHeight() > 0 && this.getWidth() > 0) {
            isOnMeasure = true;
            this.width = this.getWidth();
            this.height = this.getHeight();

            WxLog.i(TAG, "MoneyNumberScrollView width=" + this.width + ",height=" + this.height);
            initPaint();
            // Completes a setText call that arrived before measurement.
            if (isSetText) {
                produceNumbers();
                initNumberCenterY();
            }
            // Starts a scroll that was requested before measurement, or the default one. The flag
            // is cleared first so that later size changes do not start it again.
            if (enableScroll) {
                enableScroll = false;
                this.startScroll();
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WxLog.i(TAG, "MoneyNumberScrollView onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Text is centered horizontally on the x passed to drawText. The size set here is overwritten
     * by onDraw with the current textHieght.
     */
    private void initPaint() {
        paint.setColor(Color.parseColor("#ffd973"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textHieght);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 根据概率滚动数字，目前只有第一次是按照概率滚动
     */
    private void produceNumbers() {
        // Rebuilds the reel from scratch, so repeated calls do not add to it.
        numbers.clear();

        int resultProbability;
        int resultIndex = 0;
        // The weighted draw only runs while no result is set. Its outcome is stored in
        // resultMoney, so later scrolls reuse the same amount until init(boolean) resets it.
        if (resultMoney == MONEY_NOSET) {
            // Uniform integer from 0 to 1999. The weights times 1000 (100, 100, 250, 600, 250,
            // 200, 150, 150, 100, 100) add up to 2000, so each amount is chosen with probability
            // weight/2000.
            resultProbability = (int) (Math.random() * 2000);
            String resultProbabilityTip = "produceNumbers resultProbability=" + resultProbability;
            int size = moneyProbabilityList.size();
            int pro = 0;
            for (int i = 0; i < size; i++) {
                pro = (int) (moneyProbabilityList.get(i) * 1000);
                String proTip = "produceNumbers pro=" + pro;

                // Subtracts each weight in turn and stops at the first index where the running
                // value goes negative. Example: a draw of 450 becomes 350, 250, then 0 (still not
                // negative), then -600 at index 3, which selects 0.88. If the draw never goes
                // negative, resultIndex stays 0.
                resultProbability -= pro;
                if (resultProbability >= 0) {
                    continue;
                } else {
                    resultIndex = i;
                    String resultIndexTip = "produceNumbers resultIndex=" + resultIndex;
                    break;
                }
            }
            resultMoney = moneyList.get(resultIndex);
        }
        String resultMoneyTip = "produceNumbers resultMoney=" + resultMoney;

        // Uses the field size, because the local size above is scoped to the if block. With the
        // default 15 this adds 14 uniformly random fillers; after setText (size 1) it adds none.
        for (int i = 0; i < size - 1; i++) {
            numbers.add(moneyList.get(randomIndex(moneyList)));
        }
        // The result goes last, because the animation ends with the final row centered in the
        // view.
        numbers.add(resultMoney);
    }

    private void initNumberCenterY() {
        numberCenterYList.clear();
        // Each row is exactly one view height tall. With a height of 100, the centers are 50, 150,
        // 250 and so on, up to 1450 for 15 rows.
        textHieght = this.height;
        startY = textHieght / 2f;
        for (int i = 0; i < numbers.size(); i++) {
            numberCenterYList.add(startY + i * textHieght);
        }
    }

    private int randomIndex(List list) {
        // Uniform index from 0 to size - 1. An empty list gives 0, which get would reject.
        return (int) Math.floor(Math.random() * list.size());
    }

    /**
     * 控制数字的滚动，使用属性动画
     */
    public void startScroll() {
        WxLog.i(TAG, "startScroll");
        //View还未测量完成时，先记下，等onSizeChanged时再开始滚动
        if (!isOnMeasure) {
            enableScroll = true;
            return;
        }

        // Rebuilds the reel and row centers on each start, so the filler amounts differ between
        // scrolls even when the result is the same.
        produceNumbers();
        initNumberCenterY();

        // Scrolls exactly the distance from the first row center to the last. With height 100 and
        // 15 rows that is 0 to 1400, leaving the last row centered at 1450 - 1400 = 50.
        valueAnimator = ValueAnimator.ofFloat(0f, textHieght
                * (numbers.size() - 1));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(animateTime);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        curY = (float) animation.getAnimatedValue();
                        // postInvalidate asks for a redraw with the new curY on each animation
                        // frame.
                        postInvalidate();
                    }
                });
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mMoneyNumberScrollListener != null)
                    mMoneyNumberScrollListener.onScrollStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mMoneyNumberScrollListener != null) {
                    // The tip is chosen only when none is set, and only inside the listener check.
                    // Without a listener, resultText stays empty.
                    if (MONEY_TEXT_NOSET.equals(resultText)) {
                        if (isSeller) {
                            resultText = sellerTipList.get(randomIndex(sellerTipList));
                        } else {

                            resultText = buyerTipList.get(randomIndex(buyerTipList));
                        }

                    }
                    mMoneyNumberScrollListener.onScrollEnd(resultMoney, resultText);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text size is reapplied because textHieght may have changed after initPaint, for
        // example when setText rebuilt the rows.
        paint.setTextSize(textHieght);

        // Font metrics top is negative and bottom is positive, so half their sum is the offset
        // from a row's visual center to its baseline. Subtracting it places each amount centered
        // vertically on its row.
        float baseline = paint.getFontMetricsInt().top / 2f
                + paint.getFontMetricsInt().bottom / 2f;

        // Before any reel is built, numbers is empty and nothing is drawn. Each amount is drawn
        // with Float's string form, for example 0.88.
        for (int i = 0; i < numbers.size(); i++) {
            canvas.drawText(numbers.get(i) + "", width / 2,
                    numberCenterYList.get(i) - curY - baseline, paint);
        }
    }

    public void setmMoneyNumberScrollListener(
            MoneyNumberScrollListener mMoneyNumberScrollListener) {
        this.mMoneyNumberScrollListener = mMoneyNumberScrollListener;
    }

    /**
     * 直接显示指定金额，不滚动
     */
    public void setText(float resultMoney) {
        isSetText = true;
        enableScroll = false;
        size = 1;
        this.resultMoney = resultMoney;

        if (isOnMeasure) {
            // Removing only the update listeners stops a running scroll from moving curY or
            // redrawing. The animator's end listener stays attached, so onScrollEnd can still fire
            // when it finishes.
            if (valueAnimator != null) {
                valueAnimator.removeAllUpdateListeners();
            }
            // Resets the offset so the single result row, centered at half the height, is drawn
            // unshifted.
            curY = 0;
            produceNumbers();
            initNumberCenterY();
            postInvalidate();
        }
        WxLog.i(TAG, "MoneyNumberScrollView setText,resultMoney=" + resultMoney);
    }


    /**
     * Presets the amount used by the next produceNumbers call, which then skips the weighted draw.
     */
    public void setResultMoney(float resultMoney) {
        this.resultMoney = resultMoney;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    /**
     * Setting this to true before measurement makes onSizeChanged start a scroll; after
     * measurement it only takes effect on a later size change.
     */
    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

}
