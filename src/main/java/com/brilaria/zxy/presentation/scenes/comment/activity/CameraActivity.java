package com.brilaria.zxy.presentation.scenes.comment.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brilaria.zxy.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes one picture with the system camera (action MY_CAMERA). With the extra target "Dynamic" the
 * picture opens the post editor (DynamicActivity with the extra path); otherwise (e.g. target
 * "Chatting") it is returned with RESULT_OK as a one-element "result_list". A cancelled or failed
 * capture returns RESULT_CANCELED.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 0x6101;
    private static final String STATE_PHOTO_PATH = "photo_path";

    private String target;
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = getIntent().getStringExtra("target");
        if (savedInstanceState != null) {
            // Recreated while the camera was open: its result is still on the way.
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            return;
        }
        startCamera();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    private void startCamera() {
        File dir = new File(getCacheDir(), "camera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            cancel();
            return;
        }
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File photo = photoPath != null ? new File(photoPath) : null;
        if (resultCode != RESULT_OK || photo == null || photo.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if ("Dynamic".equals(target)) {
            Intent intent = new Intent(this, DynamicActivity.class);
            intent.putExtra("target", "Dynamic");
            intent.putExtra("path", photoPath);
            // A caller waiting for a result gets the editor's result instead of this screen's.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photoPath);
            Intent result = new Intent();
            result.putStringArrayListExtra("result_list", paths);
            result.putExtra("need_compress", true);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private void cancel() {
        Toast.makeText(this, R.string.comment_camera_unavailable, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
