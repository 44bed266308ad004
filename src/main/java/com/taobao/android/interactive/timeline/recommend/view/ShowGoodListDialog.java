/*
 * Shows a bottom-anchored dialog that lists the products linked to one video feed and fills the
 * screen height below a 16:9 video area. The constructor stores the item list and feed, and
 * onCreate inflates the layout, attaches a ListAdapter over them, sizes the panel and shows the
 * item count in the title. show() pins the window to the bottom at full width after the base class
 * has shown it. ListAdapter binds each Item into recycled rows through ViewHolder, loads an
 * optional promotion icon asynchronously into the title, wires add-to-cart and detail clicks, and
 * logs an exposure event on every bind.
 */
package com.taobao.android.interactive.timeline.recommend.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.interactive.timeline.recommend.model.Item;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.VideoLayoutConfig;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.List;

import tb.AppContextHolder;
import tb.CartHelper;
import tb.DisplayHelper;
import tb.ModuleInitializer;

public class ShowGoodListDialog extends Dialog {
    /**
     * Shared by reference with the adapter and read for the title count in onCreate, so it must be
     * non-null before the dialog is created.
     */
    private List<Item> goodsList;

    private VideoFeed videoFeed;

    /**
     * A single listener instance, attached only to the close image.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowGoodListDialog.this.dismiss();
        }
    };

    static {
        ModuleInitializer.init(-1170309751);
    }

    /**
     * The raw List is assigned unchecked to List<Item>, so an element of another type fails with
     * ClassCastException only when getView reads it.
     */
    public ShowGoodListDialog(Context context, List list, VideoFeed mVideoFeed) {
        super(context, R.style.TF_GoodDialog);
        goodsList = list;
        videoFeed = mVideoFeed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the view has no layout params until setContentView below
        // gives it some; the height change further down depends on that order.
        View view = View.inflate(getContext(), R.layout.ict_timeline_goodls_list, null);
        ListView listView = view.findViewById(R.id.good_lists);
        ImageView closeImg = view.findViewById(R.id.close);
        TextView titleTv = view.findViewById(R.id.goods_title);
        listView.setDivider(getContext().getResources().getDrawable(R.drawable.ict_good_list_divider));
        listView.setDividerHeight(5);
        listView.setSelector(R.color.transparent);
        listView.setBackgroundResource(R.color.tf_goods_list_background);
        listView.setAdapter(new ListAdapter(this.getContext(), goodsList, videoFeed));
        setContentView(view);

        // Integer math, e.g. width 1080 gives 1080*9/16 = 607 (607.5 truncated); the value is then
        // raised to MIN_VIDEO_HEIGHT if smaller, and the panel takes the rest, e.g. 1920 - 607 =
        // 1313.
        int videoHeight = WXViewUtils.getScreenWidth() * 9 / 16;
        if (videoHeight < VideoLayoutConfig.MIN_VIDEO_HEIGHT) {
            videoHeight = VideoLayoutConfig.MIN_VIDEO_HEIGHT;
        }
        int tab_height = WXViewUtils.getScreenHeight() - videoHeight;

        view.getLayoutParams().height = tab_height;
        titleTv.setText("相关宝贝(" + goodsList.size() + ")");


        closeImg.setOnClickListener(dismissListener);
    }

    @Override
    public void show() {
        // Window attributes are set after super.show() so they apply to the window that is now
        // showing: -1 is MATCH_PARENT width, -2 WRAP_CONTENT height, and clearing decor padding
        // removes the theme's inset at the edges.
        super.show();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = -1;
        params.height = -2;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(params);
    }

