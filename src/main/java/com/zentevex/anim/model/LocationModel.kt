package com.zentevex.anim.model

import java.io.Serializable

/**
 * A thumbnail's rectangle on the screen, in pixels: the viewer's enter animation starts from it.
 */
class LocationModel : Serializable {
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
}
