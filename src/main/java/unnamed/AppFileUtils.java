/*
 * Builds paths and URLs under the app's internal files directory, reads a file into a Base64
 * string, and renders one glyph of a bundled icon font into a drawable. The path helpers start
 * from Context.getFilesDir() and end with a separator, so callers can append names directly.
 * getSystemUrl adds the file scheme to the versioned system directory so it can be used as a URL.
 * All methods are static and keep no state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class AppFileUtils {
    /**
     * The result has the form filesDir/system/<hybrid version>/, so each hybrid version gets its
     * own directory.
     */
    private static String getSystemDir(Context context) {
        return getFilesSubdir(context, "system") + AppSettings.getHybridVersion() + File.separator;
    }

    public static String getSystemUrl(@Nullable Context context) {
        if (context == null) {
            context = AppSettings.getInstance().getContext(); // find default context if no assigned context
        }
        return "file://" + getSystemDir(context);
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath() + File.separator;
    }

    public static String getFilesSubdir(Context context, String dirName) {
        return context.getFilesDir().getPath() + File.separator + dirName + File.separator;
    }

    /**
     * Takes everything after the last '/': "a/b.txt" gives "b.txt". A path with no slash gives the
     * whole path (index -1 + 1 = 0), and a path ending in '/' gives an empty string.
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf("/") + 1;
        try {
            return path.substring(index, path.length());
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return "unnamed";
    }

    /**
     * Returns null for a null or empty path and also when opening or reading fails, so callers
     * must check the result.
     */
    public static String readFileAsBase64(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;

        FileInputStream fis = null;
        String result = null;
        try {
            fis = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            result = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * hexadecimalUnicode is parsed as base 16, so a non-hex string throws NumberFormatException.
     */
    public static Drawable createIconDrawable(Context context, String hexadecimalUnicode) {
        Bitmap bitmap = Bitmap.createBitmap(520, 520, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new TextPaint();
        Charset charset = Charset.forName("UTF-16");
        StringBuffer sb = new StringBuffer();
        int codeInt = Integer.valueOf(hexadecimalUnicode, 16).intValue();
        byte[] b = new byte[4];
        // Only the low 16 bits are kept, written high byte first: "e61a" gives bytes e6, 1a. The
        // last two bytes stay zero.
        b[0] = (byte) ((codeInt >> 8) & 0xFF);
        b[1] = (byte) (codeInt & 0xFF);
        // With no byte-order mark, the UTF-16 decoder reads the bytes as big-endian. This gives
        // the glyph character plus a U+0000, which trim() removes.
        sb.append(String.valueOf(charset.decode(ByteBuffer.wrap(b))).trim());
        // The typeface is loaded from the asset font on every call.
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf"));
        textPaint.setElegantTextHeight(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.GRAY);
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(500);
        // At text size 500 the baseline sits at y=450, which is 70 pixels above the bottom of the
        // 520 by 520 bitmap, and the glyph starts 10 pixels from the left edge.
        canvas.drawText(sb.toString(), 10, 450, textPaint);
        canvas.save();
        Drawable drawable = new BitmapDrawable(bitmap);
        // The bitmap is square, so using the minimum width for both bounds gives a square
        // drawable.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        return drawable;
    }

}
