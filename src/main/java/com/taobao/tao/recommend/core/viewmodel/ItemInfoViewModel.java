/*
 * Builds the display data for one recommended item card: title, image, link, a styled main price
 * with an optional second price, card size, tags and a recommendation reason. The two-argument
 * constructor parses the item and its ext map; the three-argument one runs it first, then picks a
 * tag from the result's tag map, with the ext map's tips text winning as a gray tag. setHeight
 * lets a row container stretch the card and flags the change.
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.taobao.tao.recommend.R;
import com.taobao.tao.recommend.model.RecommendDataModel;
import com.taobao.tao.recommend.model.RecommendItemModel;
import com.taobao.tao.recommend.model.TagModel;
import com.taobao.tao.recommend.util.CommConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐块中某个具体item的具体显示的viewmodel类
 * 
 * 
 */
public class ItemInfoViewModel extends RecommendViewModel<RecommendItemModel> implements IMultipleChildren {
    public SpannableString price;
    public boolean sku = false;
    /**
     * 商品真实价格
     */
    public String price2;

    /**
     * 是否是猜你喜欢的推荐理由
     */
    public boolean hasRrecommentReason = false;
    /**
     * 去除猜你喜欢中，如果推荐理由为空而需要调整高度的情况
     */
    public boolean changeHeightToAdjust = false;
    /**
     * 用于item 猜你喜欢渐变显示处理 false表示还没显示
     */
    public boolean hasShow = false;
    /**
     * whether change to state 2
     */
    public boolean changeToState2 = false;
    /**
     * item的主图
     */
    public String picUrl;
    /**
     * item的标题
     */
    public String title;
    /**
     * 宝贝id
     */
    public String itemId;
    /**
     * 商品链接
     */
    public String targetUrl;
    /**
     * 整个view的宽度，由于存在多列，所以需要自行指定
     */
    public int viewWidth;
    /**
     * 整个view的高度，由于存在多列，所以需要自行指定
     */
    public int viewHeight;
    /**
     * 将detailTips合并到normalTag中 ，这里不要再用！！
     */
    public String detailTips;
    /**
     * 特殊处理的tag
     */
    public TagModel bigSaleTag;
    /**
     * 普通的tag
     */
    public TagModel normalTag;
    /**
     * 猜你喜欢中的推荐理由
     */
    public String recExc;

    public ItemInfoViewModel(Context context, RecommendItemModel data) {
        super(context, data);

        this.title = data.getTitle();
        // Titles of 11 characters or fewer get a trailing newline so they still take two lines.
        if (!TextUtils.isEmpty(title) && title.length() <= 11) {
            /**
             * 针对推荐文本较为简短的情况，在下面添加一行空字符，避免死板
             */
            title += "\n";
        }

        this.itemId = data.getItemId();
        this.picUrl = data.getPicUrl();
        // Fills price and price2; when both input prices are empty, both stay null.
        getPrice(data.getMarketPrice(), data.getNormalPrice());
        // In the REC_SHOP channel the second price is dropped even if getPrice set it.
        if ("REC_SHOP".equals(CommConfig.currentChannelId)) {
            /**
             * 店铺页去掉原价逻辑。。。。。
             */
            price2 = null;
        }
        this.targetUrl = data.getTargetUrl();
        this.viewWidth = CommConfig.itemWidth;
        // Square image area of itemWidth plus a fixed info area; a reason line adds more below.
        this.viewHeight = viewWidth
                + mResource.getDimensionPixelSize(R.dimen.recomment_iteminfo_area_height);
        Map<String, Object> extMap = data.getExtMap();

        // Without an ext map there is no sku flag, tips or reason, and hasRrecommentReason keeps
        // its false default.
        if (extMap == null || extMap.isEmpty()) {
            return;
        }
        // Any non-null sku value, whatever it holds, sets the flag.
        this.sku = extMap.get("sku") != null ? true : false;

        if (extMap.containsKey("tips") && extMap.get("tips") != null) {
            this.detailTips = extMap.get("tips").toString();
        }
        // Only items of type 1 can carry a reason; an empty or missing recExc leaves the height
        // unchanged.
        if (data.getType() == 1) {
            if (extMap.containsKey("recExc") && extMap.get("recExc") != null) {
                this.recExc = extMap.get("recExc").toString();
                if (!TextUtils.isEmpty(recExc)) {
                    viewHeight += mResource
                            .getDimensionPixelSize(R.dimen.recomment_iteminfo_reason_height);
                    hasRrecommentReason = true;
                } else {
                    hasRrecommentReason = false;
                }
            } else {
                hasRrecommentReason = false;
            }
        } else {
            hasRrecommentReason = false;
        }

    }

    /**
     * only for guess you like
     * 
     * @param toState2
     *            true to state 2,false to back state 1;
     */
    public void changeState(boolean toState2) {
        this.changeToState2 = toState2;
    }

    public Map<String, String> getTrackInfo() {
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("index", "" + index);
        hashMap.put("item_id", itemId);
        // originalData must be non-null here; scm, pvid and index are the base class fields as the
        // caller set them.
        hashMap.put("trigger_item_id", originalData.getTriggerItem());
        hashMap.put("scm", scm);
        hashMap.put("pvid", pvid);
        return hashMap;
    }

