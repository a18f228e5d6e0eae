/*
 * Downloads a response body straight into a file, optionally resuming from the file's current
 * length, and returns the file itself as the parsed result. readBody streams chunks to disk while
 * it enforces a size cap, reports progress and checks the stop flag.
 */
package com.obtalor.blowfish;

import com.obtalor.blowfish.exception.ConsumeInputStreamError;
import com.obtalor.blowfish.exception.MaxResponseSizeReachedError;
import com.obtalor.blowfish.exception.RequestStoppedError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class FileRequest extends Request<File> {
    protected File file;
    protected boolean resume;

    public FileRequest(String path, File file, boolean resume, NetworkConfig config) {
        this.file = file;
        this.resume = resume;

        // With resume on and an existing file, the Range header asks for bytes from the file's
        // current length onward; for example, a 1000-byte file sends offset 1000.
        if(resume) {
            if(file.exists()) {
                config.addHeader(new HttpHeader("Range", "Bytes=" + this.file.length() + "-"));
            }
        }

        setConfig(config);
        setPath(path);
        // 5 * 1024 * 1024 * 10 = 52,428,800 bytes.
        setResponseMaxBytesSize(5 * 1024 * 1024 * 10);// 50mb
    }

    /**
     * The raw bytes are ignored, because the content already lives in the file that readBody
     * wrote.
     */
    @Override
    public File parseResponse(byte[] rawResponse, boolean cached) {
        return file;
    }

    @Override
    protected byte[] readBody(InputStream in, HttpURLConnection conn)
            throws ConsumeInputStreamError, MaxResponseSizeReachedError, RequestStoppedError {
        // Data is appended only to a partial-content reply, which carries Content-Range; a full
        // body overwrites the file from the start.
        boolean append = resume && file.exists() && conn.getHeaderField("Content-Range") != null;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
        } catch (Exception e) {
            throw new ConsumeInputStreamError();
        }
        try {
            byte[] bufferBytes = new byte[4096];
            int count = 0;
            int totalCount = 0;
            try {
                count = in.read(bufferBytes, 0, bufferBytes.length);
            } catch (Exception e1) {
                throw new ConsumeInputStreamError();
            }
            while (count != -1) {
                try {
                    out.write(bufferBytes, 0, count);
                } catch (Exception e) {
                    throw new ConsumeInputStreamError();
                }
                // totalCount counts only this response's bytes, so on resume the cap and the
                // progress figure exclude what the file already held.
                totalCount += count;
                if (totalCount > responseMaxBytesSize) {
                    // Deleting removes the whole file, including any part kept from an earlier
                    // download.
                    file.delete();
                    throw new MaxResponseSizeReachedError();
                }
                notifyProgress(totalCount);
                if (stopped.get()) {
                    file.delete();
                    throw new RequestStoppedError();
                }
                try {
                    count = in.read(bufferBytes, 0, bufferBytes.length);
                } catch (Exception e) {
                    throw new ConsumeInputStreamError();
                }
            }
            // parseResponse never reads this array's content; returning it only gives the
            // dispatcher a non-null raw response.
            return new byte[1];
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
