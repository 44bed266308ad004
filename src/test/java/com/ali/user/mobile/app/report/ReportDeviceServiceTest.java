package com.ali.user.mobile.app.report;

import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.service.RpcService;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** The device report that the login screen sends: it goes to the gateway until the gateway asks for a quiet time. */
@RunWith(RobolectricTestRunner.class)
public class ReportDeviceServiceTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(RpcService.DIR_PROPERTY);
        System.clearProperty("securityguard.dir");
    }

    private File write(String name, String text) throws Exception {
        File file = new File(server.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void reportWaitsForTheQuietTimeTheGatewayAsksFor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, "212200", "1.0", LoginEnvType.ONLINE);
        app.deleteFile(".DeviceInfoCfg");
        // the report goes sealed with the gateway's key
        Field cachedKey = RSAKey.class.getDeclaredField("sRsaPubkey");
        cachedKey.setAccessible(true);
        cachedKey.set(null, null);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        write("rsa_private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        write("alipay.aliusergw.getRsaKey.json", "{\"resultStatus\":1000,\"result\":\""
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}");
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getAbsolutePath());
        // the quiet time is kept encrypted with the security image's key
        File image = server.newFolder("securityguard");
        Files.write(new File(image, "keys.properties").toPath(), "0=12278902\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("securityguard.dir", image.getPath());
        try {
            new ReportDeviceService().reportDeviceInfo();
            fail("the report went nowhere without the gateway");
        } catch (RpcException expected) {
            // no gateway answer: the call fails as without a network
        }

        File answer = write("alipay.alideviceinfo.reportDeviceInfo.json",
                "{\"resultStatus\":1000,\"result\":{\"success\":true,\"clientReportConfig\":\"0:60\"}}");
        new ReportDeviceService().reportDeviceInfo();

        // within the next hour nothing is sent, so the missing gateway does not matter
        answer.delete();
        new ReportDeviceService().reportDeviceInfo();
    }
}
