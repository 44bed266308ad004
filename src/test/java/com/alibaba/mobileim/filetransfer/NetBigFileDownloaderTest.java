/*
 * Tests resuming a file download against a local HTTP server that never honours Range. setUp fakes
 * a mounted external card with free space and builds the 50000-byte body. Each test starts the
 * server with serve, leaves a stale file (and in one case a saved resume position), runs download,
 * and compares the first callback entry and the file's bytes with the body. tearDown stops
 * whatever server the test started.
 */
package com.alibaba.mobileim.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.filetransfer.datasource.dao.FileTransferUnionDaoEntity;
import com.alibaba.mobileim.filetransfer.datasource.dao.FileTransferUnionDao;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.NetBigFileDownloader;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.wxlib.util.SysUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The file message's download: a partial file left from an earlier try is resumed, and whatever
 * the server answers, the finished file holds exactly the server's file.
 */
@RunWith(RobolectricTestRunner.class)
public class NetBigFileDownloaderTest {
    /**
     * Gives each test its own empty directory for the destination file, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Body the server sends, and the exact bytes each finished file must hold.
     */
    private byte[] content;

    @Before
    public void setUp() {
        // Points the library's static application field at the test application before any
        // downloader is built.
        SysUtil.sApp = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Makes free-space queries on the external storage directory report 100000 blocks, 50000
        // of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        content = new byte[50000];
        for (int i = 0; i < content.length; i++) {
            // The pattern repeats every 251 bytes, so the byte at offset 4096 is 4096 % 251 = 80
            // rather than 0: a body written at the resume offset instead of at the start cannot
            // match.
            content[i] = (byte) (i % 251);
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The server ignores the resume request and sends the whole file (200): it is written from the start. */
    @Test
    public void wholeFileAnswerToResumeReplacesThePartialFile() throws Exception {
        serve(true);
        File dest = new File(folder.getRoot(), "price list.pdf");
        String unqId = "11";
        EgoAccount account = IMChannel.createEgoAccount("cntaobaobuyer");
        // an earlier try stopped after 4096 bytes
        Files.write(dest.toPath(), java.util.Arrays.copyOf(content, 4096));
        // Saves 4096 as the position under this transfer's key in the account's file-transfer
        // table, so the downloader has a resume point that agrees with the partial file.
        DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), FileTransferUnionDao.FileTransferUnion.CONTENT_URI,
                account.getAccount(), new FileTransferUnionDaoEntity("KEY_FT_FILE_POS" + unqId, "4096",
                        System.currentTimeMillis(), null).getContentValues(), true);

        List<Object> results = download(account, unqId, dest);

        assertEquals("success", results.get(0));
        // A file that kept the 4096 partial bytes and appended the full body would be 54096 bytes
        // long and fail here.
        assertArrayEquals(content, Files.readAllBytes(dest.toPath()));
    }

    /** A server that sends no length (chunked) over a longer stale file: the file ends where the body ends. */
    @Test
    public void answerWithoutLengthIsDownloadedWhole() throws Exception {
        serve(false);
        File dest = new File(folder.getRoot(), "notes.txt");
        EgoAccount account = IMChannel.createEgoAccount("cntaobaobuyer");
        // 53000 zero bytes and no saved position: the test only passes if the file is cut back to
        // the 50000 bytes of the body, not just overwritten from the start.
        Files.write(dest.toPath(), new byte[content.length + 3000]);

        List<Object> results = download(account, "12", dest);

        assertEquals("success", results.get(0));
        assertArrayEquals(content, Files.readAllBytes(dest.toPath()));
    }

    private void serve(final boolean withLength) throws IOException {
        // Port 0 lets the system pick a free port; download reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // no Range support: always the whole file
                exchange.sendResponseHeaders(200, withLength ? content.length : 0);
                OutputStream out = exchange.getResponseBody();
                out.write(content);
                out.close();
            }
        });
        server.start();
    }

    private List<Object> download(EgoAccount account, String unqId, File dest) {
        // The callbacks append here in the order they are called; the tests read only the first
        // entry.
        final List<Object> results = new ArrayList<Object>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        // The tests read the list as soon as execute returns, so they depend on the callbacks
        // having run by then.
        new NetBigFileDownloader(account, dest.getName(), unqId, url, dest.getAbsolutePath(), null,
                new NetBigFileDownloader.NetRequestBigDownloaderCallback() {
                    @Override
                    public void onProgress(NetBigFileDownloader downloader, int percentage) {
                    }

                    @Override
                    public void onPaused(NetBigFileDownloader downloader, int percentage) {
                        results.add("paused");
                    }

                    @Override
                    public void onCancel(NetBigFileDownloader downloader, int percentage) {
                        results.add("cancel");
                    }

                    @Override
                    public void onSuccess(Object... result) {
                        // Records the second argument, which the tests expect to be the string
                        // success.
                        results.add(result[1]);
                    }

                    @Override
                    public void onError(int code, String info) {
                        results.add("error " + code + " " + info);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }).execute();
        return results;
    }
}
