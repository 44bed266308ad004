/*
 * Runs two contacts requests against gateway answers read from JSON files in a temporary folder
 * that the mtop.response.dir property names. The upload is synchronous: it returns null while no
 * answer file exists, and the parsed response once one does. The flag request answers through an
 * IRemoteListener, so the test records each callback's values in a list and runs the main looper
 * until something arrives. The property is cleared after each test.
 */
package com.taobao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.contacts.data.response.ComTaobaoMclContactsUploadcontactsResponse;
import com.taobao.contacts.data.response.ComTaobaoRedbullContactsGettaotagResponseData;
import com.taobao.contacts.module.RequestForTaoFlagBusiness;
import com.taobao.contacts.upload.ContactsProcessBusiness;
import com.taobao.tao.remotebusiness.IRemoteListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The contacts sync's requests at the gateway (answers from the folder that mtop.response.dir names):
 * the upload of the phone's contacts answers its result, or null when the gateway fails; the Taobao
 * flag request hands the listener which contacts are Taobao users.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsRequestsTest {

    @After
    public void tearDown() {
        // Cleared so later tests do not read this test's answer files.
        System.clearProperty("mtop.response.dir");
    }

    /**
     * Writes one answer as {"ret":["SUCCESS::ok"],"data":…} under the given file name. The tests
     * name each file after the request's API and version joined by '_', plus .json.
     */
    private static void answer(File dir, String file, String data) throws Exception {
        Files.write(new File(dir, file).toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theUploadAndTheTaoFlagRequestAnswerFromTheGateway() throws Exception {
        File dir = Files.createTempDirectory("contacts").toFile();
        System.setProperty("mtop.response.dir", dir.getPath());
        ContactsProcessBusiness upload = new ContactsProcessBusiness(RuntimeEnvironment.getApplication());
        // The folder is still empty at this point, so the upload gets no answer and returns null.
        assertNull(upload.syncUploadContacts(null, "[{\"name\":\"Li\",\"phone\":\"13800000000\"}]"));

        answer(dir, "com.taobao.mcl.contacts.uploadcontacts_2.0.json", "{\"result\":\"true\"}");
        ComTaobaoMclContactsUploadcontactsResponse uploaded =
                upload.syncUploadContacts(null, "[{\"name\":\"Li\",\"phone\":\"13800000000\"}]");
        assertNotNull(uploaded);
        // The data map keeps result as the string "true", not a boolean.
        assertEquals("true", uploaded.getData().get("result"));

        answer(dir, "mtop.com.taobao.redbull.contacts.gettaotagV3_1.0.json",
                "{\"taoTag\":{\"13800000000\":\"1\"},\"uids\":{\"13800000000\":\"42\"}}");
        // Filled by whichever callback runs: onSuccess adds the request type and then the parsed
        // data, onError adds only the ret code.
        final List<Object> answers = new ArrayList<>();
        new RequestForTaoFlagBusiness(RuntimeEnvironment.getApplication()).requestForTaoFlag("13800000000", 1, 1,
                new IRemoteListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                        answers.add(requestType);
                        answers.add(outDo.getData());
                    }

                    @Override
                    public void onError(int requestType, MtopResponse response, Object context) {
                        answers.add(response.getRetCode());
                    }
                });
        // Waits at most 100 rounds of 50 ms, about 5 s, running queued main-looper work each
        // round, and stops once a callback has added an entry.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If onError ran, the first entry is a ret code and the message prints the whole list.
        // With no answer at all, get(0) throws.
        assertEquals(answers.toString(), RequestForTaoFlagBusiness.GET_TAO_FLAG_RECENT_ONLY, answers.get(0));
        // The second entry exists only on success, where it is the response data object.
        ComTaobaoRedbullContactsGettaotagResponseData flags = (ComTaobaoRedbullContactsGettaotagResponseData) answers.get(1);
        assertEquals("1", flags.getTaoTag().get("13800000000"));
        assertEquals("42", flags.getUids().get("13800000000"));
    }
}
