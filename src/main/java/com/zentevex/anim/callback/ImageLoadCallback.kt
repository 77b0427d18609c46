package com.zentevex.anim.callback

/**
 * Result of one image load started by ImageLoader.loadImageWithCallback.
 */
interface ImageLoadCallback {
    fun loadSuccess()

    fun loadFail(message: String)
}
