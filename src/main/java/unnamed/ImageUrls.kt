/*
 * Holds one fixed base address string, exposed through a getter.
 */
package unnamed

internal object ImageUrls {

    private var baseUrl = "http://www.86ps.com/imgWeb/psd/hf_gd/GD_0"

    fun getBaseUrl():String {
        return baseUrl
    }

}
