/*
 * Tree of data-only classes for a feed response: a heading plus an ordered list of fragments, each
 * bundling an author Account, a Video, Favor state, RichText, a linked Item, a PlayCount and an
 * optional Show with Albums. No nested type has methods, so nothing validates or defaults a value:
 * reference fields stay null and primitives stay 0 or false until assigned. VideoFeed and
 * ItemDetailRecommendData point directly at several of these nested types, so changing one of them
 * affects those classes as well.
 */
package com.taobao.android.interactive.timeline.recommend.model;

import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

/**
 * 微淘统一   详情数据
 */
public class CustomizedVideoFeed implements IDWObject, IMTOPDataObject{
    /**
     * May be null or empty; readers must check both before taking an element.
     */
    public List<Fragment>  fragments;
    public TextInfo        title;

    static {
        ModuleInitializer.register(-1617137999);
        ModuleInitializer.register(-996138287);
        ModuleInitializer.register(-350052935);
    }

    /**
     * One post in the feed; each part is a separate reference that may be null, so it needs its
     * own check before use.
     */
    public static class Fragment implements IMTOPDataObject{
        public Account    account;
        public Video      video;
        public Favor      favor;
        public RichText   richText;
        public Item       item;
        /**
         * Primitive flag, so an unset value reads as false rather than null.
         */
        public boolean    landscape;
        public PlayCount          palyCnt;
        public Show               show;

        public String            targetUrl;//视频点击时对应的链接

        static {
            ModuleInitializer.register(543386371);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * Optional group of albums under its own heading; ShowTitle repeats the nick and head-picture
     * fields of Account instead of embedding one.
     */
    public static class Show implements IMTOPDataObject{
        public ShowTitle title;
        public List<Album> albums;

        static {
            ModuleInitializer.register(-1490766544);
            ModuleInitializer.register(-350052935);
        }
    }

    public static class ShowTitle implements IMTOPDataObject{
        public String             targetUrl;
        public String             accountNick;
        public String             headPic;
        public String             headPicShape;
        public String             accountCnt;

        static {
            ModuleInitializer.register(1665022728);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * Carries the same cover and video fields as Video, all as Strings, plus its own type, link
     * and Account; the two types share no supertype besides IMTOPDataObject, so code handling both
     * must read each separately.
     */
    public static class Album implements IMTOPDataObject{
        public String             type;
        public String             targetUrl;
        public Account            account;
        public String             coverUrl;
        public String             coverWidth;
        public String             coverHeight;
        public String             videoId;
        public String             videoCoverUrl;
        public String             videoUrl;
        public String             videoWidth;
        public String             videoHeight;
        public String             duration;

        static {
            ModuleInitializer.register(1014360732);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * count and countStr are independent fields; nothing here derives one from the other, so
     * changing count leaves the display text stale until countStr is set too.
     */
    public static class PlayCount implements IMTOPDataObject{
        public long                       count;
        public String                     countStr;

        static {
            ModuleInitializer.register(1675314152);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * Author of a fragment; the same type is held as Album.account and VideoFeed.account.
     */
    public static class Account implements IMTOPDataObject{
        public String              accountId;
        public String             accountType; //类型:户外：outer
        public String              accountNick;

        public boolean             followed;
        public String              headPic; /* ICT： 默认头像图*/
        public String              headPicShape; /* ICT：头像图形状,1:方形,2:圆形 ，默认为圆形 */
        public String              shopId; /* ICT： 判定跳转H5,Tmall */
        public String              title;
        public CertPicInfo             certPicInfo;
        public String             targetUrl;
        public String             rankPic;
        public String             rankType;
        /**
         * An int, so an unset rank reads as 0 and cannot be told apart from a real rank of 0.
         */
        public int        rankNum;
        public boolean             isShowFollow;

        static {
            ModuleInitializer.register(-413819110);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * Sizes here are ints, unlike the String sizes in Video and Album, so they can be used without
     * parsing.
     */
    public static class CertPicInfo implements IMTOPDataObject{
        public String pic;
        public int    picHeight;
        public int    picWidth;

        static {
            ModuleInitializer.register(302360833);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * Holds two cover URLs, videoCoverUrl and coverUrl, with no rule tying them together; width,
     * height and duration are Strings.
     */
    public static class Video implements IMTOPDataObject{
        public String              videoUrl;
        public String             videoCoverUrl;
        public String              videoId;

        public String             videoWidth;
        public String             videoHeight;
        public String             duration;
        public String              coverUrl;
        public String             coverWidth;
        public String             coverHeight;

        static {
            ModuleInitializer.register(1033666728);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * status, count and countStr are not kept consistent with one another here, and count is an
     * int where PlayCount uses a long.
     */
    public static class Favor implements IMTOPDataObject{
        public String              id;
        public boolean             status;
        public String              countStr;
        public int        count;

        static {
            ModuleInitializer.register(1018669675);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * Four independent text slots; any of them may be null.
     */
    public static class RichText implements IMTOPDataObject{
        public TextInfo            title;
        public TextInfo            content;
        public TextInfo            desc;
        public TextInfo            subTitle;

        static {
            ModuleInitializer.register(642112732);
            ModuleInitializer.register(-350052935);
        }
    }

    /**
     * Pairs text with a float font size; an unset size reads as 0.
     */
    public static class TextInfo implements IMTOPDataObject{
        public String              text;
        public float fontSize;

        static {
            ModuleInitializer.register(1189693486);
            ModuleInitializer.register(-350052935);
        }
    }

    public static class Item implements IMTOPDataObject{
        public String              itemId;
        public String              title;
        public String              picUrl;
        public String              price;
        public String              targetUrl;
        public String              promotionPrice;
        public String              promotionName;
        /**
         * Typed by a class from the player's request package, not by one of the nested types here.
         */
        public ContentDetailData.PromotionPic               promotionPic;
        public String             totalSoldQuantity;
        public String             newArrivalTime;

        static {
            ModuleInitializer.register(-1491053242);
            ModuleInitializer.register(-350052935);
        }
    }

}
