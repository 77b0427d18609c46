/*
 * Scans QR codes from the camera or from a picked photo and routes the decoded text. Each start
 * requests camera permission, and only a grant runs startEvent. That sets up the top bar, starts
 * spotting and reaches into the scanning view for its Camera to adjust focus. Every result goes
 * through onScanQRCodeSuccess to parseUri: scan links open articles, circles, user pages or mini
 * apps, and http and https open a browser screen. Anything else goes to urlWrong. A static
 * callback set from outside is told of successes and of failures sent to the error screen.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.scenes.common.BrowserWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.CircleActivity;
import com.brilaria.zxy.presentation.widget.TopBar;
import com.brilaria.zxy.utils.TakePhotoUntil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppSettings;
import unnamed.HybridUrls;
import unnamed.LogUtil;
import unnamed.PluginManager;

/**
 * Acts as its own scan delegate, so the scanning view reports decoded text and camera-open errors
 * straight to this activity.
 */
public class QRScanActivity extends BaseActivity implements QRCodeView.Delegate {

    private static final int REQUEST_CODE_PERMISSION_CAMERA = 100;
    private static final String APP_DOMAIN = "appdomain.example";

    /**
     * Receives outcomes from outside: success gets the raw decoded text, and fail gets the text
     * that urlWrong rejected.
     */
    public interface QRScanCallBack {
        void success(String qrCodeString);
        void fail(String qrCodeString);
    }
    private TopBar mToolbar;
    private QRCodeView mQRCodeView;
    private Camera camera;
    /**
     * Static, so one callback is shared by every instance and stays set after the activity
     * finishes until setCallBack replaces it; null means nobody is told.
     */
    private static QRScanCallBack callBack;
    /**
     * Set when the album is opened and cleared at the end of parseUri; it decides whether a null
     * result shows the not-recognised dialog.
     */
    private boolean isImage = false;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_qrscan;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Permission is requested on every start, so coming back to the screen repeats the request
        // and, when it is granted, runs startEvent again.
        getPermission();
    }

    @Override
    protected void onStop() {
        // The camera is stopped whenever the screen is hidden; the permission flow in onStart is
        // what starts spotting again.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void startEvent() {
        mToolbar = (TopBar) findViewById(R.id.app_bar);
        mToolbar.setTitle("二维码扫描");
        mToolbar.setTitleColor("#333333");
        mToolbar.setLeftIcon(getDrawable(R.drawable.icon_arrow_left));
        mToolbar.setOnLeftIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mToolbar.setRightText("相册");
        mToolbar.setOnRightTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the next result as coming from a photo, so an image with no readable code
                // gets a dialog instead of being ignored.
                isImage = true;
                TakePhotoUntil.setmCallback(new TakePhotoUntil.TakeCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> Names, ArrayList<String> Paths) {
                        // Only the first picked path is decoded, matching the limit of one, and
                        // the result goes through onScanQRCodeSuccess exactly like a camera scan.
                        String QRCodeString = QRCodeDecoder.syncDecodeQRCode(Paths.get(0));
                        onScanQRCodeSuccess(QRCodeString);
                    }
                    @Override
                    public void onFail(String msg) {
                    }
                });
                // The callback is registered statically before the picker starts, because the
                // picker is launched with startActivity and returns no result to this activity.
                Intent intent = new Intent(QRScanActivity.this, TakePhotoUntil.class);
                intent.putExtra("limit", 1);
                QRScanActivity.this.startActivity(intent);
            }
        });

        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.startSpotDelay(0);
        // Reads the private mCamera field declared on the parent class of the view's runtime
        // class; if the field is absent or still null, focus is left as the view set it.
        Field[] fields = mQRCodeView.getClass().getSuperclass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals("mCamera")) {
                try {
                    camera = (Camera) field.get(mQRCodeView);
                    if (camera != null) {
                        // A one-shot autofocus runs first, and only a successful focus switches
                        // the camera to continuous focus in initCamera.
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    initCamera();
                                }
                            }
                        });
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Switches to JPEG pictures and continuous-picture focus, restarts the preview, then cancels
     * the pending one-shot autofocus so that continuous focusing takes over.
     */
    private void initCamera() {
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(params);
        camera.startPreview();
        camera.cancelAutoFocus();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for every result, null ones included.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The callback gets every decoded result before routing; null (nothing recognised) is not
        // reported. A result routed to the error screen then also triggers fail().
        vibrate();
        if (callBack != null && result != null) {
            callBack.success(result);
        }
        parseUri(result);
    }

    public static QRScanCallBack getCallBack() {
        return callBack;
    }

    /**
     * Must be called before the activity starts if the caller wants results; passing null stops
     * reporting.
     */
    public static void setCallBack(QRScanCallBack callBack) {
        QRScanActivity.callBack = callBack;
    }

    private void parseUri(String uriString) {
        if (uriString != null) {
            Uri uri = Uri.parse(uriString);
            // 获取scheme
            String scheme = uri.getScheme();
            // 获取域名，如果有端口号,会带上端口号
            String domain = uri.getAuthority();

            // Text without a scheme, such as plain words, is handled as a bad code.
            if (scheme == null) {
                urlWrong(uriString);
            } else {
                switch (scheme) {
                    case "scan":
                        // Only the authority and the query choose the target; the path segments
                        // are only logged.
                        List<String> path = uri.getPathSegments();
                        Set<String> params = uri.getQueryParameterNames();
                        List<String> paramsList = new ArrayList<>();
                        paramsList.addAll(params);
                        Map<String, String> paramsMap = new HashMap<>();

                        // Builds a map from name to value; for a repeated name getQueryParameter
                        // returns the first value, so later ones are dropped.
                        for (int i = 0; i < paramsList.size(); i++) {
                            String value = uri.getQueryParameter(paramsList.get(i));
                            paramsMap.put(paramsList.get(i), value);
                        }
                        // The three maps nest as message {plugin, method, parameters: params {...,
                        // top_bar}} and are sent to the plugin manager as one string.
                        WritableHBMap paramsJson = new WritableHBMap.DefaultWritableHBMap();
                        WritableHBMap topBarJson = new WritableHBMap.DefaultWritableHBMap();
                        WritableHBMap messageJson = new WritableHBMap.DefaultWritableHBMap();

                        // A scan link with no authority gives null, which is matched as the empty
                        // string and so falls through to the default error route.
                        switch (domain == null ? "" : domain) {
                            case "article":
                                String article_id = paramsMap.get("source_id");
                                String scroll = paramsMap.get("is_scroll");
                                String circle_name = paramsMap.get("circle_name");
                                paramsJson.putString("url", HybridUrls.articleDetailUrl);
                                topBarJson.putString("left_icon", "back");
                                topBarJson.putString("title", circle_name);
                                topBarJson.putString("right_icon", "more");
                                topBarJson.putString("title_color", "#333333");
                                paramsJson.putHBMap("top_bar", topBarJson);
                                paramsJson.putString("data", "source_id=" + article_id + "&isScroll=" + scroll);
                                messageJson.putString("plugin", "Interface");
                                messageJson.putString("method", "navigateTo");
                                messageJson.putHBMap("parameters", paramsJson);
                                PluginManager.getInstance().callPlugin(this, messageJson.toString());
                                break;
                            case "circle":
                                String circle_id = paramsMap.get("circle_id");
                                Intent circle_intent = new Intent(QRScanActivity.this, CircleActivity.class);
                                // The circle id is passed twice, once as a query-style string and
                                // once on its own.
                                circle_intent.putExtra("previous_data", "circle_id=" + circle_id);
                                circle_intent.putExtra("circle_id", circle_id);
                                startActivity(circle_intent);
                                break;
                            case "user":
                                String user_id = paramsMap.get("user_uuid");
                                String nick_name = paramsMap.get("nick_name");
                                paramsJson.putString("url", HybridUrls.userHomeUrl);
                                topBarJson.putString("left_icon", "back");
                                topBarJson.putString("title", nick_name);
                                topBarJson.putString("right_icon", "more");
                                topBarJson.putString("title_color", "#333333");
                                paramsJson.putHBMap("top_bar", topBarJson);
                                paramsJson.putString("data", "user_uuid=" + user_id);
                                messageJson.putString("plugin", "Interface");
                                messageJson.putString("method", "navigateTo");
                                messageJson.putHBMap("parameters", paramsJson);
                                PluginManager.getInstance().callPlugin(this, messageJson.toString());
                                break;
                            case "mini_app":
                                String app_id = paramsMap.get("app_id");
                                // A missing or non-numeric mini_app_ver_code is routed to the
                                // error screen.
                                int version;
                                try {
                                    version = Integer.parseInt(paramsMap.get("mini_app_ver_code"));
                                } catch (NumberFormatException e) {
                                    urlWrong(uriString);
                                    // This break leaves the inner switch, so no mini app is opened
                                    // after the error route.
                                    break;
                                }
                                paramsJson.putString("app_id", app_id);
                                paramsJson.putInt("mini_app_ver_code", version);
                                messageJson.putString("plugin", "Interface");
                                messageJson.putString("method", "openMiniApp");
                                messageJson.putHBMap("parameters", paramsJson);
                                PluginManager.getInstance().callPlugin(this, messageJson.toString());
                                break;
                            default:
                                urlWrong(uriString);
                                break;
                        }
                        // Logged after every scan link, including ones sent to the error screen.
                        LogUtil.debug("scheme:" + scheme + "\n" +
                                "domain:" + domain + "\n" +
                                "path:" + path + "\n" + "params" + params);
                        break;
                    case "http":
                    case "https":
                        // getAuthority keeps any port, so a code for host:8080 must match a
                        // whitelist entry with that port; a null whitelist sends every link to the
                        // else branch, which differs only in container_level 0 instead of 5.
                        if (AppSettings.getAppWhiteList() != null && AppSettings.getAppWhiteList().contains(domain)) {
                            Intent intent = new Intent(this, BrowserWebViewActivity.class);
                            intent.putExtra("url", uriString);
                            intent.putExtra("title", "扫码测试（" + uriString + "）");
                            intent.putExtra("page_roof_align","normal");
                            intent.putExtra("container_level", 5);
                            startActivity(intent);
                            // The camera is stopped and this screen closed, so leaving the browser
                            // does not return to the scanner.
                            mQRCodeView.stopCamera();
                            finish();
                        } else {
                            Intent intent = new Intent(this, BrowserWebViewActivity.class);
                            intent.putExtra("url", uriString);
                            intent.putExtra("title", "扫码测试（" + uriString + "）");
                            intent.putExtra("page_roof_align","normal");
                            intent.putExtra("container_level", 0);
                            startActivity(intent);
                            mQRCodeView.stopCamera();
                            finish();
                        }
                        break;
                    default:
                        urlWrong(uriString);
                        break;
                }
            }
        } else {
            // A null result from the camera does nothing here; only a photo with nothing
            // recognised gets a dialog, and the camera is stopped behind it.
            if (isImage) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("未识别到二维码")
                        .setMessage(uriString)
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                mQRCodeView.stopCamera();
                builder.show();
            }
        }
        // Reset on every path, so the next result counts as a camera scan unless the album is
        // opened again.
        isImage = false;
    }

    /**
     * With a callback set, it is told of the failure first; in every case the raw text goes to the
     * error screen under qr_result and this screen closes.
     */
    private void urlWrong(String uriString) {
        if (callBack != null) {
            callBack.fail(uriString);
            this.finish();
        }
        Intent intent = new Intent(QRScanActivity.this, QRErrorActivity.class);
        intent.putExtra("qr_result", uriString);
        startActivity(intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    // 获取运行权限
    private void getPermission() {
        // Only CAMERA is requested: a grant runs startEvent and a denial closes the screen.
        ArrayList<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.CAMERA);
        PermissionsRequest permissionsRequest = new PermissionsRequest(this, new PermissionsRequest.PermissionCallback() {
            @Override
            public void onSuccess(Context context) {
                startEvent();
            }

            @Override
            public void onFail() {
                finish();
            }
        });
        permissionsRequest.requestPermissions(permissionsList);
    }
}
