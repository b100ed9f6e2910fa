// Stand-in for the Qiniu upload SDK's UploadManager: posts the file to {stubs.server}/qiniu/upload.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * put sends multipart parts token, key, file on a background thread and calls the handler once on
 * the main looper with the key, the HTTP status (isOK() = 200) and the answer's JSON (null if none).
 * Status codes without an answer: -4 stubs.server unset, -3 file missing, -1 network error.
 */
public class UploadManager {
    private final OkHttpClient http;

    public UploadManager(Configuration config, int concurrency) {
        http = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS).build();
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        final String base = System.getProperty("stubs.server");
        new Thread(() -> {
            ResponseInfo info;
            JSONObject json = null;
            if (base == null) {
                info = new ResponseInfo(-4, "stubs.server not set");
            } else if (file == null || !file.isFile()) {
                info = new ResponseInfo(-3, "file missing: " + file);
            } else {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", token)
                        .addFormDataPart("key", key)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                Request req = new Request.Builder().url(base + "/qiniu/upload").post(body).build();
                try (Response resp = http.newCall(req).execute()) {
                    try {
                        json = new JSONObject(resp.body().string());
                    } catch (org.json.JSONException ignored) {
                    }
                    info = new ResponseInfo(resp.code(), resp.code() == 200 ? null
                            : json == null ? "HTTP " + resp.code() : json.optString("error"));
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
            }
            final ResponseInfo fi = info;
            final JSONObject fj = json;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, fi, fj));
        }).start();
    }
}
