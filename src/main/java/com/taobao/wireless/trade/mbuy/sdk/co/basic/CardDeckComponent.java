package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * A deck of option cards: a root card whose items may each lead to a second card ("cards" by
 * name, "rootCard" names the first).
 */
public class CardDeckComponent extends Component {

    public CardDeckComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    /** The deck opens only when the answer has its cards and does not turn it off. */
    public boolean enableCardDeck() {
        Boolean enable = fields.getBoolean("enable");
        return (enable == null || enable) && getRootCard() != null;
    }

    public String getDesc() {
        return fields.getString("desc");
    }

    public String getSubTitle() {
        return fields.getString("subTitle");
    }

    public String getCancelBtnTitle() {
        return fields.getString("cancelBtnTitle");
    }

    public String getConfirmBtnTitle() {
        return fields.getString("confirmBtnTitle");
    }

    /** The card with that name, or null. */
    public CardDeckComponentCard getCard(String name) {
        JSONObject cards = fields.getJSONObject("cards");
        JSONObject card = cards != null && name != null ? cards.getJSONObject(name) : null;
        if (card == null) {
            return null;
        }
        card.put("name", name);
        return new CardDeckComponentCard(card);
    }

    public CardDeckComponentCard getRootCard() {
        return getCard(fields.getString("rootCard"));
    }

    /** The card that the root card's selected item leads to, or null. */
    public CardDeckComponentCard getSecondCard() {
        CardDeckComponentCard root = getRootCard();
        if (root == null) {
            return null;
        }
        for (CardDeckComponentCheckBoxItemData item : root.getCheckBoxItems()) {
            if (item != null && item.getRealValue() != null && item.getRealValue().equals(root.getSelectedValue())) {
                return getCard(item.getChild());
            }
        }
        return null;
    }

    /**
     * Stores the choice of both cards (the second card is named by secondCardName) and tells the
     * page.
     */
    public void setCardSelectedValue(String secondCardName, String rootValue, String rootTitle,
                                     String secondValue, String secondTitle) {
        JSONObject cards = fields.getJSONObject("cards");
        String rootName = fields.getString("rootCard");
        if (cards != null && rootName != null && cards.getJSONObject(rootName) != null) {
            cards.getJSONObject(rootName).put("selectedValue", rootValue);
            cards.getJSONObject(rootName).put("selectedTitle", rootTitle);
        }
        if (cards != null && secondCardName != null && cards.getJSONObject(secondCardName) != null) {
            cards.getJSONObject(secondCardName).put("selectedValue", secondValue);
            cards.getJSONObject(secondCardName).put("selectedTitle", secondTitle);
        }
        notifyLinkageDelegate();
    }
}
