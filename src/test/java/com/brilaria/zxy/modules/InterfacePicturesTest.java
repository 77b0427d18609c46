/*
 * Drives the page picture flows from a hybrid test page and checks what the page and the server
 * end up with. Each test passes a "[Function]::token" string as a callback to Page.call, then
 * reads the arguments the page received with Page.lastCallTo(token). The chooser (TakePhotoUntil)
 * and the cropper (ClipUtil) are built by hand from the intents the host and the chooser start. So
 * each test must pick, wait and click in the same order as the real flow. Uploads are checked
 * against the server's stored objects, whose keys are the public URL path prefixed with
 * "app-bucket/".
 */
package com.brilaria.zxy.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.clip.ClipUtil;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.utils.TakePhotoUntil;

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

import stubserver.Account;
import stubserver.StubServer;

import static com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivityTest.pick;
import static com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivityTest.picture;
import static com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's pictures: Interface.chooseNativePicture and uploadAvatar through TakePhotoUntil (the avatar cropped in
 * ClipUtil), uploadNativePicture through OSSUtils to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class InterfacePicturesTest {
    /**
     * Shared LocalServer instance; it also holds the uploaded objects and the accounts that the
     * assertions inspect.
     */
    private StubServer server;
    private Account account;
    /**
     * WebViewActivity showing the test page; chooser() reads the intents it starts.
     */
    private WebViewActivity host;
    private Page page;

    @Before
    public void setUp() throws Exception {
        // The server is fetched before login and account creation, because both below go through
        // it.
        server = LocalServer.get();
        AppHost.prepareDevice();
        // Read-storage permission is granted before the activity is built, so the picture calls
        // run with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The phone number is "132" plus the last eight digits of nanoTime, so each run gets a
        // fresh account; for example, a nanoTime ending in 12345678 gives "13212345678".
        account = server.addAccount("132" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html");
        host = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        page = Page.in(host);
    }

    /**
     * Polls for up to 10 seconds, letting pending work run in 50 ms steps, until the page function
     * named by token has been called. It returns that call's arguments, or null if the deadline
     * passes.
     */
    private static String await(String token) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (Page.lastCallTo(token) == null && System.currentTimeMillis() < end) {
            run(50);
        }
        return Page.lastCallTo(token);
    }

    /**
     * Consumes the host's next started intent, so it must be called once, right after the page
     * call that opens the chooser; a second call would see a different intent or none.
     */
    private TakePhotoUntil chooser() {
        return Robolectric.buildActivity(TakePhotoUntil.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chosenPicturesComeBackCompressedAndUploadToTheServer() throws Exception {
        // Two picture files with different fill values, so the test can tell the two picks apart.
        File a = picture("p1.png", 0xff0000ff);
        File b = picture("p2.png", 0xffffff00);
        // The limit is 2 with no earlier pictures, so both picks fit.
        page.call("Interface", "chooseNativePicture", new JSONObject().put("limit", 2)
                .put("original_pictures", new JSONArray()).put("success", "[Function]::chosen"));
        TakePhotoUntil chooser = chooser();
        pick(chooser, a, b);
        JSONObject chosen = new JSONObject(await("chosen"));
        // Picking ends the chooser once the result has gone back to the page.
        assertTrue(chooser.isFinishing());
        // original_pictures keeps the picked paths in pick order, while compress_pictures and
        // picture_data each hold one entry per picture.
        assertEquals(a.getPath(), chosen.getJSONArray("original_pictures").getString(0));
        assertEquals(2, chosen.getJSONArray("compress_pictures").length());
        assertEquals(2, chosen.getJSONArray("picture_data").length());

        // The compressed paths from the choose step are fed straight into the upload, with type
        // "feedback".
        page.call("Interface", "uploadNativePicture", new JSONObject().put("type", "feedback")
                .put("compress_pictures", chosen.getJSONArray("compress_pictures")).put("success", "[Function]::uploaded"));
        JSONArray urls = new JSONObject(await("uploaded")).getJSONArray("pictures");
        assertEquals(2, urls.length());
        String key = urls.getString(0).substring("https://static.example/".length());
        assertTrue(key, server.ossObjects().containsKey("app-bucket/" + key));
        assertTrue(key, key.startsWith("feedback/"));
    }

    @Test
    public void uploadNativePictureWithoutPicturesFailsAndAFailedFileIsLeftOut() throws Exception {
        // An empty compress_pictures array fails at once, so the fail callback is read without
        // waiting.
        page.call("Interface", "uploadNativePicture", new JSONObject().put("type", "feedback")
                .put("compress_pictures", new JSONArray()).put("fail", "[Function]::empty"));
        assertTrue(Page.lastCallTo("empty"), Page.lastCallTo("empty").contains("图片数据为空"));

        // gone.jpg is never written, so this path names no file.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        // One real picture and one absent file are uploaded with type "authenticate". Only the
        // real one yields a URL, and that URL sits under the "auth/" folder.
        page.call("Interface", "uploadNativePicture", new JSONObject().put("type", "authenticate")
                .put("compress_pictures", new JSONArray().put(picture("id.png", 0xff808080).getPath()).put(gone.getPath()))
                .put("success", "[Function]::partly"));
        JSONArray urls = new JSONObject(await("partly")).getJSONArray("pictures");
        assertEquals(1, urls.length());
        assertTrue(urls.getString(0), urls.getString(0).startsWith("https://static.example/auth/"));
    }

    @Test
    public void aCroppedAvatarIsUploadedAndBecomesTheUsersAvatar() throws Exception {
        // uploadAvatar opens the chooser itself; only a success callback is given, because this
        // test expects success.
        page.call("Interface", "uploadAvatar", new JSONObject().put("success", "[Function]::avatar"));
        TakePhotoUntil chooser = chooser();
        pick(chooser, picture("face.png", 0xff336699));
        // Gives the chooser time to start the crop screen after the pick.
        run(300);
        // The crop intent carries "outputPath", where ClipUtil writes the cropped image.
        Intent clip = shadowOf(chooser).getNextStartedActivity();
        ClipUtil cropper = Robolectric.buildActivity(ClipUtil.class, clip).setup().get();
        run(300);
        // Pressing the confirm button is what finishes the cropper and writes the output file.
        cropper.findViewById(R.id.sure).performClick();
        assertTrue(cropper.isFinishing());
        assertTrue(new File(clip.getStringExtra("outputPath")).length() > 0);

        // After cropping, the image is uploaded under "avatar/", and the returned path is also
        // saved as the account's avatar on the server.
        String url = new JSONObject(await("avatar")).getString("path");
        assertTrue(url, url.startsWith("https://static.example/avatar/"));
        assertTrue(server.ossObjects().containsKey("app-bucket/" + url.substring("https://static.example/".length())));
        assertEquals(url, server.account(account.uuid).avatar);
    }

    @Test
    public void aCancelledCropFailsTheAvatarCall() throws Exception {
        page.call("Interface", "uploadAvatar", new JSONObject().put("fail", "[Function]::noAvatar"));
        TakePhotoUntil chooser = chooser();
        pick(chooser, picture("face2.png", 0xff336699));
        run(300);
        Activity cropper = Robolectric.buildActivity(ClipUtil.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        // Backing out of the cropper sends the cancel message to the page's fail callback and also
        // finishes the chooser.
        cropper.onBackPressed();
        String fail = await("noAvatar");
        assertTrue(fail, fail.contains("取消裁剪"));
        assertTrue(chooser.isFinishing());
    }
}
