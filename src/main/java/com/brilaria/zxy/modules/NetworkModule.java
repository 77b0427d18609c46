/*
 * Exposes HTTP calls to the JavaScript bridge: request sends a GET or POST built from a parameter
 * map, uploadFile posts a multipart form with one text part sent as a file, and removeAllCookie
 * clears stored cookies. Each sending call builds its own OkHttpClient with the caller's timeout,
 * the CookieUtils cookie jar and a Chuck interceptor, then runs asynchronously through enqueue.
 * Results go back through a ResultCallbacks made from the same params. Success carries a map with
 * status_code, header and data, and failure carries a message.
 */
package com.brilaria.zxy.modules;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.readystatesoftware.chuck.ChuckInterceptor;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.app.AppApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.CookieUtils;

public class NetworkModule extends BaseModule {

    /**
     * Any verb other than GET or POST fails at once, before any network work. The check is
     * case-insensitive, so "post" also works.
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void request(HBMap params) {

        String method, url, content_type, response_charset, isBase64;
        HBMap header, data;
        int time_out;

        url = params.getString("url");
        method = params.getString("method");
        isBase64 = params.getString("isBase64");

        if (TextUtils.isEmpty(method)) {

            method = "GET";
        }

        header = params.getHBMap("header");

        data = params.getHBMap("data");

        content_type = params.getString("content_type");
        response_charset = params.getString("response_charset");
        time_out = params.getInt("time_out");

        // A missing or non-positive time_out becomes 30 seconds, used for the connect, read and
        // write timeouts below.
        if (time_out <= 0) {

            time_out = 30;
        }

        // Built before the switch so that the unsupported-method branch can report its failure
        // through it.
        ResultCallbacks resultCallbacks = new ResultCallbacks(params);

        Request.Builder requestBuilder = new Request.Builder();

        switch (method.toUpperCase()) {

            case "GET":
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(url);
                if (data != null) {

                    stringBuilder.append(url.contains("?") ? "&" : "?");
                    int cnt = 0;

                    for (String key : data.keySet()) {

                        stringBuilder.append(Uri.encode(key))
                                .append("=")
                                .append(Uri.encode(String.valueOf(data.get(key))));

                        if (cnt != data.keySet().size() - 1) {

                            stringBuilder.append("&");
                        }
                        cnt++;
                    }
                }
                url = stringBuilder.toString();

                requestBuilder.url(url);
                break;
            case "POST":
                // An absent data map becomes an empty one, so the JSON, multipart and form
                // branches can serialise or iterate it without a null check.
                if (data == null) {

                    data = new WritableHBMap.DefaultWritableHBMap();
                }
                if (TextUtils.isEmpty(content_type)) {

                    content_type = "application/json; charset=utf-8";
                }

                // The branches test with contains. A value such as application/json; charset=gbk
                // therefore takes the JSON branch, whose body is always the map's toString form
                // under the fixed UTF-8 JSON media type.
                if (content_type.contains("application/json")) {

                    // json 方式提交
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
                    requestBuilder.url(url).post(body);
                } else if (content_type.contains("multipart/form-data")) {

                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // OkHttp's MultipartBody.Builder.build() throws when no part was added, so an
                    // empty map gets one fixed placeholder field instead.
                    if (!data.isEmpty()) {

                        for (String key : data.keySet()) {

                            multipartBuilder.addFormDataPart(key, data.getString(key));
                        }
                    } else {

                        multipartBuilder.addFormDataPart("1","2");
                    }
                    MultipartBody body = multipartBuilder.build();
                    requestBuilder.url(url).post(body);
                } else if (content_type.contains("application/x-www-form-urlencoded")) {

                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    for (String key : data.keySet()) {

                        formBodyBuilder.add(key, data.getString(key));
                    }
                    FormBody formBody = formBodyBuilder.build();
                    requestBuilder.url(url).post(formBody);
                } else {

                    // Any other content type sends the raw data value rather than the map read
                    // earlier. A map is serialised with convertToJs, a string is sent as-is, and
                    // null becomes an empty body.
                    MediaType mediaType = MediaType.parse(content_type);
                    Object o = params.get("data");
                    String string;
                    if (o instanceof HBMap) {

                        string = ((HBMap) o).convertToJs();
                    } else {

                        string = o == null ? "" : (String) o;
                    }
                    RequestBody body = RequestBody.create(mediaType, string);
                    requestBuilder.url(url).post(body);
                }
                break;
            default:

                resultCallbacks.notifyFail("目前只有get和post");
                return;
        }

        // Header
        if (header != null) {

            for (String key : header.keySet()) {
                requestBuilder.addHeader(key, header.getString(key));
            }
        }

        // 发送请求获取结果
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // A fresh client per call keeps this timeout local to the request. Cookies go through
        // CookieUtils.CookieJarImpl, and ChuckInterceptor records the exchange for in-app
        // inspection.
        builder.connectTimeout(time_out, TimeUnit.SECONDS)
                .readTimeout(time_out, TimeUnit.SECONDS)
                .writeTimeout(time_out, TimeUnit.SECONDS)
                .cookieJar(new CookieUtils.CookieJarImpl())
                .addInterceptor(new ChuckInterceptor(AppApplication.getInstance()));
        OkHttpClient client = builder.build();
        // Only errors raised while creating or queueing the call are caught here. They are logged,
        // and no callback reaches the JavaScript side; network errors arrive in onFailure instead.
        try {
            Call call = client.newCall(requestBuilder.build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    // enqueue runs both callbacks on an OkHttp worker thread, so results are
                    // delivered off the main thread.
                    resultCallbacks.notifyFail(e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                    WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();

                    // toMultimap groups repeated headers by name, and the list's toString wraps
                    // them in brackets, which substring strips. Example: Set-Cookie values a=1 and
                    // b=2 print as "[a=1, b=2]" and are stored as "a=1, b=2".
                    Map<String, List<String>> headers = response.headers().toMultimap();
                    WritableHBMap headerMap = new WritableHBMap.DefaultWritableHBMap();
                    for (String key : headers.keySet()) {

                        String s = headers.get(key).toString();
                        headerMap.putString(key, s.substring(1, s.length() - 1));
                    }

                    hbMap.putInt("status_code", response.code());
                    hbMap.putHBMap("header", headerMap);
                    // A response body can be read only once, so each path below reads it exactly
                    // once, through bytes() or string().
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {

                        // isBase64 must be exactly the string "true". The raw bytes are then
                        // Base64-encoded without line breaks and delivered at once, and
                        // response_charset is ignored.
                        if (!TextUtils.isEmpty(isBase64) && isBase64.equals("true")) {

                            hbMap.putString("data", Base64.encodeToString(responseBody.bytes(), Base64.NO_WRAP));
                            resultCallbacks.notifySuccess(hbMap);
                            return;
                        }

                        // A given charset name decodes the bytes. Otherwise string() takes the
                        // charset from the Content-Type header, with UTF-8 as the fallback.
                        if (!TextUtils.isEmpty(response_charset)) {

                            byte[] bytes = responseBody.bytes();
                            String realResponse;
                            try {

                                realResponse = new String(bytes, response_charset);
                                hbMap.putString("data", realResponse);
                            } catch (UnsupportedEncodingException e) {

                                hbMap.putString("data", new String(bytes));
                                // An unknown charset name ends the call as a failure, and the map
                                // filled just above is not delivered.
                                resultCallbacks.notifyFail("不支持的返回编码格式");
                                return;
                            }
                        } else {

                            hbMap.putString("data", responseBody.string());
                        }
                    }
                    // Non-2xx statuses also reach notifySuccess, so callers must check
                    // status_code.
                    resultCallbacks.notifySuccess(hbMap);
                }
            });
        } catch (Exception e) {

            Log.e(">>>>>>>>>", e.getMessage() + "\t error");
        }
    }

    /**
     * The file part is content sent under field name as file file_name, typed by content_type.
     * name, content and content_type are checked before any request is built.
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void uploadFile(HBMap params) {

        String url, content, content_type, name, file_name, response_charset;
        HBMap header, form_data;
        int time_out;

        url = params.getString("url");
        header = params.getHBMap("header");
        form_data = params.getHBMap("form_data");
        content = params.getString("content");
        content_type = params.getString("content_type");
        name = params.getString("name");
        file_name = params.getString("file_name");
        response_charset = params.getString("response_charset");
        time_out = params.getInt("time_out");

        if (time_out <= 0) {

            time_out = 30;
        }

        ResultCallbacks resultCallbacks = new ResultCallbacks(params);

        // 必要参数检查
        if (name == null) {

            resultCallbacks.notifyFail("name不能为空");
            return;
        }

        if (content == null || content_type == null) {

            resultCallbacks.notifyFail("content和content_type不能为空");
            return;
        }

        Request.Builder requestBuilder = new Request.Builder();

        // 设置form格式
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // form_data fields are added before the file part, so they come first in the body.
        if (form_data != null) {

            for (String key : form_data.keySet()) {

                builder.addFormDataPart(key, form_data.getString(key));
            }
        }

        // 设置文件
        builder.addFormDataPart(name, file_name, RequestBody.create(MediaType.parse(content_type), content));

        // build
        MultipartBody multipartBody = builder.build();
        requestBuilder.url(url).post(multipartBody);

        // Header
        if (header != null) {

            for (String key : header.keySet()) {
                requestBuilder.addHeader(key, header.getString(key));
            }
        }

        OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
        httpBuilder.connectTimeout(time_out, TimeUnit.SECONDS)
                .readTimeout(time_out, TimeUnit.SECONDS)
                .writeTimeout(time_out, TimeUnit.SECONDS)
                .cookieJar(new CookieUtils.CookieJarImpl())
                .addInterceptor(new ChuckInterceptor(AppApplication.getInstance()));
        OkHttpClient client = httpBuilder.build();
        Call call = client.newCall(requestBuilder.build());

        // Response handling matches request, except that there is no Base64 option and the body is
        // always decoded to text.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                resultCallbacks.notifyFail(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();

                Map<String, List<String>> headers = response.headers().toMultimap();
                WritableHBMap headerMap = new WritableHBMap.DefaultWritableHBMap();
                for (String key : headers.keySet()) {

                    String s = headers.get(key).toString();
                    headerMap.putString(key, s.substring(1, s.length() - 1));
                }

                hbMap.putInt("status_code", response.code());
                hbMap.putHBMap("header", headerMap);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {

                    if (!TextUtils.isEmpty(response_charset)) {

                        byte[] bytes = responseBody.bytes();
                        String realResponse;
                        try {

                            realResponse = new String(bytes, response_charset);
                            hbMap.putString("data", realResponse);
                        } catch (UnsupportedEncodingException e) {

                            hbMap.putString("data", new String(bytes));
                            resultCallbacks.notifyFail("不支持的返回编码格式");
                            return;
                        }
                    } else {

                        hbMap.putString("data", responseBody.string());
                    }
                }
                resultCallbacks.notifySuccess(hbMap);
            }
        });
    }

    /**
     * Requires permission level 10, where the sending methods require 0. It reports {success:
     * true} when CookieUtils.clearAllCookies returns true, and a failure message otherwise.
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void removeAllCookie(HBMap params) {

        ResultCallbacks resultCallbacks = new ResultCallbacks(params);
        if (CookieUtils.clearAllCookies()) {

            WritableHBMap success = new WritableHBMap.DefaultWritableHBMap();
            success.putBoolean("success", true);
            resultCallbacks.notifySuccess(success);
        } else {

            resultCallbacks.notifyFail("移除所有cookie失败");
        }
    }

    @Override
    public String getModuleName() {

        return "Network";
    }
}
