/*
 * Decides and draws the translation state of each chat message, and keeps a per-conversation
 * real-time translation switch. A status code per message id lives in the adapter's translate map.
 * getShowTranslateEntranceStatus turns that code into an entrance status, and handleTranslateView
 * turns it into one of three views: hidden, progress, or result/failure hint. handleTranslateView
 * also fills the adapter's source-text cache, and getShowTranslateEntranceStatus returns 17 for
 * any message not yet bound that way. doTranslate sends texts to the adapter's fragment on a
 * background AsyncTask and reports through the given callback. The init*TranslateTextView methods
 * must run on the ViewStub before it inflates, so the holder fields end up pointing at the
 * inflated children.
 */
package com.alibaba.mobileim.kit.chat.widget.translate;

import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.IChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.widget.DotTextProgressView;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.wxlib.util.IWxCallback;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 
 * ClassName: TranslateManager
 * Function: 翻译功能管理类
 *
 */
public class TranslateManager implements IYWTranslateManager {
    /**
     * Shared singleton; volatile so a thread that sees it non-null through the unlocked check also
     * sees a fully constructed object.
     */
    private static volatile TranslateManager mInstance;

    /**
     * 已打开实时翻译开关的会话
     */
    private LruCache<String, Boolean> mRealTimeTranslateSwitchOnGroup = new LruCache<String, Boolean>(500);

    /**
     *翻译为英文-参数
     */
    public static final String TARGET_LANGUAGE_ENGLISH = "en";

    /**
     * Private so the only instance comes from getInstance.
     */
    private TranslateManager(){

    }

