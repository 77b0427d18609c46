/*
 * Drives the image viewer from three places in the app: a WebViewActivity page calling
 * Interface.showImage, a picture tapped in DynamicActivity's editor, and an image tapped in
 * ChattingActivity. Each test catches the intent its host starts and checks the
 * ImageViewerActivity extras; the page test also builds the viewer and taps the image to close it.
 * setUp prepares the device, grants storage and camera permissions, and logs a fresh account in on
 * the LocalServer, so every test runs as a signed-in user.
 */
package com.zentevex.anim.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.zentevex.anim.model.LocationModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import stubserver.Account;

import static com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivityTest.pick;
import static com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivityTest.picture;
import static com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image viewer, opened by a page's Interface.showImage (growing out of the thumbnail) and by a picture tapped in
 * the post editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class ImageViewerActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepareDevice();
        // Granted ahead of the tests so that any check for these permissions by the activities
        // under test succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // The phone is a fixed prefix plus the nanosecond clock modulo 100000000, up to eight
        // varying digits, so repeated runs are unlikely to register the same number.
        Account account = LocalServer.get().addAccount("131" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        // Set before login so the logged-in user is already marked authenticated.
        account.isAuthenticated = "Y";
        LocalServer.login(account, "secret");
    }

    @Test
    public void showImageOpensTheViewerAtThePositionFromTheThumbnailAndATapClosesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html");
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Calls the bridge method the way the page would, passing the image paths, the index to
        // open and the thumbnail rectangle.
        Page.in(host).call("Interface", "showImage", new JSONObject()
                .put("paths", new JSONArray().put("https://static.example/a.jpg").put("https://static.example/b.jpg"))
                .put("position", 1).put("positionX", 10).put("positionY", 20).put("width", 50).put("height", 40));

        Intent started = shadowOf(host).getNextStartedActivity();
        LocationModel location = (LocationModel) started.getSerializableExtra(ImageViewerActivity.EXTRA_LOCATION);
        // The thumbnail width is scaled by screen density and rounded, so at a density of 2 the 50
        // sent by the page becomes 100 in the LocationModel.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(50 * density), location.getWidth());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.anim_view_pager)).getCurrentItem());
        // The indicator counts from one, so position 1 of two paths reads 2/2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.anim_tv_indicator)).getText().toString());

        // The pager may hold more than one page as children, so the loop takes the first child
        // that contains a detail image.
        View image = null;
        ViewPager pager = viewer.findViewById(R.id.anim_view_pager);
        for (int i = 0; i < pager.getChildCount() && image == null; i++) {
            image = pager.getChildAt(i).findViewById(R.id.anim_iv_detail);
        }
        assertNotNull(image);
        // A tap on the detail image must close the viewer, seen through isFinishing.
        image.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPictureTappedInThePostEditorOpensTheViewerOnIt() throws Exception {
        Intent post = new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class).putExtra("target", "TakePhoto");
        DynamicActivity editor = Robolectric.buildActivity(DynamicActivity.class, post).setup().get();
        // Two picture files are handed to the editor through DynamicActivityTest's helpers before
        // the grid is read.
        File a = picture("v1.png", 0xff00ffff);
        File b = picture("v2.png", 0xffff00ff);
        pick(editor, a, b);
        run(500);
        RecyclerView grid = editor.findViewById(R.id.rcv_img);
        // Measured and laid out by hand at 1000 by 1000 pixels so that view holders exist; without
        // layout, findViewHolderForAdapterPosition returns null.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        grid.measure(exactly, exactly);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        // Position 1 is the second picked file, the one tapped; the paths list holds both files,
        // and the checked entry points to a file that exists on disk.
        assertEquals(1, started.getIntExtra(ImageViewerActivity.EXTRA_POSITION, -1));
        ArrayList<String> paths = started.getStringArrayListExtra(ImageViewerActivity.EXTRA_PATHS);
        assertEquals(2, paths.size());
        assertTrue(new File(paths.get(1)).isFile());
    }

    /**
     * Depth-first search for the first view, the given one included, that has a click listener;
     * returns null if no view in the subtree has one.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anImageTappedInAChatOpensTheViewerOnAllTheConversationsImages() throws Exception {
        // Logs the chat SDK in with the IM credentials of the app user signed in during setUp,
        // then lets queued work run.
        com.brilaria.zxy.data.entity.UserEntity me = com.brilaria.zxy.app.AppApplication.getCurrentUser();
        unnamed.AppContext.getInstance().login(me.getImAccount(), me.getImPassword(), null);
        run(200);
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity.class)
                .putExtra("targetId", "peer1");
        com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity chatting =
                Robolectric.buildActivity(com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity.class, chat).setup().get();
        // Two picture files are delivered to the chat as a successful TakePhoto result, which must
        // yield two message rows.
        ArrayList<com.jph.takephoto.model.TImage> sent = new ArrayList<>();
        sent.add(com.jph.takephoto.model.TImage.of(picture("c1.png", 0xff112233).getPath()));
        sent.add(com.jph.takephoto.model.TImage.of(picture("c2.png", 0xff445566).getPath()));
        chatting.takeSuccess(com.jph.takephoto.model.TResult.of(sent));
        run(300);

        // Breadth-first walk of the window's view tree, stopping at the first ListView found,
        // which holds the conversation rows.
        android.widget.ListView list = null;
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(chatting.getWindow().getDecorView());
        while (list == null && !views.isEmpty()) {
            View v = views.poll();
            if (v instanceof android.widget.ListView) {
                list = (android.widget.ListView) v;
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        // Laying out by hand at 1000 by 1000 pixels creates the row views that getChildAt reads;
        // the last row is the second image sent.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getCount());
        clickable(list.getChildAt(list.getChildCount() - 1)).performClick();
        run(200);

        Intent started = shadowOf(chatting).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getStringArrayListExtra(ImageViewerActivity.EXTRA_PATHS).size());
        // The viewer receives both conversation images and opens at index 1, the image that was
        // tapped.
        assertEquals(1, started.getIntExtra(ImageViewerActivity.EXTRA_POSITION, -1));
    }
}
