// A small working replacement of the IM SDK's HttpRequestPost: a form POST, or multipart with files.
package com.alibaba.wxlib.util.http;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class HttpRequestPost extends HttpRequest {
    /** Field name to local file path. */
    protected Map<String, String> files;

    public HttpRequestPost(Map<String, String> params, Map<String, String> files, IWxCallback callback, String path) {
        super(path, params, callback);
        this.files = files;
    }

    public HttpRequestPost(Map<String, String> params, String path) {
        this(params, null, null, path);
    }

    public byte[] execute() {
        if (files != null && !files.isEmpty()) {
            return doUploadHttpPost();
        }
        try {
            return report(send(url, "application/x-www-form-urlencoded", encode(params).getBytes("UTF-8")));
        } catch (IOException e) {
            return fail(e);
        }
    }

    /** multipart/form-data: each parameter as a field, each file as a file part. */
    protected byte[] doUploadHttpPost() {
        String boundary = "----wx" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    part(body, boundary, e.getKey() + "\"", e.getValue().getBytes("UTF-8"));
                }
            }
            for (Map.Entry<String, String> e : files.entrySet()) {
                File file = new File(e.getValue());
                part(body, boundary, e.getKey() + "\"; filename=\"" + file.getName() + "\"",
                        Files.readAllBytes(file.toPath()));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return report(send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()));
        } catch (IOException e) {
            return fail(e);
        }
    }

    private static void part(ByteArrayOutputStream body, String boundary, String name, byte[] data) throws IOException {
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n".getBytes("UTF-8"));
    }
}
