package com.brilaria.zxy.presentation.scenes.comment.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.schedule.CreateScheduleActivity;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.widget.TopBar;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.Account;
import stubserver.StubServer;

import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a dynamic: DynamicActivity opened as the post menu opens it, pictures handed to the picker, published to the
 * stand-in server (pictures through OSS, the article through SaveArticleUseCase).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        AppHost.prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Account account = server.addAccount("139" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        account.isAuthenticated = "Y";
        LocalServer.login(account, "secret");
        server.addCircle("c1", "Photo club");
    }

    public static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The user picks the files in the picker DynamicActivity started. */
    public static void pick(Activity activity, File... files) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    @Test
    public void theHomePostMenuOpensTheEditorAndATextPostIsPublished() throws Exception {
        AppHost host = new AppHost(System.out);
        host.launch();
        Activity home = host.runUntil(HomeActivity.class, 15000);
        home.findViewById(R.id.home_plus).performClick();
        run(200);
        DialogFragment menu = (DialogFragment) ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("PostPopupMenu");
        ViewPager pager = menu.getDialog().findViewById(R.id.viewpager);
        GridView page = (GridView) pager.getChildAt(0);
        page.performItemClick(null, 1, 1); // 发内容
        Activity top = host.runUntil(DynamicActivity.class, 5000);
        assertTrue(String.valueOf(top), top instanceof DynamicActivity);
        DynamicActivity editor = (DynamicActivity) top;

        ((android.widget.EditText) editor.findViewById(R.id.editText)).setText("no circle yet");
        editor.findViewById(R.id.right_text).performClick();
        run(100);
        assertFalse(editor.isFinishing()); // a circle must be chosen first
        editor.findViewById(R.id.chooseCircle).performClick();
        Intent circle = shadowOf(editor).getNextStartedActivityForResult().intent;
        SearchActivity chooser = Robolectric.buildActivity(SearchActivity.class, circle).setup().get();
        chooser.mSearchBar.getSearchEdit().setText("photo");
        chooser.findViewById(R.id.top_bar).findViewById(R.id.right_text).performClick();
        assertEquals("[\"photo\"]", AppSettings.getInstance().getStore().getString("search_history_circle"));
        shadowOf(editor).receiveResult(circle, Activity.RESULT_OK,
                new Intent().putExtra("circle_id", "c1").putExtra("circle_name", "Photo club"));
        editor.findViewById(R.id.right_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            run(50);
        }
        List<JsonObject> articles = server.articles();
        assertEquals("no circle yet", articles.get(articles.size() - 1).get("content").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void aDynamicWithTwoPicturesIsPublishedAndTheServerHoldsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("target", "TakePhoto");
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
        pick(activity, picture("a.png", 0xffff0000), picture("b.png", 0xff00ff00));
        run(500);
        RecyclerView grid = activity.findViewById(R.id.rcv_img);
        assertEquals(3, grid.getAdapter().getItemCount()); // two pictures and the add tile

        activity.findViewById(R.id.chooseCircle).performClick();
        Intent circle = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(circle, Activity.RESULT_OK,
                new Intent().putExtra("circle_id", "c1").putExtra("circle_name", "Photo club"));
        ((android.widget.EditText) activity.findViewById(R.id.editText)).setText("Spring [qq_1]");
        ((TopBar) activity.findViewById(R.id.top_bar)).findViewById(R.id.right_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            run(50);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<JsonObject> articles = server.articles();
        JsonObject article = articles.get(articles.size() - 1);
        assertEquals("Spring [qq_1]", article.get("content").getAsString());
        assertEquals("c1", article.get("circle_id").getAsString());
        com.google.gson.JsonArray urls = new com.google.gson.JsonParser().parse(article.get("images").getAsString())
                .getAsJsonObject().getAsJsonArray("images");
        assertEquals(2, urls.size());
        for (com.google.gson.JsonElement url : urls) {
            String key = url.getAsString().substring("https://static.example/".length());
            assertTrue(key, key.startsWith("content/"));
            assertTrue(key, server.ossObjects().containsKey("app-bucket/" + key));
        }
    }

    private static DynamicActivity editorInCircle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("target", "Dynamic")
                .putExtra("circleId", "c1").putExtra("circleName", "Photo club");
        return Robolectric.buildActivity(DynamicActivity.class, intent).setup().get();
    }

    private static void publish(DynamicActivity editor) throws InterruptedException {
        editor.findViewById(R.id.right_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    /** Adds the schedule "Meet" in "Hall" through the schedule page. */
    private static void addSchedule(DynamicActivity editor) throws Exception {
        editor.findViewById(R.id.btnSchedule).performClick();
        Intent schedulePage = shadowOf(editor).getNextStartedActivityForResult().intent;
        CreateScheduleActivity page = Robolectric.buildActivity(CreateScheduleActivity.class, schedulePage).setup().get();
        com.brilaria.zxy.Page.in(page).call("Interface", "setScheduleResult", new org.json.JSONObject().put("title", "Meet")
                .put("place", "Hall").put("start_time", 1700000000).put("end_time", 1700003600)
                .put("start_date", 20231114).put("end_date", 20231114));
        assertTrue(page.isFinishing());
        shadowOf(editor).receiveResult(schedulePage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.scheduleLayout).getVisibility());
    }

    @Test
    public void aScheduleFromTheSchedulePageWithCommentsOffIsSentAsAType3Post() throws Exception {
        DynamicActivity editor = editorInCircle();
        addSchedule(editor);
        ((android.widget.CheckBox) editor.findViewById(R.id.check_comment_able)).setChecked(false);
        ((android.widget.EditText) editor.findViewById(R.id.editText)).setText("come along");
        publish(editor);

        List<JsonObject> articles = server.articles();
        JsonObject article = articles.get(articles.size() - 1);
        assertEquals(3, article.get("type_id").getAsInt());
        assertEquals("Meet", article.get("title").getAsString());
        assertEquals("N", article.get("allow_comment").getAsString());
        JsonObject extension = new com.google.gson.JsonParser().parse(article.get("extension_field").getAsString()).getAsJsonObject();
        assertEquals("Hall", extension.get("place").getAsString());
        assertEquals("1700000000", extension.get("start_time").getAsString());
        assertEquals(20231114, extension.get("end_date").getAsInt());
    }

    @Test
    public void aScheduleSavedInADraftIsPublishedWithIt() throws Exception {
        DynamicActivity editor = editorInCircle();
        addSchedule(editor);
        ((android.widget.EditText) editor.findViewById(R.id.editText)).setText("see you");
        editor.findViewById(R.id.left_text).performClick();
        run(100);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.menu_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu_tv).performClick(); // save
        run(100);
        assertTrue(editor.isFinishing());

        List<com.brilaria.zxy.data.entity.ArticleEntity> drafts = unnamed.DaoSessionHolder
                .getDaoSession().getArticleEntityDao().loadAll();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("target", "Draft")
                .putExtra("article_id", (long) drafts.get(drafts.size() - 1).getId());
        DynamicActivity draft = Robolectric.buildActivity(DynamicActivity.class, edit).setup().get();
        publish(draft);

        List<JsonObject> articles = server.articles();
        JsonObject article = articles.get(articles.size() - 1);
        assertEquals("see you", article.get("content").getAsString());
        assertEquals("Meet", article.get("title").getAsString());
    }

    @Test
    public void anEmptyPostIsRefusedAndLeavingItClosesWithoutAsking() throws Exception {
        DynamicActivity editor = editorInCircle();
        int before = server.articles().size();
        ((android.widget.EditText) editor.findViewById(R.id.editText)).setText("   ");
        editor.findViewById(R.id.right_text).performClick();
        run(100);
        assertFalse(editor.isFinishing());
        assertEquals(before, server.articles().size());

        editor.findViewById(R.id.left_text).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void aDeletedPictureIsNotUploaded() throws Exception {
        DynamicActivity editor = editorInCircle();
        editor.findViewById(R.id.rcv_img).measure(0, 0);
        RecyclerView grid = editor.findViewById(R.id.rcv_img);
        int exactly = android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY);
        grid.measure(exactly, exactly);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add tile
        pick(editor, picture("d1.png", 0xff000000), picture("d2.png", 0xffffffff));
        run(500);
        grid.measure(exactly, exactly);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drag_delete_icon).performClick();
        int uploaded = server.ossObjects().size();
        publish(editor);

        List<JsonObject> articles = server.articles();
        String images = articles.get(articles.size() - 1).get("images").getAsString();
        assertEquals(uploaded + 1, server.ossObjects().size());
        assertEquals(1, new com.google.gson.JsonParser().parse(images).getAsJsonObject().getAsJsonArray("images").size());
    }
}
