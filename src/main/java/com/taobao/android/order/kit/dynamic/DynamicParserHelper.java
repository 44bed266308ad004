/*
 * Registers the order kit's data parsers with the shared DRegisterCenter. Each parser is
 * registered under the expression name that dynamic templates use, and that name can differ from
 * the class: "dradient" maps to DradientColor and "tmstrcat" maps to StringAppend. Each call
 * creates new parser instances.
 */
package com.taobao.android.order.kit.dynamic;

import com.taobao.android.dinamic.DRegisterCenter;
import com.taobao.android.order.kit.dynamic.parser.ApplyRichCss;
import com.taobao.android.order.kit.dynamic.parser.DradientColor;
import com.taobao.android.order.kit.dynamic.parser.GetStorageValue;
import com.taobao.android.order.kit.dynamic.parser.GetTemplateValue;
import com.taobao.android.order.kit.dynamic.parser.MapValueToString;
import com.taobao.android.order.kit.dynamic.parser.StepLabelsAppendInValues;
import com.taobao.android.order.kit.dynamic.parser.StringAppend;
import com.taobao.android.order.kit.dynamic.parser.TMColor;
import com.taobao.android.order.kit.dynamic.parser.TMData;
import com.taobao.android.order.kit.dynamic.parser.TMSize;
import com.taobao.android.order.kit.dynamic.parser.TemplateHighlightValue;
import com.taobao.android.order.kit.dynamic.parser.TernaryParser;

public class DynamicParserHelper {

    public static void registerParser(){
        // One try block covers all twelve registrations, so an exception skips the rest and the
        // caller receives no error.
        try {
            DRegisterCenter.shareCenter().registerDataParser("ternary", new TernaryParser());
            DRegisterCenter.shareCenter().registerDataParser("mapvaluetostring", new MapValueToString());
            DRegisterCenter.shareCenter().registerDataParser("dradient", new DradientColor());
            DRegisterCenter.shareCenter().registerDataParser("tmstrcat", new StringAppend());
            // Unlike most keys here, this one and "applyRichCss" are written in mixed case, and
            // are registered exactly as spelled.
            DRegisterCenter.shareCenter().registerDataParser("tmStepLabelsAppendInValues", new StepLabelsAppendInValues());
            DRegisterCenter.shareCenter().registerDataParser("tmcolor", new TMColor());
            DRegisterCenter.shareCenter().registerDataParser("tmstorage", new GetStorageValue());
            DRegisterCenter.shareCenter().registerDataParser("tmtemplate", new GetTemplateValue());
            DRegisterCenter.shareCenter().registerDataParser("tmtemplatehighlight", new TemplateHighlightValue());
            DRegisterCenter.shareCenter().registerDataParser("applyRichCss", new ApplyRichCss());
            DRegisterCenter.shareCenter().registerDataParser("tmsize", new TMSize());
            DRegisterCenter.shareCenter().registerDataParser("tmdata", new TMData());
        }catch (Exception e){

        }
    }
}