    public ItemInfoViewModel(Context context, RecommendItemModel data,
            RecommendDataModel.RecommendModel.ResultModel extraData) {
        this(context, data);

        // Needs a non-empty tag map and item tag; of several comma-separated tags only the first
        // is looked up, e.g. "a,b" looks up "a".
        if (extraData.getTagMap() != null && !extraData.getTagMap().isEmpty()
                && !TextUtils.isEmpty(data.getTag())) {
            String tag = null;
            if (data.getTag().contains(",")) {
                tag = data.getTag().split(",")[0];
            } else {
                tag = data.getTag();
            }
            Map<String, Map<String, String>> tagmap = extraData.getTagMap();
            Map<String, String> imgDetail = tagmap.get(tag);
            if (imgDetail == null) {
                // A missing entry matches no tag kind below; the detailTips tag at the end still applies.
                imgDetail = new HashMap<String, String>();
            }
            // An entry with height, width and picUrl gives an image tag; otherwise one with text,
            // textColor and bgColor gives a text tag; any other entry gives no tag.
            if (imgDetail.containsKey("height") && imgDetail.containsKey("width")
                    && imgDetail.containsKey("picUrl")) {
                /**
                 * 按照大促的标签处理,其他标签中的参数不予采用
                 */
                try {
                    String url = imgDetail.get("picUrl");
                    // Sizes are halved first; a non-numeric size throws and the catch leaves
                    // bigSaleTag null.
                    int height = Integer.valueOf(imgDetail.get("height")) / 2;
                    int width = Integer.valueOf(imgDetail.get("width")) / 2;
                    if (height <= 0 || width <= 0 || TextUtils.isEmpty(url)) {
                        // This return leaves the whole constructor, so the detailTips tag below is
                        // not applied for such an entry.
                        return;
                    }
                    /**
                     * 按照比例缩放并设置最大高度
                     */
                    if (height > 12) {
                        float temp = (float) width / height;
                        height = 12;
                        width = (int) (height * temp);

                    }

                    bigSaleTag = new TagModel(url, width, height);
                } catch (Exception e) {

                }
            } else if (imgDetail.containsKey("text") && imgDetail.containsKey("textColor")
                    && imgDetail.containsKey("bgColor")) {
                normalTag = new TagModel(imgDetail.get("text"), imgDetail.get("textColor"),
                        imgDetail.get("bgColor"));
            }
        }
        /**
         * tough tips 也变成tag
         */
        if (!TextUtils.isEmpty(detailTips)) {
            normalTag = new TagModel(detailTips, "#999999", "#00000000");
        }

    }

    /**
     * 商品价格的解析
     * 
     * @param marketPrice
     * @param normalPrice
     */
    private void getPrice(String marketPrice, String normalPrice) {
        String nPrice = "";
        String mPrice = "";
        // A lone normal price becomes the main price with no second price; with a market price,
        // the normal price's integer part becomes the second price, only if it contains a dot
        // after its first character.
        if (TextUtils.isEmpty(marketPrice) && !TextUtils.isEmpty(normalPrice)) {
            mPrice = split0(normalPrice);
        } else if (TextUtils.isEmpty(marketPrice) && TextUtils.isEmpty(normalPrice)) {
            return;
        } else {
            mPrice = split0(marketPrice);
            if (!TextUtils.isEmpty(normalPrice)) {
                int index = normalPrice.indexOf(".");
                if (index > 0) {
                    nPrice = normalPrice.substring(0, index);
                }
            }
        }
        /**
         * 原价和实际价格的和如果不少于7位则不显示实际价格了
         */
        if ((mPrice + nPrice).length() >= 7) {
            nPrice = null;
        }

        // The sign occupies [0,1), so the 16sp span starting at 1 also covers the space.
        String spPrice = "￥ " + mPrice;
        int index = spPrice.indexOf(".");

        SpannableString spannableString = new SpannableString(spPrice);

        /**
         * ￥符号字体设置
         */
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        /**
         * 整数部分设置
         */
        if (index > 0) {
            span = new AbsoluteSizeSpan(16, true);
            spannableString.setSpan(span, 1, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            /**
             * 小数部分设置
             */
            span = new AbsoluteSizeSpan(10, true);
            spannableString.setSpan(span, index, spPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            span = new AbsoluteSizeSpan(16, true);
            spannableString.setSpan(span, 1, spPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        this.price = spannableString;

        if (!TextUtils.isEmpty(nPrice)) {
            this.price2 = "￥" + nPrice;
        }

    }

    /**
     * 去掉价格末尾的.00或.0
     * 
     * @param price
     * @return
     */
    private String split0(String price) {
        // Examples: "88.00" and "88.0" give "88", "88.50" is unchanged, and null or empty gives
        // "".
        String s;
        if (TextUtils.isEmpty(price)) {
            s = "";
        } else {
            if (price.endsWith(".00")) {
                price = price.replace(".00", "");
            } else if (price.endsWith(".0")) {
                price = price.replace(".0", "");
            }
            s = price;
        }

        return s;
    }

    @Override
    public int getViewModelType() {
        return 1;
    }

    @Override
    public String getViewType() {
        return "item_info";
    }

    @Override
    public int getHeight() {
        return viewHeight;
    }

    @Override
    public void setHeight(int height) {
        // Flags that a container changed the height so the view can adjust; the same height leaves
        // the flag as it was.
        if (this.viewHeight != height) {
            this.changeHeightToAdjust = true;
            this.viewHeight = height;
        }

    }

    @Override
    public int getWidth() {
        return viewWidth;
    }

    @Override
    public void setWidth(int width) {
        this.viewWidth = width;
    }

}
