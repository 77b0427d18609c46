/*
 * Runs the draft flow against a newly logged-in account: an editor screen saves text, then a
 * hybrid page reads the drafts through the Storage module, opens one for editing and deletes it.
 * Page.call sends each module call, and Page.lastCallTo reads back what a named callback received.
 * Each step depends on the one before it, because the draft id taken from the first listing drives
 * both the edit and the delete.
 */
package com.brilaria.zxy.modules;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drafts: a post left with "save" is stored, the drafts page lists it (Storage.getDraftData), edits it
 * (Storage.editDraft, refreshed through Event) and deletes it (Storage.deleteDraft).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class DraftStorageTest {

    /**
     * Runs before each test, so every test starts with its own account already logged in.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.prepareDevice();
        // The permission is granted before any activity is built, so a permission check in the
        // screens under test finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The suffix makes the account id unique per run, so accounts left in the shared
        // LocalServer do not collide. For example, a remainder of 23456789 gives "13523456789"; a
        // smaller remainder gives a shorter id.
        Account account = LocalServer.get().addAccount("135" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        // The account is marked as authenticated on the server side before the login that follows
        // uses it.
        account.isAuthenticated = "Y";
        LocalServer.login(account, "secret");
    }

    /** The user types the text and leaves with the "save" row of the bottom sheet. */
    private static void writeAndSave(DynamicActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.editText)).setText(text);
        // Tapping left_text opens a bottom sheet rather than leaving at once.
        editor.findViewById(R.id.left_text).performClick();
        // The looper is idled so the sheet is actually shown before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView menu = sheet.findViewById(R.id.menu_rv);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two lines findViewHolderForAdapterPosition would return null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        // Adapter position 1 is the second row of the sheet, the "save" row this helper relies on.
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu_tv).performClick();
        // The looper is idled again so the save and the editor's finish have run before the caller
        // checks anything.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the current drafts as the page would see them, through the success callback named
     * "drafts".
     */
    private static JSONArray drafts(Page page) throws Exception {
        page.call("Storage", "getDraftData", new JSONObject().put("success", "[Function]::drafts"));
        String answer = Page.lastCallTo("drafts");
        // The answer holds the list as a JSON string under "draft", so it is parsed twice: first
        // the object, then the array inside it.
        return new JSONArray(new JSONObject(answer).getString("draft"));
    }

    @Test
    public void aSavedDraftIsListedEditedAndDeleted() throws Exception {
        // The "target" extra opens DynamicActivity in the mode that posts a new entry.
        Intent post = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("target", "Dynamic");
        DynamicActivity editor = Robolectric.buildActivity(DynamicActivity.class, post).setup().get();
        writeAndSave(editor, "first [qq_3]");
        // Leaving through "save" finishes the editor.
        assertTrue(editor.isFinishing());

        Intent pageIntent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html");
        WebViewActivity drafts = Robolectric.buildActivity(WebViewActivity.class, pageIntent).setup().get();
        Page page = Page.in(drafts);
        JSONArray list = drafts(page);
        assertEquals(1, list.length());
        assertEquals("first [qq_3]", list.getJSONObject(0).getString("content"));
        // This id is read once and reused for both the edit and the delete further down.
        int id = list.getJSONObject(0).getInt("id");

        // The listener is registered before the edit, so the save made in the draft editor can
        // reach this page's "refresh" callback.
        page.call("Event", "register", new JSONObject().put("event", "refreshDrafts").put("success", "[Function]::refresh"));
        page.call("Storage", "editDraft", new JSONObject().put("id", id));
        // editDraft starts the editor for a result. Its intent carries the stored draft, which is
        // why the new editor shows the old text.
        Intent edit = shadowOf(drafts).getNextStartedActivityForResult().intent;
        DynamicActivity draftEditor = Robolectric.buildActivity(DynamicActivity.class, edit).setup().get();
        assertEquals("first [qq_3]", ((EditText) draftEditor.findViewById(R.id.editText)).getText().toString());
        writeAndSave(draftEditor, "second");
        assertTrue(Page.lastCallTo("refresh") != null);
        list = drafts(page);
        // The count is still 1 after saving the edit, so the edit replaced the draft instead of
        // adding a second one.
        assertEquals(1, list.length());
        assertEquals("second", list.getJSONObject(0).getString("content"));

        page.call("Storage", "deleteDraft", new JSONObject().put("id", id));
        // After the delete the same query returns an empty array.
        assertEquals(0, drafts(page).length());
    }
}
