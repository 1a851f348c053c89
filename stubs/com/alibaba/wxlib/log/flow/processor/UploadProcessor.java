// A small working replacement of the IM SDK's monitor upload: zips the run's folder and posts the zip.
package com.alibaba.wxlib.log.flow.processor;

import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.TaskProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadProcessor implements TaskProcessor {

    /** Where the zip is posted; the SDK's log server is not here, so it points at this machine. */
    public static String uploadUrl = System.getProperty("wxlib.monitor.upload", "http://127.0.0.1/monitor/upload");

    private String zipPath;
    private String dir;

    public UploadProcessor(String zipPath, String dir) {
        this.zipPath = zipPath;
        this.dir = dir;
    }

    @Override
    public ProcessResult process() throws Exception {
        ProcessResult result = new ProcessResult(200);
        File zip = new File(zipPath);
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            File[] files = new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        out.putNextEntry(new ZipEntry(file.getName()));
                        copy(new FileInputStream(file), out);
                        out.closeEntry();
                    }
                }
            }
        } finally {
            out.close();
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
        TipInfo info = new TipInfo();
        info.infoTitle = "upload";
        try {
            conn.setConnectTimeout(1000 * 10);
            conn.setReadTimeout(1000 * 30);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/zip");
            OutputStream body = conn.getOutputStream();
            copy(new FileInputStream(zip), body);
            body.close();
            result.success = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            info.infoDetail = zip.getName() + " -> " + conn.getResponseCode();
        } catch (Exception e) {
            result.success = false;
            info.infoDetail = zip.getName() + " not uploaded: " + e;
        } finally {
            conn.disconnect();
        }
        result.obj = info;
        return result;
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    @Override
    public String getTaskDesc() {
        return "upload";
    }
}
