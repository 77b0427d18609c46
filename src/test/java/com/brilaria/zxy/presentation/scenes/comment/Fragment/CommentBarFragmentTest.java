/*
 * Signs in a new account, opens CommentActivity for source "1", and checks the emoji panel. The
 * emotion button shows the panel, and tapping a grid item inserts a bracketed code covered by one
 * ImageSpan. The delete button removes that code whole, a tab switches to another pack, and the
 * first back press closes the panel before the second finishes the activity. page() measures and
 * lays out the ViewPager so its current GridView page exists before an item is clicked.
 */
package com.brilaria.zxy.presentation.scenes.comment.Fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.comment.activity.CommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The emoji keyboard in the comment editor: it swaps with the soft keyboard, inserts codes shown as pictures, deletes
 * a code whole, and a back press first closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentBarFragmentTest {
    private CommentActivity editor;
    private EditText input;
    private View panel;

    @Before
    public void setUp() throws Exception {
        AppHost.prepareDevice();
        Account account = LocalServer.get().addAccount("133" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("source_id", "1");
        editor = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        input = editor.findViewById(R.id.comment_edit_text);
        panel = editor.findViewById(R.id.emotionLayout);
    }

    private GridView page() {
        ViewPager pager = editor.findViewById(R.id.noHorizontalViewPager);
        // Measuring and placing the pager at 1000 by 1000 makes it build its page views, which
        // getChildAt needs.
        pager.measure(0, 0);
        pager.layout(0, 0, 1000, 1000);
        ShadowLooper.idleMainLooper();
        return (GridView) pager.getChildAt(pager.getCurrentItem());
    }

    @Test
    public void aTappedEmoticonBecomesAPictureAndDeleteRemovesItWhole() {
        assertEquals(View.GONE, panel.getVisibility());
        editor.findViewById(R.id.btnEmotion).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, panel.getVisibility());

        input.setText("hi");
        input.setSelection(2);
        GridView grid = page();
        // Item 12 of the first pack inserts "[qq_12]" at the cursor, which was placed after "hi".
        grid.performItemClick(null, 12, 12);
        Editable text = input.getText();
        assertEquals("hi[qq_12]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // "hi" is 2 characters and "[qq_12]" is 7, so one span covering 2 to 9 means the picture
        // replaces exactly the whole code.
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(9, text.getSpanEnd(spans[0]));

        long now = SystemClock.uptimeMillis();
        // The delete button gets a down then an up touch event rather than performClick. The
        // 7-character code goes in one step, leaving "hi".
        editor.findViewById(R.id.btnDelete).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        editor.findViewById(R.id.btnDelete).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("hi", input.getText().toString());
    }

    @Test
    public void aTabShowsItsPackAndBackFirstClosesThePanel() {
        editor.findViewById(R.id.btnEmotion).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView tabs = editor.findViewById(R.id.recyclerview_horizontal);
        tabs.measure(0, 0);
        // The tab list needs a layout before findViewHolderForAdapterPosition returns a holder;
        // position 1 is the second pack.
        tabs.layout(0, 0, 1000, 100);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Cleared so the text afterwards is only the inserted code.
        input.setText("");
        page().performItemClick(null, 3, 3);
        // Item 3 of the second pack gives "[ali_3]", showing the tab switched packs.
        assertEquals("[ali_3]", input.getText().toString());

        // The first back press only hides the panel; the activity must not be finishing until the
        // second.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
