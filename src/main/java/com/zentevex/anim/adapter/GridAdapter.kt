/*
 * Shows the model's images as equal square cells in a RecyclerView. setData installs the model and
 * refreshes the list; each bind sizes the cell's image to mImageWidth on both sides, loads it at
 * that size and tags it with its position for the shared click listener.
 */
package com.zentevex.anim.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.zentevex.anim.R
import com.zentevex.anim.model.ItemModel

import unnamed.ImageLoader

class GridAdapter(private val mImageWidth: Int, private val mClickListener: View.OnClickListener?) : RecyclerView.Adapter<GridAdapter.ItemHolder>() {

    @get:JvmName("getmModel")
    var mModel: ItemModel? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridAdapter.ItemHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_grid, parent, false)
        return ItemHolder(inflate)
    }

    override fun onBindViewHolder(holder: GridAdapter.ItemHolder, position: Int) {
        //控制图片大小一致
        if (holder.imageView.layoutParams.width != mImageWidth) {
            val lp = (holder.imageView.layoutParams as FrameLayout.LayoutParams).apply {
                width = mImageWidth
                height = mImageWidth
            }
            holder.imageView.layoutParams = lp
        }
        //加载图片
        ImageLoader
                .loadImageResized(holder.itemView.context, mModel!!.mImageInfos!![position].url!!, holder.imageView, mImageWidth, mImageWidth)
        //设置index
        holder.imageView.setTag(R.id.tag, position)
        // Every cell shares this one listener, which can find the tapped index in the R.id.tag
        // tag.
        if (mClickListener != null)
            holder.imageView.setOnClickListener(mClickListener)
    }

    /**
     * Stays zero until setData supplies a model with an image list.
     */
    override fun getItemCount(): Int = if (mModel?.mImageInfos == null) 0 else mModel?.mImageInfos!!.size

    fun setData(instance: ItemModel) {
        this@GridAdapter.mModel = instance
        notifyDataSetChanged()
    }


    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.iv_item_grid) as ImageView
    }
}
