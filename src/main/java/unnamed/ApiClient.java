/*
 * Builds and holds one Retrofit setup per host, each created on first access through its holder
 * class, and turns service interfaces into callable proxies on demand. Every request passes
 * through a header interceptor and then a Chuck inspector before reaching the network. The
 * interceptor stamps time, app version and platform, and adds device and signing headers only when
 * the matching stored flags are set. Response bodies go first through a converter that maps
 * zero-length bodies to null, then through Gson.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.request.ApiConfig;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient implements ApiConfig {
    
    /**
     * Built once in the constructor; every createService call derives its proxy from it.
     */
    private Retrofit retrofit;
    private Interceptor headerInterceptor = new HeaderInterceptor();
    /**
     * Unix time in whole seconds, written when the client is built and again on every intercepted
     * request; the same value feeds the TS header and the signature.
     */
    private long mTimestamp;

    private ApiClient(String host) {
        // Retrofit asks converter factories in the order added, so the null-safe factory sees each
        // body first and hands the rest to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(new NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createClient())
                .build();
    }

    public static ApiClient getInstance() {
        return ApiHolder.instance;
    }

    public static ApiClient getMiniAppInstance() {
        return MiniAppApiHolder.instance;
    }

    /**
     * Java runs a holder's static initialiser only when the holder is first used, so each client
     * is built on first getter call and only once.
     */
    static class ApiHolder {
        private static ApiClient instance = new ApiClient(BASE_API_HOST);
    }

    static class MiniAppApiHolder {
        private static ApiClient instance = new ApiClient(MINIAPPS_API_HOST);
    }

    private OkHttpClient createClient() {

        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        mTimestamp = System.currentTimeMillis() / 1000;

        // The 5-second limit applies separately to connecting, reading and writing, and the cookie
        // jar carries cookies across requests.
        builder.addInterceptor(headerInterceptor)
                .addInterceptor(new ChuckInterceptor(AppApplication.getInstance()))
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS)
                .cookieJar(new CookieUtils.CookieJarImpl());

        return builder.build();
    }

    public <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    class HeaderInterceptor implements Interceptor {
        private HeaderInterceptor() {
        }

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();

            String version = AppUtils.getAppVersionName();
            int versionCode = AppUtils.getAppVersionCode();
            // A fresh value per request keeps TS and SIGN in step; at time 1000 both use the
            // string "1000".
            mTimestamp = System.currentTimeMillis() / 1000;
            String timestamp = String.valueOf(mTimestamp);

            builder
                    .addHeader("TS", timestamp)
                    .addHeader("CVN", version)
                    .addHeader("CVC", String.valueOf(versionCode))
                    .addHeader("OS", "Android");

            KeyValueStore store = AppSettings.getInstance().getStore();
            // Each stored flag gates its header, so when a flag is false the header is omitted
            // rather than sent empty.
            if (store.getBoolean("has_did", false)) {
                String did = store.getString("did", "");
                builder.addHeader("DID", did);
            }

            if (store.getBoolean("has_login", false)) {
                String token = store.getString("token", "");
                String uuid = store.getString("uuid", "");

                // Request signature: MD5 of token, uuid and timestamp
                String sign = Md5Utils.md5(token + uuid + timestamp);

                // UUID and SIGN are sent only together, and only when the login flag is set.
                builder.addHeader("UUID", uuid)
                        .addHeader("SIGN", sign);
            }
            // CLIENT is added only when the current user reports a non-null client value.
            String client = AppApplication.getCurrentUser().getClient();
            if (client != null)
                builder.addHeader("CLIENT", client);

            return chain.proceed(builder.build());
        }
    }

    // Returns null for empty response bodies instead of passing them to the next converter
    class NullSafeConverterFactory extends Converter.Factory {
        private NullSafeConverterFactory() {
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(
                Type type, Annotation[] annotations, Retrofit retrofit) {
            final Converter<ResponseBody, ?> delegate =
                    retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(@NonNull ResponseBody value) throws IOException {
                    // OkHttp reports -1 when the length is unknown, so only a declared length of
                    // exactly zero becomes null; other bodies reach the delegate.
                    if (value.contentLength() == 0) {
                        return null;
                    }
                    return delegate.convert(value);
                }
            };
        }
    }
}
