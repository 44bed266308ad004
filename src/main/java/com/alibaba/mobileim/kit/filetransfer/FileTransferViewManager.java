/*
 * Renders a file-transfer message inside a chat bubble. setFileTransferContent picks the left or
 * right side of the row's view holder, hides the other bubble kinds, and passes the custom
 * container to getCustomView. getCustomView inflates a file card or reuses one: the card is cached
 * as a tag on the container, and its ViewHolder is cached as a tag on the card. It then fills in
 * the file name, a size string from bytes2KOrM, and a colored badge that setItemLogo chooses from
 * the name's extension. A new file type needs an extension string, a background, a label and a
 * branch in setItemLogo.
 */
package com.alibaba.mobileim.kit.filetransfer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.message.IFileTransferDetailMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.utility.FileTransferCoreProcesser;
import com.alibaba.mobileim.utility.IMUITools;
import com.taobao.htao.android.R;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 文件消息气泡样式
 */
public class FileTransferViewManager {
    
    /**
     * Keys for View.setTag(int, Object). The first stores the inflated file card on the bubble
     * container, and the second stores the card's ViewHolder on the card itself, so a later call
     * on the same container can find both without inflating or looking up views again.
     */
    public final static int FILETRANSFER_VIEW_TAG_KEY = 2130903182;
    public final static int FILETRANSFER_VIEW_HOLDER_TAG_KEY = 2130903183;

    /**
     * Called for each chat row that shows a file message. isRightShow chooses whether the
     * right-hand or the left-hand set of holder views is emptied and refilled with the file card.
     */
    public void setFileTransferContent(Fragment context, ChattingDetailAdapter.SimpleViewHolder h, YWMessage msg, final boolean isRightShow, final int position, final int start,final int length) {

        // 清除消息气泡背景
        if (isRightShow) {
            // Color 0 is fully transparent, so the bubble drops its normal background and the file
            // card's own look fills the space.
            h.rightView.setBackgroundColor(0);
        } else {
            h.leftView.setBackgroundColor(0);
        }

        View viewStub = null;
        if (isRightShow) {
            IMUITools.inflateViewStubIfNecessary(h.rightCustomMessage);
            // 判断是否需要inflate出来
            h.rightCustomMessage.setVisibility(View.VISIBLE);
            // Rows are recycled, so every other bubble type an earlier message may have shown in
            // this row has to be hidden here.
            h.rightImageView.setVisibility(View.GONE);// 图片消息气泡
            h.rightText.setVisibility(View.GONE);// 文本消息气泡
            h.rightGeo.setVisibility(View.GONE);// 地理位置消息气泡
            h.rightAudioLayout.setVisibility(View.GONE);// 录音消息气泡
            viewStub = h.rightCustomMessage;
        } else {
            IMUITools.inflateViewStubIfNecessary(h.leftCustomMessage);
            // 判断是否需要inflate出来
            h.leftCustomMessage.setVisibility(View.VISIBLE);
            h.leftImageView.setVisibility(View.GONE);
            h.leftText.setVisibility(View.GONE);
            h.leftAudioLayout.setVisibility(View.GONE);
            h.leftGeo.setVisibility(View.GONE);
            // Left rows also carry a receive-status view and an image download progress view,
            // which a recycled row could still be showing.
            h.receiveState.setVisibility(View.GONE);// 接收消息状态提示
            h.downLoadImageProgress.setVisibility(View.GONE);// 接收图片消息时，显示进度框
            viewStub=h.leftCustomMessage;
        }
        // The custom container is treated as a LinearLayout, and the card becomes its child.
        LinearLayout messageView = (LinearLayout) viewStub;
        // 取得自定义view
        View customView = getCustomView(context, msg, messageView, length);
        // getCustomView returns null for messages that are not file transfers; nothing is attached
        // then, and the container keeps whatever children it already had.
        if (messageView != null && customView != null) {
            // 设置上下左右边距
            if (isRightShow) {
                // Zero padding lets the card fill the bubble edge to edge.
                h.rightView.setPadding(0, 0, 0, 0);
            } else {
                h.leftView.setPadding(0, 0, 0, 0);
            }
            // Clearing before adding leaves the container with exactly one card. When the reused
            // card is already the child, it is removed and added back.
            if (messageView.getChildAt(0) != null)
                messageView.removeAllViews();
            // add到消息气泡里面
            messageView.addView(customView);
        }
	    
    }
    
