/*
 * Turns a template's JSON node tree into a Box tree and keeps the root. getViewFromTmp looks up
 * each key first on the node and then on the named style that the node's st points to, using the
 * private get helper. A frame falls back from the node to the layout entry for the node's id and
 * then to the style; padding falls back from the node to the style; actions come only from the
 * node. When asked, it recurses into sv children depth-first and drops entries that are not JSON
 * objects.
 */
package com.alibaba.mobileim.gingko.model.message.template;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * FlexGrid 版式（模板 id 20014）解析后的内容：一棵 Box 树。
 * 每个节点：cs 类别（box/lbl/btn/line/img），ds 容器方式（fix/flex），f 位置和尺寸
 * [x, y, 宽, 高]（线为 [x1, y1, x2, y2]），pd 内边距 [上, 右, 下, 左]，sv 子节点，
 * 其余为样式缩写。节点用 st 引用 style 里的具名样式，节点自己的值优先；
 * 没有 f 的节点按 id 从 layout 取位置。
 */
public class FlexGridTemplateMsg extends BaseTemplateMsg {

	private Box view;

	public Box getView() {
		return view;
	}

	public void setView(Box view) {
		this.view = view;
	}

	/**
	 * 把 body 节点解析成 Box；withChildren 为 false 时只解析这一层。body 为空时返回 null。
	 */
	public Box getViewFromTmp(JSONObject style, JSONObject layout, JSONObject body, boolean withChildren) {
		if (body == null) {
			return null;
		}
		JSONObject st = null;
		// With no style map, or when st names no object in it, every key is read from the node
		// alone.
		if (style != null && body.has("st")) {
			st = style.optJSONObject(body.optString("st"));
		}
		String cs = get(body, st, "cs");
		Box box;
		// A missing or empty cs, or "box" in any letter case, makes a container. Any other
		// category becomes a BoxItem, even one the renderer does not know.
		if (TextUtils.isEmpty(cs) || "box".equalsIgnoreCase(cs)) {
			box = new Box();
			String ds = get(body, st, "ds");
			box.setType(TextUtils.isEmpty(ds) ? "fix" : ds);
			box.setFlexDirection(get(body, st, "fd"));
			box.setJustifyContent(get(body, st, "jc"));
			box.setAlignItems(get(body, st, "ai"));
		} else {
			BoxItem item = new BoxItem();
			item.setType(cs);
			item.setContent("img".equalsIgnoreCase(cs) ? get(body, st, "url") : get(body, st, "text"));
			item.setColor(get(body, st, "tc"));
			item.setTextSize(get(body, st, "ts"));
			item.setTextFontSize(get(body, st, "tfs"));
			item.setTextDecoration(get(body, st, "td"));
			item.setButtonStyle(get(body, st, "bs"));
			item.setLineStyle(get(body, st, "ls"));
			item.setImageRender(get(body, st, "ir"));
			item.setLocalImg(get(body, st, "li"));
			box = item;
		}

		JSONArray frame = body.optJSONArray("f");
		// Example: a node {"id":"t1"} with no f and a layout {"t1":[2,3,4,"FIT"]} gets x "2", y
		// "3", xSpan "4" and ySpan "FIT".
		if (frame == null && layout != null && body.has("id")) {
			frame = layout.optJSONArray(body.optString("id"));
		}
		if (frame == null && st != null) {
			frame = st.optJSONArray("f");
		}
		if (frame != null) {
			box.setxLocation(frame.optString(0, "0"));
			box.setyLocation(frame.optString(1, "0"));
			// The casts are sound because a cs of "line" never takes the container branch above.
			if ("line".equalsIgnoreCase(cs)) {
				((BoxItem) box).setxLocationEnd(frame.optString(2, "0"));
				((BoxItem) box).setyLocationEnd(frame.optString(3, "0"));
			} else {
				// The null fallback means a two-entry frame such as [1,2] leaves both spans null
				// instead of giving a size.
				box.setxSpan(frame.optString(2, null));
				box.setySpan(frame.optString(3, null));
			}
		} else {
			// With no frame from any source, the box sits at the origin and has no spans.
			box.setxLocation("0");
			box.setyLocation("0");
		}

		JSONArray padding = body.optJSONArray("pd");
		if (padding == null && st != null) {
			padding = st.optJSONArray("pd");
		}
		if (padding != null) {
			box.setPaddingTop(padding.optString(0, null));
			box.setPaddingRight(padding.optString(1, null));
			box.setPaddingDown(padding.optString(2, null));
			box.setPaddingLeft(padding.optString(3, null));
		}

		box.setBgColor(get(body, st, "bc"));
		box.setRadius(get(body, st, "rds"));
		box.setAlign(get(body, st, "as"));
		JSONArray ac = body.optJSONArray("ac");
		if (ac != null) {
			String[] action = new String[ac.length()];
			for (int i = 0; i < ac.length(); i++) {
				action[i] = ac.optString(i);
			}
			box.setAction(action);
		}

		JSONArray sv = body.optJSONArray("sv");
		// Children are parsed with the same style and layout maps, so ids at any depth resolve
		// against the one layout.
		if (withChildren && sv != null) {
			ArrayList<Box> children = new ArrayList<Box>();
			for (int i = 0; i < sv.length(); i++) {
				Box child = getViewFromTmp(style, layout, sv.optJSONObject(i), true);
				if (child != null) {
					children.add(child);
				}
			}
			box.setChildrenItem(children);
		}
		return box;
	}

	/**
	 * Returns the node's value whenever the key is present, even as an empty string, so a node
	 * overrides its style just by having the key. Otherwise it returns the style's value, and null
	 * when neither has the key.
	 */
	private static String get(JSONObject node, JSONObject style, String key) {
		if (node.has(key)) {
			return node.optString(key, null);
		}
		if (style != null && style.has(key)) {
			return style.optString(key, null);
		}
		return null;
	}
}
