/*
 * Backs a pager with one ImageDetailFragment per image in the model, passing each page its image
 * info, its index and whether it is the page entered at.
 */
package com.zentevex.anim.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.zentevex.anim.fragment.ImageDetailFragment
import com.zentevex.anim.model.ItemModel

class DetailViewPagerAdapter(fm: FragmentManager, @get:JvmName("getmModel") val mModel: ItemModel?, private val mEnterPosition: Int) : FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        val info = mModel?.mImageInfos?.get(position)
        return ImageDetailFragment.newInstance(info, position, position == mEnterPosition)
    }

    /**
     * A null model or image list yields zero pages.
     */
    override fun getCount(): Int = if (mModel == null || mModel.mImageInfos == null) 0 else mModel.mImageInfos!!.size

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
}
