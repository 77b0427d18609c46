package com.brilaria.zxy.data.request;

/**
 * Shared parameter keys and values for requests. Both hosts use the same origin and differ only in
 * the path constant appended to it. The origin is read once, when this interface is first used:
 * the Java system property "zxy.api.origin" (ending with "/") when set, else the built-in one.
 * Picture uploads go to the OSS endpoint, which follows that property too (the stand-in server takes them).
 */
public interface ApiConfig {
    String API_ORIGIN = System.getProperty("zxy.api.origin", "https://app.campus.example/");
    String API_PATH = "api-v4/";
    String MINIAPPS_API_PATH = "api-miniapps/";
    String BASE_API_HOST = API_ORIGIN + API_PATH;
    String MINIAPPS_API_HOST = API_ORIGIN + MINIAPPS_API_PATH;
    String OSS_ENDPOINT = System.getProperty("zxy.api.origin", "oss-cn-beijing.aliyuncs.com");

    String APP_VERSION_CODE_KEY = "CVC";
    String APP_VERSION_NAME_KEY = "CVN";
    String OS_KEY = "OS";
    String OS_VALUE = "Android";

    String TIMESTAMP_KEY = "TS";
    String SIGN_KEY = "SIGN";

    int CONNECT_TIMEOUT = 5;
    int WRITE_TIMEOUT = 5;
    int READ_TIMEOUT = 5;

    String DID_KEY = "DID";
    String UUID_KEY = "UUID";
    String CLIENT_KEY = "CLIENT";

    interface ERR_CODE {
        String NO_COURESE = "10057";
    }
}
