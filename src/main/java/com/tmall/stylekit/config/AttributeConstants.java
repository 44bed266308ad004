/*
 * Holds the string keys that name style attributes, grouped by the parent layout they apply to
 * (LinearLayout, RelativeLayout or any), then background, size and spacing, text, image, icon
 * font, list and scroll views, and complex widgets. Every member is a public static final String
 * set to a literal. These are compile-time constants, so Java inlines them into the code that uses
 * them and allows them as switch case labels.
 */
package com.tmall.stylekit.config;

/**
 * 属性key列表
 */
public class AttributeConstants {

	/** 父布局是LinearLayout */
    public static final String K_ORIENTATION = "orientation";
    /**
     * The group comments only say which parent layout a key belongs to. Nothing in this class ties
     * a key to a layout, so K_DIVIDER and K_DIVIDER_HEIGHT are ordinary strings like the rest.
     */
    public static final String K_DIVIDER = "divider"; 
    public static final String K_DIVIDER_HEIGHT = "dividerHeight";
    
    /** 父布局是RelativeLayout */
    public static final String K_LAYOUT_ALIGN_PARENT_LEFT = "layoutAlignParentLeft"; 
    public static final String K_LAYOUT_ALIGN_PARENT_RIGHT = "layoutAlignParentRight"; 
    public static final String K_LAYOUT_ALIGN_PARENT_TOP = "layoutAlignParentTop"; 
    public static final String K_LAYOUT_ALIGN_PARENT_BOTTOM = "layoutAlignParentBottom"; 
    public static final String K_LAYOUT_CENTER_VERTICAL = "layoutCenterVertical"; 
    public static final String K_LAYOUT_CENTER_HORIZONTAL = "layoutCenterHorizontal";
    public static final String K_LAYOUT_CENTER_IN_PARENT = "layoutCenterInParent";
    
    /** 任意布局 */
    public static final String K_LAYOUT_GRAVITY = "layoutGravity";
    public static final String K_LAYOUT_WEIGHT = "layoutWeight";
    
    
    /** 背景属性 */
    public static final String K_BACKGROUND_SELECTOR = "backgroundSelector";
    /**
     * Constant names and their values do not always match in spelling. K_BACKGROUNDCOLOR has no
     * underscore, yet its value is "backgroundColor". The string value is the key, not the
     * constant name.
     */
    public static final String K_BACKGROUNDCOLOR = "backgroundColor";
    public static final String K_BACKGROUNDIMAGE = "backgroundImage";
    public static final String K_CORNER_RADIUS = "cornerRadius";
    public static final String K_BORDERWIDTH = "borderWidth";
    public static final String K_BORDER_SELECTOR = "borderSelector";
    public static final String K_BORDERCOLOR = "borderColor";
	/**
	 * K_CONTENT_DESCRIPTION is declared inside the background group, but its value names a content
	 * description. Where a key is placed in this class has no effect on its value.
	 */
	public static final String K_CONTENT_DESCRIPTION = "contentDescription";
	public static final String K_BORDERNORMALCOLOR = "borderNormalColor";
	public static final String K_BORDERNORMALWIDTH = "borderNormalWidth";
	/**
	 * "gradientViewBackgroundColor" and "backgroundColor" are separate keys. Setting one says
	 * nothing about the other.
	 */
	public static final String K_GRADIENT_VIEW_BACKGROUND_COLOR = "gradientViewBackgroundColor";

    /** 一些通用属性 */
    public static final String K_WIDTH = "width";
    public static final String K_HEIGHT = "height";
    public static final String K_TYPE = "type";
    /**
     * "width" and "layoutWidth" are two different keys, and so are "height" and "layoutHeight".
     * Changing one constant does not change its partner.
     */
    public static final String K_LAYOUT_WIDTH = "layoutWidth";
    public static final String K_LAYOUT_HEIGHT = "layoutHeight";
    public static final String K_MIN_WIDTH = "minWidth";
    public static final String K_MAX_WIDTH = "maxWidth";
    public static final String K_MIN_HEIGHT = "minHeight";
    public static final String K_MAX_HEIGHT = "maxHeight";
    public static final String K_PADDING = "padding";
    public static final String K_MARGIN = "margin";
    public static final String K_VISIBLE = "visible";
    public static final String K_ALIGN = "align";
    public static final String K_MARGINSPACE = "marginSpace";
    
