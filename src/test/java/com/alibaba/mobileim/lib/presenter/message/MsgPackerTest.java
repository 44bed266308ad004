/*
 * Two DynamicMsg inputs that differ only in dynamic type go through the packer for one account id,
 * and the test checks which Message subclass unpackMessage returns for each. The add card keeps
 * its business uuid and message id. The update card carries the origin message id and takes the
 * author name given as the second argument.
 */
package com.alibaba.mobileim.lib.presenter.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.mobileim.channel.message.dynamic.DynamicMsg;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.UpdateDynamicMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A received dynamic card becomes the add row that the chat keeps, or the update order for an earlier add row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgPackerTest {

    /**
     * Both cases share these fields, so any difference in the result comes from the type alone;
     * the origin id is the string "41", checked verbatim on the update.
     */
    private DynamicMsg dynamicMsg(String type) {
        DynamicMsg msg = new DynamicMsg();
        msg.setMsgId(42L);
        msg.setAuthorId("cntaobaoseller");
        msg.setContent("{}");
        msg.setDynamicType(type);
        msg.setBizUuid("uuid-1");
        msg.setBizType("order");
        msg.setOriginMsgId("41");
        return msg;
    }

    @Test
    public void addAndUpdateCardsBecomeTheirMessages() {
        MsgPacker packer = MsgPacker.getMsgPacker("cntaobaobuyer");

        // A null author name is passed here; only the update case checks the name.
        Message add = packer.unpackMessage(dynamicMsg(DynamicMsg.TYPE_ADD), null);
        assertTrue(add instanceof AddDynamicMessage);
        assertEquals("uuid-1", ((AddDynamicMessage) add).getBizUuid());
        assertEquals(42L, add.getMsgId());

        Message update = packer.unpackMessage(dynamicMsg(DynamicMsg.TYPE_UPDATE), "seller");
        assertTrue(update instanceof UpdateDynamicMessage);
        assertEquals("41", ((UpdateDynamicMessage) update).getOriginMsgId());
        assertEquals("seller", update.getAuthorName());
    }
}
