package com.alibaba.mobileim.expressionpkg;

import static org.junit.Assert.fail;

import com.alibaba.mobileim.expressionpkg.datasource.expressiondetail.remote.jdy.ExpressionPkgApiParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pack detail answer of the expression server, read into a pack. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionPkgApiParserTest {

    /** An answer whose pack has no emoticon data is a bad answer (JSONException), which the detail load reports as failed. */
    @Test
    public void answerWithoutEmoticonDataIsABadAnswer() throws Exception {
        try {
            new ExpressionPkgApiParser("cntaobaobuyer").parse(new JSONArray("[{\"visible\":1}]"));
            fail("no pack in the answer");
        } catch (JSONException expected) {
        }
    }
}