    /** style属性，字体 */
    public static final String K_FONT_SIZE = "fontSize";
    public static final String K_FONT = "font";
    public static final String K_FAMILY_NAME = "familyName";
    public static final String K_TEXT = "text";
    public static final String K_TEXT_COLOR = "textColor";
    public static final String K_TEXT_ALIGNMENT = "textAlignment";
    public static final String K_MAX_LINES = "maxLines";
    public static final String K_LINE_SPACING_EXTRA = "lineSpacingExtra";	//行间距
    public static final String K_LINE_SPACING_MULTIPLIER = "lineSpacingMultiplier"; //行间距倍数
    public static final String K_FONT_WEIGHT = "fontWeight";
    
    public static final String K_LINE_TYPE = "lineType";
    public static final String K_HINTTEXT = "hintText";
    public static final String K_HINTTEXT_COLOR = "hintTextColor";    
    public static final String K_DRAWABLE_LEFT = "drawableLeft";
    public static final String K_DRAWABLE_TOP = "drawableTop";
    public static final String K_DRAWABLE_RIGHT = "drawableRight";
    public static final String K_DRAWABLE_BOTTOM = "drawableBottom";
    public static final String K_EDITABLE = "editable";
    public static final String K_PASSWORD = "password";
    
    /**
     * K_SINGLE_LINE, K_LINES, K_MIN_LINES and K_NUMBER_OF_LINES, together with K_MAX_LINES above,
     * are five separate keys with five different values.
     */
    public static final String K_SINGLE_LINE = "singleLine";
    public static final String K_LINES = "lines";
    public static final String K_MIN_LINES = "minLines";
    public static final String K_NUMBER_OF_LINES = "numberOfLines";
    public static final String K_TRUNCATE_MODE = "truncateMode";
    /**
     * The value uses a lowercase b ("scrollbarStyle"), as do "fadeScrollbars" and "scrollbars"
     * below. Java string comparison is case-sensitive, so "scrollBarStyle" would not equal this
     * key.
     */
    public static final String K_SCROLL_BAR_STYLE = "scrollbarStyle";
    
    public static final String K_CAPITALIZE = "capitalize";
    public static final String K_EMS = "ems";//Makes the TextView be exactly this many ems wide
    
    //	imageview
    public static final String K_IMAGE = "image";   
    public static final String K_ADJUST_VIEW_BOUNDS = "adjustViewBounds";
	public static final String K_SCALE_TYPE = "scaleType";
	public static final String K_IMAGE_SOURCE = "imageSource";
	
	//虚拟View属性 (非android基本view属性)
	public static final String K_SHADOW = "shadow";
	public static final String K_CLICKABLE = "clickable";
	
	/** 图标字体 */
	public static final String K_ICONFONT_FAMILY_NAME = "iconFontFamilyName";
	public static final String K_ICONFONT_SIZE = "iconFontSize";
	public static final String K_ICONFONT_COLOR = "iconFontColor";
	public static final String K_ICON_FONT_CODE = "iconFontCode";
	
	/** listview,scrollview */
	public static final String K_TINT = "tint";
	public static final String K_FADING_EDGE = "fadingEdge";
	public static final String K_STACK_FROM_BOTTOM = "stackFromBottom";
	public static final String K_SCROLLING_CACHE = "scrollingCache";
	public static final String K_CACHE_COLOR_HINT = "cacheColorHint";
	public static final String K_FADE_SCROLL_BARS = "fadeScrollbars";
	public static final String K_SCROLL_BARS = "scrollbars";
	public static final String K_FAST_SCROLL_ENABLED = "fastScrollEnabled";
	
	/** 复杂控件的不规则配置项 */
	public static final String K_COLORS = "colors";
	public static final String K_ALPHA = "alpha";
	public static final String K_FONT_COLOR_SELECTOR = "fontColorSelector";
	public static final String K_LIST_SELECTOR = "listSelector";
	public static final String K_TITLE_COLOR_SELECTOR = "titleColorSelector";
}
