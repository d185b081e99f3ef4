/*
 * Drives AboutActivity end to end under Robolectric. A test rule's backend answers the version
 * check, and a local JDK HTTP server serves an APK body of 50,000 bytes. redirectHttps reroutes
 * the app's fixed https download host to that server. The test waits for the update hint, opens
 * the popup and starts the download. It then checks the saved file, the progress bar, the dialog
 * closing and the install intent that points at the file provider. The server and the redirect
 * property are set up before each test and torn down after it.
 */
package com.prinelio.biddingmobile.view;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.StandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import static com.prinelio.biddingmobile.StandIn.texts;
import static com.prinelio.biddingmobile.StandIn.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 关于：显示版本；有新版本时提示升级，下载安装包（显示进度）后交给系统安装器
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static final String APK_HOST = "wap.tenderhub.example";
    /**
     * The version-check reply: Current is "2", Show is the label "2.0" that the popup prints, and
     * Explain supplies the release notes.
     */
    private static final String NEWER = "{\"Status\":true,\"ErrorCode\":0,\"Message\":\"\",\"ProInfo\":"
            + "{\"Min\":\"1\",\"Current\":\"2\",\"Show\":\"2.0\",\"Explain\":\"修复已知问题\"}}";

    @Rule
    public StandIn standIn = new StandIn(null);

    private HttpServer apkServer;
    private final byte[] apk = new byte[50000];

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Filled with a nonzero byte, so a saved file that is all zeros or the wrong length fails
        // the byte-for-byte comparison.
        Arrays.fill(apk, (byte) 7);
        apkServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        apkServer.createContext("/Download/BiddingMobile.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk);
            out.close();
        });
        apkServer.start();
        // The redirect target lives in a system property, so each test can point the host at its
        // own server even after the handler factory is installed.
        redirectHttps(APK_HOST, "http://127.0.0.1:" + apkServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("test.https." + APK_HOST);
        apkServer.stop(0);
    }

    @Test
    public void newerVersionDownloadedAndHandedToInstaller() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        standIn.backend.answer("GET / clientType", NEWER);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // Registers an installer activity that accepts INSTALL_PACKAGE for content URIs with the
        // APK MIME type, so the install intent can resolve to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter("android.intent.action.INSTALL_PACKAGE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The displayed version name is "1.0".
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txtVersionCode)).getText().toString());
        final TextView update = (TextView) about.findViewById(R.id.txtVersionUpdate);
        final int red = ContextCompat.getColor(app, R.color.text_de412c);
        // The update text turns red once the version check reports a newer version. The check
        // completes asynchronously, so the test waits for it.
        waitUntil("提示有新版本", () -> update.getCurrentTextColor() == red);
        // The version check must send clientType=1.
        assertEquals("1", standIn.request("GET / clientType").query.get("clientType"));

        about.findViewById(R.id.rl_update).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertTrue(texts(content).contains("发现新版本：2.0"));
        assertTrue(texts(content).contains("修复已知问题"));
        // Choosing update closes the popup and opens a progress dialog that shows the download.
        content.findViewById(R.id.update_lly).performClick();
        assertFalse(popup.isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.pb_update_progress);
        // The next started activity appears only after the download finishes, so its presence
        // marks completion.
        waitUntil("下载完成交给安装器", () -> shadowOf(about).peekNextStartedActivity() != null);

        File file = new File(Environment.getExternalStorageDirectory(), "download/BiddingMobile.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Once the file is complete, progress is at least 99 and the bar is hidden.
        assertTrue(bar.getProgress() >= 99);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        waitUntil("进度框关闭", () -> !dialog.isShowing());

        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // The file-provider URI maps onto the download folder of external storage where the file
        // was written.
        assertEquals("content://com.prinelio.biddingmobile.fileprovider/download/BiddingMobile.apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * 应用的下载地址写死为 https://wap.tenderhub.example/...：把发往 host 的 https 连接转到 target（http）。
     * URLStreamHandlerFactory 整个 JVM 只能装一次，装上后其余 https 地址仍走 JDK 自带的处理器。
     */
    static void redirectHttps(String host, String target) throws IOException {
        // Written before the install check, so a repeat call made after the factory is in place
        // still updates the target.
        System.setProperty("test.https." + host, target);
        // URL.setURLStreamHandlerFactory can succeed only once per JVM. The lock and the marker
        // property make sure only the first caller installs the factory.
        synchronized (System.class) {
            if (System.getProperty("test.https.installed") != null) {
                return;
            }
            // Created before the factory exists, so this URL keeps the JDK's built-in https
            // handler. new URL(jdkHttps, spec) later reuses that handler for hosts that have no
            // redirect.
            final URL jdkHttps = new URL("https://localhost/");
            // Returning null for other protocols leaves them on their default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String to = System.getProperty("test.https." + u.getHost());
                    if (to == null) {
                        return new URL(jdkHttps, u.toString()).openConnection();
                    }
                    // Keeps the path and query from getFile and swaps the scheme and host for the
                    // target. The plain http connection is wrapped so callers that cast to
                    // HttpsURLConnection still work.
                    return new Redirected(u, (HttpURLConnection) new URL(to + u.getFile()).openConnection());
                }
            });
            System.setProperty("test.https.installed", "true");
        }
    }

    /** 看起来是 https 连接，实际读本地 http 服务 */
    static final class Redirected extends HttpsURLConnection {
        private final HttpURLConnection inner;

        Redirected(URL url, HttpURLConnection inner) {
            super(url);
            this.inner = inner;
        }

        @Override
        public void connect() throws IOException {
            inner.connect();
            // Sets the inherited connected flag so URLConnection's own state checks treat this
            // connection as open.
            connected = true;
        }

        @Override
        public int getContentLength() {
            return inner.getContentLength();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return inner.getInputStream();
        }

        @Override
        public void disconnect() {
            inner.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        /**
         * No TLS session exists, so the cipher suite is empty text, local certificates are null
         * and server certificates are an empty array.
         */
        @Override
        public String getCipherSuite() {
            return "";
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return new Certificate[0];
        }
    }
}
