/*
 * Collects display size, app package info, notification status and device and network identity for
 * bridge calls, reporting each result through a ResultCallbacks built from the call's HBMap. Most
 * methods answer at once. getDeviceBuildInfo may first need READ_PHONE_STATE, so it keeps its
 * callback in a field. It either reads the data directly or goes through getPermission, whose
 * listener later calls permissionSucceed or reports the refusal. getAppInfoSync returns the same
 * app data as getAppInfo directly instead of through a callback.
 */
package com.brilaria.zxy.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.hybridge.type.WritableHBMap.DefaultWritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.utils.UpdateManager;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import unnamed.CacheUtils;
import unnamed.HyBridgeConfig;
import com.yanzhenjie.permission.AndPermission;
import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import unnamed.SystemUtils;

/**
 * <h1>Device 模块</h1>
 * <p>
 * 设备相关
 */
public class DeviceModule extends BaseModule {
    /**
     * Tags the READ_PHONE_STATE request so the listener only reacts to results for this request
     * and ignores any other request code.
     */
    private static final int REQUEST_CODE_PERMISSION_READ_PHONE_STATE = 100;

    /**
     * Holds the callback of the latest getDeviceBuildInfo call, because the permission result
     * arrives later in the listener; it must be assigned before getPermission or permissionSucceed
     * runs.
     */
    private ResultCallbacks mGetDeviceBuildInfoCallback;

