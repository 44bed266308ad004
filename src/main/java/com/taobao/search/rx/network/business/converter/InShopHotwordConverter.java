package com.taobao.search.rx.network.business.converter;

/**
 * The shop's hot and recent words of the suggestion API's answer: rows of a word and its kind
 * ("0" a hot word, "1" a recent search), as the suggestions come.
 */
public class InShopHotwordConverter extends InShopSuggestConverter {
}
