/*
 * Sends one file's bytes to the upload host as a multipart form POST and reports the outcome
 * through a CallRet. putFile starts an AsyncTask whose background step reads the whole file into
 * memory, builds the form header in a buffer, and then streams the header, the file and the
 * closing boundary over one HttpURLConnection. Progress goes through publishProgress. The result,
 * either the reply body or the exception that stopped the upload, comes back to onPostExecute,
 * which calls onSuccess or onFailure depending on its type.
 */
package com.briralix.ball.lib.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.briralix.ball.lib.qiniu.auth.CallRet;
import com.briralix.ball.lib.qiniu.conf.Conf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Form upload of one file to the upload host (Conf.UP_HOST): a multipart POST with the fields
 * token, key, crc32 (when asked for) and the extra params, then the file part "file". The upload
 * runs in the background; ret gets progress, then the answer body or the failure, on the main
 * thread.
 */
public class IO {

    private static final String LOG_TAG = IO.class.getSimpleName();

    /**
     * Marks each part; it must not occur inside any field value or in the file bytes, or the body
     * would be split there.
     */
    private static final String BOUNDARY = "----FindBallUploadBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";
    /**
     * Milliseconds, as HttpURLConnection expects.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    private IO() {
    }

    /**
     * Uploads the file at uri (file: or content:) under key with the upload token upToken.
     */
    public static void putFile(final Context context, final String upToken, final String key,
            final Uri uri, final PutExtra extra, final CallRet ret) {
        // The result type is Object because doInBackground returns either the reply body as a
        // byte[] or the exception it caught.
        new AsyncTask<Void, Long, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    byte[] data = readAll(context, uri);
                    // A null extra is replaced by a default PutExtra, so upload never reads a
                    // null.
                    return upload(upToken, key, data, extra == null ? new PutExtra() : extra);
                } catch (Exception e) {
                    // Failures are returned, not thrown, so they reach onPostExecute on the main
                    // thread.
                    return e;
                }
            }

            void progress(long current, long total) {
                publishProgress(current, total);
            }

            @Override
            protected void onProgressUpdate(Long... values) {
                // With a null ret the upload still runs, but nothing is reported.
                if (ret != null) {
                    ret.onProcess(values[0], values[1]);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (ret == null) {
                    return;
                }
                if (result instanceof byte[]) {
                    ret.onSuccess((byte[]) result);
                } else {
                    ret.onFailure((Exception) result);
                }
            }

            private byte[] upload(String token, String fileKey, byte[] data, PutExtra putExtra)
                    throws IOException {
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                writeField(head, "token", token == null ? "" : token);
                if (fileKey != null) {
                    writeField(head, "key", fileKey);
                }
                // AUTO_CRC32 computes the CRC-32 of the bytes here, SPECIFY_CRC32 sends the
                // caller's value, and any other setting sends no crc32 field.
                if (putExtra.checkCrc == PutExtra.AUTO_CRC32) {
                    CRC32 crc32 = new CRC32();
                    crc32.update(data);
                    writeField(head, "crc32", String.valueOf(crc32.getValue()));
                } else if (putExtra.checkCrc == PutExtra.SPECIFY_CRC32) {
                    writeField(head, "crc32", String.valueOf(putExtra.crc32));
                }
                if (putExtra.params != null) {
                    for (Map.Entry<String, String> entry : putExtra.params.entrySet()) {
                        writeField(head, entry.getKey(), entry.getValue());
                    }
                }
                String mimeType = putExtra.mimeType == null ? "application/octet-stream"
                        : putExtra.mimeType;
                // Without a key the file part is named file; with a key, the key is also used as
                // its file name.
                String fileName = fileKey == null ? "file" : fileKey;
                write(head, "--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                        + "\"" + LINE_END + "Content-Type: " + mimeType + LINE_END + LINE_END);
                byte[] tail = (LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8");
                byte[] headBytes = head.toByteArray();

                HttpURLConnection connection = (HttpURLConnection) new URL(Conf.UP_HOST)
                        .openConnection();
                try {
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", Conf.USER_AGENT);
                    connection.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + BOUNDARY);
                    // The length must equal the header, data and tail bytes written below; setting
                    // it lets the connection stream the body instead of buffering all of it.
                    connection.setFixedLengthStreamingMode(headBytes.length + data.length
                            + tail.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(headBytes);
                    int written = 0;
                    while (written < data.length) {
                        // Writes 8 KB chunks, each followed by a progress report; a 20000-byte
                        // file reports 8192, 16384, then 20000 of 20000.
                        int count = Math.min(8192, data.length - written);
                        out.write(data, written, count);
                        written += count;
                        progress(written, data.length);
                    }
                    out.write(tail);
                    out.flush();
                    out.close();

                    int code = connection.getResponseCode();
                    // From 400 on, getInputStream would throw, so the reply text is read from the
                    // error stream instead.
                    InputStream in = code >= 400 ? connection.getErrorStream()
                            : connection.getInputStream();
                    byte[] body = in == null ? new byte[0] : readStream(in);
                    // Any code other than 200, including other 2xx codes, becomes an IOException
                    // carrying the reply text, and so is reported as a failure.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException(LOG_TAG + ": upload failed, HTTP " + code + " "
                                + new String(body, "UTF-8"));
                    }
                    return body;
                } finally {
                    // Runs on success and on every exception raised after the connection is
                    // opened.
                    connection.disconnect();
                }
            }
        }.execute();
    }

    private static void writeField(ByteArrayOutputStream out, String name, String value)
            throws IOException {
        write(out, "--" + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"" + name
                + "\"" + LINE_END + LINE_END + value + LINE_END);
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static byte[] readAll(Context context, Uri uri) throws IOException {
        // ContentResolver reads both file: and content: URIs; a null stream becomes an
        // IOException.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException(LOG_TAG + ": cannot open " + uri);
        }
        return readStream(in);
    }

    /**
     * Reads to the end of the stream and closes it even when a read fails.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
