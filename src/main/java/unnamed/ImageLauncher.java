package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.zentevex.anim.activity.ImageViewerActivity;
import com.zentevex.anim.model.LocationModel;

import java.util.ArrayList;

/**
 * Opens the image viewer of com.zentevex.anim.
 */
public class ImageLauncher {

    /**
     * Shows paths (network URLs or local file paths) in the viewer, opening at position.
     * Chat passes true for its network images, the post editor false for its local pictures;
     * Glide loads both kinds through the same load(String), so the viewer needs no switch on it.
     */
    public static void startImageViewer(Activity activity, ArrayList<String> paths, int position, boolean isNetImage) {
        activity.startActivity(viewerIntent(activity, paths, position));
        activity.overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Like startImageViewer, but the opening image grows out of the thumbnail at location
     * (screen pixels).
     */
    public static void startImageViewerFromLocation(Activity activity, ArrayList<String> paths, int position,
                                                    LocationModel location) {
        Intent intent = viewerIntent(activity, paths, position);
        intent.putExtra(ImageViewerActivity.EXTRA_LOCATION, location);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private static Intent viewerIntent(Activity activity, ArrayList<String> paths, int position) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putStringArrayListExtra(ImageViewerActivity.EXTRA_PATHS, paths);
        intent.putExtra(ImageViewerActivity.EXTRA_POSITION, position);
        return intent;
    }
}