    /**
     * Non-static inner class, so it uses the dialog's getContext() when it creates views during
     * binding.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Item> mData;
        private VideoFeed mVideoFeed;

        {
            ModuleInitializer.init(838114838);
        }

        public ListAdapter(Context context, List<Item> data, VideoFeed videoFeed) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
            this.mVideoFeed = videoFeed;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // ViewHolder pattern: a row is inflated and its children are looked up once, then
            // cached in the row's tag; recycled rows only fetch the holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.ict_timeline_goods_list_item, null);
                holder.imageView = (TUrlImageView) convertView.findViewById(R.id.good_image_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.good_title);
                holder.priceView = (TextView) convertView.findViewById(R.id.good_price);
                holder.addView = (ImageView) convertView.findViewById(R.id.good_add);
                holder.promotionView = (TUrlImageView) convertView.findViewById(R.id.good_promotion);
                holder.priceNameView = (TextView) convertView.findViewById(R.id.good_price_name);
                convertView.setTag(holder);
                TUrlImageView badgeImageView = new TUrlImageView(getContext());
                badgeImageView.setImageUrl("");
                Drawable imgDrawable = badgeImageView.getDrawable();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call because a recycled row still shows the previous
            // item; setting the plain name here also clears any icon span left from before.
            final Item item = mData.get(position);
            holder.titleView.setText(item.itemName);
            // Marks which item the row currently shows, so the async icon callback can tell
            // whether the row was recycled in the meantime.
            holder.titleView.setTag(item);
            if (item.promotionIcon != null && !TextUtils.isEmpty(item.promotionIcon.pic)) {
                final ViewHolder finalHolder = holder;
                //占位视图，其宽高用于限制图标的加载尺寸
                View view = new View(getContext());
                // Missing sizes default to 46x26, and the size is halved before dp conversion:
                // 46/2 = 23dp by 26/2 = 13dp; integer division turns an odd value such as 27 into
                // 13.
                if (item.promotionIcon.picHeight == 0) {
                    item.promotionIcon.picHeight = 26;
                }
                if (item.promotionIcon.picWidth == 0) {
                    item.promotionIcon.picWidth = 46;
                }
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dipToPx(getContext(), item.promotionIcon.picWidth / 2),
                        DisplayHelper.dipToPx(getContext(), item.promotionIcon.picHeight / 2)));
                com.taobao.phenix.intf.Phenix.instance().load(item.promotionIcon.pic)
                        .limitSize(view)
                        .succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent successEvent) {
                                // If the row now shows another item, the late icon is dropped so
                                // it is not prefixed to the wrong name.
                                if (finalHolder.titleView.getTag() != item) {
                                    return true;
                                }
                                // Two leading spaces: the ImageSpan replaces the first character
                                // (0 to 1) and the second stays as a gap before the name.
                                SpannableString spannableString = new SpannableString("  " + item.itemName);
                                Drawable drawable = successEvent.getDrawable();
                                int height = drawable.getIntrinsicHeight();
                                int width = drawable.getIntrinsicWidth();
                                // ImageSpan draws the drawable within its bounds, so they are set
                                // to the intrinsic size; empty bounds would draw nothing.
                                drawable.setBounds(0, 0, width, height);
                                spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                finalHolder.titleView.setText(spannableString);
                                return true;
                            }
                        }).fetch();
            }


            holder.imageView.setImageUrl(item.picUrl);
            // A non-empty promotionPrice wins over the regular price.
            if (TextUtils.isEmpty(item.promotionPrice)) {
                holder.priceView.setText(item.price);
            } else {
                holder.priceView.setText(item.promotionPrice);
            }

            holder.promotionView.setImageUrl(item.promotionPic);
            // Hidden rather than left alone when there is no promotion title, so a recycled row
            // does not show a stale label.
            if (!TextUtils.isEmpty(item.promotionTitle)) {
                holder.priceNameView.setText(item.promotionTitle);
                holder.priceNameView.setVisibility(View.VISIBLE);
            } else {
                holder.priceNameView.setVisibility(View.GONE);
            }

            // New listeners are set on each bind and capture the current item, replacing those
            // left on a recycled row.
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartHelper.addToCart(item, mVideoFeed);
                    TrackUtils.sendTimelineItem(mVideoFeed, "ItemAddinCart",item.itemId);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation uses the app-wide context from AppContextHolder, not the
                    // dialog's.
                    Nav.from(AppContextHolder.getContext()).toUri(item.targetUrl);
                    TrackUtils.sendTimelineItem(mVideoFeed, "ItemDetail",item.itemId);
                }
            });

            // Runs on every getView call, so scrolling an item back into view logs it again;
            // mUTParam is copied first, so "page" and "item_id" override any keys of the same
            // name, and a null mUTParam would throw in putAll.
            HashMap<String, String> itemQueryParams = new HashMap<>();
            itemQueryParams.putAll(mVideoFeed.mUTParam);
            itemQueryParams.put("page", mVideoFeed.mBizCode);
            itemQueryParams.put("item_id", item.itemId);
            TrackUtils.commitPageEvent("Page_VideoTimeline", "item_show", itemQueryParams);

            return convertView;
        }

        public final class ViewHolder {
            public TUrlImageView imageView;
            public TextView titleView;
            public TextView priceView;
            public ImageView addView;
            public TUrlImageView promotionView;
            public TextView priceNameView;

            {
                ModuleInitializer.init(-3179489);
            }
        }
    }
}
