// A small working replacement of the IM SDK's ChunkUploadTask: POSTs a file chunk by chunk over HttpURLConnection.
package com.alibaba.mobileim.channel.upload;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChunkUploadTask extends HttpRequest {
    private final File file;
    private final ChunkPosition position;

    public ChunkUploadTask(String path, File file, Map<String, String> params, ChunkPosition position,
                           IWxCallback callback) {
        super(path, params, callback);
        this.file = file;
        this.position = position;
    }

    /**
     * Each chunk goes as the body of a POST with the parameters, "offset" and "filesize" in the query,
     * starting at the position's offset. A refused chunk stops the upload with its status; the reply
     * to the last chunk is the result.
     */
    public byte[] execute() {
        long total = file.length();
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            byte[] reply;
            do {
                long offset = position.getOffset();
                byte[] chunk = new byte[(int) Math.min(position.getChunkSize(), total - offset)];
                in.seek(offset);
                in.readFully(chunk);
                Map<String, String> query = new LinkedHashMap<String, String>(params);
                query.put("offset", String.valueOf(offset));
                query.put("filesize", String.valueOf(total));
                reply = send(withQuery(url, encode(query)), "application/octet-stream", chunk);
                if (status != 200) {
                    return report(reply);
                }
                position.setOffset(offset + chunk.length);
                if (total > 0) {
                    jsonInterpret.onProgress((int) (position.getOffset() * 100 / total));
                }
            } while (position.getOffset() < total);
            return report(reply);
        } catch (IOException e) {
            return fail(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
