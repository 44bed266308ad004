/*
 * Reads one component's style settings and turns them into values Android layouts use, such as
 * gravity flags, RelativeLayout rules, visibility, orientation and text size. Most getters call
 * the private getString, getFloat, getInt or getBoolean helpers. Each helper takes the key's raw
 * string from the style binding, resolves it through the data manager's data pool, coerces the
 * result and falls back to a default. Header getters read the header view's style binding
 * directly, without the data pool. A static map shares bindings by key across all instances. After
 * destroy, the getters return their defaults.
 */
package com.taobao.weapp.style;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.WeAppDataBindingManager;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppStyleBindingDO;
import com.taobao.weapp.utils.LogUtils;
import com.taobao.weapp.utils.ViewUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 传递参数，到自定义控件上
 * 
 */
public class WeAppStyleBindingManager {
	/**
	 * Static, so every instance shares it; created lazily on the first add, and a
	 * ConcurrentHashMap rejects null keys and values.
	 */
	private static Map<String,WeAppStyleBindingDO> mGloabStyleBinding;
	protected WeAppComponent mComponent;
	protected WeAppComponentDO mComponentDO;
	/**
	 * Resolves each raw binding string into its actual value; taken from the component.
	 */
	private WeAppDataBindingManager mDataManager;
	/**
	 * Same object as the component's configurable view binding, so changes here are seen there;
	 * null when the component is null.
	 */
	private WeAppStyleBindingDO mStyleBindingDO;
	/**
	 * With a null component both the binding and the data manager stay null, and every lookup
	 * helper returns its default.
	 */
	public WeAppStyleBindingManager(WeAppComponent component) {
		mComponent = component;
		if(component!=null){
			mDataManager = component.getDataManager();
			mStyleBindingDO = mComponent.getConfigurableViewDO().styleBinding;	
		}
		
	}

	/**
	 * Converts the binding's font size to sp; for example the default 24 becomes dip2px(12) and
	 * then px2sp of that pixel count.
	 */
	public float getTextSize() {
		if (mComponent == null) {
			return -1;
		}
		
		return ViewUtils.px2sp(getTextSize(getFontSize()));
	}
	
	/**
	 * A fontSize of -2 is passed through unchanged, any other negative becomes -1, and other
	 * values are halved and treated as dips; for example 30 gives dip2px(15).
	 */
	protected int getTextSize(float fontSize) {
		if (fontSize == -2) {
			return -2;
		}
		
		if (fontSize < 0) {
			return -1;
		}
		
		return ViewUtils.dip2px(fontSize /2);
	}
	
	/**
	 * Only the exact string "horizontal" selects horizontal; a missing key or any other text gives
	 * vertical.
	 */
	public int getRealOrientation() {
	    String orientation = getOrientation();
	    if ("horizontal".equals(orientation)) {
	        return LinearLayout.HORIZONTAL;
	    }
	    
	    return LinearLayout.VERTICAL;
	}
	
	
	/**
	 * Bold only when fontWeight is above 400; the default 0 is not bold, while 700 is.
	 */
	public boolean isFontBold(){
		return getFontWeight()>400;		
	}
	
	/**
	 * ORs the vertical and horizontal flags; gravity 5 gives CENTER_VERTICAL | CENTER_HORIZONTAL,
	 * and an out-of-range value gives 0.
	 */
	public int getRealGravity() {
		int gravity = getVercialGravity() | getHorizontalGravity();
		
		return gravity;
	}
	
	/**
	 * Align codes 1–9 form a 3x3 grid numbered row by row; the column picks a left, center or
	 * right RelativeLayout rule, so 4 gives ALIGN_PARENT_LEFT.
	 */
	public int getHorizontalAlign() {
		int gravity =0;
		int alig = getAlign();
		if (alig <= 0 || alig > 9) {
		    return 0;
		}
		switch (alig) {
        case 1:
        case 4:
        case 7:{
            gravity =  RelativeLayout.ALIGN_PARENT_LEFT;
            break;
        }
        case 2:
        case 5:
        case 8:{
            gravity =  RelativeLayout.CENTER_HORIZONTAL;
            break;
        }
        case 3:
        case 6:
        case 9:{
            gravity =  RelativeLayout.ALIGN_PARENT_RIGHT;
            break;
        }
        default:
            break;
        }
		
		return gravity;
	}
	
