// Stand-in for the outside holder that caches a database wrapper.
package B3

class i_2 {
    @JvmField
    var a: Any? = null
}
