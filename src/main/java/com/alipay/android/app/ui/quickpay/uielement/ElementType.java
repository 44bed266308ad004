package com.alipay.android.app.ui.quickpay.uielement;

/**
 * ui类型
 * 
 * 
 */
public enum ElementType {
    Label("label"), //标签类型ui
    RichText("richtext"), //富文本ui
    Input("input"), //输入框ui
    TextArea("textarea"), //文本框ui
    Password("password"), //输入密码框ui
    SimplePassword("spassword"), //密码输入框ui
    CheckBox("checkbox"), //复选框
    Radio("radio"), //单选框ui
    Span("span"), //文本域类型ui
    Link("link"), //链接ui
    Combox("combox"), //下拉框ui
    Icon("icon"), //图标ui
    Img("img"), //图片ui
    Button("button"), //普通按钮ui
    Sbmit("submit"), //提交按钮
    Component("component"), //容器ui
    WebView("web"), //web页面
    Line("line"), //横线
    SelectButton("selectButton"), // 图标按钮
    Title("title"), // 标题
    Block("block"), // 块
    Cell("cell"), // Cell
    IndexList("indexlist"), // 带索引的列表
    Switch("switch"), // 开关
    RadioGroup("radiogroup"), //单选组
    FingerPwd("fingerpwd");//指纹

    private String mType;

    ElementType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * Matching ignores case, so "selectButton" also matches "selectbutton". A null or unknown
     * string returns null instead of throwing.
     */
    public static ElementType getElementType(String type) {
        for (ElementType element : ElementType.values()) {
            if (element.getType().equalsIgnoreCase(type)) {
                return element;
            }
        }
        return null;
    }
}