	/**
	 * Same grid as getHorizontalAlign but for the gravity key and Gravity flags; 6 is in the right
	 * column and gives Gravity.RIGHT.
	 */
	public int getHorizontalGravity() {
		int gravity = getGravity();
		if (gravity <= 0 || gravity > 9) {
			return 0;
		}
		
		switch (gravity) {
			case 1:
			case 4:
			case 7:
				gravity =  Gravity.LEFT; break;
			case 2:
			case 5:
			case 8:
				gravity =  Gravity.CENTER_HORIZONTAL; break;
			case 3:
			case 6:
			case 9:
				gravity =  Gravity.RIGHT; break;
		}
		
		return gravity;
	}
	/**
	 * Uses the grid's row for the align key; 8 is in the bottom row and gives ALIGN_PARENT_BOTTOM.
	 */
	public int getVercialAlign(){
		int gravity = getAlign();
		if (gravity <= 0 || gravity > 9) {
			return 0;
		}
		
		switch (gravity) {
			case 1:
			case 2:
			case 3:
				gravity =  RelativeLayout.ALIGN_PARENT_TOP; break;
			case 4:
			case 5:
			case 6:
				gravity =  RelativeLayout.CENTER_VERTICAL; break;
			case 7:
			case 8:
			case 9:
				gravity =  RelativeLayout.ALIGN_PARENT_BOTTOM; break;
		}
		
		return gravity;
	}
	/**
	 * Uses the grid's row for the gravity key; 2 is in the top row and gives Gravity.TOP.
	 */
	protected int getVercialGravity() {
		int gravity = getGravity();
		if (gravity <= 0 || gravity > 9) {
			return 0;
		}
		
		switch (gravity) {
			case 1:
			case 2:
			case 3:
				gravity =  Gravity.TOP; break;
			case 4:
			case 5:
			case 6:
				gravity =  Gravity.CENTER_VERTICAL; break;
			case 7:
			case 8:
			case 9:
				gravity =  Gravity.BOTTOM; break;
		}
		
		return gravity;
	}
	/**
	 * Clamps the count: a negative value or one above 20 becomes 20, and 0 (also the missing-key
	 * result) becomes 1, so 5 stays 5.
	 */
	public int getLines() {
		int lines = getInt("lines",0);
		if(lines > 20 || lines < 0){
			lines = 20;
		}else if(lines == 0){
		    lines = 1 ;
		}
		return lines;
	}
	/**
	 * A visible component returns VISIBLE; an invisible one keeps its space (INVISIBLE) only when
	 * invisibleSpace is true, and otherwise returns GONE.
	 */
	public int getRealVisible(){
		boolean invisible = isInvisible();
		boolean invisibleSpace = isInvisibleSpace();
		if(!invisible){
			return View.VISIBLE;
		}else{
			if(invisibleSpace){
				return View.INVISIBLE;
			}else{
				return View.GONE;
			}
		}
	}
	protected boolean isInvisible(){
		return getBoolean("invisible", false);
	}
	protected boolean isInvisibleSpace(){
		return getBoolean("invisibleSpace", false);
	}
	
	public int getMarginLeft(){
		return getInt("marginLeft",0);
	}
	public int getMarginTop(){
		return getInt("marginTop",0);
	}
	public int getMarginRight(){
		return getInt("marginRight",0);
	}
	public int getMarginBottom(){
		return getInt("marginBottom",0);
	}
	/**
	 * Returns -1 when the binding lacks the key, which separates "unset" from 0; a present key
	 * whose value cannot be resolved returns 0.
	 */
	public float getWidth(){
	    if (!containsKey("width") ) {
            return -1;
        }
		return getFloat("width", 0);
	}
	public float getHeight(){
	    if (!containsKey("height") ){
            return -1;
        }
		return getFloat("height", 0);
	}
	public int getAlign(){
		return getInt("align",0);
	}
	public String getBackgroundColor() {
		return getString("backgroundColor",null);
	}
	public String getWindowColor(){
		return getString("windowColor","#414447");
	}
	
	/**
	 * Calls getFromHeaderView twice and reads the raw header value, not a data-pool result;
	 * returns an empty string when the value is absent.
	 */
	public String getHeaderBackgroundColor() {
		return getFromHeaderView("backgroundColor")!= null ? getFromHeaderView("backgroundColor").toString() : "" ;
	}
	public String getBackgroundImage() {
		return getString("backgroundImage","");
	}
	
