/*
 * Runs Robolectric tests on a sequential task runner, on a phone-info lookup and on a monitor run
 * whose zipped diagnostics go to a loopback server. Step tasks and the shared callback all write
 * into one events list. Run events get " main" only on the main looper, and callback events always
 * end in " main" or " worker", so a test can split the list by thread. The upload test points the
 * static probe target, allot list and upload URL at the loopback server and resets the statics in
 * finally.
 */
package com.alibaba.mobileim.channel.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;
import com.alibaba.wxlib.log.flow.processor.UploadProcessor;

import diagnostics.LoopbackServer;
import diagnostics.ProbeTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorTest {

    /**
     * Synchronized because Step writes from the runner's worker thread while callbacks write on
     * the main looper and the test thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** A task that logs where it ran; it breaks, throws or cancels its runner when told. */
    private class Step implements TaskProcessor {
        final String name;
        final String mode;
        /**
         * Needed only in cancel mode; process() calls cancel on it, so it must be set before the
         * runner starts.
         */
        TaskRunner runner;

        Step(String name, String mode) {
            this.name = name;
            this.mode = mode;
        }

        @Override
        public ProcessResult process() {
            // Run events carry no suffix off the main looper, which is how the first test tells
            // worker runs from main-thread callbacks.
            events.add("run " + name + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
            if (mode.equals("throw")) {
                throw new IllegalStateException(name);
            }
            if (mode.equals("cancel")) {
                runner.cancel(false);
            }
            ProcessResult result = new ProcessResult(200);
            // Only break mode asks the runner to stop; the tests assert that no later task runs
            // after such a result.
            result.needBreak = mode.equals("break");
            return result;
        }

        @Override
        public String getTaskDesc() {
            return name;
        }
    }

    /**
     * Callback events always end in a thread tag. The first test expects every one of them on the
     * main looper, so the runner must post callbacks there.
     */
    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void processTaskInfo(String taskDesc, int index) {
            events.add("start " + taskDesc + " " + index + main());
        }

        @Override
        public void callback(ProcessResult result, int percent, int index) {
            events.add("result " + index + " " + percent + "%" + main());
        }

        private String main() {
            return Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker";
        }
    };

    @Test
    public void runnerRunsTasksInOrderAndStopsOnBreak() throws Exception {
        TaskRunner runner = TaskRunner.create();
        // Task b has a null callback, so it runs but produces no start or result events. Task d
        // must never run because c breaks.
        runner.addTask(new Step("a", "ok"), callback);
        runner.addTask(new Step("b", "ok"), null);
        runner.addTask(new Step("c", "break"), callback);
        runner.addTask(new Step("d", "ok"), callback);
        runner.startAsync();
        // Polls for up to 500 × 10 ms until seven events arrive (three runs and two start/result
        // pairs). It idles the main looper on each pass so posted callbacks can execute.
        for (int i = 0; i < 500 && events.size() < 7; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final wait and idle catches any late event, such as d running or an extra callback,
        // which would then fail the exact-list assertions.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> main = new ArrayList<String>();
        List<String> worker = new ArrayList<String>();
        for (String e : events) {
            (e.endsWith(" main") ? main : worker).add(e);
        }
        assertEquals("[run a, run b, run c]", worker.toString());
        assertEquals("[start a 0 main, result 0 33% main, start c 2 main, result 2 66% main]", main.toString());
    }

    @Test
    public void runnerStopsOnExceptionAndOnCancel() {
        TaskRunner runner = TaskRunner.create();
        runner.addTask(new Step("a", "throw"), null);
        runner.addTask(new Step("b", "ok"), null);
        // run() executes on the calling thread, the main looper here, so these run events carry "
        // main". Task a throws, and the assertion proves b never runs.
        runner.run();
        Step cancelling = new Step("c", "cancel");
        TaskRunner cancelled = TaskRunner.create();
        cancelling.runner = cancelled;
        cancelled.addTask(cancelling, null);
        cancelled.addTask(new Step("d", "ok"), null);
        // Step c cancels its own runner inside process(); d must then be skipped and isCancelled()
        // must report true.
        cancelled.run();
        assertEquals("[run a main, run c main]", events.toString());
        assertTrue(cancelled.isCancelled());
    }

    @Test
    public void networkTypeWithoutAnActiveNetworkIsNull() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(new PhoneInfoProvider(context).getNetworkType());
    }

    @Test
    public void monitorRunEndsInTheUploadedZip() throws Exception {
        // The upload URL is static, so its original value is saved here and restored in finally to
        // keep it from leaking into other tests.
        LoopbackServer server = new LoopbackServer();
        String uploadUrl = UploadProcessor.uploadUrl;
        try {
            ProbeTarget.value = "127.0.0.1:" + server.port();
            server.allotList = "127.0.0.1:" + server.port();
            UploadProcessor.uploadUrl = "http://127.0.0.1:" + server.port() + "/monitor/upload";
            // External storage is unmounted, so the run writes into the app's internal files
            // directory, which the assertions below list.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            Context context = RuntimeEnvironment.getApplication();

            // The run is asynchronous; the test blocks on the server's upload latch for up to 60
            // seconds.
            MonitorExecutor.getInstance().execute(context, "cnhupanreal1", "login1");

            assertTrue(server.uploaded.await(60, TimeUnit.SECONDS));
            assertTrue(server.allotQuery.startsWith("loginId=login1&"));
            // A TreeSet sorts the entry names, so the check does not depend on the order of
            // entries in the zip.
            TreeSet<String> names = new TreeSet<String>();
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.upload));
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
            assertArrayEquals(new String[] {"allot.txt", "baidu.txt", "logcat.txt", "network.txt", "phoneInfo.txt"},
                names.toArray());
            // Two entries are expected: a run directory named as eight digits, an underscore and
            // six digits, and a zip named after it. Sorting puts the directory first because the
            // zip name extends it.
            String[] runs = context.getFilesDir().list();
            Arrays.sort(runs);
            assertEquals(2, runs.length);
            assertTrue(runs[0].matches("\\d{8}_\\d{6}"));
            assertEquals(runs[0] + "_cnhupanreal1_wx_monitor.zip", runs[1]);
            // The run directory keeps its raw files after they are zipped.
            assertTrue(new File(context.getFilesDir(), runs[0] + "/phoneInfo.txt").exists());
        } finally {
            server.stop();
            ProbeTarget.value = "127.0.0.1";
            UploadProcessor.uploadUrl = uploadUrl;
        }
    }
}
