/*
 * Calls the Interface module's page-level jobs from a WebViewActivity at level 10 and checks what
 * appears in the window or in a dialog. Tests that need a tap find the target view by its text,
 * tap it, and idle the main looper before reading back what the named callback received through
 * Page.lastCallTo. Some tests also send bad arguments and check the fail message.
 */
package com.brilaria.zxy.modules;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilaria.zxy.Page;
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

import unnamed.UnreadCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Interface module's page jobs (toast, alert, menu, picker, top bar, red dots) from a page in a WebViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class InterfacePageJobsTest {
    private WebViewActivity activity;
    private Page page;

    /**
     * A fresh activity and page are built before each test, so dialogs and callbacks from one test
     * do not leak into the next.
     */
    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", 10);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        page = Page.in(activity);
    }

    /**
     * Searches depth-first and returns the first TextView whose text exactly equals the given
     * text, or null if none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void toastShowsTheMessageInThePage() throws Exception {
        page.call("Interface", "toast", new JSONObject().put("msg", "已保存").put("type", "success"));

        // The toast text is looked for inside the activity's own view tree.
        assertNotNull(findText(activity.getWindow().getDecorView(), "已保存"));
    }

    @Test
    public void showAlertCallsOnSubmitOnConfirmAndFailsWithoutContent() throws Exception {
        page.call("Interface", "showAlert", new JSONObject().put("content", "删除吗？")
                .put("onSubmit", "[Function]::alert_submit").put("success", "[Function]::alert_ok"));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除吗？", dialog.getContentView().getText().toString());
        // Success is called right after the dialog is shown, before any button is tapped. onSubmit
        // waits for the positive button.
        assertEquals("", Page.lastCallTo("alert_ok"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", Page.lastCallTo("alert_submit"));

        // Without content the alert fails and gives its fail message.
        page.call("Interface", "showAlert", new JSONObject().put("fail", "[Function]::alert_fail"));
        assertEquals("'对话框内容为空'", Page.lastCallTo("alert_fail"));
    }

    @Test
    public void showMenuAnswersTheTappedPositionButNotCancel() throws Exception {
        page.call("Interface", "showMenu", new JSONObject().put("type", "bottom")
                .put("titles", new JSONArray().put("举报").put("删除")).put("success", "[Function]::menu_ok"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        findText(sheet.getWindow().getDecorView(), "取消").performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the cancel row closes the sheet without calling success.
        assertNull(Page.lastCallTo("menu_ok"));

        page.call("Interface", "showMenu", new JSONObject().put("type", "bottom")
                .put("titles", new JSONArray().put("举报").put("删除")).put("success", "[Function]::menu_ok"));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        ShadowLooper.idleMainLooper();
        // The second title gives position 1, because positions count from 0.
        assertEquals("{\"position\":1}", Page.lastCallTo("menu_ok"));

        page.call("Interface", "showMenu", new JSONObject().put("type", "bottom").put("titles", new JSONArray())
                .put("fail", "[Function]::menu_fail"));
        // An empty titles array fails instead of showing an empty sheet.
        assertEquals("'数组不能为空'", Page.lastCallTo("menu_fail"));
    }

    @Test
    public void showPickerAnswersTheChosenOptions() throws Exception {
        page.call("Interface", "showPicker", new JSONObject().put("type", "option").put("confirm_text", "确定")
                .put("options", new JSONArray().put(new JSONArray().put("周一").put("周二")))
                .put("success", "[Function]::picker_ok"));
        // The confirm button is found by the confirm_text passed in.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ShadowLooper.idleMainLooper();
        // Confirming without moving the wheel answers index 0 of the first level.
        assertTrue(Page.lastCallTo("picker_ok"), Page.lastCallTo("picker_ok").contains("\"options1\":0"));

        page.call("Interface", "showPicker", new JSONObject().put("type", "option")
                .put("options", new JSONArray().put(new JSONArray()).put(new JSONArray()).put(new JSONArray()).put(new JSONArray()))
                .put("fail", "[Function]::picker_fail"));
        assertEquals("'最多只能有三级选项'", Page.lastCallTo("picker_fail"));
    }

    @Test
    public void setTopBarShowsTheTitle() throws Exception {
        page.call("Interface", "setTopBar", new JSONObject().put("title", "我的课表").put("success", "[Function]::bar_ok"));

        assertEquals("", Page.lastCallTo("bar_ok"));
        assertNotNull(findText(activity.getWindow().getDecorView(), "我的课表"));
    }

    @Test
    public void redDotsSetIncreaseAndReduceTheUnreadTotal() throws Exception {
        page.call("Interface", "updateRedDot", new JSONObject().put("update_count", 5));
        page.call("Interface", "increaseRedDot", new JSONObject().put("increase_count", 3));
        page.call("Interface", "reduceRedDot", new JSONObject().put("reduce_count", 2));

        // The calls set the total to 5, add 3 to get 8, then take away 2, which leaves 6.
        assertEquals(6, UnreadCounter.getInstance().getTotal());
    }
}
