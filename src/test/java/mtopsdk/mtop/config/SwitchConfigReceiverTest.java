/*
 * Writes a key file and two answer files into temporary folders and points system properties at
 * them before any test runs; the properties are cleared after the class. The test starts the
 * config container for a single switch group. It then polls until SwitchConfig's set of security
 * APIs reflects that group's content, so the fetch and update are allowed to finish
 * asynchronously. The group's include and exclude lists are JSON arrays carried inside string
 * values.
 */
package mtopsdk.mtop.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.wswitch.business.ConfigContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.global.SwitchConfig;

/**
 * The gateway's switch group, fetched from the config server, reaches the switches through the
 * receiver that the program registers once its config centre starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchConfigReceiverTest {

    /** The keys and the config server's answers are in place before the program starts. */
    @BeforeClass
    public static void serverAnswers() throws Exception {
        File keys = Files.createTempDirectory("sg").toFile();
        // Both entries hold the same value that is passed to init below as its first argument.
        write(new File(keys, "keys.properties"), "0=23456789\n2=23456789\n");
        File answers = Files.createTempDirectory("mtop").toFile();
        // Answer files are named by API and version with a "_1.0.json" suffix, the same pattern
        // MtopTransformTest writes.
        write(new File(answers, "mtop.wswitch.config.token_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"token\":\"t-1\",\"cacheTime\":3600000}}");
        // The list values are strings holding JSON arrays, hence the double escaping.
        // mtop.order.list appears in both the include and the exclude list.
        write(new File(answers, "mtop.wswitch.config.detail_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"configs\":[{\"id\":8,\"configName\":\"mtopsdk_android_switch\",\"version\":2,"
                        + "\"content\":{\"includeApiList\":\"[\\\"mtop.Trade.BuildOrder\\\",\\\"mtop.order.list\\\"]\","
                        + "\"excludeApiList\":\"[\\\"mtop.order.list\\\"]\"}}]}}");
        System.setProperty("securityguard.dir", keys.getPath());
        System.setProperty("mtop.response.dir", answers.getPath());
    }

    @AfterClass
    public static void clearAnswers() {
        System.clearProperty("securityguard.dir");
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void switchGroupUpdatesSecurityApis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The last argument names the one group to fetch, mtopsdk_android_switch.
        ConfigContainer.getInstance().init("23456789", "device", "1.0", app, true, new String[]{"mtopsdk_android_switch"});

        boolean updated = false;
        // Up to 50 rounds of 100 ms, about 5 seconds in all. Each round idles the main looper so
        // posted work runs, and the loop stops as soon as the API is seen.
        for (int i = 0; i < 50 && !updated; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // The check uses the lower-cased name: the config lists mtop.Trade.BuildOrder, and the
            // set is expected to hold mtop.trade.buildorder.
            updated = SwitchConfig.getInstance().getSecurityApiSets().contains("mtop.trade.buildorder");
        }
        assertTrue(updated);
        // mtop.order.list is both included and excluded, and it must be absent, so exclusion wins
        // over inclusion.
        assertFalse(SwitchConfig.getInstance().getSecurityApiSets().contains("mtop.order.list"));
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
