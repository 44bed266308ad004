/*
 * One robot entry of the market as a getter and setter bean: nick, head picture URL and summary.
 * All three stay null until set, and RobotMarketsResult holds a list of these.
 */
package com.alibaba.mobileim.gingko.model.robot.market;

/**
 * One robot of the market: its nick, head picture and summary.
 */
public class Result {

    private String botNick;
    private String headPicUrl;
    private String summary;

    public String getBotNick() {
        return botNick;
    }

    public void setBotNick(String botNick) {
        this.botNick = botNick;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