	public String getHeaderBackgroundImage() {
		return getFromHeaderView("backgroundImage")!= null ? getFromHeaderView("backgroundImage").toString() : "" ;
	}
	
	public int getPaddingLeft(){
		return getInt("paddingLeft",0);
	}
	public int getPaddingTop(){
		return getInt("paddingTop",0);
	}
	public int getPaddingRight(){
		return getInt("paddingRight",0);
	}
	public int getPaddingBottom(){
		return getInt("paddingBottom",0);
	}
	
	public boolean isCircle(){
	    return getBoolean("isCircle",false);
	}
	

	public String getLayout(){
		return getString("layout","");
	}

	public int getScroll(){
		return getInt("scroll",0);
	}
	
	public int getScrollBar(){
		return getInt("scrollBar",0);
	}
	protected String getOrientation() {
		return getString("orientation","vertical");
	}
	

	public float getWeight(){
		return getFloat("weight", 0);
	}
	
	protected int getFontWeight() {
		return getInt("fontWeight", 0);
	}
	
	public int getFontStyle() {
		return getInt("fontStyle", 1);
	}


	public String getTextColor(){
		return getString("textColor",null);
	}
	
	public String getPlaceholderTextColor() {
		return getString("placeholderTextColor", null);
	}
	
	public String getKeybordTypeType() {
		return getString("keybordType", null);
	}
	
	public String getHeaderTextColor(){
		return getFromHeaderView("textColor")!= null ? getFromHeaderView("textColor").toString() : "#000000" ;
	}
	public float getFontSize(){
		return getFloat("fontSize", 24);
	}
	/**
	 * Float.parseFloat is not wrapped here, so non-numeric header text throws a
	 * NumberFormatException.
	 */
	public float getHeaderFontSize(){
		return getFromHeaderView("fontSize") != null ? Float.parseFloat(getFromHeaderView("fontSize").toString()) : 24 ;
	}
	public int getGravity(){
		return getInt("gravity",0);
	}

	public float getDashGap(){
		return getFloat("dashGap", 0);
	}
	

	public float getDashWidth(){
		return getFloat("dashWidth", 0);
	}
	
	public String getDashColor(){
		return getString("dashColor",null);
	}
	

	public int getGridColumn(){
		return getInt("gridColumn",0);
	}
	/**
	 * 获取选中得背景颜色值
	 * @return
	 */
	public String getSelectedBackgroundColor() {
		return getFromHeaderView("selectedBackgroundColor") != null ? getFromHeaderView("selectedBackgroundColor").toString() : "" ;
	}
	/**
	 * 获取选中得字体颜色
	 * @return
	 */
	public String getSelectedTextColor() {
		return getFromHeaderView("selectedTextColor") != null ? getFromHeaderView("selectedTextColor").toString() : "" ;
	}
	/**
	 * 获取选中得字体大小
	 * @return
	 */
	public float getSelectedFontSize() {
		// The header value wins; otherwise the component's own binding is used, with a default of
		// 13.
		return getFromHeaderView("selectedFontSize")!= null ? Float.parseFloat(getFromHeaderView("selectedFontSize").toString()) : getFloat("selectedFontSize", 13) ;
	}
	/**
	 * 获取tab得宽度
	 * @return
	 */
	public int getTabCellWidth() {
		// Parses the header value as an int; if parsing fails, the catch falls back to the
		// component's own binding, with a default of -1.
		try {
			return getFromHeaderView("tabCellWidth")!= null ? Integer.parseInt(getFromHeaderView("tabCellWidth").toString()) : getInt("tabCellWidth", -1);
		} catch (Exception e) {
			return getInt("tabCellWidth", -1);
		}
	}
	/**
	 * 获取tab得高度
	 * @return
	 */
	public int getTabCellHeight() {
		// Same header-then-own-binding order as getTabCellWidth, with a default height of 100.
		try {
			return getFromHeaderView("tabCellHeight")!= null ? Integer.parseInt(getFromHeaderView("tabCellHeight").toString()) : getInt("tabCellHeight", 100);
		} catch (Exception e) {
			return getInt("tabCellHeight", 100);
		}
	}

