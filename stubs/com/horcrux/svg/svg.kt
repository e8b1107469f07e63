// Stand-in for the outside string concatenation helpers of the keystore error messages.
package com.horcrux.svg

object G0_2 {
    @JvmStatic
    fun e(a: String?, b: String?): String = a + b

    @JvmStatic
    fun f(a: String?, b: String?, c: String?): String = a + b + c
}
