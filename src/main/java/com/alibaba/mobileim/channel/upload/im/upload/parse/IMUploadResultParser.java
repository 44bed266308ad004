/*
 * Turns upload server responses into message payloads and persists upload results as JSON.
 * packToDB and unpackFromDB convert an UploadResult's code, body and headers to a JSON string and
 * back. signature rewrites the response body: biztype "WX_S" goes through parseSingleChat and any
 * other biztype through parseMultiChat. Each parser builds a JSON object from the response's
 * "data", with "content" for audio and "content" plus "thumbnail" for images. Image URLs pass
 * through a chain of rewrites in updateImageContent: a width/height swap for portrait images,
 * original-image flags, a show-type flag, and a resize of the thumbnail. The fetch URLs are also
 * stored in TribeFtsproxyCache, mapped to the message's content and preview URL.
 */
package com.alibaba.mobileim.channel.upload.im.upload.parse;

import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.im.IMUploadReuqest;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tribe.TribeFtsproxyCache;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;

public class IMUploadResultParser implements IUploadResultParser {
    /**
     * Writes the result as one JSON object, for example
     * {"code":200,"body":"...","headers":{"k":"v"}}. If a JSONException occurs, it is printed and
     * the fields put before the failure are returned.
     */
    @Override
    public String packToDB(IUploader.UploadResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", result.getResponseCode());
            String body = result.getResponseBody();
            json.put("body", body);
            JSONObject headers = new JSONObject();
            Map<String, String> map = result.getHeaders();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
            json.put("headers", headers);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reverses packToDB into a result built with (true, true). "code" is required: a missing code
     * or an unparsable string is printed, and the result keeps only the fields set before the
     * failure. A missing "body" becomes an empty string, and missing headers become an empty map.
     */
    @Override
    public IUploader.UploadResult unpackFromDB(String body) {
        IUploader.UploadResult result = new IUploader.UploadResult(true, true);
        try {
            JSONObject jsonObject = new JSONObject(body);
            result.setResponseCode(jsonObject.getInt("code"));
            result.setResponseBody(jsonObject.optString("body"));
            Map<String, String> nh = new HashMap<>();
            JSONObject headers = jsonObject.optJSONObject("headers");
            if (headers != null) {
                Iterator<String> ite = headers.keys();
                while (ite.hasNext()) {
                    String key = ite.next();
                    nh.put(key, headers.optString(key));
                }
            }
            result.setHeaders(nh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the response body in place with the payload built from its "data" object; a missing
     * "data" gives the body "{}". If the body is not JSON, the exception is printed and the result
     * is returned unchanged.
     */
    @Override
    public IUploader.UploadResult signature(final UploadRequest request, final IUploader.UploadResult result) {
        String body = result.getResponseBody();
        try {
            JSONObject jsonResult = new JSONObject(body);
            String biztype = jsonResult.optString("biztype");
            JSONObject jsonObject;
            if (TextUtils.equals("WX_S", biztype)) {
                jsonObject = parseSingleChat(request, jsonResult.optJSONObject("data"));
            } else {
                jsonObject = parseMultiChat(request, jsonResult.optJSONObject("data"));
            }
            result.setResponseBody(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 单聊的解析
     */
    private JSONObject parseSingleChat(final UploadRequest request, final JSONObject data) {
        // The request must be an IMUploadReuqest; its message's subtype decides how the URLs are
        // used.
        IMsg msg = ((IMUploadReuqest) request).getMsg();
        JSONObject jsonObject = new JSONObject();
        if (data == null) {
            return jsonObject;
        }
        // The type only selects how a JSON failure is logged below.
        int type = data.optInt("type");
        try {
            String fullfetchUrl = data.optString("url");
            String thumbUrl = data.optString("thumbnail");

            //为url添加前缀跟参数
            fullfetchUrl = WXUtil.checkHttpUrl(fullfetchUrl);
            thumbUrl = WXUtil.checkHttpUrl(thumbUrl);

            // Subtypes 1 and 4 are treated as images and 2 as audio; any other subtype returns an
            // empty object.
            if (msg.getSubType() == 1
                    || msg.getSubType() == 4) {
                String[] content_thumb = updateImageContent((WXMsgSendHandler.ISendImageMsg) msg, fullfetchUrl, thumbUrl);
                jsonObject.put("content", content_thumb[0]);
                jsonObject.put("thumbnail", content_thumb[1]);

                // Stores the rewritten image URL against the message's content, and the rewritten
                // thumbnail URL against its preview URL.
                TribeFtsproxyCache.put(content_thumb[0], msg.getContent());
                TribeFtsproxyCache.put(content_thumb[1], ((WXMsgSendHandler.ISendImageMsg) msg).getImagePreUrl());
            } else if (msg.getSubType() == 2) {
                String url = updateAudioContent((WXMsgSendHandler.ISendAudioMsg) msg, fullfetchUrl);
                jsonObject.put("content", url);
            }
        } catch (JSONException e) {
            // A failure for type 1 is logged as a warning; other types only print the stack trace.
            if (type == 1) {
                WxLog.w("IMUpload", "getSingleChattingMessage", e);
            } else {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 拼装图片信息
     */
    private String[] updateImageContent(final WXMsgSendHandler.ISendImageMsg imsg, final String fullImagUrl, final String thumnailUrl) {
        // The swap runs on the URLs as received. The full URL then gets the resolution flags and
        // then the show-type flag, while the thumbnail URL only has its size replaced.
        String[] imagUrlWithMessageType = reworkImageHeightAndWidth(imsg, fullImagUrl, thumnailUrl);
        String fullImagUrlTemp = imagUrlWithMessageType[0];
        String fullThumnailUrlTemp = imagUrlWithMessageType[1];
        String urlTemp = reworkImageMessageBySendImageResolutionType(imsg, fullImagUrlTemp);
        fullImagUrlTemp = reworkMessageShowType(imsg, urlTemp);

        // The thumbnail dimensions come from the message's own width and height, not from the URL.
        int[] wh = ImageMsgPacker.calculateThumailSize(imsg.getWidth(), imsg.getHeight());
        fullThumnailUrlTemp = OriginalImageRelatedBasicProcesser.generateNewSizeThumnailImageUrl(fullThumnailUrlTemp, wh[0], wh[1]);
        return new String[]{fullImagUrlTemp, fullThumnailUrlTemp};
    }

    /**
     * When the message is portrait (height > width) but the full URL says landscape (height <
     * width), the width and height values are swapped in both URLs. For example,
     * width=800&height=600 becomes width=600&height=600 after the first replace and then
     * width=600&height=800. A missing or non-numeric width or height throws inside the try, and
     * both URLs come back unchanged.
     */
    private String[] reworkImageHeightAndWidth(final WXMsgSendHandler.ISendImageMsg isImage, final String fullImagUrlTemp, final String fullThumnailUrlTemp) {
        String[] results = new String[]{fullImagUrlTemp, fullThumnailUrlTemp};
        try {
            Uri uri = Uri.parse(fullImagUrlTemp);
            String oriWidth = uri.getQueryParameter("width");
            String oriHeight = uri.getQueryParameter("height");

            int ow = Integer.valueOf(oriWidth).intValue();
            int oh = Integer.valueOf(oriHeight).intValue();
            if (isImage.getHeight() > isImage.getWidth() && oh < ow) {
                String newImagUrl = fullImagUrlTemp.replaceFirst("width=" + ow, "width=" + oh);
                newImagUrl = newImagUrl.replaceFirst("height=" + oh, "height=" + ow);
                // The thumbnail is swapped using its own width and height values, which can differ
                // from the full image's.
                Uri thumbnailUri = Uri.parse(fullThumnailUrlTemp);

                String thumbnailOriWidth = thumbnailUri.getQueryParameter("width");
                String thumbnailOriHeight = thumbnailUri.getQueryParameter("height");
                String newThumbnailUrl = fullThumnailUrlTemp.replaceFirst("width=" + thumbnailOriWidth, "width=" + thumbnailOriHeight);
                newThumbnailUrl = newThumbnailUrl.replaceFirst("height=" + thumbnailOriHeight, "height=" + thumbnailOriWidth);
                results[0] = newImagUrl;
                results[1] = newThumbnailUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Subtype 0 is returned as is, and so is any URL already containing "showType". WITHOUT_BUBBLE
     * appends showType=1, DEFAULT only passes the URL through clearShowTypeParam, and other show
     * types leave it unchanged.
     */
    private String reworkMessageShowType(final WXMsgSendHandler.ISendImageMsg isImage, final String fullImagUrl) {
        if (isImage.getSubType() == 0) {
            return fullImagUrl;
        }
        if (isImage.getShowType() == YWEnum.MessageShowType.WITHOUT_BUBBLE
                && !fullImagUrl.contains("showType")) {
            return reworkURLBasedOnShowType(fullImagUrl, YWEnum.MessageShowType.WITHOUT_BUBBLE);
        }
        if (isImage.getShowType() == YWEnum.MessageShowType.DEFAULT
                && !fullImagUrl.contains("showType")) {
            return reworkURLBasedOnShowType(fullImagUrl, YWEnum.MessageShowType.DEFAULT);
        }
        return fullImagUrl;
    }

    /**
     * Empty URLs, and URLs that URLUtil.isNetworkUrl rejects (not http or https), are returned
     * unchanged.
     */
    private String reworkURLBasedOnShowType(final String imgUrl, final YWEnum.MessageShowType shotType) {
        String re = imgUrl;
        if (!TextUtils.isEmpty(re)) {
            if (!URLUtil.isNetworkUrl(re)) {
                return re;
            }
            if (shotType == YWEnum.MessageShowType.WITHOUT_BUBBLE) {
                re = WXUtil.appendParam(clearShowTypeParam(re), "showType=1").toString();
            } else if(shotType == YWEnum.MessageShowType.DEFAULT) {
                re = clearShowTypeParam(re);
            }
        }
        return re;
    }

    /**
     * The '&'-prefixed forms are removed first so the separator goes with the parameter. For
     * example, "...?a=1&showType=1" loses "&showType=1" rather than leaving a dangling '&'. The
     * result is then passed to WXUtil.removeLastQuestionMark.
     */
    private String clearShowTypeParam(final String url){
        String re = WXUtil.clearUrl(url);
        re = re.replaceAll("&showType=0", "");
        re = re.replaceAll("&showType=1", "");
        re = re.replaceAll("showType=0", "");
        re = re.replaceAll("showType=1", "");
        re = WXUtil.removeLastQuestionMark(re);
        return  re;
    }

    /**
     * 大小图//原图 YWOriginalImage=1
     */
    private String reworkImageMessageBySendImageResolutionType(final WXMsgSendHandler.ISendImageMsg isImage, final String fullImagUrl) {
        // Applies only to messages that OriginalImageRelatedBasicProcesser classifies as
        // original-picture related, and only when the URL has no YWOriginalImage yet. Any other
        // case returns the URL unchanged.
        if (OriginalImageRelatedBasicProcesser.isOriginalPicRelatedType(isImage)) {
            if (isImage.getSendImageResolutionType() == YWEnum.SendImageResolutionType.BIG_IMAGE
                    && !fullImagUrl.contains("YWOriginalImage")) {
                return reworkURLBasedOnSendImageResolution(fullImagUrl, YWEnum.SendImageResolutionType.BIG_IMAGE);
            } else if (isImage.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE
                    && !fullImagUrl.contains("YWOriginalImage")) {
                return reworkURLBasedOnSendImageResolution(fullImagUrl, YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
            }
        }
        return fullImagUrl;
    }

    /**
     * Old flags are stripped before the new pair is appended: YWOriginalImage=0 for BIG_IMAGE and
     * YWOriginalImage=1 for ORIGINAL_IMAGE, each with YWShowOriginal=1. Other resolution types
     * return the URL as given.
     */
    private String reworkURLBasedOnSendImageResolution(final String imgUrl, final YWEnum.SendImageResolutionType resuType) {
        String re = imgUrl;
        if (resuType == YWEnum.SendImageResolutionType.BIG_IMAGE) {
            re = WXUtil.appendParam(clearOriginalImageParam(re), "YWOriginalImage=0&YWShowOriginal=1").toString();
        } else if (resuType == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
            re = WXUtil.appendParam(clearOriginalImageParam(re), "YWOriginalImage=1&YWShowOriginal=1").toString();
        }
        return re;
    }

    /**
     * Uses the same scheme as clearShowTypeParam, removing the '&'-prefixed forms of both flags
     * before the bare forms.
     */
    private String clearOriginalImageParam(final String url){
        String re = WXUtil.clearUrl(url);
        re = re.replaceAll("&YWOriginalImage=0", "");
        re = re.replaceAll("&YWOriginalImage=1", "");
        re = re.replaceAll("&YWShowOriginal=1", "");
        re = re.replaceAll("&YWShowOriginal=0", "");
        re = re.replaceAll("YWOriginalImage=0", "");
        re = re.replaceAll("YWOriginalImage=1", "");
        re = re.replaceAll("YWShowOriginal=1", "");
        re = re.replaceAll("YWShowOriginal=0", "");
        re = WXUtil.removeLastQuestionMark(re);
        return  re;
    }

    /**
     * Audio URLs are returned as received; the message is not consulted.
     */
    private String updateAudioContent(final WXMsgSendHandler.ISendAudioMsg imsg, final String url) {
        return url;
    }


    /**
     * 群聊的解析
     */
    private JSONObject parseMultiChat(final UploadRequest request, final JSONObject data) {
        // Group uploads return server coordinates rather than a ready URL, so both fetch URLs are
        // assembled here from the tribe media domain, the request's uid and tid, and the
        // response's fields. Audio (subtype 2) returns early with the raw "url"; every other
        // subtype is cast to an image message.
        IMUploadReuqest imUploadReuqest = (IMUploadReuqest) request;
        JSONObject jsonObject = new JSONObject();
        if (data == null) {
            return jsonObject;
        }
        IMsg msg = imUploadReuqest.getMsg();
        try {
            if(msg.getSubType() == 2){
                String audioUrl = data.optString("url");
                jsonObject.put("content", updateAudioContent((WXMsgSendHandler.ISendAudioMsg) msg, audioUrl));
                return jsonObject;
            }
            StringBuilder stringBuilder = new StringBuilder();
            WXMsgSendHandler.ISendImageMsg isImage=(WXMsgSendHandler.ISendImageMsg)msg;
            long tid = imUploadReuqest.getTid();
            String uid = imUploadReuqest.getUid();
            // ftsip, ftsport and ssession are required. If any is missing, a JSONException is
            // logged and an empty object is returned.
            String ftsip = data.getString("ftsip");
            int ftsport = data.getInt("ftsport");
            String ssession = data.getString("ssession");
            // The format is the part of the MIME type after the last dot, so "a.b"
            // gives "b". An empty MIME type falls back to jpg for subtype 1 and gif for subtype 4,
            // otherwise it stays empty.
            String format = isImage.getMimeType();
            if (!TextUtils.isEmpty(format)) {
                int index = format.lastIndexOf(".");
                if (index != -1) {
                    format = format.substring(index + 1);
                }
            } else {
                if (isImage.getSubType() == 1) {
                    format = "jpg";
                } else if (isImage.getSubType() == 4) {
                    format = "gif";
                }
            }

            // the name without its extension; a name without a dot yields an empty string
            String filename = "";
            if (data.has("filename")) {
                String rawFilename = data.optString("filename");
                int index = rawFilename.lastIndexOf(".");
                if (index != -1) {
                    filename = rawFilename.substring(0, index);
                }
            }
            // When the server reports no size, the local file's length is used, cast to int.
            int fileSize = 0;
            if (data.has("filesize")) {
                fileSize = data.getInt("filesize");
            } else {
                File file = new File(request.getFilePath());
                fileSize = (int) file.length();
            }
            String fetchPrefix = HttpChannel.getTribeMediaDomain() + "fetch?";

            // Width and height come from the message when they are positive, and otherwise from
            // the packer's defaults. The thumbnail size requested from the server is derived from
            // this rectangle.
            ImageMsgPacker imageMsgPacker = new ImageMsgPacker(IMChannel.getApplication());
            Rect oriImageSize = imageMsgPacker.getOriImageSize();
            int oriImagWidth = imageMsgPacker.getDefaultWidth();
            oriImagWidth = isImage.getWidth() > 0 ? isImage.getWidth() : oriImagWidth;
            int oriImagHeight = imageMsgPacker.getDefaultHeight();
            oriImagHeight = isImage.getHeight() > 0 ? isImage.getHeight() : oriImagHeight;
            oriImageSize.left = 0;
            oriImageSize.right = oriImagWidth;
            oriImageSize.top = 0;
            oriImageSize.bottom = oriImagHeight;
            Rect thumnailImageSize = imageMsgPacker.getNeedServerToGivePreImageSize(oriImageSize);
            int thumnailImagWidth = thumnailImageSize.width();
            int thumnailImagHeight = thumnailImageSize.height();
            // In debug builds, a thumbnail side above 900 is logged together with the raw data.
            if(IMChannel.DEBUG){
                if(thumnailImagHeight > 900 || thumnailImagWidth > 900){
                    WxLog.e("IMUpload", "parseMultiChat 超出大小 "+"thumbHeight="+thumnailImagHeight+",thumbWidth="+thumnailImagWidth+",data="+data);
                }
            }
            // The full-image URL requests thumbnail=0 at the original size, ending for example in
            // "&filename=abc.jpg&thumbnail=0&width=800&height=600&format=jpg". Only uid is
            // URL-encoded as UTF-8; the other values are appended as they are.
            String fullfetchUrl = stringBuilder.append(fetchPrefix).append("uid=").append(URLEncoder.encode(uid, "UTF-8")).append("&tid=").append(tid)
                    .append("&ftsip=").append(ftsip).append("&ftsport=").append(ftsport).append("&ssession=")
                    .append(ssession).append("&filesize=").append(fileSize).append("&filename=")
                    .append(filename).append(".").append(format).append("&thumbnail=0&width=")
                    .append(oriImagWidth).append("&height=").append(oriImagHeight).append("&format=")
                    .append(format).toString();
            // The builder is cleared and reused for the thumbnail URL.
            stringBuilder.delete(0, stringBuilder.length());
            // This URL differs from the full one by thumbnail=2, and it carries the thumbnail size
            // twice, as width/height and as thumb_width/thumb_height.
            String fullthumnailUrl = stringBuilder.append(fetchPrefix).append("uid=").append(URLEncoder.encode(uid, "UTF-8")).append("&tid=").append(tid)
                    .append("&ftsip=").append(ftsip).append("&ftsport=").append(ftsport).append("&ssession=")
                    .append(ssession).append("&filesize=").append(fileSize).append("&filename=")
                    .append(filename).append(".").append(format).append("&thumbnail=2")
                    .append("&width=").append(thumnailImagWidth).append("&height=").append(thumnailImagHeight)
                    .append("&format=").append(format).append("&thumb_width=").append(thumnailImagWidth)
                    .append("&thumb_height=").append(thumnailImagHeight).toString();
            // Besides the rewritten URLs, the payload carries the server coordinates, the
            // extension-less filename as filehash, and the size as filelen.
            if (!TextUtils.isEmpty(fullfetchUrl) && !TextUtils.isEmpty(fullthumnailUrl) && isImage instanceof WXMsgSendHandler.ISendImageMsg) {
                String[] content_thumb = updateImageContent(isImage, fullfetchUrl, fullthumnailUrl);
                jsonObject.put("content", content_thumb[0]);
                jsonObject.put("thumbnail", content_thumb[1]);
                jsonObject.put("ssession", ssession);
                jsonObject.put("ftsip", ftsip);
                jsonObject.put("ftsport", ftsport);
                jsonObject.put("filehash", filename);
                jsonObject.put("filelen", fileSize);
            }
            // Unlike the single-chat path, the cache keys here are the URLs before
            // updateImageContent rewrites them.
            TribeFtsproxyCache.put(fullfetchUrl.toString(), isImage.getContent());
            TribeFtsproxyCache.put(fullthumnailUrl.toString(), isImage.getImagePreUrl());
        } catch (JSONException e) {
            WxLog.e("IMUpload", e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
