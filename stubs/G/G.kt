// Stand-in for the outside font request of a font provider.
package G

/** Keeps the provider's authority, its package, the query, the certificate sets and two values left null here. */
class e_2(
    @JvmField val a: String,
    @JvmField val b: String,
    @JvmField val c: String,
    @JvmField val d: List<List<ByteArray>>,
    @JvmField val e: Any?,
    @JvmField val f: Any?
)
