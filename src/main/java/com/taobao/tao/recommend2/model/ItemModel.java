package com.taobao.tao.recommend2.model;

import android.text.TextUtils;

import com.taobao.tao.recommend2.data.RecommendRuntime;
import com.taobao.tao.recommend2.model.remote.RawModel;
import com.taobao.tao.recommend2.model.widget.Action;
import com.taobao.tao.recommend2.model.widget.Pic;
import com.taobao.tao.recommend2.model.widget.PicTip;
import com.taobao.tao.recommend2.model.widget.Price;
import com.taobao.tao.recommend2.model.widget.RichText;
import com.taobao.tao.recommend2.model.widget.Text;

import java.util.Iterator;
import java.util.List;

/**
 * An item card: the item's picture, title (with an optional icon before it), price, how many
 * bought it, a tip over the picture, a description line and labels; a long press offers removing
 * it (when it has a delete id) and finding similar items (when it has a similar link).
 */
public class ItemModel extends RecommendBaseModel {

    /** the item's price; null when the section gives none */
    public final Price price;

    public ItemModel(RawModel rawModel) {
        super(rawModel);
        price = read("price", Price.class);
    }

    public String getItemPicUrl() {
        Pic pic = read("itemPic", Pic.class);
        return pic == null ? null : pic.picUrl;
    }

    public String getTitle() {
        Text title = read("title", Text.class);
        return title == null ? null : title.content;
    }

    /** The address of the icon shown before the title, or null. */
    public String getTitleIconPicUrl() {
        Pic icon = read("titleIcon", Pic.class);
        return icon == null || TextUtils.isEmpty(icon.picUrl) ? null : icon.picUrl;
    }

    /** How many bought it, as the card shows it ("1234人付款"), or null. */
    public String getPaidCountContent() {
        Text paid = read("paidCount", Text.class);
        return paid == null ? null : paid.content;
    }

    public PicTip getPicTip() {
        return read("picTip", PicTip.class);
    }

    public RichText getDesc() {
        return read("desc", RichText.class);
    }

    /** The card's labels, or null when it has none. */
    public Iterator<Text> getLabelIterator() {
        List<Text> labels = rawModel.getFields() == null || rawModel.getFields().getJSONArray("labels") == null
                ? null : rawModel.getFields().getJSONArray("labels").toJavaList(Text.class);
        return labels == null || labels.isEmpty() ? null : labels.iterator();
    }

    /** The id the card is removed by, or null when it cannot be removed. */
    public String getDeleteId() {
        return read("deleteId", String.class);
    }

    /** The "find similar" link of the item, or null. */
    public Action getSimilar() {
        return read("similar", Action.class);
    }

    /** Whether a long press shows the card's mask (remove it, find similar). */
    public boolean hasMask() {
        Action similar = getSimilar();
        return !TextUtils.isEmpty(getDeleteId()) || (similar != null && !TextUtils.isEmpty(similar.action));
    }

    /** Whether the card is in an after-purchase feed (the order detail's). */
    public boolean isAfterPurchaseData() {
        RecommendRuntime runtime = getRuntime();
        return runtime != null && runtime.getChannel().isAfterPurchase();
    }

    /** Whether the card is in the shopping cart's feed: no channel of this app's feeds is the cart's. */
    public boolean isShoppingCartChannel() {
        return false;
    }
}
