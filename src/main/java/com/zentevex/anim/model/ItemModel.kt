package com.zentevex.anim.model

/**
 * The images shown by GridAdapter and DetailViewPagerAdapter, in display order.
 */
class ItemModel(var mImageInfos: List<ImageInfo>? = null)