    /**
     * 获取实例对象
     * @return
     */
    public static TranslateManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (TranslateManager.class) {
                if (mInstance == null) {
                    mInstance = new TranslateManager();
                }
            }
        }
        return mInstance;
    }

    /**
     *
     * 判断某个群的实时翻译开关打开了没有
     * @param conversationId
     * @return
     */
    public boolean isRealTimeTranslateSwitchOn(String conversationId) {
        // A conversation counts as on only if its key is present in the 500-entry LRU cache. Once
        // more than 500 conversations are switched on, the least recently used ones are evicted
        // and read as off.
        boolean ret = false;
        if(mRealTimeTranslateSwitchOnGroup.get(conversationId) != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * 设置某个会话【如群】实时翻译开关状态
     * @param conversationId
     * @param isOpen
     */
    public void setRealTimeTranslateSwitchOn(String conversationId, boolean isOpen) {
        // Switching off removes the key rather than storing false, because
        // isRealTimeTranslateSwitchOn treats any present value, false included, as on.
        if(isOpen) {
            mRealTimeTranslateSwitchOnGroup.put(conversationId, true);
        }else {
            mRealTimeTranslateSwitchOnGroup.remove(conversationId);
        }

    }


    /**
     * 判断某消息是否需要显示翻译消息按钮入口
     * @param ywMessage
     * @param iChattingDetailAdapter
     * @return
     */
    public YWShowTranslateEntranceStatus getShowTranslateEntranceStatus(YWMessage ywMessage, IChattingDetailAdapter iChattingDetailAdapter) {
        // Source texts are cached by handleTranslateView at bind time, so a message that was never
        // bound yields 17 here.
        YWShowTranslateEntranceStatus status = null;
        String text;
        text = iChattingDetailAdapter.getTranslateSrcTextCache().get(ywMessage.getMsgId());
        if(text == null) {
            return new YWShowTranslateEntranceStatus(17);
        }

        // This is not read-only: the first query for a message seeds status 1. A later
        // handleTranslateView for that message then hides the translation area instead of leaving
        // it untouched.
        YWTranslateStatus ywTranslateStatus = iChattingDetailAdapter.getTranslateMap().get(ywMessage.getMsgId());
        if(ywTranslateStatus == null){
            //说明还没存在该消息的翻译状态信息
            iChattingDetailAdapter.getTranslateMap().put(ywMessage.getMsgId(), new YWTranslateStatus(1));
            status = new YWShowTranslateEntranceStatus(18);
        }else{
            // Statuses 1 and 6 give 18, statuses 2 to 5 give 19, and anything else gives 17. For
            // example, a message queued by real-time translation (status 5) or showing progress
            // (status 2) gives 19.
            if(ywTranslateStatus.status == 1 || ywTranslateStatus.status == 6) {
                status = new YWShowTranslateEntranceStatus(18);
            }else if(ywTranslateStatus.status == 3 ||
                    ywTranslateStatus.status == 2 ||
                    ywTranslateStatus.status == 4 ||
                    ywTranslateStatus.status == 5) {
                status = new YWShowTranslateEntranceStatus(19);
            }else {
                status = new YWShowTranslateEntranceStatus(17);
            }
        }
        return status;
    }
    /**
     * 触发翻译操作,翻译请求与结果处理
     * @param msgSourceTexts
     * @param toLanguage
     * @param iChattingDetailAdapter
     * @param callback
     */
    public void doTranslate(final List<String> msgSourceTexts, final String toLanguage, final IChattingDetailAdapter iChattingDetailAdapter, final IWxCallback callback) {

        // The request runs on a worker thread because syncDoTranslate is a blocking call made
        // through the adapter's fragment.
        AsyncTask task = new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // extraInfo is filled by nothing and passed to nothing.
                Map<String, Object> extraInfo = new HashMap<>();
                JSONArray paramArray = new JSONArray();
                // Texts go into the JSON array in list order, so the results can be matched back
                // by index. An empty list sends an empty array.
                for(String text :msgSourceTexts) {
                    paramArray.put(text);
                }

                // When the fragment returns false, onError(3, ...) runs here on the worker thread.
                // Callbacks that touch views must switch to the main thread themselves. On
                // success, reporting is left to syncDoTranslate, which receives the same callback.
                if(!iChattingDetailAdapter.getFragment().syncDoTranslate(paramArray,  toLanguage, callback)) {
                    callback.onError(3, "sorry, developer did'nt support translate feature");
                }
                return null;
            }
        };

        // Started without parameters; everything the task needs is captured from the final
        // arguments.
        task.execute();
    }

    /**
     * 初始化左边部分控件
     * @param convertView
     * @param holder
     */
    public static void initLeftTranslateTextView(View convertView, ChattingDetailAdapter.SimpleViewHolder holder) {
        // The holder field first holds the ViewStub itself. The listener below swaps in the
        // inflated layout and fills the child fields. Until that happens leftTranslateGapline
        // stays unset, and the display methods treat a non-null gapline as the sign that inflation
        // has run.
        holder.leftTranslateTextView = convertView.findViewById(R.id.left_text_translate_below);
        ((ViewStub)holder.leftTranslateTextView).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub viewStub, View inflated) {
                // On inflation a ViewStub replaces itself in its parent, so the stub reference
                // would no longer be part of the layout. The holder must point at the inflated
                // view from here on.
                holder.leftTranslateTextView = inflated;
                holder.leftTranslateGapline = holder.leftTranslateTextView.findViewById(R.id.translate_gapline);
                holder.leftTranslateText = (TextView)holder.leftTranslateTextView.findViewById(R.id.translate_text);
                holder.leftTranslateProgress = (DotTextProgressView)holder.leftTranslateTextView.findViewById(R.id.translate_progress);
                holder.leftTranslateHint = (LinearLayout)holder.leftTranslateTextView.findViewById(R.id.translate_hint);
                holder.leftTranslateHintIcon = (ImageView)holder.leftTranslateTextView.findViewById(R.id.translate_hint_icon);
                holder.leftTranslateHintText = (TextView)holder.leftTranslateTextView.findViewById(R.id.translate_hint_text);

            }
        });

    }

    /**
     * 初始化右边部分控件
     * @param convertView
     * @param holder
     */
    public static void initRightTranslateTextView(View convertView, ChattingDetailAdapter.SimpleViewHolder holder) {

        // Same scheme as the left side. The right layout uses its own child ids with a _right
        // suffix, so the two sides never share ids.
        holder.rightTranslateTextView = convertView.findViewById(R.id.right_text_translate_below);
        ((ViewStub)holder.rightTranslateTextView).setOnInflateListener(new ViewStub.OnInflateListener(){
            @Override
            public void onInflate(ViewStub viewStub, View inflated) {
                holder.rightTranslateTextView = inflated;
                holder.rightTranslateGapline = holder.rightTranslateTextView.findViewById(R.id.translate_gapline_right);
                holder.rightTranslateText = (TextView)holder.rightTranslateTextView.findViewById(R.id.translate_text_right);
                holder.rightTranslateProgress = (DotTextProgressView)holder.rightTranslateTextView.findViewById(R.id.translate_progress_right);
                holder.rightTranslateHint = (LinearLayout)holder.rightTranslateTextView.findViewById(R.id.translate_hint_right);
                holder.rightTranslateHintIcon = (ImageView)holder.rightTranslateTextView.findViewById(R.id.translate_hint_icon_right);
                holder.rightTranslateHintText = (TextView)holder.rightTranslateTextView.findViewById(R.id.translate_hint_text_right);
            }
        });
    }

    /**
     * Binds the translation area for one message. Statuses 1, 5 and 6 hide it, status 2 shows
     * progress dots, and statuses 3 and 4 show the stored result. With no status recorded, it may
     * queue the message for real-time translation.
     */
    public static void handleTranslateView(String msgText, IChattingDetailAdapter iChattingDetailAdapter, ChattingDetailAdapter.SimpleViewHolder holder, YWMessage message, boolean isRight, int position, int initSmilyTextMaxWidth) {
        // Written on every bind and for both sides, so the entrance check always finds the latest
        // text for a bound message.
        iChattingDetailAdapter.getTranslateSrcTextCache().put(message.getMsgId(), msgText);
        // The map is read twice for the same id; both reads return the same entry unless another
        // thread changes it between them.
        if(iChattingDetailAdapter.getTranslateMap().get(message.getMsgId()) != null) {
            YWTranslateStatus ywTranslateStatus = iChattingDetailAdapter.getTranslateMap().get(message.getMsgId());
            if(ywTranslateStatus.status == 1) {
                emptyTranslateView(holder, message, isRight, position);
            }else if(ywTranslateStatus.status == 5){
                emptyTranslateView(holder, message, isRight, position);
            }else if(ywTranslateStatus.status == 2) {
                translateProgressView(holder, message, isRight, position, iChattingDetailAdapter.containUrlMessage(message), initSmilyTextMaxWidth);
            }else if(ywTranslateStatus.status == 3 || ywTranslateStatus.status == 4) {
                translateTextView(iChattingDetailAdapter, holder, message, isRight, position, iChattingDetailAdapter.containUrlMessage(message),initSmilyTextMaxWidth);
            }else if(ywTranslateStatus.status == 5 || ywTranslateStatus.status == 6) {
                emptyTranslateView(holder, message, isRight, position);
            }
        }else {
            //如果没有翻译状态记录，并且是接收方且，开启了实时翻译，则放入需要翻译队列中，进行翻译请求
            if(!isRight && TranslateManager.getInstance().isRealTimeTranslateSwitchOn(iChattingDetailAdapter.getConversation().getConversationId())) {
                iChattingDetailAdapter.getNeedTranslateCache().add(message);
                iChattingDetailAdapter.getTranslateMap().put(message.getMsgId(), new YWTranslateStatus(5));
            }
        }
    }

    /**
     * 翻译过程中显示
     * @param holder
     * @param message
     * @param isRight
     * @param position
     */
    public static void translateProgressView(final ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight, int position, boolean bContainsURg, int initSmilyTextMaxWidth) {
        // inflateViewStubIfNecessary triggers the listener set in initLeftTranslateTextView. The
        // gapline null check then confirms the child fields exist before they are used.
        if(!isRight) {
            IMUITools.inflateViewStubIfNecessary(holder.leftTranslateTextView);
            if(holder.leftTranslateGapline != null) {
                // The BELOW rule is rewritten on every bind because holders are recycled between
                // plain-text and URL messages. The area sits under the custom-message view for URL
                // messages and under the text view otherwise.
                if(bContainsURg){
                    ((RelativeLayout.LayoutParams)(holder.leftTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, R.id.left_custom_msg_inflated);
                } else {
                    ((RelativeLayout.LayoutParams)(holder.leftTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, holder.leftText.getId());
                }
                holder.leftTranslateTextView.setVisibility(View.VISIBLE);
                holder.leftTranslateGapline.setVisibility(View.VISIBLE);
                holder.leftTranslateProgress.setVisibility(View.VISIBLE);
                holder.leftTranslateText.setVisibility(View.GONE);
                holder.leftTranslateHint.setVisibility(View.GONE);

                // The original bubble and the progress view are both measured against the same
                // AT_MOST limit; a height spec of 0 means UNSPECIFIED. The wider of the two widths
                // is used for both progress and divider. For example, text at 180px and progress
                // at 120px give 180px to both, so the divider spans the whole bubble.
                View otherView = bContainsURg ? holder.leftCustomMessage : holder.leftText;
                otherView.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.leftTranslateProgress.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.leftTranslateProgress.setVisibility(View.VISIBLE);
                holder.leftTranslateProgress.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.leftTranslateProgress.getMeasuredWidth());
                holder.leftTranslateGapline.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.leftTranslateProgress.getMeasuredWidth());
            }
        }else {
            // Mirror of the left branch using the right-side holder fields and ids.
            IMUITools.inflateViewStubIfNecessary(holder.rightTranslateTextView);
            if(holder.rightTranslateGapline != null) {
                if(bContainsURg){
                    ((RelativeLayout.LayoutParams)(holder.rightTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, R.id.right_custom_msg_inflated);
                } else {
                    ((RelativeLayout.LayoutParams)(holder.rightTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, holder.rightText.getId());
                }
                holder.rightTranslateTextView.setVisibility(View.VISIBLE);
                holder.rightTranslateGapline.setVisibility(View.VISIBLE);
                holder.rightTranslateProgress.setVisibility(View.VISIBLE);
                holder.rightTranslateText.setVisibility(View.GONE);
                holder.rightTranslateHint.setVisibility(View.GONE);


                // Same width rule as the left side: progress and divider get the larger of the
                // original view's width and the progress view's width, both capped at
                // initSmilyTextMaxWidth.
                View otherView = bContainsURg ? holder.rightCustomMessage : holder.rightText;
                otherView.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.rightTranslateProgress.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.rightTranslateProgress.setVisibility(View.VISIBLE);
                holder.rightTranslateProgress.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.rightTranslateProgress.getMeasuredWidth());
                holder.rightTranslateGapline.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.rightTranslateProgress.getMeasuredWidth());
            }

        }
    }

    /**
     * 将翻译内容展示在界面上
     * @param holder
     * @param message
     * @param isRight
     * @param position
     * @param bContainsURl
     */
    public static void translateTextView(final IChattingDetailAdapter iChattingDetailAdapter, final ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage message, boolean isRight, int position, boolean bContainsURl, int initSmilyTextMaxWidth) {
        // Unlike the progress path, this method has no gapline check. It relies on
        // inflateViewStubIfNecessary having run the inflate listener, so that every child field is
        // set.
        if(!isRight) {
            IMUITools.inflateViewStubIfNecessary(holder.leftTranslateTextView);
            if(bContainsURl){
                ((RelativeLayout.LayoutParams)(holder.leftTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, R.id.left_custom_msg_inflated);
            } else {
                ((RelativeLayout.LayoutParams)(holder.leftTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, holder.leftText.getId());
            }
            // The result comes from the message's extra info, not from the status map.
            // translateResultCode must be present and numeric, otherwise Integer.valueOf throws
            // NumberFormatException and the bind fails.
            String translateResultCode = message.getMsgExInfo("translateResultCode");
            String translateResultText = message.getMsgExInfo("translateText");

            translateResultText = tryFixTranslateText(translateResultText);
            Integer codeInt = Integer.valueOf(translateResultCode);
            holder.leftTranslateTextView.setVisibility(View.VISIBLE);
            holder.leftTranslateProgress.setVisibility(View.GONE);
            holder.leftTranslateGapline.setVisibility(View.VISIBLE);
            // Codes 0, -1 and 2 show the hint row carrying the returned text, and code 1 shows the
            // translation. For any other code, the text and hint keep whatever visibility the
            // recycled holder last had, while the container and divider are still shown.
            if(codeInt == 0 || codeInt == -1 || codeInt == 2) {
                //提示翻译失败
                holder.leftTranslateText.setVisibility(View.GONE);
                holder.leftTranslateHint.setVisibility(View.VISIBLE);
                holder.leftTranslateHintIcon.setVisibility(View.VISIBLE);
                holder.leftTranslateHintText.setVisibility(View.VISIBLE);
                holder.leftTranslateHintText.setText(translateResultText);


                // The divider width is the larger of the original bubble and the hint row. For
                // example, a 150px bubble and a 210px hint give a 210px divider.
                View otherView = bContainsURl ? holder.leftCustomMessage : holder.leftText;
                otherView.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.leftTranslateHint.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.leftTranslateGapline.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.leftTranslateHint.getMeasuredWidth());
                
                
            }else if(codeInt == 1) {
                //返回翻译内容
                holder.leftTranslateText.setVisibility(View.VISIBLE);
                holder.leftTranslateHint.setVisibility(View.GONE);
                // 表情解析
                CharSequence span = iChattingDetailAdapter.getSmilySpan(translateResultText);
                if (span != null) {
                    holder.leftTranslateText.setText(span);
                } else {
                    holder.leftTranslateText.setText(translateResultText);
                }


                // The divider matches the wider of the original bubble and the measured
                // translation, both limited to initSmilyTextMaxWidth.
                View otherView = bContainsURl ? holder.leftCustomMessage : holder.leftText;
                otherView.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.leftTranslateText.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.leftTranslateGapline.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.leftTranslateText.getMeasuredWidth());
            }
        }else {
            // Mirror of the left branch using the right-side views, the _right ids and
            // right_custom_msg_inflated as the URL anchor.
            IMUITools.inflateViewStubIfNecessary(holder.rightTranslateTextView);
            if(bContainsURl){
                ((RelativeLayout.LayoutParams)(holder.rightTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, R.id.right_custom_msg_inflated);
            } else {
                ((RelativeLayout.LayoutParams)(holder.rightTranslateTextView.getLayoutParams())).addRule(RelativeLayout.BELOW, holder.rightText.getId());
            }
            String translateResultCode = message.getMsgExInfo("translateResultCode");
            String translateResultText = message.getMsgExInfo("translateText");

            translateResultText = tryFixTranslateText(translateResultText);
            Integer codeInt = Integer.valueOf(translateResultCode);
            holder.rightTranslateTextView.setVisibility(View.VISIBLE);
            holder.rightTranslateProgress.setVisibility(View.GONE);
            holder.rightTranslateGapline.setVisibility(View.VISIBLE);
            // Same code rule as the left side: 0, -1 and 2 show the hint, 1 shows the translation,
            // and other codes change neither child's visibility.
            if(codeInt == 0 || codeInt == -1 || codeInt == 2) {
                //提示翻译失败
                holder.rightTranslateText.setVisibility(View.GONE);
                holder.rightTranslateHint.setVisibility(View.VISIBLE);
                holder.rightTranslateHintIcon.setVisibility(View.VISIBLE);
                holder.rightTranslateHintText.setVisibility(View.VISIBLE);
                holder.rightTranslateHintText.setText(translateResultText);


                // The divider width is the larger of the original bubble and the hint, measured
                // under the same maximum width.
                View otherView = bContainsURl ? holder.rightCustomMessage : holder.rightText;
                otherView.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.rightTranslateHint.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.rightTranslateGapline.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.rightTranslateHint.getMeasuredWidth());
            }else if(codeInt == 1) {
                //返回翻译内容
                holder.rightTranslateText.setVisibility(View.VISIBLE);
                holder.rightTranslateHint.setVisibility(View.GONE);
                // 表情解析
                CharSequence span = iChattingDetailAdapter.getSmilySpan(translateResultText);
                if (span != null) {
                    holder.rightTranslateText.setText(span);
                } else {
                    holder.rightTranslateText.setText(translateResultText);
                }


                // The divider width is the larger of the original bubble and the translated text.
                View otherView = bContainsURl ? holder.rightCustomMessage : holder.rightText;
                otherView.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.rightTranslateText.measure(View.MeasureSpec.makeMeasureSpec(initSmilyTextMaxWidth,View.MeasureSpec.AT_MOST), 0);
                holder.rightTranslateGapline.getLayoutParams().width=Math.max(otherView.getMeasuredWidth(), holder.rightTranslateText.getMeasuredWidth());

            }
        }
    }

    /**
     * 隐藏翻译界面
     */
    public static void emptyTranslateView(ChattingDetailAdapter.SimpleViewHolder holder, YWMessage message, boolean isRight, int position) {
        // Only an inflated area, detected by a non-null gapline, is hidden. A stub that never
        // inflated is left alone, since an uninflated ViewStub draws nothing and takes no space.
        if(!isRight) {
            if(holder.leftTranslateGapline != null) {
                holder.leftTranslateTextView.setVisibility(View.GONE);
            }
        }else {
            // Same inflation check for the right side before its container is hidden.
            if(holder.rightTranslateGapline != null) {
                holder.rightTranslateTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 目前原样返回翻译文本
     * @return
     */
    private static String tryFixTranslateText(String originString) {
        // Both result paths pass their text through here before display, so a change made here
        // reaches the hint and translation views alike.
        return originString;
    }

}
