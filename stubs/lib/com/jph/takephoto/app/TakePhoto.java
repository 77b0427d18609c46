// Stand-in for the TakePhoto library fork (not served by any registry): only the members this app calls.
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

import java.util.ArrayList;

public interface TakePhoto {
    /** Picks up to limit pictures; the paths already selected come back first in the result. */
    void onPickMultiple(int limit, ArrayList<String> selectedPaths);

    /** Like onPickMultiple, with the camera offered next to the picker. */
    void onPickMultipleWithCamera(int limit, ArrayList<String> selectedPaths);

    /** A null config turns compression off. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
