package com.zentevex.anim.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.zentevex.anim.R
import com.zentevex.anim.adapter.DetailViewPagerAdapter
import com.zentevex.anim.model.ImageInfo
import com.zentevex.anim.model.ItemModel
import com.zentevex.anim.model.LocationModel

/**
 * Pages through the images given in EXTRA_PATHS, opening at EXTRA_POSITION. With EXTRA_LOCATION the
 * opening page grows out of that thumbnail rectangle while the black background fades in.
 */
class ImageViewerActivity : AppCompatActivity() {

    private var mEnterLocation: LocationModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.anim_activity_image_viewer)

        val paths = intent.getStringArrayListExtra(EXTRA_PATHS) ?: ArrayList<String>()
        val position = intent.getIntExtra(EXTRA_POSITION, 0)
        // A recreated activity shows its page at once; only the first start animates in.
        if (savedInstanceState == null) {
            mEnterLocation = intent.getSerializableExtra(EXTRA_LOCATION) as LocationModel?
        }

        val background = findViewById<View>(R.id.anim_background)
        val indicator = findViewById<TextView>(R.id.anim_tv_indicator)
        val viewPager = findViewById<ViewPager>(R.id.anim_view_pager)
        val model = ItemModel(paths.map { ImageInfo(it) })
        viewPager.adapter = DetailViewPagerAdapter(supportFragmentManager, model, position)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = getString(R.string.anim_indicator, position + 1, paths.size)
            }
        })
        viewPager.currentItem = position
        indicator.text = getString(R.string.anim_indicator, viewPager.currentItem + 1, paths.size)
        indicator.visibility = if (paths.size > 1) View.VISIBLE else View.GONE

        if (mEnterLocation != null) {
            background.alpha = 0f
            background.animate().alpha(1f).setDuration(ENTER_DURATION).start()
        }
    }

    /**
     * The thumbnail rectangle to animate the opening page from, handed out once.
     */
    internal fun takeEnterLocation(): LocationModel? {
        val location = mEnterLocation
        mEnterLocation = null
        return location
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    companion object {
        const val EXTRA_PATHS = "paths"
        const val EXTRA_POSITION = "position"
        const val EXTRA_LOCATION = "location"
        internal const val ENTER_DURATION = 300L
    }
}
