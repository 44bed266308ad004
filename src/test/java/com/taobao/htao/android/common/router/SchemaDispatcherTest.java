/*
 * Builds a router context for the detail schema whose itemId argument is not numeric and expects
 * SchemaDispatcher, built with null, to refuse it with -1.
 */
package com.taobao.htao.android.common.router;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.taffy.mvc.router.context.RouterContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A goods-detail schema link whose item id is not a number is refused with -1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RuleParserTest.App.class)
public class SchemaDispatcherTest {

    @Test
    public void detailLinkWithATextItemIdIsRefused() {
        RouterContext context = new RouterContext();
        // The source carries no query, so the item id reaches the dispatcher only through the args
        // bundle.
        context.setSource("htaobao://page/detail");
        Bundle args = new Bundle();
        args.putString("itemId", "abc");
        context.setArgs(args);

        assertEquals(-1, new SchemaDispatcher(null).dispatch(context));
    }
}
