// Stand-in for xUtils 2 (com.lidroid.xutils, not served): HTTP send and download on a worker thread over HttpURLConnection; callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private interface Body {
        Object read(HttpURLConnection conn, RequestCallBack<?> callBack) throws IOException;
    }

    /**
     * Returns nothing in this stub, so a running call can't be cancelled; xUtils' send returns an
     * HttpHandler that can cancel it.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        run(url, method.name(), 0, params, callBack, new Body() {
            @Override
            public Object read(HttpURLConnection conn, RequestCallBack<?> cb) throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(conn.getInputStream(), out, conn.getContentLength(), 0, cb);
                // The body is always decoded as UTF-8 in this stub, whatever charset the response
                // names; xUtils takes the charset from the response and uses its default only when
                // none is given.
                return out.toString("UTF-8");
            }
        });
    }

    /** autoRename is not supported: the file keeps the name given as target. */
    public void download(final String url, final String target, final boolean autoResume,
                         boolean autoRename, final RequestCallBack<File> callBack) {
        final File file = new File(target);
        final long have = autoResume && file.exists() ? file.length() : 0;
        run(url, "GET", have, null, callBack, new Body() {
            @Override
            public Object read(HttpURLConnection conn, RequestCallBack<?> cb) throws IOException {
                boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                long length = conn.getContentLength();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    copy(conn.getInputStream(), out, length < 0 ? -1 : length + (append ? have : 0),
                            append ? have : 0, cb);
                } finally {
                    out.close();
                }
                return file;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void run(final String url, final String method, final long from, final RequestParams params,
                         final RequestCallBack<T> callBack, final Body body) {
        if (callBack != null) {
            callBack.onStart();
        }
        // This stub starts a new thread for every call, with no limit; xUtils runs its calls on a
        // shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod(method);
                    if (from > 0) {
                        conn.setRequestProperty("Range", "bytes=" + from + "-");
                    }
                    if (params != null && !"GET".equals(method)) {
                        writeBody(conn, params);
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        fail(callBack, new HttpException(code, conn.getResponseMessage()));
                        return;
                    }
                    final ResponseInfo<T> info = new ResponseInfo<T>(code, (T) body.read(conn, callBack));
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSuccess(info);
                            }
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, new HttpException(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        conn.setDoOutput(true);
        boolean multipart = false;
        for (RequestParams.Part p : params.getBodyParams()) {
            multipart |= p.stream != null;
        }
        if (!multipart) {
            StringBuilder sb = new StringBuilder();
            for (RequestParams.Part p : params.getBodyParams()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.name, "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.getOutputStream().write(sb.toString().getBytes("UTF-8"));
            return;
        }
        String boundary = "----xUtilsBoundary" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (RequestParams.Part p : params.getBodyParams()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
            if (p.stream != null) {
                head.append("; filename=\"").append(p.fileName).append("\"\r\n")
                        .append("Content-Type: application/octet-stream");
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8");
            }
            out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
            if (p.stream != null) {
                // Upload progress is never reported in this stub, because no callback is passed
                // here; xUtils calls onLoading with isUploading true while a body is sent.
                copy(p.stream, out, p.length, 0, null);
                p.stream.close();
            } else if (p.value != null) {
                out.write(p.value.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
    }

    private static void copy(InputStream in, OutputStream out, final long total, long done,
                             final RequestCallBack<?> callBack) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (callBack != null && total > 0) {
                final long current = done;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, current, false);
                    }
                });
            }
        }
    }
}
