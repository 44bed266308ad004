/*
 * Registers two custom view constructors with Dinamic, under the names TMRichTextView and
 * TMMemoView. An exception is swallowed, and a failure in the first registration skips the second.
 */
package com.taobao.android.order.kit.dynamic;

import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.order.kit.dynamic.view.TMMemoViewGroupConstructor;
import com.taobao.android.order.kit.dynamic.view.TMRichTextViewConstructor;

public class DynamicViewHelper {

    public static void registerView(){
        try {
            Dinamic.registerView("TMRichTextView", new TMRichTextViewConstructor());
            Dinamic.registerView("TMMemoView", new TMMemoViewGroupConstructor());
        }catch (Exception e){

        }
    }
}
