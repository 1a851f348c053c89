/*
 * Collects a diagnostic bundle for one account and uploads it. execute names an output directory
 * by timestamp, using external storage when it is mounted and internal storage otherwise. It then
 * queues phone info, probe, server status, log collection and network statistics tasks on a fresh
 * TaskRunner, with an UploadProcessor last that gets the zip path and the directory. The runner
 * works through them on its own thread, so execute returns at once. No callbacks are registered,
 * so no progress reaches the caller.
 */
package com.alibaba.mobileim.channel.flow;

import android.content.Context;
import android.os.Environment;

import com.alibaba.mobileim.channel.util.ChannelLogger;
import com.alibaba.wxlib.log.flow.processor.UploadProcessor;

import diagnostics.BaiduProbeTask;
import diagnostics.LogCollectTask;
import diagnostics.NetworkStatTask;
import diagnostics.PhoneInfoTask;
import diagnostics.ServerStatusTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MonitorExecutor {
    private static final String TAG = MonitorExecutor.class.getSimpleName();
    /**
     * Static final, so the path is resolved once, when the class is initialized.
     */
    private static final String MONITOR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wangxin/monitor/";
    private static MonitorExecutor INSTANCE = new MonitorExecutor();

    private MonitorExecutor() {

    }

    public static MonitorExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Context context, String realId, String loginId) {
        // loginId is not checked and may be null; it is passed on to the phone info and server status tasks.
        if (context == null || realId == null) {
            ChannelLogger.e(TAG, "executeMonitor method context:" + context + " accountId:" + realId);
            return;
        }

        // The pattern gives one name per second, so two runs started within the same second share
        // a directory.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String fileDir = MONITOR_DIR + timestamp;

        // 外存不可用时使用内置文件夹
        String state = Environment.getExternalStorageState();
        if (state == null || !state.equals(Environment.MEDIA_MOUNTED)) {
            fileDir = context.getFilesDir().getAbsolutePath() + "/" + timestamp;
        }

        // The zip goes next to fileDir, on internal storage too when fileDir fell back to it.
        StringBuilder zipPath = new StringBuilder(fileDir).append("_")
            .append(realId).append("_wx_monitor").append(".zip");

        // This one provider is shared by the network statistics, probe and server status tasks; it
        // queries connectivity afresh on each call.
        PhoneInfoProvider phoneInfoStatus = new PhoneInfoProvider(context);
        TaskRunner runner = TaskRunner.create();
        PhoneInfoTask phoneInfoTask = new PhoneInfoTask(context, fileDir, loginId);
        NetworkStatTask networkStatTask = new NetworkStatTask(phoneInfoStatus, fileDir);
        BaiduProbeTask probeTask = new BaiduProbeTask(phoneInfoStatus, fileDir);
        ServerStatusTask serverStatusTask = new ServerStatusTask(phoneInfoStatus, loginId, null, fileDir);
        LogCollectTask logCollectTask = new LogCollectTask(fileDir);
        UploadProcessor uploadTask = new UploadProcessor(zipPath.toString(), fileDir);
        // Order matters: TaskRunner stops at the first task that throws or returns no result, so
        // the upload, added last, runs only when every earlier task has produced one.
        runner.addTask(phoneInfoTask, null);
        runner.addTask(probeTask, null);
        runner.addTask(serverStatusTask, null);
        runner.addTask(logCollectTask, null);
        runner.addTask(networkStatTask, null);
        runner.addTask(uploadTask, null);
        runner.startAsync();
    }
}