	/**
	 * Boolean.parseBoolean treats any header text other than "true" (ignoring case) as false; with
	 * no header value it falls back to getBoolean.
	 */
	public boolean isShowTab() {
		return getFromHeaderView("isShowTab")!= null ? Boolean.parseBoolean(getFromHeaderView("isShowTab").toString()) : getBoolean("isShowTab",true) ;
	}
	/**
	 * 获取选中得索引
	 * @return
	 */
	public String getSelectedIndex() {
		return getFromHeaderView("selectedIndex")!= null ? getFromHeaderView("selectedIndex").toString() : getString("selectedIndex", "0") ;
	}
	/**
	 * 获取到选中的背景图片
	 * @return
	 */
	public String getSelectedBackgroundImage() {
		return getFromHeaderView("selectedBackgroundImage")!= null ? getFromHeaderView("selectedBackgroundImage").toString() : getString("selectedBackgroundImage", "") ;
	}

	/**
	 * The containsKey check looks only at the binding's own keys, before the value is resolved.
	 */
	public boolean isPointHide() {
		if(containsKey("isPointHide")){
			return getBoolean("isPointHide",false);
		}
		return false;
	}
	/**
	 * 获取额外设置的文字
	 * @return
	 */
	public String getText() {
		return this.getString("text", "");
	}
	/**
	 * 获取iconUrl
	 * @return
	 */
	public String getIconUrl() {
		return this.getString("iconUrl", "");
	}
	/**
	 * 获取hrline得颜色
	 * @return
	 */
	public String getBorderColor() {
		return this.getString("borderColor","#FF000000");
	}
	/**
	 * 获取hrline边框得大小
	 * @return
	 */
	public float getBorderWidth() {
		return this.getFloat("borderWidth",0);
	}
	/**
	 * 获取Line边框得颜色
	 * @return
	 */
	public String getLineColor() {
		return this.getString("lineColor",null);
	}
	/**
	 * 获取线的类型
	 * @return
	 */
	public int getLineType() {
		return this.getInt("lineType",0);
	}
	/**
	 * 获取shadow颜色
	 * @return
	 */
	public String getShadowColor() {
		// Keys are matched exactly, so these shadow keys must start with a capital S.
		return this.getString("ShadowColor",null);
	}
	/**
	 * 获取shadow X轴偏移
	 * @return
	 */
	public float getShadowOffsetX() {
		return this.getFloat("ShadowOffsetX",0);
	}
	/**
	 * 获取shadow y偏移
	 * @return
	 */
	public float getShadowOffsetY() {
		return this.getFloat("ShadowOffsetY",0);
	}
	
	public boolean isUseFrameLayout() {

		return this.getBoolean("useFrameLayout", false);
	}
	
	/**
	 * Like getWidth, returns -1 when the key is absent.
	 */
	public float getMaxWidth() {
	    if (!containsKey("maxWidth") ) {
            return -1;
        }
		return this.getFloat("maxWidth", 0);
	}

	public String getTag(){
		return this.getString("tag","");
	}
	
	/**
	 * 添加到全局样式绑定里
	 * @param key
	 * @param weappStyleBinding
	 */
	public void addGloabStyleBinding(String key,WeAppStyleBindingDO weappStyleBinding){
		// A later put with the same key replaces the earlier binding for every instance.
		if(mGloabStyleBinding == null){
			mGloabStyleBinding = new ConcurrentHashMap<String,WeAppStyleBindingDO>();
		}
		mGloabStyleBinding.put(key, weappStyleBinding);
	}
	/**
	 * 获取全局的样式绑定
	 * @param key
	 * @return
	 */
	public WeAppStyleBindingDO getGloabStyleBinding(String key){
		// Returns null when nothing has been added yet or the key has no entry.
		if(mGloabStyleBinding == null){
			return null;
		}
		return mGloabStyleBinding.get(key);
	}
	
	/***
	 * 合并样式绑定
	 * @param key
	 * @return
	 */
	public WeAppStyleBindingDO margeStyleBinding(String key){
		//TODO 合并
		
		return null;
	}
	
	/***
	 * 合并样式绑定
	 * @param styleBindings
	 * @return
	 */
	public WeAppStyleBindingDO margeStyleBinding(WeAppStyleBindingDO[] styleBindings){
		//TODO 合并
		
		return null;
	}
	
