// Stand-in for the user-authentication setter of an outside keystore helper.
package G3

import android.security.keystore.KeyGenParameterSpec

object g {
    /** Requires authentication by authTypes (2 biometric, 1 device credential) at every use of the key. */
    @JvmStatic
    fun n(builder: KeyGenParameterSpec.Builder, authTypes: Int) {
        builder.setUserAuthenticationParameters(0, authTypes)
    }
}
