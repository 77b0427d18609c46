/*
 * Fills one viewer page: it loads the image from its arguments with ImageLoader, hides the spinner
 * when the load ends either way, and closes the activity on a tap. The page created with
 * isEnterImage takes the thumbnail rectangle from ImageViewerActivity.takeEnterLocation. It waits
 * for its first layout in a pre-draw listener, then runs playEnterAnimation. newInstance packs the
 * image, position and flag into the arguments, and onViewCreated reads the image and flag back.
 */
package com.zentevex.anim.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import com.zentevex.anim.R
import com.zentevex.anim.activity.ImageViewerActivity
import com.zentevex.anim.callback.ImageLoadCallback
import com.zentevex.anim.model.ImageInfo
import com.zentevex.anim.model.LocationModel

import unnamed.ImageLoader

/**
 * One page of the viewer: the image fitted to the screen, a spinner until it has loaded, and a tap
 * closes the viewer. The page the viewer opened on plays the enter animation.
 */
class ImageDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.anim_fragment_image_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.anim_iv_detail)
        val loading = view.findViewById<View>(R.id.anim_pb_loading)
        imageView.setOnClickListener { activity?.finish() }

        val info = arguments?.getSerializable(ARG_INFO) as ImageInfo?
        val url = info?.url
        // A missing image or an empty path gets the error color instead of a load, and the spinner
        // is hidden at once.
        if (url.isNullOrEmpty()) {
            loading.visibility = View.GONE
            imageView.setImageResource(R.color.load_image_error_background_color)
        } else {
            // Both callbacks hide the spinner; a failure only logs, leaving whatever the ImageView
            // shows.
            ImageLoader.loadImageWithCallback(view.context, url, imageView, object : ImageLoadCallback {
                override fun loadSuccess() {
                    loading.visibility = View.GONE
                }

                override fun loadFail(message: String) {
                    Log.w(TAG, "loading $url failed: $message")
                    loading.visibility = View.GONE
                }
            })
        }

        if (arguments?.getBoolean(ARG_IS_ENTER_IMAGE) == true) {
            // takeEnterLocation hands the rectangle out only once. A page recreated later, or a
            // second page flagged as the enter image, finds null and shows without animating.
            val location = (activity as? ImageViewerActivity)?.takeEnterLocation()
            if (location != null) {
                // after layout, before the first frame of the page is drawn
                view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removed first so the animation starts from one frame only.
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                        playEnterAnimation(view, location)
                        // True lets this frame draw, already with the scale and offset set in
                        // playEnterAnimation.
                        return true
                    }
                })
            }
        }
    }

    /**
     * Scales and moves the page onto the thumbnail rectangle, then animates it back to full size.
     */
    private fun playEnterAnimation(view: View, location: LocationModel) {
        // Skips the animation when the page has no size yet, which also avoids dividing by zero
        // below.
        if (view.width == 0 || view.height == 0) return
        val onScreen = IntArray(2)
        view.getLocationOnScreen(onScreen)
        // Scaling around the top-left corner lets the translation alone put that corner on the
        // thumbnail's corner.
        view.pivotX = 0f
        view.pivotY = 0f
        view.scaleX = location.width.toFloat() / view.width
        view.scaleY = location.height.toFloat() / view.height
        // Example: a 1080×1920 page at screen (0, 0) and a 270×480 thumbnail at (100, 300) give
        // scale 0.25 and translation (100, 300). The page then first covers exactly the thumbnail.
        view.translationX = (location.x - onScreen[0]).toFloat()
        view.translationY = (location.y - onScreen[1]).toFloat()
        // Uses the same duration as the activity's background fade, so both end together.
        view.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(ImageViewerActivity.ENTER_DURATION).start()
    }

    companion object {
        private const val TAG = "ImageDetailFragment"
        private const val ARG_INFO = "info"
        private const val ARG_POSITION = "position"
        private const val ARG_IS_ENTER_IMAGE = "is_enter_image"

        fun newInstance(info: ImageInfo?, position: Int, isEnterImage: Boolean): Fragment {
            val fragment = ImageDetailFragment()
            val args = Bundle()
            // Kept in the arguments so the fragment gets the same values back after it is
            // recreated.
            args.putSerializable(ARG_INFO, info)
            args.putInt(ARG_POSITION, position)
            args.putBoolean(ARG_IS_ENTER_IMAGE, isEnterImage)
            fragment.arguments = args
            return fragment
        }
    }
}
