package com.alibaba.mobileim.flexgrid.inflater.inter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Card messages in a chat: a card right after one from the same sender hides its head; a card
 * from another sender keeps its own head.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreImpTest {

    @Test
    public void headIsMergedOnlyWithTheSameSender() {
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        List<YWMessage> messages = new ArrayList<YWMessage>();
        messages.add(message("cntaobaoseller"));
        messages.add(message("cntaobaoseller"));
        messages.add(message("cntaobaoother"));
        CoreImp core = new CoreImp(new UserContext("buyer", "23456789"), messages, null, null);

        assertTrue(core.needMergeHead(1));
        assertFalse(core.needMergeHead(2));
    }

    private static Message message(String author) {
        Message message = new Message();
        message.setAuthorId(author);
        return message;
    }
}
