/*
 * Feeds a RecyclerView of product cards from one of two lists, recommended products or guess
 * items, picked by type. An optional header offset shifts positions when binding and counting.
 * Each ViewHolder sizes its image to half the screen width, then sets the height from the loaded
 * bitmap's aspect ratio. It renders price, sales and badges differently for the two data kinds.
 */
package com.taobao.htao.android.common.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.tbovs.DosTbovsProductInfo;
import com.taobao.htao.android.common.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品、猜你喜欢列表数据适配
 */
public class RecommendGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecommendGoodsListAdapter";
    public static final int TYPE_GUESS = 0;
    public static final int TYPE_RECOMMEND = 1;
    /**
     * Selects the list used by getItem, binding and counting. It is also returned as the view type
     * for non-header rows. Any value other than TYPE_RECOMMEND means the guess list.
     */
    private int type;

    private List<DosTbovsProductInfo> recommend = new ArrayList<DosTbovsProductInfo>();
    private List<GuessRecommendInfo> guess = new ArrayList<GuessRecommendInfo>();
    /**
     * Starts at 0. Binding subtracts it from the position, and counting adds it only when a header
     * view was given.
     */
    private int headerCount = 0;

    private static final int VIEW_TYPE_HEADER = 2;

    private Context context;
    private View mHeaderView;

    public RecommendGoodsListAdapter() {
        // This constructor leaves the header view null, so getItemCount never adds the header
        // offset.
        context = TApplication.instance().getApplicationContext();
    }

    public RecommendGoodsListAdapter(Context c, View headerView) {
        this.context = c;
        this.mHeaderView = headerView;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void addRecommendItems(List<DosTbovsProductInfo> items) {
        // Items are appended, so repeated calls build one longer list. Call clear() to start over.
        recommend.addAll(items);
    }

    public void addGuessItems(List<GuessRecommendInfo> items) {
        guess.addAll(items);
    }

    /**
     * The position here is a raw list index with no header offset. Out-of-range positions give
     * null rather than throwing.
     */
    public Object getItem(int position) {
        if (type == RecommendGoodsListAdapter.TYPE_RECOMMEND) {
            if (position >= 0 && position < recommend.size()) {
                return recommend.get(position);
            }
        } else {
            if (position >= 0 && position < guess.size()) {
                return guess.get(position);
            }
        }

        return null;
    }

    public void clear() {
        recommend.clear();
        guess.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // While headerCount is 0, no position is reported as a header.
        return position < getHeaderCount() ? VIEW_TYPE_HEADER : this.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same goods item layout is inflated for every view type.
        View item = LayoutInflater.from(context).inflate(R.layout.view_home_recomment_goods_waterfall_item, parent,
                                                         false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            if (type == RecommendGoodsListAdapter.TYPE_RECOMMEND) {
                // The header offset is removed to index the list. With headerCount 0 and position
                // 4, item 4 is bound.
                DosTbovsProductInfo info = recommend.get(position - headerCount);
                ((ViewHolder)holder).render(info);
            } else {
                GuessRecommendInfo info = guess.get(position - headerCount);
                ((ViewHolder)holder).render(info);
            }
        }
    }

    @Override
    public int getItemCount() {
        int ret = 0;

        if (type == RecommendGoodsListAdapter.TYPE_RECOMMEND) {
            ret = recommend.size();
        } else {
            ret = this.guess.size();
        }

        // The header offset is added only when a header view exists.
        if (mHeaderView != null) {
            ret += headerCount;
        }

        return ret;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsImage;
        private ImageView tmallImage;
        private ImageView tag618Image;
        public TextView title;
        public TextView price;
        public TextView priceSuffix;
        public TextView postfeePrefix;
        public TextView postfee;
        public TextView sales;
        public TextView area;
        public View mobileDiscountIcon;
        public TextView mobileDiscountText;
        public TextView taoGoldCoinDiscountText;
        public View iconArea;
        public TextView currency;

        public ViewHolder(View itemView) {
            super(itemView);

            goodsImage = (ImageView)itemView.findViewById(R.id.goods_image);
            tmallImage = (ImageView)itemView.findViewById(R.id.image_tmall);
            tag618Image = (ImageView)itemView.findViewById(R.id.image_tag618);
            title = (TextView)itemView.findViewById(R.id.title);
            price = (TextView)itemView.findViewById(R.id.price);
            priceSuffix = (TextView)itemView.findViewById(R.id.price_suffix);
            postfeePrefix = (TextView)itemView.findViewById(R.id.postfee_prefix);
            postfee = (TextView)itemView.findViewById(R.id.postfee);
            sales = (TextView)itemView.findViewById(R.id.sales);
            area = (TextView)itemView.findViewById(R.id.area);
            mobileDiscountIcon = itemView.findViewById(R.id.mobile_only_icon);
            mobileDiscountText = (TextView)itemView.findViewById(R.id.mobile_discount);
            taoGoldCoinDiscountText = (TextView) itemView.findViewById(R.id.tao_goldcoin_discount);
            iconArea = itemView.findViewById(R.id.icon_area);
            currency = (TextView)itemView.findViewById(R.id.currency);

            // 手机端按2列计算图片宽度
            Context context = TApplication.instance().getApplicationContext();
            int width = ScreenUtil.getDeviceWidthPixels(context);
            int padding = ScreenUtil.dp2px(context, 6);
            int margin = ScreenUtil.dp2px(context, 3);
            // Two columns share the screen width, less two margins and one padding. At 1080 px
            // width and 3x density, margin is 9 and padding 18, so (1080 - 18 - 18) / 2 = 522 px,
            // square.
            int size = (width - (margin * 2) - (padding * 1)) / 2;
            goodsImage.getLayoutParams().width = size;
            goodsImage.getLayoutParams().height = size;
        }

        public void render(final DosTbovsProductInfo data) {
            title.setText(data.getTitle());
            TImageLoader.displayImage(data.getMainPic(), goodsImage, R.drawable.common_no_pic_taobao,
                                      new TImageLoader.Listener() {
                                          @Override
                                          public void getBitmap(Bitmap bitmap, boolean loadFromCache) {
                                              if (bitmap == null) {
                                                  return;
                                              }
                                              // The image keeps its aspect ratio at the current
                                              // view width. A 400x600 bitmap gives 1.5, so a 522
                                              // px wide view becomes 783 px tall. A width of 0
                                              // gives height 0, and the earlier size is kept.
                                              final float whf = (float)bitmap.getHeight() / bitmap.getWidth();
                                              int height = (int)(goodsImage.getWidth() * whf);
                                              if (height != 0) {
                                                  goodsImage.getLayoutParams().height = height;
                                              }
                                          }
                                      });

            // The discounted price becomes its Double text, such as 12.5 giving "12.5", which
            // PriceUtils splits into the two price views.
            final String zkPrice = Double.toString(data.getZkPrice());
            PriceUtils.setPriceView(zkPrice, price, priceSuffix);

            // The sales count is put into the localized suffix format string.
            sales.setText(
                String.format(context.getString(R.string.home_label_goods_item_sales_suffix), data.getUvsumSuc()));
            sales.setVisibility(View.VISIBLE);

            // Only type "1" shows the badge. Any other value, null included, hides it, so a
            // recycled holder never keeps a stale badge.
            if ("1".equals(data.getType())) {
                tmallImage.setVisibility(View.VISIBLE);
            } else {
                tmallImage.setVisibility(View.GONE);
            }

            // parseBoolean is true only for "true" in any letter case. Null or other text hides
            // the tag.
            boolean tmp = Boolean.parseBoolean(data.getTmp());
            if (tmp) {
                tag618Image.setVisibility(View.VISIBLE);
            } else {
                tag618Image.setVisibility(View.GONE);
            }
        }

        public void render(GuessRecommendInfo data) {
            title.setText(data.getItemName());
            TImageLoader.displayImage(data.getPic(),
                                      goodsImage,
                                      R.drawable.common_no_pic_taobao,
                                      new TImageLoader.Listener() {
                                          @Override
                                          public void getBitmap(Bitmap bitmap, boolean loadFromCache) {
                                              if (bitmap != null) {
                                                  final float whf = (float)bitmap.getHeight() / bitmap.getWidth();
                                                  int height = (int)(goodsImage.getWidth() * whf);
                                                  TLog.i(TAG, "getBitmap compute height again " + height + "  goodsImage " + goodsImage.getWidth());
                                                  if (height != 0) {
                                                      goodsImage.getLayoutParams().height = height;
                                                  }
                                              }
                                          }
                                      });

            String priceStr = data.getPromotionPrice();
            // A promotion price of exactly "0.0" means none, so the regular price is shown. Other
            // zero forms such as "0" are kept as they are.
            if ("0.0".equals(data.getPromotionPrice())) {
                priceStr = data.getPrice();
            }

            if (StringUtil.isNotEmpty(priceStr)) {
                // The price is split at the first dot only. "12.5" shows "12." and "50", "12"
                // shows "12." and "00", and "12.345" keeps "345" unchanged.
                String[] arr = priceStr.split("\\.", 2);
                price.setText(arr[0] + ".");
                if (arr.length == 2) {
                    priceSuffix.setText(arr[1]);
                    if (arr[1].length() < 2) {
                        priceSuffix.append("0");
                    }
                } else {
                    priceSuffix.setText("00");
                }
            } else {
                // An empty or null price shows a placeholder of zeros.
                price.setText("00.");
                priceSuffix.setText("00");

            }

            sales.setText(
                String.format(context.getString(R.string.home_label_goods_item_sales_suffix), data.getBiz30day()));
            sales.setVisibility(View.VISIBLE);
            // Guess items always hide the badge.
            tmallImage.setVisibility(View.GONE);
        }
    }
}
