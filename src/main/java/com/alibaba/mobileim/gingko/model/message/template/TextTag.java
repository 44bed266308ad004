package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 模板消息里的文字标签：label 为文字，color 为 #RRGGBB 或 #AARRGGBB，attr 含 "S" 时加删除线
 */
public class TextTag extends SubItem {
}
