// Stand-in for the TakePhoto library fork (not served by any registry): only the members this app calls.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.compress.CompressImage;
import com.jph.takephoto.compress.CompressImageImpl;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks pictures through the system picker (ACTION_GET_CONTENT, optionally with a camera capture
 * offered in a chooser) and hands the files it gets back as TImages, compressed when a config is
 * enabled.
 */
public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_PICK_MULTIPLE = 0x7101;
    private static final String STATE_LIMIT = "takephoto_limit";
    private static final String STATE_SELECTED = "takephoto_selected";

    private final Activity activity;
    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private int limit = 1;
    private ArrayList<String> selectedPaths = new ArrayList<>();

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit, ArrayList<String> selectedPaths) {
        startPick(limit, selectedPaths, false);
    }

    @Override
    public void onPickMultipleWithCamera(int limit, ArrayList<String> selectedPaths) {
        startPick(limit, selectedPaths, true);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            limit = savedInstanceState.getInt(STATE_LIMIT, 1);
            ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_SELECTED);
            selectedPaths = saved != null ? saved : new ArrayList<String>();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_LIMIT, limit);
        outState.putStringArrayList(STATE_SELECTED, selectedPaths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_MULTIPLE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        for (String path : selectedPaths) {
            if (path != null && images.size() < limit) {
                images.add(TImage.of(path));
            }
        }
        try {
            for (String path : pickedPaths(data)) {
                if (images.size() >= limit) {
                    break;
                }
                if (!containsPath(images, path)) {
                    images.add(TImage.of(path));
                }
            }
        } catch (IOException e) {
            listener.takeFail(TResult.of(images), e.getMessage());
            return;
        }
        if (images.isEmpty()) {
            listener.takeFail(TResult.of(images), "没有获取到照片");
            return;
        }
        if (compressConfig == null) {
            listener.takeSuccess(TResult.of(images));
            return;
        }
        // showCompressDialog is stored but never read, so no progress dialog appears while
        // compressing. The published TakePhoto library shows one during compression when that flag
        // is set.
        CompressImageImpl.of(activity, compressConfig, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> compressed) {
                listener.takeSuccess(TResult.of(compressed));
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> failed, String msg) {
                listener.takeFail(TResult.of(failed), msg);
            }
        }).compress();
    }

    private void startPick(int limit, ArrayList<String> selected, boolean withCamera) {
        this.limit = Math.max(limit, 1);
        this.selectedPaths = selected != null ? new ArrayList<>(selected) : new ArrayList<String>();
        // The published TakePhoto library opens its own bundled album screen for multiple picks,
        // and that screen enforces the limit. This stub instead hands the choice to whatever app
        // answers the system content picker, so any number may come back; onActivityResult keeps
        // the earlier selections first, drops duplicates and cuts the list at limit.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, this.limit - this.selectedPaths.size() > 1);
        Intent intent = pick;
        if (withCamera) {
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_PICK_MULTIPLE);
        } else {
            activity.startActivityForResult(intent, REQUEST_PICK_MULTIPLE);
        }
    }

    private ArrayList<String> pickedPaths(Intent data) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    paths.add(toPath(uri));
                }
            }
        } else if (data.getData() != null) {
            paths.add(toPath(data.getData()));
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // A camera capture without an output file hands back its picture in the "data" extra.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File file = newCacheFile(activity, ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    private String toPath(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // The provider has no file column; the content is copied below.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取照片: " + uri);
        }
        File file = newCacheFile(activity, ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }

    private static boolean containsPath(ArrayList<TImage> images, String path) {
        for (TImage image : images) {
            if (path.equals(image.getOriginalPath())) {
                return true;
            }
        }
        return false;
    }

    static File newCacheFile(Context context, String suffix) throws IOException {
        File dir = new File(context.getCacheDir(), "takephoto_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建缓存目录");
        }
        return File.createTempFile("pick_", suffix, dir);
    }
}
