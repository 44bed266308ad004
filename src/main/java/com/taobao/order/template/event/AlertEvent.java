/*
 * Holds an alert-type event: the dialog title and message, a left and a right button, and the id
 * of the event to run next. Values are read from one event JSON object after the base class has
 * read eventType and params. ButtonStyle reads a single button the same way.
 */
package com.taobao.order.template.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 弹出对话框的事件 <br>
 * {"eventType":"alert","nextEventId":"1",“img”:"xxx","msg":"modifyStatusToClose", <br>
 * 	"left":{"text":"cancel","color":"1", "url":"xxx"} <br>
 * 	"right":{"text":"submit","color":"1", "url":"xxx"} <br>
 * 	"params":{"key":"orderid","value":"orders[0]","isValueInArray":"0"} <br>
 * }<br>
 */
public class AlertEvent extends BaseEvent{
	private String nextEventId; //下一步操作ID， 须在联合event列表中存在
	private String title;
	private String msg;
	private ButtonStyle left;
	private ButtonStyle right;
	public static class ButtonStyle {
		public String text; //按钮对应显示的文本
		public String color; //按钮对应的文字或背景颜色配置
		public String url; //按钮点击后的跳转地址

        /**
         * Always returns a non-null ButtonStyle; a null object, or one without these keys, gives a
         * style whose fields are all null.
         */
        public static ButtonStyle readFromJson(JSONObject jsonObject){
            ButtonStyle buttonStyle = new ButtonStyle();
            if(jsonObject!=null){
                try{
                    buttonStyle.text = jsonObject.getString("text");
                    buttonStyle.color = jsonObject.getString("color");
                    buttonStyle.url = jsonObject.getString("url");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            return buttonStyle;
        }
	}
	
	@Override
	public void readFromJson(JSONObject singleEventJson) {
		super.readFromJson(singleEventJson);
		// If the JSON is null, the base class skips it and the first read here throws; the
		// exception is caught and the fields keep their earlier values. An exception partway
		// through leaves the remaining fields unchanged.
		try{
			nextEventId = singleEventJson.getString("nextEventId");
			msg = singleEventJson.getString("msg");
			title = singleEventJson.getString("title");
			
			// getJSONObject gives null for an absent key, and ButtonStyle.readFromJson turns that
			// into an empty style rather than a null button.
			left=ButtonStyle.readFromJson(singleEventJson.getJSONObject("left"));
			right=ButtonStyle.readFromJson(singleEventJson.getJSONObject("right"));

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public String getNextEventId() {
		return nextEventId;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public ButtonStyle getLeft() {
		return left;
	}

	public ButtonStyle getRight() {
		return right;
	}
	
}