	/**
	 * Goes through getFloat and casts, which truncates toward zero; "3.7" gives 3.
	 */
	private int getInt(String key,int defaultValue){
		if(mStyleBindingDO == null || mDataManager == null){
			return defaultValue;
		}
		return (int)getFloat(key,defaultValue);
	}
	/**
	 * Passes the binding's raw string to the data pool. A Number is used as is and a String is
	 * parsed; a parse failure is logged and gives the default, as does null or any other type.
	 */
	private float getFloat(String key,float defaultValue){
		if(mStyleBindingDO == null || mDataManager == null){
			return defaultValue;
		}
		String tempValue = mStyleBindingDO.getString(key);
		Object value = mDataManager.getObjectFromDataPool(tempValue);
		if(value instanceof Number){
			return ((Number)value).floatValue();
		}else if(value instanceof String){
			try{
				return Float.parseFloat(value.toString());
			}catch(Exception e){
				LogUtils.printStackTrace(e);
			}
		}
		
		return defaultValue;
	}
	/**
	 * Any non-null resolved value is turned into text with toString, so numbers come back as
	 * strings.
	 */
	private String getString(String key,String defaultValue){
		if(mStyleBindingDO == null || mDataManager == null){
			return defaultValue;
		}
		String tempValue = mStyleBindingDO.getString(key);
		Object value = mDataManager.getObjectFromDataPool(tempValue);
		if(value!=null)
			return value.toString();
		return defaultValue;
	}
	/**
	 * The default applies only when the binding or data manager is null; otherwise only Boolean
	 * true or the exact string "true" give true, and an absent key gives false.
	 */
	private Boolean getBoolean(String key,Boolean defaultValue){
		if(mStyleBindingDO == null || mDataManager == null){
			return defaultValue;
		}
		String tempValue = mStyleBindingDO.getString(key);
		Object value = mDataManager.getObjectFromDataPool(tempValue);
		if(value instanceof Boolean){
			return (Boolean)value;
		}else if(value instanceof String){
			String bool = (String)value;
			if("true".equals(bool)){
				return true;
			}else{
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks the binding's own keys only, so it works without a data manager and ignores what the
	 * pool would resolve.
	 */
	private boolean containsKey(String key ){
		if(mStyleBindingDO == null || TextUtils.isEmpty(key)){
			return false;
		}
		return mStyleBindingDO.containsKey(key);
	}
	
	/**
	 * Returns the raw extStyleBinding entry without data-pool resolution, and only when it is a
	 * Map; the cast is unchecked.
	 */
	public Map<String,Object> getExtStyleBinding(){
		if(mStyleBindingDO == null){
			return null;
		}
		Object value = mStyleBindingDO.get("extStyleBinding");
		if(value instanceof Map){
			return (Map<String, Object>) value;
		}else {
			return null;
		}
	}
	
	
	/**
	 * Reads fontName straight from the binding and skips the data pool.
	 */
	public String getTypeface(){
		if(mStyleBindingDO == null){
			return null;
		}
		return this.mStyleBindingDO.getString("fontName");
	}

	public float getTagListGap(){
		return this.getFloat("gap", 0f);
	}

	/**
	 * Unlike getLines there is no clamping, so a missing value stays 0 and 50 stays 50.
	 */
	public int getMaxLines(){
		return this.getInt("lines", 0);

	}
	
	/**
	 * Clearing the binding also empties the component's configurable view binding, because both
	 * fields hold the same object; the data manager taken from the component is destroyed too.
	 */
	public void destroy() {
		if (mStyleBindingDO != null) {
			mStyleBindingDO.clear();
			mStyleBindingDO = null;
		}
		if (mDataManager != null) {
			mDataManager.destroy();
			mDataManager = null;
		}
		if (mComponent != null) {
			mComponent = null;
		}
		if (mComponentDO != null) {
			mComponentDO = null;
		}
	}
	
	/**
	 * Reads from the header view's own style binding map and skips the data pool; returns null
	 * when there is no component or no header view.
	 */
	private Object getFromHeaderView(String key){
	    if (mComponent != null && ( mComponent).configurableViewDO.headerView != null)
            return mComponent.configurableViewDO.headerView.styleBinding.get(key);
	    return null;
	}
}
