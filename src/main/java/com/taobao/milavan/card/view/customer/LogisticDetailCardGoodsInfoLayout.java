/*
 * Renders the goods summary block of a logistics detail card from a GoodsInfoEntity: product
 * image, item count, status text, a third line with pickup address or carrier and tracking number,
 * an optional service link and an arrival estimate. The layout is inflated once through the
 * constructor chain. updateGoodsInfoArea can then run repeatedly, but it sets visibility on only
 * some paths, so views it skips keep their earlier state. Tapping the service text opens a
 * mini-app URL from getMiniAppUrlFromGoodsArea and records a click event chosen by the entity's
 * status.
 */
package com.taobao.milavan.card.view.customer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.milavan.logistic.response.model.GoodsInfoEntity;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.ImageStrategyDecider;

import tb.UtTracker;
import tb.ComponentRegistry;

public class LogisticDetailCardGoodsInfoLayout extends LinearLayout {

  static {
    ComponentRegistry.register(-2044774987);
  }

  private static final String TAG = LogisticDetailCardGoodsInfoLayout.class.getSimpleName();

  private ImageView mHeaderIconImageView;//包裹商品图标
  private TextView mGoodsDescTextView;//包裹商品名称
  private TextView logisticStatusTextView;//物流状态描述
  private TextView mThirdLineView;//第三行信息：取件地址，或物流公司与运单号
  private TextView mArriveTimeTextView;//预计到达时间
  private TextView mGoodsCountTextView;//包裹商品数量
  private TextView mServiceDescTextView;//服务文案（取件码、取件详情服务）

  private ImageView mArrowImageView;//跳转物流详情箭头
  /**
   * Kept for dp-to-pixel conversion and for starting navigation inside the click listener.
   */
  private Context mContext;

  public LogisticDetailCardGoodsInfoLayout(Context context) {
    this(context, null);
  }

  public LogisticDetailCardGoodsInfoLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Both shorter constructors delegate here, so the child views are inflated and looked up before
   * any update call.
   */
  public LogisticDetailCardGoodsInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext=context;
    initView();
  }

  /**
   * Inflates into this LinearLayout itself and caches the children; each view field used by
   * updateGoodsInfoArea is assigned here, so the layout ids must keep matching.
   */
  protected void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_card_fragment_goods_info_layout, this);
    mHeaderIconImageView = (ImageView) findViewById(R.id.logistics_detail_fragment_header_imageView);
    mGoodsCountTextView = (TextView) findViewById(R.id.goods_count_textview);
    logisticStatusTextView = (TextView) findViewById(R.id.logistics_detail_fragment_header_logisticstatus);
    mServiceDescTextView=(TextView)findViewById(R.id.logistics_detail_service_desc_textView);
    mArriveTimeTextView=(TextView)findViewById(R.id.logistics_detail_arrive_time_textView);
    mGoodsDescTextView =
        (TextView) findViewById(R.id.logistics_detail_fragment_header_goods_desc_textView);
    mThirdLineView = (TextView) findViewById(R.id.logistics_detail_fragment_third_line);
    mArrowImageView = (ImageView) findViewById(R.id.logistics_detail_fragment_jump_logistic);
  }


  /**
   * 设置跳转到物流详情的箭头控件的显示或隐藏
   *
   * @param visibility 箭头控件的可见性
   */
  public void setArrowImageViewVisiable(int visibility) {
    this.mArrowImageView.setVisibility(visibility);
  }

  /**
   * 刷新逻辑处理
   * @param goodsInfo  运单数据实体
   */
  public void updateGoodsInfoArea(final GoodsInfoEntity goodsInfo) {
    // A null entity leaves the whole block unchanged.
    if (goodsInfo == null) {
      return;
    }
    // 加载商品图片
    if (!TextUtils.isEmpty(goodsInfo.goodsUrl)) {
      // Requests an image sized for an 80dp square; an empty goodsUrl keeps whatever image was
      // loaded before.
      String goodsImageUrl = ImageStrategyDecider.decideUrl(goodsInfo.goodsUrl,
              DensityUtil.dip2px(mContext,80), DensityUtil.dip2px(mContext, 80), null);
      com.taobao.phenix.intf.Phenix.instance().load(goodsImageUrl).into(mHeaderIconImageView);
    }

    try {
      // Only counts above one are shown: "3" shows the count text, "1" hides it, and "abc" throws
      // in parseInt and is hidden by the catch. An empty count leaves the visibility as it was.
      if (!TextUtils.isEmpty(goodsInfo.goodsCount)) {
        int goodsCountInt = Integer.parseInt(goodsInfo.goodsCount);//商品数量
        if(goodsCountInt>1){//商品数量大于1，才显示
          mGoodsCountTextView.setText(
              getContext().getString(R.string.logistic_detail_package_goods_count, String.valueOf(goodsCountInt)));
          mGoodsCountTextView.setVisibility(View.VISIBLE);
        }else{
          mGoodsCountTextView.setVisibility(View.GONE);
        }
      }

    } catch (Exception e) {
      mGoodsCountTextView.setVisibility(View.GONE);
      Log.e(TAG,String.valueOf(e.getMessage()));
    }

    // The from tag stays empty unless the status is AGENT_SIGN or STA_DELIVERING, and an empty tag
    // makes the click do nothing.
    String miniAppFrom="";
    boolean authClick=UsrLogisticStatus.get(goodsInfo.status) == UsrLogisticStatus.AGENT_SIGN||UsrLogisticStatus.get(goodsInfo.status) == UsrLogisticStatus.STA_DELIVERING;
    if(authClick){
      miniAppFrom="tb_logicard_no_authcode";
    }
    // The pickup code takes priority over the pickup-details text, and with neither an authCode
    // nor an mtop-sourced entity the link is hidden. For other statuses this code leaves the
    // service view's visibility untouched.
    if(authClick){
      mServiceDescTextView.setVisibility(VISIBLE);
      if(!TextUtils.isEmpty(goodsInfo.authCode)){
        //如果有取件码，显示取件码
        mServiceDescTextView.setText("查看取件码");
        UtTracker.commitExposure("Page_TBWLDetail", "authcode_display");//控件曝光
        miniAppFrom="tb_logicard_with_authcode";
      }else if(goodsInfo.fromMtop){
        //如果是菜鸟mtop接口的运单，则显示取件详情服务
        mServiceDescTextView.setText("查看取件详情");
        UtTracker.commitExposure("Page_TBWLDetail", "catchdetail_display");//控件曝光

      }else{
        mServiceDescTextView.setVisibility(GONE);
      }

    }

    // The arrival estimate appears only when no service text is showing, and this method never
    // hides it again.
    if(mServiceDescTextView.getVisibility()==GONE&&!TextUtils.isEmpty(goodsInfo.predictArriveTime)){
      mArriveTimeTextView.setVisibility(VISIBLE);
      mArriveTimeTextView.setText(goodsInfo.predictArriveTime);
    }

    // Copied to a final local so the anonymous listener can capture it; the listener also keeps
    // goodsInfo and re-reads its status on each click.
    final String fromParam=miniAppFrom;
    mServiceDescTextView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (TextUtils.isEmpty(fromParam)) {
          return;
        }
        Nav.from(mContext).toUri(getMiniAppUrlFromGoodsArea(fromParam,goodsInfo));
        // Tracking repeats the status check: authcode_click or catchdetail_click for the pickup
        // statuses, otherwise predicttime_click when an arrival time exists.
        if(UsrLogisticStatus.get(goodsInfo.status) == UsrLogisticStatus.AGENT_SIGN||UsrLogisticStatus.get(goodsInfo.status) == UsrLogisticStatus.STA_DELIVERING){
          if(!TextUtils.isEmpty(goodsInfo.authCode)){
            UtTracker.commitClick("Page_TBWLDetail", "authcode_click");//取件码点击
          }else{
            UtTracker.commitClick("Page_TBWLDetail", "catchdetail_click");//取件详情点击
          }
        }else{
          if(!TextUtils.isEmpty(goodsInfo.predictArriveTime)){
            UtTracker.commitClick("Page_TBWLDetail", "predicttime_click");//预计时间点击
          }
        }
      }
    });

    // 设置物流状态文字描述
    logisticStatusTextView.setText(TextUtils.isEmpty(goodsInfo.statusDesc) ? getResources().getString(R.string.logistic_detail_package_status_default_title) : goodsInfo.statusDesc);
    // 设置商品名称
    mGoodsDescTextView.setText(goodsInfo.goodsName);

    // 物流公司或取件地址
    if ((goodsInfo.type == 2) || (goodsInfo.type == 3) || (goodsInfo.type == 6)) {
      if (!TextUtils.isEmpty(goodsInfo.providerName)) {
        mThirdLineView.setText("取件地址：" + goodsInfo.providerName);
      }else {
        StringBuilder builder=new StringBuilder();
        if(!TextUtils.isEmpty(goodsInfo.cpName)){
          builder.append(goodsInfo.cpName);
        }
        if(!TextUtils.isEmpty(goodsInfo.traceNo)){
          if (builder.length() > 0) {
            builder.append("：");
          }
          builder.append(goodsInfo.traceNo);
        }
        if(!TextUtils.isEmpty(builder)){
          mThirdLineView.setText(builder);
        }else{
          mThirdLineView.setText("物流公司：暂无");
        }
      }
    } else {
      StringBuilder builder=new StringBuilder();
      if(!TextUtils.isEmpty(goodsInfo.cpName)){
        builder.append(goodsInfo.cpName);
      }
      if(!TextUtils.isEmpty(goodsInfo.traceNo)){
        if (builder.length() > 0) {
          builder.append("：");
        }
        builder.append(goodsInfo.traceNo);
      }

      if(!TextUtils.isEmpty(builder)){
        mThirdLineView.setText(builder);
      }else{
        mThirdLineView.setText("物流公司：暂无");
      }
    }
  }

  /**
   * Appends showcard, from and the optional cpCode and mailNo pairs raw, then encodes the whole
   * query once as a single parameter value. For example, from tb_logicard_with_authcode and
   * traceNo 123 without a cpCode produce showcard=true&from=tb_logicard_with_authcode&mailNo=123
   * before encoding.
   */
  private String getMiniAppUrlFromGoodsArea(String from,GoodsInfoEntity info){
    StringBuilder query=new StringBuilder();
    query.append("showcard=true");
    query.append("&from="+from);
    if(!TextUtils.isEmpty(info.cpCode)){
      query.append("&cpCode="+info.cpCode);
    }
    if(!TextUtils.isEmpty(info.traceNo)){
      query.append("&mailNo="+info.traceNo);
    }
    return "https://m.miniapp.example?_ariver_appid=YOUR_MINIAPP_ID&query=" + LogisticCheckUtil.encode(query.toString());
  }


}
