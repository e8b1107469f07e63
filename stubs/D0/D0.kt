// Stand-in for the StrongBox request of an outside keystore helper.
package D0

import android.security.keystore.KeyGenParameterSpec

object e_2 {
    /** Asks the builder for a StrongBox-backed key. */
    @JvmStatic
    fun d(builder: KeyGenParameterSpec.Builder) {
        builder.setIsStrongBoxBacked(true)
    }
}
