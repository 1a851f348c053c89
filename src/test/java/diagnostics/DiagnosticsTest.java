/*
 * Runs each diagnostics task once against a LoopbackServer and checks the report file it writes
 * under a fresh directory and the ProcessResult it returns. ProbeTarget.value sends the tasks'
 * network probes to the loopback server before each test and is reset after, so tests don't leak
 * into one another. Failing connections come from a loopback port with no listener.
 */
package diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.mobileim.channel.flow.PhoneInfoProvider;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.processor.TipInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiagnosticsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LoopbackServer server;
    private Context context;
    private PhoneInfoProvider phone;
    private String dir;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        ProbeTarget.value = "127.0.0.1:" + server.port();
        context = RuntimeEnvironment.getApplication();
        phone = new PhoneInfoProvider(context);
        // The run directory is only a path at this point; the 201 case checks that a task which
        // stops early never creates it.
        dir = tmp.getRoot() + "/run";
    }

    @After
    public void tearDown() {
        server.stop();
        ProbeTarget.value = "127.0.0.1";
    }

    private String read(String name) throws Exception {
        // Reads a report back as UTF-8 text so it can be compared with the expected lines, which
        // end in CRLF.
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    @Test
    public void phoneInfoIsWritten() throws Exception {
        assertTrue(new PhoneInfoTask(context, dir, "login1").process().success);
        String info = read("phoneInfo.txt");
        assertTrue(info, info.contains("app version:1.0\r\n"));
        assertTrue(info.contains("login id:login1\r\n"));
        assertTrue(info.contains("free memory:"));
    }

    @Test
    public void baiduProbeChecksDnsSocketAndHttp() throws Exception {
        ProcessResult result = new BaiduProbeTask(phone, dir).process();
        assertTrue(result.success);
        assertEquals("DNS success 127.0.0.1 for:127.0.0.1\r\nsocket connect baidu success!\r\n"
            + "connect success http://127.0.0.1/\r\n", read("baidu.txt"));

        // A 500 from the page makes the HTTP step fail, and the task then returns failure with a
        // TipInfo as obj.
        server.pageStatus = 500;
        result = new BaiduProbeTask(phone, dir).process();
        assertFalse(result.success);
        assertEquals("连接百度失败", ((TipInfo) result.obj).infoTitle);
    }

    @Test
    public void serverStatusProbesPortsShopLastIpAndAllotHosts() throws Exception {
        int closed = LoopbackServer.closedPort();
        String open = "127.0.0.1:" + server.port();
        // The allot reply lists the closed address first and the open one second, and the same
        // closed address is passed as the last IP. The log therefore shows both a failing and a
        // succeeding connection.
        server.allotList = "127.0.0.1:" + closed + "," + open;
        ProcessResult result = new ServerStatusTask(phone, "a b", "127.0.0.1:" + closed, dir).process();
        assertTrue(result.success);
        // The login id is form-encoded, so its space arrives as '+'.
        assertTrue(server.allotQuery.startsWith("loginId=a+b&ostype=android&osver="));
        String log = read("allot.txt");
        assertTrue(log, log.contains("connect success " + open + "\r\nconnect success " + open + "\r\n")); // as probed
        assertTrue(log.contains("connect success " + open + " for ip:127.0.0.1\r\n"));
        assertTrue(log.contains("socket connect shop success!\r\nconnect success http://127.0.0.1/\r\n"));
        assertTrue(log.contains("connect fails lastIp:127.0.0.1:" + closed + "\r\n"));
        // Allot hosts are probed in the order listed, which is why the log ends with the closed
        // one failing before the open one succeeds.
        assertTrue(log.endsWith("connect fails 127.0.0.1:" + closed + "\r\nconnect success " + open + "\r\n"));
    }

    @Test
    public void serverStatusErrorCodes() throws Exception {
        server.allotList = "127.0.0.1:" + LoopbackServer.closedPort();
        ProcessResult result = new ServerStatusTask(phone, "login1", null, dir).process();
        // A closed allot host with no last IP gives 205, and needBreak stays false, so the run
        // isn't asked to stop.
        assertEquals(205, result.errorCode);
        assertFalse(result.success);
        assertFalse(result.needBreak);
        assertTrue(read("allot.txt").contains("lastIp is null"));

        // An empty allot list makes the server send no body; the task then reports 203.
        server.allotList = "";
        result = new ServerStatusTask(phone, "login1", null, dir).process();
        assertEquals(203, result.errorCode);
        assertFalse(result.success);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task gives 201 with needBreak before writing anything, so the
        // run directory never appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        result = new ServerStatusTask(phone, "login1", null, dir).process();
        assertEquals(201, result.errorCode);
        assertTrue(result.needBreak);
        assertFalse(new File(dir).exists());
    }

    @Test
    public void networkStateIsWritten() throws Exception {
        assertTrue(new NetworkStatTask(phone, dir).process().success);
        String report = read("network.txt");
        // The header lines must come first, and the type line must match what PhoneInfoProvider
        // reports.
        assertTrue(report, report.startsWith("network collect\r\nnetwork type:" + phone.getNetworkType()
            + "\r\nnet stat info:\r\n"));
    }

    @Test
    public void logsAreCollected() throws Exception {
        ProcessResult result = new LogCollectTask(dir).process();
        assertTrue(result.success);
        assertEquals("日志处理", ((TipInfo) result.obj).infoTitle);
        // Only checks that logcat.txt is not empty; its content isn't compared.
        assertTrue(new File(dir, "logcat.txt").length() > 0);
    }

    @Test
    public void weixinProbeConnectsToItsPort() throws Exception {
        assertTrue(new WeixinProbeTask(dir, phone).process().success);
        assertEquals("socket connect weixin service success!\r\n", read("weixin.txt"));

        // Pointing the probe at a port with no listener makes its socket connect fail and the task
        // report failure.
        ProbeTarget.value = "127.0.0.1:" + LoopbackServer.closedPort();
        assertFalse(new WeixinProbeTask(dir, phone).process().success);
    }
}
