package com.taobao.tao.recommend;

public final class R {
	public static final class color {
		public static final int recommend_black_10 = 2131558933;
		public static final int recommend_black_4 = 2131558934;
		public static final int recommend_imageview_dddddd = 2131558935;
		public static final int recommend_imageview_ffffff = 2131558936;
		public static final int recommend_relativelayout_666666 = 2131558937;
		public static final int recommend_relativelayout_eeeeee = 2131558938;
		public static final int recommend_relativelayout_f8f8f8 = 2131558939;
		public static final int recommend_relativelayout_f9f9f9 = 2131558940;
		public static final int recommend_relativelayout_ffffff = 2131558941;
		public static final int recommend_textview_051b28 = 2131558942;
		public static final int recommend_textview_999999 = 2131558943;
		public static final int recommend_textview_ff5500 = 2131558944;
		public static final int recommend_view_c7c7c7 = 2131558945;
		public static final int recommend_view_d9d9d9 = 2131558946;
		public static final int recommend_view_dddddd = 2131558947;
		public static final int recommend_view_eeeeee = 2131558948;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130838373;
		public static final int recommend_brand_icon = 2130838584;
		public static final int recommend_cart_btn_bg_selector = 2130838585;
		public static final int recommend_cart_normal_bg = 2130838586;
		public static final int recommend_cart_pressed_bg = 2130838587;
		public static final int recommend_favor_bg = 2130838588;
		public static final int recommend_favor_state2_bg = 2130838589;
		public static final int recommend_normal_bg = 2130838595;
	}

	public static final class dimen {
		public static final int recomment_iteminfo_area_height = 2131296735;
		public static final int recomment_iteminfo_reason_height = 2131296736;
		public static final int recomment_iteminfo_reason_pic_height = 2131296737;
		public static final int recomment_pictitle_pic_height = 2131296738;
	}

	public static final class id {
		public static final int list = 2131625360;
		public static final int recommend_brand_title = 2131625296;
		public static final int recommend_brand_title_icon = 2131625297;
		public static final int recommend_brand_title_tv = 2131625298;
		public static final int recommend_cart_title_img = 2131625299;
		public static final int recommend_cart_title_title = 2131625300;
		public static final int recommend_good_extra_btn = 2131625294;
		public static final int recommend_good_img = 2131625285;
		public static final int recommend_good_market_price = 2131625289;
		public static final int recommend_good_normal_price = 2131625290;
		public static final int recommend_good_recommend_detail = 2131625292;
		public static final int recommend_good_recommend_detail_title = 2131625293;
		public static final int recommend_good_title = 2131625287;
		public static final int recommend_item = 2131625284;
		public static final int recommend_item_venue_bg = 2131625295;
		public static final int recommend_normal_title_tv = 2131625301;
		public static final int recomment_iteminfo_area = 2131625286;
		public static final int tagContainerBigSale = 2131625288;
		public static final int tagContainerNormal = 2131625291;
		public static final int vLeftLine = 2131625302;
		public static final int vRightLine = 2131625303;
	}

	public static final class layout {
		public static final int recommend_item_good = 2130903418;
		public static final int recommend_item_venue = 2130903419;
		public static final int recommend_title_brand = 2130903420;
		public static final int recommend_title_pictitle = 2130903421;
		public static final int recommend_title_texttitle = 2130903422;
		public static final int test = 2130903441;
	}

	public static final class string {
		public static final int str_recommend_item_price = 2131166342;
	}
}
