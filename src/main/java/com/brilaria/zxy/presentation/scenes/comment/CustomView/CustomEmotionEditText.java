/*
 * Intercepts the paste action of an emoticon input field: clipboard text is added after the
 * existing text, emoticon codes are swapped for images, and the cursor moves to the end. Every
 * other context-menu action takes the normal path.
 */
package com.brilaria.zxy.presentation.scenes.comment.CustomView;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import unnamed.EmoticonUtils;

/**
 * Description: 自定义的EditText控件
 */
public class CustomEmotionEditText extends AppCompatEditText {

    public CustomEmotionEditText(Context context) {
        super(context);
    }

    public CustomEmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Pasted text always lands after the whole content, not at the cursor and not over
                // a selection.
                String content = getText().toString() + clipboard.getText();
                setText(content);
            }
            EmoticonUtils.replaceEmoticonsWithImages(CustomEmotionEditText.this);
            setSelection(getText().length());
            // Returning true skips the framework's own paste.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
