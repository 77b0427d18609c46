/*
 * Runs asynchronous file downloads on a shared OkHttpClient, tracking each in-flight Call in a
 * static map keyed by the caller Context's toString(). OkHttpLifecycleCallbacks uses that map to
 * cancel every download an Activity started when the Activity is destroyed. Each download
 * registers its call before enqueueing and unregisters it in whichever OkHttp callback fires. It
 * then writes the response body to a file and reports to an AsyncDownloadCallback on OkHttp's
 * worker thread. The progress variant derives a client whose network interceptor wraps the body in
 * ProgressResponseBody.
 */
package com.brilaria.zxy.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.FileIOUtils;
import com.brilaria.zxy.data.request.ApiConfig;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelper implements ApiConfig {

    /**
     * Lists are LinkedLists changed only while holding callMap's own lock. A key disappears once
     * its list empties or its calls are cancelled.
     */
    private static Map<String, List<Call>> callMap = new ConcurrentHashMap<>();

    private OkHttpHelper() {
        mHandler = new Handler(Looper.getMainLooper());
        timeoutMillis = 3000;
        // The base client uses 5-second connect, read and write timeouts.
        httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    private Handler mHandler;

    private int timeoutMillis;

    private OkHttpClient httpClient;

    public static OkHttpHelper getInstance() {
        return OkHttpHelperHolder.instance;
    }



    /**
     * Downloads url to filePath and returns the Call so the caller can cancel it. A non-2xx status
     * reports failure with its code, e.g. "HTTP 404", and writes no file.
     */
    public Call downloadFile(Context context,String url, final String filePath, final OkHttpHelper.AsyncDownloadCallback callback) {


        Request request = new Request.Builder().url(url).build();

        Call call = httpClient.newCall(request);
        // Registered before enqueue, under context.toString(), so a call that finishes quickly is
        // still removed. For an Activity this matches the key OkHttpLifecycleCallbacks cancels on destroy.
        final String key = context.toString();
        registerCall(key, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                unregisterCall(key, call);
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                unregisterCall(key, call);
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }
                // writeFileFromIS returns false if copying the stream fails, which becomes an
                // IOException for the callback.
                boolean isDownloadSuccess = FileIOUtils.writeFileFromIS(filePath, response.body().byteStream());
                if (isDownloadSuccess) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(new IOException("写入文件失败"));
                }
            }
        });



        return call;
    }


    /**
     * Same flow as downloadFile, but with 60-second read and write timeouts and byte progress sent
     * to progressListener. The interceptor is added to a derived client, so other calls on the
     * base client are not wrapped.
     */
    public Call downloadFileWithProgress(Context context, String url, final String filePath, final ProgressResponseBody.ProgressListener progressListener, final OkHttpHelper.AsyncDownloadCallback callback) {

        Request request = new Request.Builder().url(url).build();

        // Updates arrive on the OkHttp thread as writeFileFromIS below consumes the body, not when
        // the headers come in.
        ProgressResponseBody.ProgressListener listener = new ProgressResponseBody.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean contentDone) {
                progressListener.update(bytesRead, contentLength, contentDone);

            }

        };

        Call call = httpClient.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originResponse = chain.proceed(chain.request());
                        return originResponse.newBuilder()
                                .body(new ProgressResponseBody(originResponse.body(), listener))
                                .build();
                    }
                })
                .build()
                .newCall(request);

        final String key = context.toString();
        registerCall(key, call);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                unregisterCall(key, call);
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                unregisterCall(key, call);
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }
                // Written in overwrite mode, so any file already at filePath is replaced.
                boolean isDownloadSuccess = FileIOUtils.writeFileFromIS(filePath, response.body().byteStream(), false);
                if (isDownloadSuccess) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(new Throwable("写入文件失败或被中断"));
                }
            }
        });

        return call;
    }

    /**
     * Appends call to key's list, creating the list on first use. Calls with a null key are not
     * tracked, so cancelCalls never reaches them.
     */
    private void registerCall(String key, Call call) {
        if (key == null) return;
        synchronized (callMap) {
            List<Call> callList = callMap.get(key);
            if (callList == null) {
                callList = new LinkedList<>();
                callList.add(call);
                callMap.put(key, callList);
            } else {
                callList.add(call);
            }
        }
    }

    /**
     * Drops the key once its list is empty, so the map does not keep keys of screens whose
     * downloads have finished.
     */
    private void unregisterCall(String key, Call call) {
        if (key == null) return;
        synchronized (callMap) {
            List<Call> callList = callMap.get(key);
            if (callList != null) {
                callList.remove(call);
                if (callList.isEmpty()) callMap.remove(key);
            }
        }
    }

    /**
     * Cancels every call under key not already cancelled, and forgets the key. A cancelled call
     * then reaches onFailure, where unregisterCall finds no list and does nothing.
     */
    public static void cancelCalls(String key) {
        synchronized (callMap) {
            List<Call> callList = callMap.get(key);
            if (callList != null) {
                for (Call call : callList) {
                    if (!call.isCanceled()) call.cancel();
                }
                callMap.remove(key);
            }
        }
    }

    /**
     * Takes effect only once registered with the Application; destruction is the only event it
     * acts on.
     */
    public static class OkHttpLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private OkHttpLifecycleCallbacks() {
        }

        public static OkHttpHelper.OkHttpLifecycleCallbacks getInstance() {
            return LifecycleCallbacksHolder.instance;
        }

        static class LifecycleCallbacksHolder {
            private static final OkHttpHelper.OkHttpLifecycleCallbacks instance =
                    new OkHttpHelper.OkHttpLifecycleCallbacks();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Matches the key downloadFile derived when this Activity itself was passed as the
            // context.
            OkHttpHelper.cancelCalls(activity.toString());
        }

    }


    public interface AsyncDownloadCallback {
        void onSuccess();

        void onFailure(Throwable e);
    }

    /**
     * The JVM initializes this holder class once, on first use by getInstance, which creates the
     * instance lazily.
     */
    static class OkHttpHelperHolder {
        private static final OkHttpHelper instance = new OkHttpHelper();
    }
}
