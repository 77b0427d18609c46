/*
 * Defines small function objects over CharSequence inside a subclass of agv. Windowed slices
 * receiver from index i up to aft.aa(size + i, receiver.length) and passes that slice to
 * transform. Indices hands its receiver to agl.l. ToString1, ToString2 and ToString3 each return
 * their argument's toString().
 */
package unnamed

internal open class agw : agv() {

  class Windowed(private val receiver: CharSequence,
      private val transform: (CharSequence) -> Any?, private val size: Int) : (Int) -> Any? {
      override fun invoke(i: Int) : Any? {
      return transform.invoke(receiver.subSequence(i, aft.aa(size + i, receiver.length)))
    }
  }

  class Indices(private val receiver: CharSequence) : () -> acy {
      override fun invoke() : acy {
      return agl.l(receiver)
    }
  }

  object ToString1 : (CharSequence) -> String {
      override fun invoke(it: CharSequence): String {
          return it.toString()
      }
  }

    object ToString2 : (CharSequence) -> String {
        override fun invoke(it: CharSequence): String {
            return it.toString()
        }
    }

    object ToString3 : (CharSequence) -> String {
        override fun invoke(it: CharSequence): String {
            return it.toString()
        }
    }


}
