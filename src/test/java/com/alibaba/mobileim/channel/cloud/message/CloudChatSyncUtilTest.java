/*
 * Checks that one cloud-synced entry whose type field holds 4 in its top byte is parsed into a
 * single message with sub type 17, authored by the peer passed in.
 */
package com.alibaba.mobileim.channel.cloud.message;

import static org.junit.Assert.assertEquals;

import com.alibaba.mobileim.channel.message.IMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudChatSyncUtilTest {

    /** A synced entry of type 4 (one JSON object) yields its message. */
    @Test
    public void singleJsonObjectEntryIsKept() throws Exception {
        // 0x04000000 is 4 shifted left 24 bits, the type the comment above calls 4.
        JSONObject entry = new JSONObject("{\"uuid\":1000,\"time\":5,\"type\":" + 0x04000000
                + ",\"msg\":{\"title\":\"hello\"}}");
        List<IMsg> msgs = CloudChatSyncUtil.parseOneCloudMsgContent(entry, "self", "peer");
        assertEquals(1, msgs.size());
        assertEquals(17, msgs.get(0).getSubType());
        // The entry names no sender, so the third argument is expected as the author, not self.
        assertEquals("peer", msgs.get(0).getAuthorId());
    }
}
