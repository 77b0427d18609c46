/*
 * Lazily created singleton that keeps each URL once, in the order added, and answers membership
 * checks. getInstance uses double-checked locking on a volatile field, so only one instance is
 * built even when threads call it together.
 */
package unnamed

import java.util.ArrayList

internal class UrlRecorder private constructor() {
    private val urls: MutableList<String> = ArrayList()


    fun addUrl(url: String) {
        if (urls == null) {
            return
        }
        // The contains check keeps every URL at most once; both methods scan the list.
        if (!urls.contains(url)) {
            urls.add(url)
        }
    }

    fun containsUrl(url: String): Boolean {
        return urls != null && urls.contains(url)
    }

    companion object {
        @Volatile private var instance: UrlRecorder? = null


        fun getInstance(): UrlRecorder {
            if (instance == null) {
                synchronized(UrlRecorder::class.java) {
                        if (instance == null) {
                            instance = UrlRecorder()
                        }
                    }
                }
           return (instance!!)
        }
    }
}