    //获取自定义view
    public View getCustomView(Fragment context, YWMessage msg, View itemView, int length)
    {
    	// Stays null, and is returned as null, when the message is not a file transfer.
    	View view = null;
    	
        // The inflater comes from the fragment's context, so the fragment has to be attached when
        // this runs.
        LayoutInflater inflater =(LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        //filetransfer的消息类型判断方法
        boolean isFileTransferMsg = FileTransferCoreProcesser.isFileTransferMsg(msg);
        ViewHolder vh = null;
        
        if (isFileTransferMsg) {
            IFileTransferDetailMsg fileDetailMsg = (IFileTransferDetailMsg)msg;
            
            // Reuse path: a card cached on this container by an earlier call is refilled instead
            // of inflating a new one. The instanceof check also rejects a missing (null) tag.
            if (itemView != null && itemView.getTag(FILETRANSFER_VIEW_TAG_KEY) instanceof RelativeLayout) {
                // 复用convertView
                view = (RelativeLayout) itemView.getTag(FILETRANSFER_VIEW_TAG_KEY);
                
                if (view.getTag(FILETRANSFER_VIEW_HOLDER_TAG_KEY) instanceof ViewHolder) {
                    vh = (ViewHolder) view.getTag(FILETRANSFER_VIEW_HOLDER_TAG_KEY);
                }
            } else {
                // 新建convertView
                view = inflater.inflate(R.layout.aliwx_item_ww_msg_file, (ViewGroup) itemView, false);
                // New path: the card is inflated with attachToRoot false, and
                // setFileTransferContent adds it. Both tags are set so the next call on this
                // container takes the reuse path.
                vh = new ViewHolder(view);
                view.setTag(FILETRANSFER_VIEW_HOLDER_TAG_KEY, vh);
                itemView.setTag(FILETRANSFER_VIEW_TAG_KEY, view);
            }
            
            vh.fileTitle.setText(fileDetailMsg.getNodeName());
            // A scale of 1 for every unit gives one decimal place; for example, 1536 bytes shows
            // as 1.5KB.
            vh.fileSize.setText(bytes2KOrM(fileDetailMsg.getNodeSize(), 1,1,1));
            String extensionName = "";
            String tempName =fileDetailMsg.getNodeName();
			// The extension is the text after the last dot. For example, "report.final.PDF" yields
			// PDF, which setItemLogo matches without regard to case. A name with no dot keeps the
			// empty extension and gets the default badge.
			if(!TextUtils.isEmpty(tempName) && tempName.contains(".")) {
				// Pattern.quote makes the dot literal, because split takes a regex in which a bare
				// dot matches any character.
				String[] names = tempName.split(Pattern.quote("."));
				// A name made only of dots splits into an empty array, because trailing empty
				// strings are dropped. This check keeps the index from becoming -1.
				if(names.length> 0)
					extensionName = names[names.length - 1];
			}
            setItemLogo(vh, extensionName);
        }
        
        return view;
    }
    
    /**
     * 按扩展名设置文件logo
     */
    private void setItemLogo(ViewHolder vh, String name) {
        // Checks run in order and the first match wins; ppt, docx and xls share the badge of pptx,
        // doc and xlsx. Any other extension, including an empty one, falls through to the default
        // background and label.
        if (name.equalsIgnoreCase(EXTENSION_NAME.pdf)) {
            // PDF
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.pdf);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.pdf);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.ai)) {
            // AI
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.ai);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.ai);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.pages)) {
            // PGS
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.pages);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.pages);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.sketch)) {
            // SKE
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.sketch);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.sketch);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.pptx) || name.equalsIgnoreCase(EXTENSION_NAME.ppt)) {
            // PPT
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.pptx);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.pptx);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.psd)) {
            // PS
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.psd);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.psd);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.key)) {
            // KEY
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.key);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.key);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.doc) || name.equalsIgnoreCase(EXTENSION_NAME.docx)) {
            // DOC
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.doc);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.doc);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.numbers)) {
            // NUM
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.numbers);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.numbers);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.xlsx)|| name.equalsIgnoreCase(EXTENSION_NAME.xls)) {
            // EXC
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.xlsx);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.xlsx);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.txt)) {
            // TXT
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.txt);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.txt);
        } else if (name.equalsIgnoreCase(EXTENSION_NAME.zip)) {
            // ZIP
            vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.zip);
            vh.fileThumb.setText(EXTENSION_LOGO_TEXT.zip);
        }else {
        	vh.fileThumb.setBackgroundResource(EXTENSION_LOGO_BG.otf);
        	vh.fileThumb.setText(EXTENSION_LOGO_TEXT.otf);
        }
    }
    
    /**
     * Extensions that setItemLogo recognises. The comparison ignores case, so these lower-case
     * values also match upper-case file names.
     */
    public interface EXTENSION_NAME {
        public final static String pdf = "pdf";
        public final static String ai = "ai";
        public final static String pages = "pages";
        public final static String sketch = "sketch";
        public final static String pptx = "pptx";
        public final static String ppt = "ppt";
        public final static String psd = "psd";
        public final static String key = "key";
        public final static String doc = "doc";
        public final static String docx = "docx";
        public final static String numbers = "numbers";
        public final static String xls = "xls";
        public final static String xlsx = "xlsx";
        public final static String txt = "txt";
        public final static String zip = "zip";
        public final static String otf = "otf";
    }
    
    /**
     * Background drawable for each badge, with several types sharing a color. otf supplies the
     * fallback for unmatched extensions.
     */
    public interface EXTENSION_LOGO_BG {
        public final static int pdf = R.drawable.aliwx_ft_item_logo_bg_red;
        public final static int ai = R.drawable.aliwx_ft_item_logo_bg_yellow;
        public final static int pages = R.drawable.aliwx_ft_item_logo_bg_yellow;
        public final static int sketch = R.drawable.aliwx_ft_item_logo_bg_yellow;
        public final static int pptx = R.drawable.aliwx_ft_item_logo_bg_yellow;
        public final static int psd = R.drawable.aliwx_ft_item_logo_bg_blue;
        public final static int key = R.drawable.aliwx_ft_item_logo_bg_blue;
        public final static int doc = R.drawable.aliwx_ft_item_logo_bg_blue;
        public final static int numbers = R.drawable.aliwx_ft_item_logo_bg_green;
        public final static int xlsx = R.drawable.aliwx_ft_item_logo_bg_green;
        public final static int txt = R.drawable.aliwx_ft_item_logo_bg_gray;
        public final static int zip = R.drawable.aliwx_ft_item_logo_bg_zip;
        public final static int otf = R.drawable.aliwx_ft_item_logo_bg_default;
    }
    
    /**
     * Label drawn on the badge. zip and the fallback have an empty label, so only their background
     * tells them apart.
     */
    public interface EXTENSION_LOGO_TEXT {
        public final static String pdf = "PDF";
        public final static String ai = "AI";
        public final static String pages = "PGS";
        public final static String sketch = "SKE";
        public final static String pptx = "PPT";
        public final static String psd = "PS";
        public final static String key = "KEY";
        public final static String doc = "DOC";
        public final static String numbers = "NUM";
        public final static String xlsx = "EXC";
        public final static String txt = "TXT";
        public final static String zip = "";
        public final static String otf = "";
    }

    /**
     * Picks the largest 1024-based unit in which the value is at least 1. scale3, scale2 and
     * scale1 set the decimal places for GB, MB and KB. GB and MB round down, while KB rounds up.
     * For example, 1572864 bytes gives 0.0 GB, then 1.5 MB, so it returns "1.5MB". 100 bytes gives
     * 0.0977 rounded up to "0.1KB", and 0 bytes gives "0.0KB".
     */
    public static String bytes2KOrM(long bytes, int scale1,int scale2,int scale3) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal oneG = new BigDecimal(1073741824);
        // The quotient is turned into a float and concatenated through Float.toString, so whole
        // values print as, for example, "1.0GB" rather than "1GB".
        float returnValue = filesize.divide(oneG, scale3, BigDecimal.ROUND_DOWN).floatValue();
        if (returnValue >= 1) {
            return (returnValue + "GB");
        }
        BigDecimal oneM = new BigDecimal(1048576);
        returnValue = filesize.divide(oneM, scale2, BigDecimal.ROUND_DOWN).floatValue();
        if (returnValue >= 1) {
        	 return (returnValue + "MB");
        }
        BigDecimal oneK = new BigDecimal(1024);
        returnValue = filesize.divide(oneK, scale1, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "KB");
    }
    
    /**
     * Caches the card's three text views so that reuse skips findViewById. The thumb is a TextView
     * because the badge is a background drawable plus a short label.
     */
    public static class ViewHolder {
    	TextView fileThumb;
        TextView fileTitle;
        TextView fileSize;
        
        public ViewHolder(View convertView) {
        	fileThumb=(TextView)convertView.findViewById(R.id.aliwx_file_image_thumb);
        	fileTitle=(TextView)convertView.findViewById(R.id.aliwx_file_title);
        	fileSize=(TextView)convertView.findViewById(R.id.aliwx_file_size);
        }
    }

}
