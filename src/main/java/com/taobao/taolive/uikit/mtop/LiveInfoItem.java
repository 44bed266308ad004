package com.taobao.taolive.uikit.mtop;

import com.taobao.taolivehome.dinamic.livedos.AccountDo;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A live of the live home page's lists: the live and its anchor, where it is listed (channel,
 * column, the JinXuan section), its tracking, and its streams (roomStatus 1 live, 2 replay).
 */
public class LiveInfoItem implements IMTOPDataObject, Serializable {
    public long liveId;
    public long accountId;
    public AccountDo accountDO;
    public int status;
    public int roomStatus;
    public String liveChannelId;
    public String liveColumnId;
    public boolean isInJinXuan;
    public boolean isOnLook;
    public String matchType;
    public String trackInfo;
    public String scm;
    public String spm;
    public List<QualitySelectItem> liveUrlList;
    public boolean h265;
    public boolean rateAdapte;
    public String replayUrl;
}
