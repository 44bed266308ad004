/*
 * Holds a shop's self-help menu both as raw JSON text and as a parsed two-level list of MenuItem
 * objects with SubMenuItem children. Every constructor except the empty one stores the JSON and
 * parses it at once, stamping each item with the current shopId as owner. Only shopId, the JSON
 * and the update time travel to and from SelfHelpMenuDBModel, and the item list is rebuilt from
 * the JSON. setMenuJson and setShopId change fields without reparsing, so reInit must follow them
 * for the items to match.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfHelpMenu {
    private static final String TAG = "SelfHelpMenu";

    private String shopId; //卖家id
    /**
     * Stays null until a parse gets past reading the JSON array; later parses clear and refill the
     * same list instance.
     */
    private ArrayList<MenuItem> menuItems; //最外层菜单
    private String menuJson;
    private long lastUpdateTime;

    public SelfHelpMenu() {
    }

    public SelfHelpMenu(String shopId, String json) {
        this.shopId = shopId;
        this.menuJson = json;
        parseJsonToMenu(json);
    }

    public SelfHelpMenu(String shopId, String json, long lastUpdateTime) {
        this.shopId = shopId;
        this.menuJson = json;
        this.lastUpdateTime = lastUpdateTime;
        parseJsonToMenu(json);
    }

    /**
     * Shop id, JSON and last update time are read from the model.
     */
    public SelfHelpMenu(SelfHelpMenuDBModel selfHelpMenuDBModel) {
        this.shopId = selfHelpMenuDBModel.getShopId();
        this.menuJson = selfHelpMenuDBModel.getMenuJson();
        this.lastUpdateTime = selfHelpMenuDBModel.getLastUpdateTime();
        parseJsonToMenu(selfHelpMenuDBModel.getMenuJson());
    }

    public void reInit(){
        parseJsonToMenu(this.menuJson);
    }

    /**
     * Expects a JSON array of objects with optional id, title, action, type and subMenu keys. For
     * example, [{"id":"1","title":"A","subMenu":[{"id":"2"}]}] gives one MenuItem with id 1 and
     * title A, holding one SubMenuItem with id 2, both owned by shopId.
     */
    private void parseJsonToMenu(String jsonMenu) {
        try {
            // Text that is not a valid array throws here, before the list is touched, so the
            // previous items are kept.
            JSONArray jsonArray = new JSONArray(jsonMenu);
            if (menuItems == null) {
                menuItems = new ArrayList<MenuItem>();
            } else {
                menuItems.clear();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject menuJson = jsonArray.getJSONObject(i);
                MenuItem item = new MenuItem();
                if (menuJson.has("id")) {
                    item.setId(menuJson.getString("id"));
                }
                if (menuJson.has("title")) {
                    item.setTitle(menuJson.getString("title"));
                }
                if (menuJson.has("action")) {
                    item.setAction(menuJson.getString("action"));
                }
                if (menuJson.has("type")) {
                    item.setType(menuJson.getString("type"));
                }
                // Reads shopId at parse time, which is why the constructors assign it before
                // calling the parser.
                item.setOwner(this.shopId);

                if (menuJson.has("subMenu")) {
                    JSONArray subMenusJson = menuJson.getJSONArray("subMenu");
                    ArrayList<SubMenuItem> subMenus = new ArrayList<SubMenuItem>(subMenusJson.length());

                    for (int j = 0; j < subMenusJson.length(); j++) {
                        JSONObject subMenuItemJson = subMenusJson.getJSONObject(j);

                        SubMenuItem subMenuItem = new SubMenuItem(); // 子菜单
                        if (subMenuItemJson.has("id")) {
                            subMenuItem.setId(subMenuItemJson.getString("id"));
                        }
                        if (subMenuItemJson.has("title")) {
                            subMenuItem.setTitle(subMenuItemJson.getString("title"));
                        }
                        if (subMenuItemJson.has("action")) {
                            subMenuItem.setAction(subMenuItemJson.getString("action"));
                        }
                        if (subMenuItemJson.has("type")) {
                            subMenuItem.setType(subMenuItemJson.getString("type"));
                        }
                        subMenuItem.setOwner(this.shopId);
                        subMenus.add(subMenuItem);
                    }

                    item.setSubMenuItems(subMenus);
                }

                menuItems.add(item);
            }
        } catch (JSONException e) {
            // A malformed element stops the loop and is only logged; items added before it stay in
            // the list.
            WxLog.w(TAG, "parseJsonToMenu: " +e.toString());
        }
    }

    /**
     * Carries only shopId, the JSON and lastUpdateTime; a menu rebuilt from this model reparses
     * that JSON to get the same items.
     */
    public SelfHelpMenuDBModel parseToSelfHelpMenuDBModel() {
        SelfHelpMenuDBModel selfHelpMenuDBModel = new SelfHelpMenuDBModel();
        selfHelpMenuDBModel.setShopId(this.shopId);
        selfHelpMenuDBModel.setMenuJson(this.menuJson);
        selfHelpMenuDBModel.setLastUpdateTime(lastUpdateTime);
        return selfHelpMenuDBModel;
    }

    /**
     * Zeroes the click count on each non-null top-level item and on its sub-items; menuItems must
     * already exist, which needs an earlier parse that read the array.
     */
    public void resetClickNum(){
        for(MenuItem menuItem : menuItems){
            if(menuItem != null){
                menuItem.setClickNum(0);
                for(SubMenuItem subMenuItem : menuItem.getSubMenuItems()){
                    subMenuItem.setClickNum(0);
                }
            }
        }
    }

    public String getShopId() {
        return shopId;
    }

    public ArrayList<MenuItem> getMenuItems() {
        return menuItems;
    }

    /** 菜单栏上展示的最外层菜单 */
    public ArrayList<MenuItem> getNewMenuItems() {
        // Returns the same list as getMenuItems(), not a copy.
        return menuItems;
    }

    public String getMenuJson() {
        return menuJson;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Does not reparse; call reInit() afterwards to rebuild menuItems.
     */
    public void setMenuJson(String json) {
        this.menuJson = json;
    }
}
