/*
 * Tags, reads back and restores the big-versus-original resolution choice of image messages, kept
 * as YWOriginalImage/YWShowOriginal query parameters in the content URL and as
 * YWOriginalImage/fileSize in JSON ext data. On the send path the choice goes into upload params,
 * ext data and the content URL, and is then copied from the sent message to the new one. On
 * receive and sync, ext data or URL parameters set the resolution type, width, height, file size
 * and preview URL back on a MessageItem. Most entry points act only on messages whose subtype
 * passes isOriginalPicRelatedType.
 */
package com.alibaba.util;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.CDNUtil;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginalImageRelatedProtocolProcesser {
	private static final String THUMBWIDTH = "thumb_width";
	private static final String THUMBHEIGHT = "thumb_height";
	private static final String TAG = "OriginalImageRelatedProtocolProcesser";

	/**
	 * Adds YWOriginalImage as "0" for BIG_IMAGE or "1" for ORIGINAL_IMAGE; any other resolution
	 * type leaves params unchanged.
	 */
	public static void uploadFileAddParamIfIsOriginalImage(IImageMsg imgMsg,
			Map<String, String> params) {
		if (imgMsg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.BIG_IMAGE) {
			params.put(
					"YWOriginalImage",
					"0");
		} else if (imgMsg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
			params.put("YWOriginalImage",
					"1");
		}
	}

	/**
	 * Writes the flag as a JSON number (0 or 1) plus fileSize; non-image or unrelated-subtype
	 * messages get nothing, and fileSize is written even when the type is neither big nor
	 * original.
	 */
	public static void generateExtDataToTagOriginalPicMessage(IMsg msg,
			JSONObject jsonObjectData) throws JSONException {
		if (msg instanceof IImageMsg) {
			if (isOriginalPicRelatedType(msg)) {
				IImageMsg imageMsg = (IImageMsg) msg;
				YWEnum.SendImageResolutionType type = imageMsg
						.getSendImageResolutionType();
				if (type == YWEnum.SendImageResolutionType.BIG_IMAGE) {
					jsonObjectData.put("YWOriginalImage", 0);
				} else if (type == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
					jsonObjectData.put("YWOriginalImage", 1);
				}
				jsonObjectData.put("fileSize",imageMsg.getFileSize());
			}
		}
	}

	// 根据URL中的原图标记设置图片分辨率类型
	public static void reworkMessageToSetSendImageResolutionByURL(
			WXMsgSendHandler.ISendImageMsg msg) {
		// Any related message whose URL lacks the original flag and whose type is not already
		// ORIGINAL_IMAGE becomes BIG_IMAGE, including one with no type set.
		if (isOriginalPicRelatedType(msg)) {
			if (hasOriginalImageAtServerJudgeByURL(msg.getContent(), msg)) {
				msg.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
				WxLog.d(TAG, "@MESSAGE@SEND",
						"set image type to ORIGINAL_IMAGE");
			} else {
				msg.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
				WxLog.d(TAG, "@MESSAGE@SEND",
						"set image type to BIG_IMAGE");
			}
		}
	}

	/**
	 * 客户端生成一个指定分辨率的缩略图的完整的HTTP URL
	 */
	public static String generateNewSizeThumnailImageUrl(String baseUrl,
			int thumbnailWidth, int thumbnailHeight) {
		// Null or empty input yields an empty string, not null.
		if (TextUtils.isEmpty(baseUrl)) {
			return "";
		}
		String url = baseUrl;
		// Example: "p.jpg" with 100 and 80 becomes "p.jpg?" here, then
		// "p.jpg?&thumb_width=100&thumb_height=80" below.
		if (baseUrl.indexOf('?') == -1) {
			url = new StringBuilder(baseUrl).append("?").toString();
		}
		// If either thumb parameter already appears, the size is not replaced, though a '?' may
		// still have been added above.
		if (!TextUtils.isEmpty(url) && !url.contains(THUMBWIDTH)
				&& !url.contains(THUMBHEIGHT)) {
			url = new StringBuilder(url).append("&").append(THUMBWIDTH)
					.append("=").append(thumbnailWidth).append("&")
					.append(THUMBHEIGHT).append("=").append(thumbnailHeight)
					.toString();
		}
		return url;
	}

	/**
	 * 根据原消息的图片分辨率类型，重设新消息的URL，并把内容和预览URL同步回原消息
	 */
	public static void reworkImageMessageBySendImageResolutionType(
			WXMsgSendHandler.ISendImageMsg oriImageMsg, WXMsgSendHandler.ISendImageMsg newImageMsg) {
		// The URL is rewritten only when the new content carries no YWOriginalImage flag yet, so a
		// flag already present is never overwritten.
		if (isOriginalPicRelatedType(newImageMsg)) {
			if (oriImageMsg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.BIG_IMAGE
					&& !newImageMsg.getContent().contains(
							"YWOriginalImage")) {
				newImageMsg
						.setContent(reworkURLBasedOnSendImageResolution(
								newImageMsg, YWEnum.SendImageResolutionType.BIG_IMAGE));
				newImageMsg
						.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
			} else if (oriImageMsg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE
					&& !newImageMsg.getContent().contains(
							"YWOriginalImage")) {
				newImageMsg
						.setContent(reworkURLBasedOnSendImageResolution(
								newImageMsg,
								YWEnum.SendImageResolutionType.ORIGINAL_IMAGE));
				newImageMsg
						.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
			}
			// The sync back to the original message runs for every related subtype, whether or not
			// a rewrite happened above.
			oriImageMsg.setContent(newImageMsg.getContent());
			oriImageMsg.setPreviewUrl(newImageMsg.getImagePreUrl());
		}
	}

	/**
	 * 根据分辨率类型的选择在URL的结尾拼上对应参数。
	 */
	public static String reworkURLBasedOnSendImageResolution(
			IImageMsg imageMessage, YWEnum.SendImageResolutionType type) {
		// Old flags are stripped first so that repeated calls do not stack duplicate parameters;
		// each branch also appends YWShowOriginal=1.
		if (isOriginalPicRelatedType(imageMessage)) {
			if (type == YWEnum.SendImageResolutionType.BIG_IMAGE) {
				return WXUtil.appendParam(clearOriginalImageParam(imageMessage),
						"YWOriginalImage=0"
								+ "&" + "YWShowOriginal=1").toString();
			} else if (type == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
				return WXUtil.appendParam(clearOriginalImageParam(imageMessage),
						"YWOriginalImage=1"
								+ "&" + "YWShowOriginal=1").toString();
			}
		}
		// Unrelated subtypes and types other than big or original return the content unchanged.
		return imageMessage.getContent();
	}

	/**
	 * 清除图片的原图参数
	 */
	private static String clearOriginalImageParam(IImageMsg imgMsg) {
		// Ampersand-prefixed forms are removed before bare ones; reversing the order would leave a
		// stray '&' behind when a flag is not the first parameter.
		return WXUtil.removeLastQuestionMark(WXUtil.clearUrl(imgMsg.getContent())
				.replaceAll(
						"&YWOriginalImage=0",
						"")
				.replaceAll(
						"&YWOriginalImage=1",
						"")
				.replaceAll(
						"&YWShowOriginal=1",
						"")
				.replaceAll(
						"&YWShowOriginal=0",
						"")
				.replaceAll(
						"YWOriginalImage=0",
						"")
				.replaceAll(
						"YWOriginalImage=1",
						"")
				.replaceAll(
						"YWShowOriginal=1",
						"")
				.replaceAll(
						"YWShowOriginal=0",
						""));
	}

	/**
	 * 通过扩展字段来维护漫游图片消息的相关参数：imgSize中的宽高、extData中的原图标记和文件大小，以及feedback_info。
	 */
	public static void useExtDataToProcessCloudSyncPicMessage(
			MessageItem messageItem, JSONObject jsonObject) throws JSONException {
		// Any exception inside the try below is logged and ends processing, so a missing "w" or
		// "h" in imgSize also skips the extData and feedback_info steps.
		if (IMChannel.DEBUG) {
			if (jsonObject != null) {
				WxLog.d(TAG + "@OriginalPic", "［漫游］ jsonObject： "
						+ jsonObject.toString());
			}
		}
		try {
			if (jsonObject.has("imgSize")) {
				JSONObject imageSizeJsonObject = jsonObject
						.getJSONObject("imgSize");
				int width = imageSizeJsonObject.getInt("w");
				int height = imageSizeJsonObject.getInt("h");
				if (IMChannel.DEBUG) {
					WxLog.d(TAG + "@OriginalPic", "漫游，带下来imgWidth = "
							+ width + " , imgHeight = " + height);
				}
				if (messageItem != null) {
					messageItem.setWidth(width);
					messageItem.setHeight(height);

					// 漫游图片URL中缺少width和height时补上
					if (!TextUtils.isEmpty(messageItem.getContent())) {
						String contentUrl = messageItem.getContent();
						// The test is by substring, so a URL containing "width" anywhere, for
						// example within thumb_width, counts as already sized and is left alone.
						if (!contentUrl.contains("width")
								&& !contentUrl.contains("height")) {
							// Example: with w=640 and h=480, "a?x=1" becomes
							// "a?x=1&width=640&height=480", and "a" becomes
							// "a?width=640&height=480".
							if (contentUrl.contains("?")) {
								contentUrl += "&" + "width" + "="
										+ width + "&" + "height"
										+ "=" + height;
							} else {
								contentUrl += "?" + "width" + "="
										+ width + "&" + "height"
										+ "=" + height;
							}
							messageItem.setContent(contentUrl);
						}
					}

					if (IMChannel.DEBUG) {
						WxLog.d(TAG + "@OriginalPic", "设置给MessageItem@"
								+ messageItem.hashCode());
					}

					if (!TextUtils.isEmpty(messageItem.getImagePreUrl())) {
						ImageMsgPacker packer = new ImageMsgPacker(
								IMChannel.getApplication());
						// The packer derives the thumbnail size it asks the server for from the
						// full 0,0 to width,height rectangle; that size is appended as thumb_width
						// and thumb_height.
						Rect oriSize = packer.getOriImageSize();
						oriSize.left = 0;
						oriSize.right = width;
						oriSize.top = 0;
						oriSize.bottom = height;

						Rect thumSize = packer
								.getNeedServerToGivePreImageSize(oriSize);
						int thumbWidth = thumSize.width();
						int thumbHeight = thumSize.height();

						String newPreUrl = messageItem.getImagePreUrl();
						if (newPreUrl.contains("?")) {
							newPreUrl += "&" + THUMBWIDTH + "="
									+ thumbWidth + "&"
									+ THUMBHEIGHT + "="
									+ thumbHeight;
						} else {
							newPreUrl += "?" + THUMBWIDTH + "="
									+ thumbWidth + "&"
									+ THUMBHEIGHT + "="
									+ thumbHeight;
						}
						messageItem.setPreviewUrl(newPreUrl);
					}

				}
			}
			if (jsonObject.has("extData")) {
				JSONObject dataJsonObject = null;
				// extData may arrive either as a nested object or as a JSON string; if both
				// parsings fail the method returns silently, so feedback_info is not applied
				// either.
				try {
					dataJsonObject = jsonObject
							.getJSONObject("extData");
				} catch (JSONException e) {
					try {
						dataJsonObject = new JSONObject(
								jsonObject.getString("extData"));
					} catch (Exception e1) {
						return;
					}
				}
				if (dataJsonObject.has("YWOriginalImage")) {
					int bigorOri = dataJsonObject
							.getInt("YWOriginalImage");
					if (messageItem != null) {
						if (bigorOri == 0) {
							messageItem
									.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
							// The flag sets the type first and rewrites the URL only when content
							// exists; values other than 0 or 1 change nothing.
							if (messageItem.getContent() != null) {
								messageItem
										.setContent(reworkURLBasedOnSendImageResolution(
												messageItem,
												YWEnum.SendImageResolutionType.BIG_IMAGE));
							}

						} else if (bigorOri == 1) {
							messageItem
									.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
							if (messageItem.getContent() != null) {
								messageItem
										.setContent(reworkURLBasedOnSendImageResolution(
												messageItem,
												YWEnum.SendImageResolutionType.ORIGINAL_IMAGE));
							}
						}

					}
				} 
				if (dataJsonObject.has("fileSize")) {
					int fileSize = dataJsonObject.getInt("fileSize");
					if (messageItem != null) {
						messageItem.setFileSize(fileSize);
					}
				}
				
			}
			// feedback_info is stored in the item's extra-info map, which is created and attached
			// when absent.
			if(jsonObject.has("feedback_info")) {
				String feedback = jsonObject.optString("feedback_info");
				Map<String, String> uiExParams = messageItem.getMsgExInfo();
				if(uiExParams == null) {
					uiExParams = new HashMap<String, String>();
					messageItem.setMsgExInfo(uiExParams);
				}
				uiExParams.put("feedback_info", feedback);
			}
			
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
	}

	/**
	 * 根据jsonObject中是否有YWOriginalImage标记来决定是否重设图片分辨率类型。
	 * YWOriginalImage=0标记本条图片消息为大分辨率，YWOriginalImage=1标记本条图片消息为原图。
	 * 有标记时返回true，没有标记时返回传入的isOutputResut。
	 */
	public static boolean isReworkedOriginalPicMessageByExtData(
			MessageItem messageItem, boolean isOutputResut, JSONObject jsonObject) {
		// optInt reads a non-numeric value as 0 and so marks BIG_IMAGE; any present key, even with
		// value 2, makes the result true while leaving the type unchanged.
		if (jsonObject.has("YWOriginalImage")) {
			int isSetOriginalDataType = jsonObject
					.optInt("YWOriginalImage");
			if (isSetOriginalDataType == 0) {
				messageItem
						.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
			} else if (isSetOriginalDataType == 1) {
				messageItem
						.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
			}
			isOutputResut = true;
		}
		return isOutputResut;
	}

	/**
	 * 发送的图片消息，此方法重新生成分辨率类型和预览URL。
	 */
	public static void reworkImageMessageItem(MessageItem messageItem,
			String filepath) {
		// The type is taken from the content URL first, then the preview URL is rebuilt from the
		// width and height carried in filepath.
		generateImageResolutionType(messageItem);
		generateImagePreViewUrl(messageItem, filepath);
	}

	/**
	 * 根据URL中的原图参数重新设置SendImageResolutionType
	 */
	public static void generateImageResolutionType(MessageItem messageItem) {
		// "=1" is tested before "=0"; content with neither flag keeps its current type.
		if (messageItem != null
				&& !TextUtils.isEmpty(messageItem.getContent())
				&& messageItem.getContent().contains(
						"YWOriginalImage" + "="
								+ "1")) {
			messageItem
					.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
		} else if (messageItem != null
				&& !TextUtils.isEmpty(messageItem.getContent())
				&& messageItem.getContent().contains(
						"YWOriginalImage" + "="
								+ "0")) {
			messageItem
					.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
		}
	}

	/**
	 * 根据图片宽高重构消息缩略图URL
	 */
	public static void generateImagePreViewUrl(MessageItem messageItem,
			String imagePath) {
		WxLog.d(TAG,
				"generateImagePreViewUrl "
						+ new ImageMsgPacker(IMChannel.getApplication()));
		// Missing width or height parameters leave -1, which goes both into the item and into the
		// thumbnail size calculation.
		Rect rect = generateImageSize(imagePath);
		messageItem.setWidth(rect.width());
		messageItem.setHeight(rect.height());
		String imagePreviewUrl = WXUtil.checkHttpUrl(messageItem
				.getImagePreUrl());
		// 私有文件下载地址改为缩略图地址，并去掉原图参数
		if (imagePath.startsWith("http")
				&& imagePath.contains("mobileimweb/fileupload/downloadPriFile.do")) {

			// Only the ampersand-prefixed flags are removed here, so a flag that is the first
			// query parameter stays in the preview URL.
			imagePreviewUrl = imagePath
					.replace("downloadPriFile.do",
							"getThumbnail.do")
					.replace(
							"&YWOriginalImage=0",
							"")
					.replace(
							"&YWOriginalImage=1",
							"")
					.replace(
							"&YWShowOriginal=1",
							"")
					.replace(
							"&YWShowOriginal=0",
							"");

		}
		int[] thumnailPicSize = ImageMsgPacker.calculateThumailSize(
				rect.width(), rect.height());
		// If the preview URL already has thumb_width or thumb_height, the newly computed size is
		// not applied.
		messageItem.setPreviewUrl(generateNewSizeThumnailImageUrl(
				imagePreviewUrl, thumnailPicSize[0], thumnailPicSize[1]));
	}

	/**
	 * 按默认宽高生成图片缩略图URL
	 */
	public static String reworkImageThumnailUrl(String originPreImagePath) {
		ImageMsgPacker msgPacker = new ImageMsgPacker(IMChannel.getApplication());
		return cropAndReworkImagePreUrl(originPreImagePath,
				msgPacker.getDefaultWidth(), msgPacker.getDefaultHeight());
	}

	public static String reworkGifThumnailUrl(String originPreImagePath){
		ImageMsgPacker msgPacker = new ImageMsgPacker(IMChannel.getApplication());
		return cropAndReworkImagePreUrl(originPreImagePath,
				msgPacker.getDefaultGifWidth(), msgPacker.getDefaultGifHeight());
	}
	
	/**
	 * Non-CDN or empty URLs come back only passed through WXUtil.clearUrl; CDN URLs get the given
	 * thumbnail size unless they are GIFs.
	 */
	public static String cropAndReworkImagePreUrl(String originPreImagePath, int width, int height) {
		String preUrl = WXUtil.clearUrl(originPreImagePath);
		if (!TextUtils.isEmpty(preUrl) && CDNUtil.isCDNUrl(preUrl)) {
			// CDN 的GIF 不创建缩略图。
			if (WXUtil.isGif(preUrl)) {
				return preUrl;
			}
			preUrl = WXUtil.addThumbnailForCDN(preUrl, width, height);
		}
		return preUrl;
	}

	/**
	 * 获取图片宽高参数，如果宽或高无法获取，设置为-1
	 * 
	 * @param imagePath
	 *            带width、height参数的URL
	 * @return 宽高矩形，-1表示未获取
	 */
	public static Rect generateImageSize(String imagePath) {
		Rect rect = new Rect(0, 0, -1, -1);
		if (!TextUtils.isEmpty(imagePath)) {
			// Only a URL with exactly one '?' is parsed; Example: "a?width=640&height=480" gives
			// right 640 and bottom 480, so width() is 640 and height() is 480.
			String[] urlParts = imagePath.split("\\?");
			if (urlParts != null && 2 == urlParts.length) {
				String params = urlParts[1];
				if (params != null) {
					String[] pairs = params.split("&");
					if (pairs != null && pairs.length > 0) {
						for (String pair : pairs) {
							if (pair != null) {
								String[] keyValue = pair.split("=");
								// Pairs like "width=" or "width=1=2" do not split into two parts
								// and are skipped, as are non-digit values, keeping the -1
								// default.
								if (keyValue != null && 2 == keyValue.length) {
									if ("width".equals(keyValue[0])
											&& TextUtils.isDigitsOnly(keyValue[1])) {
										rect.right = Integer.parseInt(keyValue[1]);
									} else if ("height".equals(keyValue[0])
											&& TextUtils.isDigitsOnly(keyValue[1])) {
										rect.bottom = Integer.parseInt(keyValue[1]);
									}
								}
							}
						}
					}
				}
			}
		}
		return rect;
	}

	/**
	 * 判断消息是否是原图相关消息
	 */
	public static boolean isOriginalPicRelatedType(IMsg imgMsg) {
		// Subtypes 1, 6 and 7 are the only ones treated as related; every other subtype is left
		// alone by the methods that check this.
		return imgMsg.getSubType() == 1
				|| imgMsg.getSubType() == 6||imgMsg.getSubType() == 7;
	}

	/**
	 * 判断消息是否原图消息。
	 * 
	 * URL带原图标记位YWOriginalImage=1，或消息的分辨率类型为原图时，判断为原图。
	 */
	public static boolean hasOriginalImageAtServerJudgeByURL(String url, IImageMsg msg) {
		// The URL flag counts only for strings starting with "http"; otherwise the message's own
		// type decides, and a null message yields false.
		if (url != null && url.startsWith("http")
				&& url.contains("YWOriginalImage" + "=" + "1")) {
			return true;
		}
		if (msg != null && msg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE ) {
			return true;
		}
		return false;
	}
}
