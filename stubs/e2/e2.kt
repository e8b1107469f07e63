// Stand-in for the outside reader of a package's signatures.
package e2

import android.content.pm.PackageManager
import android.content.pm.Signature

open class t_2 {
    /** The package's signing signatures; NameNotFoundException goes to the caller. */
    @Suppress("DEPRECATION")
    fun k(packageManager: PackageManager, packageName: String): Array<Signature> =
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures!!
}
