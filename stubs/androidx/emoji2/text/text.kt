// Stand-ins for the outside emoji font config, its font loader and the SDK 28 signature reader.
package androidx.emoji2.text

import android.content.Context

/** The emoji config; keeps its loader. */
class s_2(@JvmField val a: r_2)

/** The font loader; keeps the context and the font request. */
class r_2(@JvmField val a: Context, @JvmField val b: G.e_2)

/** The signature reader used from SDK 28. */
class c_2 : e2.t_2()
