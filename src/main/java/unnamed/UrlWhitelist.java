package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brilaria.zxy.data.request.ApiConfig;

import java.util.List;

/**
 * Decides which pages get the JS bridge: the app's own local pages (the bundled assets, the
 * downloaded system bundle under files/system/ and the mini apps under files/mini_apps/) and
 * pages served from the app's own hosts (the API origin and the white list the update check
 * stores).
 */
public class UrlWhitelist {
    private static final String ASSET_DIR = "/android_asset/";

    public static boolean isUrlAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase()) {
            case "file":
                return isAllowedFile(uri);
            case "http":
            case "https":
                return isAllowedHost(uri);
            default:
                return false;
        }
    }

    private static boolean isAllowedFile(Uri uri) {
        List<String> segments = uri.getPathSegments();
        StringBuilder path = new StringBuilder();
        for (String segment : segments) {
            // a ".." segment could climb out of an allowed directory
            if (segment.equals("..")) {
                return false;
            }
            path.append('/').append(segment);
        }
        String filePath = path.toString();
        if (filePath.startsWith(ASSET_DIR)) {
            return true;
        }
        AppSettings settings = AppSettings.getInstance();
        Context context = settings == null ? null : settings.getContext();
        if (context == null) {
            return false;
        }
        return filePath.startsWith(AppFileUtils.getFilesSubdir(context, "system"))
                || filePath.startsWith(AppFileUtils.getFilesSubdir(context, "mini_apps"));
    }

    private static boolean isAllowedHost(Uri uri) {
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.equalsIgnoreCase(Uri.parse(ApiConfig.API_ORIGIN).getHost())) {
            return true;
        }
        if (AppSettings.getInstance() == null) {
            return false;
        }
        List<String> whiteList = AppSettings.getAppWhiteList();
        if (whiteList == null) {
            return false;
        }
        // entries are domains, some may carry a port (QRScanActivity compares the authority)
        String authority = uri.getAuthority();
        for (String domain : whiteList) {
            if (host.equalsIgnoreCase(domain) || (authority != null && authority.equalsIgnoreCase(domain))) {
                return true;
            }
        }
        return false;
    }
}
