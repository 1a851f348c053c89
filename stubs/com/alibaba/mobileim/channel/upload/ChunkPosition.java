// A small working replacement of the IM SDK's ChunkPosition: where a chunked upload stands, so a resend resumes.
package com.alibaba.mobileim.channel.upload;

public class ChunkPosition {
    private final int chunkSize;
    private long offset;

    public ChunkPosition(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    /** Bytes the server has taken. */
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
