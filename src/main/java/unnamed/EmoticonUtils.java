/*
 * Handles emoticon codes in text input. Codes of the form [prefix_digits] are inserted at the
 * cursor, and then every code in the box is redrawn as a scaled PNG loaded from
 * emoticon/<platform>/. The class also estimates display width with each emoticon counted as one
 * wide character, strips whitespace, and sends a delete key to the box. All methods are static and
 * act on the EditText passed in.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brilaria.zxy.data.model.EmotionModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtils {

    /**
     * 将表情插入到输入框
     *
     * @param code      表情码
     * @param editText  输入框
     */
    public static void insertEmoticon(String code, EditText editText) {
        StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
        // setText resets the selection, so the index is captured first and the cursor is restored
        // after the images are applied. Text "ab" with the cursor at 1 and code "[qq_12]" becomes
        // "a[qq_12]b" with the cursor at 8.
        int index = editText.getSelectionEnd();
        stringBuilder.insert(index, code);
        editText.setText(stringBuilder.toString());
        replaceEmoticonsWithImages(editText);
        editText.setSelection(index + code.length());
    }

    /**
     * 删除表情
     *
     * @param editText  输入框
     */
    public static void deleteChar(EditText editText) {
        // Only a key-down event is dispatched, and the EditText handles it like one backspace
        // press at the cursor.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }


    /***
     * 对表情码转成图片的路径
     *
     * @param platform  平台
     * @param emoticon  表情码
     * @return Emoticon path
     */
    private static String buildEmoticonPath(String platform, String emoticon) {
        // An unknown platform leaves the path empty.
        String emoticonPath = "";
        switch (platform) {
            case "tieba":
                // The whole inner code, prefix included, becomes the file name.
                emoticonPath = "emoticon/tieba/emoticon_" + emoticon + ".png";
                break;
            case "ali":
                emoticonPath = "emoticon/ali/emoticon_" + emoticon + ".png";
                break;
            case "weibo":
                emoticonPath = "emoticon/weibo/emoticon_" + emoticon + ".png";
                break;
            case "qq":
                emoticonPath = "emoticon/qq/emoticon_" + emoticon + ".png";
                break;
            default:
                break;
        }
        return emoticonPath;
    }

    /**
     * 将输入框中的emoji转换成图片
     *
     * @param editText 输入框
     */
    public static void replaceEmoticonsWithImages(final EditText editText) {
        // Spans are rebuilt from plain text, so any earlier spans in the box are dropped and
        // recreated.
        Context context = editText.getContext();
        SpannableString spannableString = new SpannableString(editText.getText().toString());
        Resources resources = context.getResources();

        float mTextSize = editText.getTextSize();
        // Images are 1.3 times the text size, truncated to an int: 20 px text gives 26 px.
        int size = (int) (mTextSize * 13 / 10);

        //初始化emoticon正则表达式
        Pattern pattern = Pattern.compile("\\[\\w{2,5}_\\d{1,3}]");
        // The pattern matches a bracketed code of 2 to 5 word characters, an underscore and 1 to 3
        // digits, such as "[qq_12]".
        Matcher matcher = pattern.matcher(spannableString);

        while (matcher.find()) {
            String emoticon = matcher.group();
            // The brackets are removed, so "[qq_12]" becomes "qq_12". Its prefix "qq" selects the
            // folder, giving the path emoticon/qq/emoticon_qq_12.png.
            emoticon = emoticon.substring(1, emoticon.length() - 1);
            String emoticonPath = buildEmoticonPath(emoticon.split("_")[0], emoticon);
            int start = matcher.start();
            Bitmap emoticonBitmap = EmotionModel.getImageBitmapByPath(emoticonPath);
            // A code whose image cannot be loaded stays as plain text.
            if (emoticonBitmap != null) {
                emoticonBitmap = Bitmap.createScaledBitmap(emoticonBitmap, size, size, true);
                // The span covers the full bracketed code, so the code is drawn as one image while
                // the underlying text still holds it.
                spannableString.setSpan(new ImageSpan(context, emoticonBitmap, ImageSpan.ALIGN_BASELINE), start, start + matcher.group().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        editText.setText(spannableString);
    }

    /**
     * 获得表情字符串宽度
     *
     * @param spannableString   可变文本对象
     * @return 字符串的实际宽度
     */
    public static int measureWidth(SpannableString spannableString) {
        //初始化emoticon正则表达式
        Pattern pattern = Pattern.compile("\\[\\w{2,5}_\\d{1,3}]");

        // 动态表情转化为“占”字填充
        String finalShow = pattern.matcher(spannableString).replaceAll("占");

        // Each emoticon code has already been replaced by one full-width placeholder character.
        // ASCII characters 1 to 126 count as half and all others as one, and the total is
        // truncated. "ab[qq_1]" counts 0.5 + 0.5 + 1 = 2, while "a" alone gives 0.
        double width = 0;
        for (int i = 0; i < finalShow.length(); i++) {
            char c = finalShow.charAt(i);
            if (c < 127 && c > 0) {
                width += 0.5;
            } else {
                width += 1;
            }
        }
        return (int) width;
    }

    /**
     * 去除输入框中的空格、换行
     *
     * @param str 输入框的内容
     * @return 去除空格、换行后的字符串
     */
    public static String removeWhitespace(String str) {
        // A null input gives an empty string.
        String dest = "";
        if (str != null) {
            // The \s* branch also matches runs of whitespace, so all spaces, tabs and line breaks
            // anywhere in the string are removed, not only those at the ends.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
