/*
 * Serializable description of one element in an AI layout template: which bean field supplies an
 * image or text, the text styling, a background colour or gradient, the position, the size and the
 * alpha.
 */
package com.taobao.search.sf.widgets.list.listcell.smartdecisionauction;

import java.io.Serializable;

public class AiLayoutInfo implements Serializable {
    public String type;
    public String imgFieldName;//图片url字段名称
    public String textFieldName;//文本字段名称
    public String textColor;//文本颜色
    public String textAlign;
    public int textSize;
    public String textFont;
    public String startColor;//区域背景开始颜色
    public String endColor;//区域背景结束颜色
    public String backgroundColor;//区域背景颜色
    public int posx;//位置x
    public int posy;//位置y
    public int width;//宽度
    public int height;//高度
    public int alpha;//透明度
}
