package com.zentevex.anim.model

import java.io.Serializable

/**
 * One image of the viewer: a network URL or a local file path, as Glide's load(String) takes it.
 */
class ImageInfo(var url: String? = null) : Serializable