    /**
     * Receives the AndPermission result for getPermission: a grant continues into
     * permissionSucceed, a denial fails the stored callback.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int i, @NonNull List<String> list) {
            if (i == REQUEST_CODE_PERMISSION_READ_PHONE_STATE) {
                permissionSucceed();
            }
        }

        @Override
        public void onFailed(int i, @NonNull final List<String> list) {
            if (i == REQUEST_CODE_PERMISSION_READ_PHONE_STATE) {
                // The failure is reported before any dialog, so the caller gets its answer whether
                // or not the settings prompt appears.
                mGetDeviceBuildInfoCallback.notifyFail("权限申请被用户拒绝");

                /*
                 * 判断是否勾选禁止后不再询问
                 */
                if (AndPermission.hasAlwaysDeniedPermission(getContext(), list)) {
                    // Runs only when the user chose never to be asked again; the dialog cannot be
                    // cancelled and its single button opens the permission settings through the
                    // SettingService.
                    final SettingService settingService = AndPermission.defineSettingDialog(getContext());
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.permission_apply_settings_title)
                            .content(R.string.permission_apply_settings_content)
                            .positiveText(R.string.selection_setting)
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                                    @NonNull DialogAction which) {
                                    settingService.execute();
                                }
                            })
                            .show();
                }
            }
        }
    };

    @Override
    public String getModuleName() {
        return "Device";
    }

    /**
     * 拿到手机分辨率
     *
     * @param map HBMap
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void getDisplayMetrics(HBMap map) {
        ResultCallbacks callback = new ResultCallbacks(map);
        // The context must be an Activity here, otherwise the cast throws a ClassCastException
        // before any callback is notified.
        Activity context = (Activity) getContext();
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        WritableHBMap result = new DefaultWritableHBMap();
        // The three pixel values are ints but are sent as doubles, so the receiving side sees
        // numbers such as 1080.0.
        result.putDouble("width", width);
        result.putDouble("height", height);
        result.putDouble("height_status", statusBarHeight);
        callback.notifySuccess(result);
    }

    /**
     * 拿到一些 App 信息
     *
     * @param map HBMap
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void getAppInfo(HBMap map) {
        ResultCallbacks callback = new ResultCallbacks(map);
        WritableHBMap result = new DefaultWritableHBMap();
        result.putString("os", "Android");
        result.putInt("hb_version", HyBridgeConfig.getInstance().getVersion());
        // These three fields are set before the try block, so they do not depend on the package
        // lookups below.
        result.putString("client", AppApplication.getCurrentUser().getClient());

        try {
            PackageManager manager = getContext().getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(getContext().getPackageName(), 0);
            PackageInfo pi = manager.getPackageInfo(getContext().getPackageName(), 0);

            // The application label is a CharSequence and is cast to String for the result map.
            result.putString("name", (String) manager.getApplicationLabel(info));
            result.putString("app_version_name", pi.versionName);
            result.putInt("app_version_code", pi.versionCode);

            String cacheSize = CacheUtils.getCacheSize(getContext());
            // A null or empty cache size is replaced by the marker "error_data", so the key is
            // always present in a successful result.
            if (TextUtils.isEmpty(cacheSize))
                result.putString("cache_size", "error_data");
            else
                result.putString("cache_size", cacheSize);
            callback.notifySuccess(result);

        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed package lookup reaches the caller as a failure, carrying the exception
            // message.
            callback.notifyFail(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拿到一些 App 信息 （Sync）
     *
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public HBMap getAppInfoSync() {
        // Same fields as getAppInfo, but the map is returned to the bridge directly; any exception
        // inside the try block makes the method return null instead of a partial map.
        WritableHBMap result = new DefaultWritableHBMap();
        result.putString("os", "Android");
        result.putInt("hb_version", HyBridgeConfig.getInstance().getVersion());
        result.putString("client", AppApplication.getCurrentUser().getClient());

        try {
            PackageManager manager = getContext().getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(getContext().getPackageName(), 0);
            PackageInfo pi = manager.getPackageInfo(getContext().getPackageName(), 0);

            result.putString("name", (String) manager.getApplicationLabel(info));
            result.putString("app_version_name", pi.versionName);
            result.putInt("app_version_code", pi.versionCode);

            String cacheSize = CacheUtils.getCacheSize(getContext());
            if (TextUtils.isEmpty(cacheSize))
                result.putString("cache_size", "error_data");
            else
                result.putString("cache_size", cacheSize);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取一些设备的构建信息 Android
     *
     * @param map HBMap
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void getDeviceBuildInfo(HBMap map) {
        // The callback is stored first because both branches below finish asynchronously or
        // indirectly through permissionSucceed, which reads this field.
        mGetDeviceBuildInfoCallback = new ResultCallbacks(map);

        // If the permission is already granted the data is read at once; otherwise the system
        // request runs and the listener decides.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission
                .READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            getPermission();
        } else {
            permissionSucceed();
        }
    }

    /**
     * 获取用户已申请权限状态
     *
     * @param map HBMap
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    @SuppressWarnings("ConstantConditions")
    public void checkPermission(HBMap map) {
        // A missing name becomes the empty string and so falls to the default branch and fails.
        String name = map.optString("name", "");
        ResultCallbacks callback = new ResultCallbacks(map);

        switch (name) {
            case "notification": {
                try {
                    WritableHBMap writableHBMap = new DefaultWritableHBMap();
                    // Status 2 means notifications are enabled, 1 means disabled; "notification"
                    // is the only name this switch accepts.
                    if (SystemUtils.areNotificationsEnabled()) {
                        writableHBMap.putInt("status", 2);
                    } else {
                        writableHBMap.putInt("status", 1);
                    }

                    callback.notifySuccess(writableHBMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.notifyFail(e.getMessage());
                }
                break;
            }
            default:
                // Any unsupported permission name is answered with a parameter-error failure.
                callback.notifyFail("参数错误");
        }
    }

    /**
     * 系统设置
     *
     * @param map HBMap
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toSystemSettings(HBMap map) {
        String where = map.optString("where", "this_app");
        ResultCallbacks callback = new ResultCallbacks(map);

        // Every value of where, including the default "this_app", opens this app's settings screen
        // and then reports success; the context must be an Activity for the cast.
        switch (where) {
            case "this_app":
            default:
                SystemUtils.openAppSettings((Activity) getContext());
                callback.notifySuccess();
        }
    }

    /**
     * 升级应用 Android
     *
     * @param map HBMap
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void updateNativeApp(HBMap map) {
        // Final so the anonymous UpdateManager callback can relay the outcome to the bridge
        // caller.
        final ResultCallbacks callback = new ResultCallbacks(map);
        /*
         * 升级应用
         */
        UpdateManager manager = new UpdateManager(getContext(), new UpdateManager.updateCallback() {
            @Override
            public void onSuccess() {
                callback.notifySuccess();
            }

            @Override
            public void onFail(String fail) {
                callback.notifyFail(fail);
            }
        });
        // The bridge call is answered only when UpdateManager later calls onSuccess or onFail.
        manager.checkUpdate();
    }

    private void getPermission() {
        // Requests READ_PHONE_STATE with request code 100, so mPermissionListener accepts the
        // result.
        AndPermission.with(getContext())
                .requestCode(REQUEST_CODE_PERMISSION_READ_PHONE_STATE)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .callback(mPermissionListener)
                /*rationale 作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框
                * 这样避免用户勾选不再提示，导致下次再怎么申请权限都申请不上来，
                * rationale 这时候就起到了预警的作用
                */
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // Shown when the user has declined before; the dialog cannot be cancelled
                        // and its only button calls resume, so the system request continues after
                        // the explanation.
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.permission_apply_rationale_title)
                                .content(R.string.permission_apply_read_phone_state_failed_content)
                                .positiveText(R.string.selection_apply_continue)
                                .cancelable(false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        rationale.resume();
                                    }
                                })
                                .show();
                    }
                })
                .start();
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void permissionSucceed() {
        try {
            WritableHBMap result = new DefaultWritableHBMap();
            result.putString("brand", Build.BRAND);
            result.putString("model", Build.MODEL);
            result.putString("device", Build.DEVICE);
            result.putString("release", Build.VERSION.RELEASE);
            result.putInt("sdk_int", Build.VERSION.SDK_INT);

            // The telephony identifiers require the granted permission; the MissingPermission lint
            // warning is suppressed for that reason.
            TelephonyManager telephonyManager = (TelephonyManager)
                    getContext().getSystemService(Context.TELEPHONY_SERVICE);
            result.putString("device_id", telephonyManager.getDeviceId());
            result.putString("sim", telephonyManager.getSimSerialNumber());
            result.putString("imsi", ((TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
            result.putString("network", getAPNType(getContext()));
            // getMacAddress may return an empty string when no interface is named wlan0.
            result.putString("mac_address", getMacAddress());

            mGetDeviceBuildInfoCallback.notifySuccess(result);
        } catch (Exception e) {
            e.printStackTrace();
            mGetDeviceBuildInfoCallback.notifyFail(e.getMessage());
        }

    }

    private static String getMacAddress() throws Exception {
        // Walks all network interfaces and returns the address of the one named wlan0. Interfaces
        // without a hardware address are skipped.
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        while (nis.hasMoreElements()) {
            NetworkInterface ni = nis.nextElement();
            byte[] macBytes = ni.getHardwareAddress();
            if (macBytes != null && macBytes.length != 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A and
                    // 0x1B give "0A:1B:", and the trailing colon is then removed to give "0A:1B".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                String mac = sb.toString();
                // Addresses of interfaces with other names are built but not returned; the loop
                // goes on to the next interface.
                if ("wlan0".equals(ni.getName())) {
                    return mac;
                }
            }
        }
        // Reached when no wlan0 interface with a hardware address exists.
        return "";
    }

    /**
     * Maps the active network to "WIFI", "4G", "3G" or "2G", and returns "OFF-LINE" when there is
     * no active network.
     */
    private String getAPNType(Context context) {
        int netType;
        String netTypeName = "OFF-LINE";

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network means offline, so the initial "OFF-LINE" label is returned.
        if (networkInfo == null) {
            return netTypeName;
        }
        netType = networkInfo.getType();
        // A network type other than Wi-Fi or mobile, such as ethernet, matches neither branch and
        // also returns "OFF-LINE".
        if (netType == ConnectivityManager.TYPE_WIFI) {
            netTypeName = "WIFI";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netTypeName = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                netTypeName = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || nSubType == TelephonyManager.NETWORK_TYPE_IDEN) {
                netTypeName = "2G";
            } else {
                // Any mobile subtype not listed above, including unknown ones, is also reported as
                // "2G".
                netTypeName = "2G";
            }
        }
        return netTypeName;
    }
}
