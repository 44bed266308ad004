package com.taobao.search.mmd.datasource.bean;

/**
 * An item (auction) row of a search list, as the list item parsers read it from the answer.
 */
public class AuctionBaseBean extends SearchListBaseBean {
    public String itemId;
    public String title;
    public String nick;
    public String userId;
    public String picUrl;
    public String wfPicUrl;
    public String h5Url;
    public String price;
    public String pricePrefix;
    public String priceUnit;
    public String priceColor;
    public String localPrice;
    public String priceIconUrl;
    public int priceIconWidth;
    public int priceIconHeight;
    public String postFee;
    public String area;
    public String shopAddress;
    public String locType;
    public String credit;
    public int rateSum;
    public String newDsr;
    public String selled;
    public String realSales;
    public String daySold;
    public String brandName;
    public String countryIcon;
    public String clickTrace;
    public String skuId;
    public String spuId;
    public String uniqPid;
    public String o2oShopId;
    public int similarCount;
    public int sameCount;
    /** the item's rate counts, once the rates layer has fetched them */
    public ItemRatesBean itemRatesBean;
    public String similarUrl;
    public String similarSameUrl;
    public String preTitleText;
    public String preTitleColor;
    public boolean isLongTitle;
    public boolean isTmallAuction;
    public String p4pUrl;
    public String p4pContentUrl;
    public String p4pIconUrl;
    public int p4pIconWidth;
    public int p4pIconHeight;
    public int p4pIconListLeft;
    public int p4pIconListTop;
    public int p4pIconWfLeft;
    public int p4pIconWfTop;
    /** Set once the user opened the item from the list. */
    public boolean isClicked;
    /** Set once the user added the item to the favourites. */
    public boolean isCollected;
    /** Urls of the activity icons of the list cell. */
    public java.util.List<String> listIconArray = new java.util.ArrayList<>();
    /** Urls of the activity icons of the waterfall cell. */
    public java.util.List<String> waterfallIconArray = new java.util.ArrayList<>();
    public java.util.List<String> summaryTipList;
    /** The colour of the summary tips (#RRGGBB); none keeps the cell's grey. */
    public String summaryTipsColor;
    /** The shop line: highlighted texts, plain texts, the text at its end, their colour, the shop's icon. */
    public java.util.List<String> highlightShopInfoList;
    public java.util.List<String> shopInfoList;
    public String shopInfoTail;
    public String shopInfoColor;
    public String shopIcon;
    /** Whether the waterfall cell shows the shop line. */
    public boolean isShowShopInfoLine;
    /** The distance to the nearest store of an O2O item ("1.2km"). */
    public String newStoreDistance;
    /** The price's suffix ("起"), the struck price before the discount, the text on the price icon and its colour. */
    public String priceSuffix;
    public String originPrice;
    public String priceIconSuffixText;
    public String priceIconSuffixColor;
    public String shopDiscountInfo;
    /** A promotion's progress bar (0..100 and its text) in place of the sales. */
    public boolean promotionProgress;
    public int promotionProgressNum;
    public String promotionProgressText;
    /** Whether a long press opens the item's menu, the item is sold out, it has a "more" button. */
    public boolean touch = true;
    public boolean disable;
    public boolean more;
    /** The answer's icon names ("iconList"), the icons before the title and on the video, property tags, extra params. */
    public java.util.Set<String> iconSet = new java.util.HashSet<>();
    public java.util.List<String> titleIconList = new java.util.ArrayList<>();
    public java.util.List<String> videoIconList = new java.util.ArrayList<>();
    public java.util.List<String> propertyTags;
    public java.util.Map<String, String> extraParams = new java.util.HashMap<>();
    /** The smart decision cell: its picture, the key of its layout in the answer's templates, the values the layout names. */
    public String wbImage;
    public String auctionTemplateKey;
    public java.util.Map<String, String> smartStyleInfo = new java.util.HashMap<>();
    /** The item's video (ad and in-shop video cells): url, id, cover, size, how many rounds it plays; "wf" for the waterfall's upright picture. */
    public String videoUrl;
    public String videoId;
    public String videoCover;
    /** The mark shown on the picture of a goods row that has a video. */
    public String videoIcon;
    /** The decision tips of a video timeline row, shown joined under its video. */
    public java.util.List<String> videoTips = new java.util.ArrayList<>();
    public int videoWidth;
    public int videoHeight;
    public int playTimes;
    public String wfVideoUrl;
    public String wfVideoId;
    public String wfVideoCover;
    public int wfVideoWidth;
    public int wfVideoHeight;
    public int wfPlayTimes;
    /** The in-shop cell's shop coupon line. */
    public String shopCoupon;

    /** Whether the item carries the icon of that name. */
    public boolean isContainsIcon(String icon) {
        return iconSet.contains(icon);
    }
}
