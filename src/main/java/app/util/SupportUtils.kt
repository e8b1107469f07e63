/*
 * Groups unrelated static helpers in the companion object, with no shared flow between most of
 * them. The keystore helpers chain together: ensureKeyExists checks getKey first and only then
 * calls createKeyStoreKey, retrying with weaker settings, while getKeyOrThrow turns a null from
 * getKey into an I3.g with code 5. The resource helpers all prefer a lookup by resource id and
 * fall back to the raw attribute value. The only shared mutable state these methods touch is the
 * dispatcher field, which initDispatcher fills under a class lock. Subclasses supply a float
 * getter and setter pair on an o3.x_2 target.
 */
package app.util

import D0.e_2

import G3.g

import S.b_2
import S.c_2

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.H1_2
import androidx.appcompat.widget.J1
import androidx.emoji2.text.s_2

import com.horcrux.svg.G0_2

import e2.t_2

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.Field
import java.security.KeyStore
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.y_2

import o4.O_2
import o4.P_2
import o4.o_2
import o4.x_2

import p0.v_2

import p1.d_2

import q4.r_2

import w3.B_2
import w3.E
import w3.z_2

import y0.q_2

/**
 * Miscellaneous static helpers.
 */
abstract class SupportUtils {
    companion object {
        /**
         * Starts null; initDispatcher assigns it only while it is still null.
         */
        @JvmField
        var dispatcher: d_2? = null
        @JvmField
        var cachedFieldRef: Field? = null
        @JvmField
        var fieldLookupDone: Boolean = false
        @JvmField
        var cachedClass: Class<*>? = null
        @JvmField
        var classLookupDone: Boolean = false
        @JvmField
        var cachedAltField: Field? = null
        @JvmField
        var altFieldLookupDone: Boolean = false
        @JvmField
        var cachedExtraField: Field? = null
        @JvmField
        var extraFieldLookupDone: Boolean = false

        /**
         * Calls block with receiver then coroutine on the calling thread, passes the raw result to
         * coroutine.A, and maps the returned state to the value this method returns or throws.
         */
        @JvmStatic
        @Throws(Throwable::class)
        fun startUndispatched(coroutine: r_2, receiver: r_2, block: Function2<Any?, Any?, Any?>): Any? {
            val result: Any? = try {
                // y_2.c is given the block before it runs; its result is not used.
                y_2.c(block)
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                // A throwable from block is not rethrown here: it becomes an o_2 value that goes
                // to coroutine.A like any other result, so it can only surface through the state
                // checks below.
                o_2(e, false)
            }
            var outcome: Any? = COROUTINE_SUSPENDED
            // Only complete the coroutine when the block did not suspend
            if (result !== outcome) {
                val state = coroutine.A(result)
                // When A returns x_2.d, outcome is left as COROUTINE_SUSPENDED, the same value
                // returned when the block itself suspended.
                if (state !== x_2.d) {
                    // An o_2 state makes the method throw that state's a instead of returning.
                    if (state is o_2) {
                        throw state.a
                    }
                    // A P_2 state is unwrapped to its a when that is non-null; a P_2 whose a is
                    // null is returned as the state itself.
                    val box = state as? P_2
                    if (box != null) {
                        val incomplete: O_2? = box.a
                        if (incomplete != null) {
                            return incomplete
                        }
                    }
                    outcome = state
                }
            }
            return outcome
        }

        /**
         * Builds a 256-bit AES key for encryption and decryption with GCM, no padding and
         * randomized encryption, stored under alias in AndroidKeyStore. Any exception makes it
         * return null, so callers cannot tell why creation failed.
         */
        @JvmStatic
        fun createKeyStoreKey(alias: String, biometric: Boolean, deviceCredential: Boolean, strongBox: Boolean): SecretKey? {
            var key: SecretKey? = null
            try {
                // The loaded instance is discarded; the call only makes an unavailable
                // AndroidKeyStore fall into the catch and yield null.
                KeyStore.getInstance("AndroidKeyStore").load(null)
                val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setKeySize(256)
                    .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true)
                if (biometric || deviceCredential) {
                    builder.setUserAuthenticationRequired(true)
                    val sdk = Build.VERSION.SDK_INT
                    // Example on SDK 30 or later: biometric true and deviceCredential true gives
                    // AUTH_BIOMETRIC_STRONG or AUTH_DEVICE_CREDENTIAL; biometric false and
                    // deviceCredential true gives only AUTH_DEVICE_CREDENTIAL.
                    var authTypes = KeyProperties.AUTH_BIOMETRIC_STRONG
                    if (sdk >= Build.VERSION_CODES.R) {
                        if (!biometric) {
                            authTypes = 0
                        }
                        if (deviceCredential) {
                            authTypes = authTypes or KeyProperties.AUTH_DEVICE_CREDENTIAL
                        }
                        // Inside this branch at least one of the two flags is set, so this check
                        // passes whenever it is reached.
                        if (authTypes > 0) {
                            // g.n receives the builder and the combined flags.
                            g.n(builder, authTypes)
                        }
                    } else if (sdk >= Build.VERSION_CODES.Q) {
                        // Authenticator parameters need SDK 30, so SDK 29 uses the duration too.
                        builder.setUserAuthenticationValidityDurationSeconds(900)
                    } else if (sdk >= Build.VERSION_CODES.P) {
                        // Below SDK 30, an authentication lasts 900 seconds (15 minutes) and then
                        // unlocks the key for that time.
                        builder.setUserAuthenticationValidityDurationSeconds(900)
                    } else {
                        // Below SDK 28 the same 900-second window is set as on SDK 28 and 29.
                        builder.setUserAuthenticationValidityDurationSeconds(900)
                    }
                }
                // StrongBox is only requested on SDK 28 or later; if e_2.d throws, the error is
                // ignored and the key is built without that step.
                if (strongBox && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        e_2.d(builder)
                    } catch (e: Exception) {
                    }
                }
                val spec = builder.build()
                generator.init(spec)
                key = generator.generateKey()
            } catch (e: Exception) {
            }
            return key
        }

        /**
         * Choice order: a non-null transform wins for every value, including null. Otherwise null
         * and CharSequence go through append(CharSequence), Char is appended as a character and
         * anything else uses toString, so the Int 5 appends "5".
         */
        @JvmStatic
        @Throws(IOException::class)
        fun appendValue(builder: StringBuilder, value: Any?, transform: Function1<Any?, CharSequence>?) {
            if (transform != null) {
                builder.append(transform.invoke(value))
            } else if (value == null || value is CharSequence) {
                builder.append(value as CharSequence?)
            } else {
                if (value is Char) {
                    builder.append(value)
                } else {
                    builder.append(value.toString())
                }
            }
        }

        /**
         * Writes each byte as two lowercase hex digits, with negative bytes shown in their
         * unsigned form: the bytes 0x0A and -1 give "0aff", and an empty array gives "".
         */
        @JvmStatic
        fun toHexString(bytes: ByteArray): String {
            val sb = StringBuilder(bytes.size * 2)
            for (i in bytes.indices) {
                sb.append(String.format("%02x", bytes[i]))
            }
            return sb.toString()
        }

        /**
         * Null is a no-op. A RuntimeException from close is rethrown, while checked exceptions
         * such as IOException are dropped.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable == null) {
                return
            }
            try {
                closeable.close()
            } catch (e: RuntimeException) {
                throw e
            } catch (e: Exception) {
            }
        }

        /**
         * An IntArray is widened into a new LongArray, and a LongArray is returned as the same
         * instance. Null or any other type gives null.
         */
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            if (serializable is IntArray) {
                val copy = LongArray(serializable.size)
                for (i in serializable.indices) {
                    copy[i] = serializable[i].toLong()
                }
                return copy
            }
            if (serializable is LongArray) {
                return serializable
            }
            return null
        }

        /**
         * Copies exactly total bytes in chunks of at most 8192; total of 10000 reads 8192 and then
         * 1808. Any read that returns fewer bytes than were asked for throws, even if more data
         * could follow, and a total of zero or less copies nothing.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyBytes(input: b_2, output: c_2, total: Int) {
            val buffer = ByteArray(8192)
            var remaining = total
            while (remaining > 0) {
                val chunk = Math.min(remaining, buffer.size)
                val read = input.read(buffer, 0, chunk)
                if (read != chunk) {
                    throw IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.")
                }
                remaining -= read
                output.write(buffer, 0, read)
            }
        }

        /**
         * Copies until read returns -1. Neither stream is flushed or closed here.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(source: InputStream, destination: OutputStream) {
            val buffer = ByteArray(8192)
            while (true) {
                val bytesRead: Int = source.read(buffer)
                if (bytesRead == -1) {
                    return
                }
                destination.write(buffer, 0, bytesRead)
            }
        }

        /**
         * Null arguments or the same instance make this a no-op. Visibility is set with restart
         * false, so copying it does not restart an animation.
         */
        @JvmStatic
        fun copyDrawableProperties(to: Drawable?, from: Drawable?) {
            if (to == null || from == null || to === from) {
                return
            }
            to.setBounds(from.getBounds())
            to.setChangingConfigurations(from.getChangingConfigurations())
            to.setLevel(from.getLevel())
            to.setVisible(from.isVisible(), false)
            to.setState(from.getState())
        }

        /**
         * Finds the first emoji font content provider that is a system app, then builds a request
         * from its authority, its package, the query "emojicompat-emoji-font" and its signatures.
         * Returns null when no such provider exists or its package cannot be found.
         */
        @JvmStatic
        fun createEmojiConfig(context: Context): s_2? {
            // The strategy object depends on the SDK: androidx.emoji2.text.c_2 on SDK 28 or later,
            // t_2 below that; only its k method is used below.
            val strategy: t_2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) androidx.emoji2.text.c_2() else t_2()
            val pm = context.getPackageManager()
            // v_2.e is given the package manager and this message before the manager is used.
            v_2.e(pm, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            val infos = pm.queryIntentContentProviders(intent, 0)
            var providerInfo: ProviderInfo? = null
            for (resolveInfo in infos) {
                val info = resolveInfo.providerInfo
                if (info != null) {
                    val appInfo = info.applicationInfo
                    // Only system-installed providers are accepted
                    if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        providerInfo = info
                        break
                    }
                }
            }
            val request: G.e_2? = if (providerInfo != null) {
                try {
                    val provider = providerInfo.authority
                    val providerPackage = providerInfo.packageName
                    val signatures = strategy.k(pm, providerPackage)
                    val hashes = ArrayList<ByteArray>()
                    // All signatures returned for the package go into one list, so signatureSets
                    // always holds exactly one set.
                    for (sig in signatures) {
                        hashes.add(sig.toByteArray())
                    }
                    val signatureSets = Collections.singletonList(hashes)
                    G.e_2(provider, providerPackage, "emojicompat-emoji-font", signatureSets, null, null)
                } catch (nf: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", nf)
                    null
                }
            } else {
                null
            }
            // The returned s_2 wraps an androidx.emoji2.text.r_2 built from the context and the
            // request.
            return if (request != null) s_2(androidx.emoji2.text.r_2(context, request)) else null
        }

        /**
         * Returns at once if getKey finds the alias. Otherwise it tries up to three creations: as
         * requested, then without StrongBox if StrongBox was asked for, then with no
         * authentication if authentication was asked for.
         */
        @JvmStatic
        fun ensureKeyExists(alias: String, authRequired: Boolean, allowCredential: Boolean, requireSecureElement: Boolean) {
            try {
                if (getKey(alias) == null) {
                    // Authentication flags are only honored on SDK 29 or later; on SDK 28 with
                    // authRequired true, needBiometric is false and the key is made without
                    // authentication.
                    val needBiometric = authRequired && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    val needCredential = allowCredential && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    val first = createKeyStoreKey(alias, needBiometric, needCredential, requireSecureElement)
                    if (first == null) {
                        var created = first
                        if (requireSecureElement) {
                            created = createKeyStoreKey(alias, needBiometric, needCredential, false)
                        }
                        // The third attempt runs only when the first two returned null and
                        // authentication was requested; without authentication, a null here throws
                        // at once.
                        if (created == null && ((!needBiometric && !needCredential) || createKeyStoreKey(alias, false, false, false) == null)) {
                            val cause = Exception("Could not create key with alias: $alias")
                            throw I3.g("Failed to generate key: all attempts failed", cause, 2)
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions of type I3.i_2 pass through unchanged. Any other exception is wrapped
                // in a new I3.g with code 2, whose message G0_2.e builds from the prefix and the
                // original message.
                if (e is I3.i_2) {
                    throw e
                }
                throw I3.g(G0_2.e("Key generation failed: ", e.message), e, 2)
            }
        }

        /**
         * A resource id lookup through y.a_2 is tried first. typed.getColorStateList is the
         * fallback when there is no value, the id is 0 (as with an inline color) or the lookup
         * returns null.
         */
        @JvmStatic
        fun getColorStateListFromArray(context: Context, typed: TypedArray, index: Int): ColorStateList? {
            if (typed.hasValue(index)) {
                val resourceId = typed.getResourceId(index, 0)
                if (resourceId != 0) {
                    val list = y.a_2.getColorStateList(context, resourceId)
                    if (list != null) {
                        return list
                    }
                }
            }
            return typed.getColorStateList(index)
        }

        /**
         * Same order as getColorStateListFromArray, but it reads the TypedArray in wrapper.c and
         * uses wrapper.D(index) as the fallback.
         */
        @JvmStatic
        fun getColorStateListFromWrapper(context: Context, wrapper: q_2, index: Int): ColorStateList? {
            val typed = wrapper.c
            if (typed.hasValue(index)) {
                val resourceId = typed.getResourceId(index, 0)
                if (resourceId != 0) {
                    val list = y.a_2.getColorStateList(context, resourceId)
                    if (list != null) {
                        return list
                    }
                }
            }
            return wrapper.D(index)
        }

        /**
         * The drawable is resolved by resource id through y0.e_2.l first, and typed.getDrawable is
         * used when that gives nothing.
         */
        @JvmStatic
        fun getDrawableFromArray(context: Context, typed: TypedArray, index: Int): Drawable? {
            if (typed.hasValue(index)) {
                val resourceId = typed.getResourceId(index, 0)
                if (resourceId != 0) {
                    val drawable = y0.e_2.l(context, resourceId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return typed.getDrawable(index)
        }

        @JvmStatic
        @Throws(I3.g::class)
        fun getKeyOrThrow(alias: String): SecretKey {
            val secret = getKey(alias)
            if (null == secret) {
                throw I3.g(G0_2.f("Key '", alias, "' not found in keystore"), null, 5)
            }
            return secret
        }

        /**
         * Loads the keystore on every call. A missing alias, an entry that is not a secret key
         * entry, and any exception all give null, so errors look the same as absence.
         */
        @JvmStatic
        fun getKey(alias: String): SecretKey? {
            try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                val entry = keyStore.getEntry(alias, null)
                if (entry is KeyStore.SecretKeyEntry) {
                    val secretKey: SecretKey? = entry.secretKey
                    if (secretKey != null) {
                        return secretKey
                    }
                }
            } catch (e: Exception) {
            }
            return null
        }

        @JvmStatic
        fun resolveDimensionPixelSize(context: Context, themeAttr: Int): Int {
            // A theme attribute of 0 returns 0 without reading anything.
            if (themeAttr != 0) {
                val typed = context.obtainStyledAttributes(themeAttr, T2.a_2.x)
                val value = TypedValue()
                // Index 4 of the T2.a_2.x attribute set is read first, with index 2 as the
                // fallback.
                var found = typed.getValue(4, value)
                if (!found) {
                    found = typed.getValue(2, value)
                }
                // value already holds the data, so the array can be recycled before it is used.
                typed.recycle()
                if (found) {
                    // An sp value is scaled by density alone, so the user's font scale is ignored.
                    // Example: 14sp at density 2.0 gives 28px.
                    if (value.complexUnit == TypedValue.COMPLEX_UNIT_SP) {
                        val scale = context.getResources().getDisplayMetrics().density
                        return Math.round(TypedValue.complexToFloat(value.data) * scale)
                    } else {
                        // Other units use the full display metrics: 10dp at density 2.0 gives
                        // 20px.
                        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics())
                    }
                }
            }
            return 0
        }

        /** Returns the cached wrapper for the given database, creating and caching a new one if needed. */
        @JvmStatic
        fun getOrCreateDatabaseHolder(holder: B3.i_2, db: SQLiteDatabase): h0.c_2 {
            // The cached wrapper is reused only when its a equals db. Any other database replaces
            // it, so a holder caches one wrapper at a time.
            val existing = holder.a as h0.c_2?
            if (existing != null && existing.a.equals(db)) {
                return existing
            }
            val created = h0.c_2(db)
            holder.a = created
            return created
        }

        /**
         * The 1.3 threshold is inclusive: a font scale of 1.3 returns true and 1.15 returns false.
         */
        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            val fontScale = context.getResources().getConfiguration().fontScale
            return fontScale >= 1.3f
        }

        @JvmStatic
        fun initDispatcher() {
            // The outer check skips the lock once the field is set; the inner check under the
            // class lock stops two racing threads from both creating a d_2.
            if (dispatcher == null) {
                synchronized(SupportUtils::class.java) {
                    if (dispatcher == null) {
                        dispatcher = d_2(0)
                    }
                }
            }
        }

        /**
         * An input that is already a z_2 is returned unchanged, so it is never wrapped twice. A
         * ScheduledExecutorService is wrapped in E and any other executor in B_2.
         */
        @JvmStatic
        fun toSchedulingExecutor(input: ExecutorService): z_2 {
            if (input is z_2) {
                return input
            }
            return if (input is ScheduledExecutorService) E(input) else B_2(input)
        }

        /**
         * Scales color's existing alpha by alpha (expected 0 to 255) and keeps RGB. 255 returns
         * color unchanged, and 0 clears the alpha byte.
         */
        @JvmStatic
        fun applyAlpha(color: Int, alpha: Int): Int {
            if (alpha == 255) {
                return color
            }
            if (alpha == 0) {
                return color and 0xFFFFFF
            }
            // Adding alpha shr 7 turns 128 to 255 into 129 to 256, so the shift by 8 below comes
            // close to dividing by 255. Example: color 0xFF00FF00 with alpha 128 gives mixed 129
            // and composed (255 * 129) shr 8 = 128, so the result is 0x8000FF00.
            val mixedAlpha = alpha + (alpha shr 7)
            val baseAlpha = color ushr 24
            val composedAlpha = (baseAlpha * mixedAlpha) shr 8
            return (color and 0xFFFFFF) or (composedAlpha shl 24)
        }

        /**
         * The plain callback is set on any non-null drawable; the transform callback only on
         * drawables that are com.facebook.drawee.drawable.r_2.
         */
        @JvmStatic
        fun setDrawableTransformCallback(drawable: Drawable?, callback: Drawable.Callback?, transformCb: com.facebook.drawee.drawable.s_2?) {
            if (drawable != null) {
                drawable.setCallback(callback)
                if (drawable is com.facebook.drawee.drawable.r_2) {
                    drawable.setTransformCallback(transformCb)
                }
            }
        }

        /**
         * In options, -1 means unset for alpha, dither and filterBitmap, so those are left alone.
         * For dither and filterBitmap, 0 means false and any other value means true. The color
         * filter c is applied only when b is true.
         */
        @JvmStatic
        fun applyDrawableOptions(drawable: Drawable?, options: com.facebook.drawee.drawable.d_2?) {
            if (drawable != null && options != null) {
                val alpha = options.a
                if (alpha != -1) {
                    drawable.setAlpha(alpha)
                }
                if (options.b) {
                    drawable.setColorFilter(options.c)
                }
                val dither = options.d
                if (dither != -1) {
                    drawable.setDither(dither != 0)
                }
                val filterBitmap = options.e
                if (filterBitmap != -1) {
                    drawable.setFilterBitmap(filterBitmap != 0)
                }
            }
        }

        @JvmStatic
        fun setDrawableTint(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

        /**
         * On SDK 26 or later this is handed to H1_2.a. Below that, it first calls J1.b(null) when
         * J1.m belongs to this view.
         */
        @JvmStatic
        fun setTooltipText(view: View, text: CharSequence?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                H1_2.a(view, text)
                return
            }
            val existingHelper = J1.m
            if (existingHelper != null && existingHelper.a === view) {
                J1.b(null)
            }
            // Null or empty text also calls a() on J1.n when it belongs to this view, then removes
            // the long-click and hover handling from the view.
            if (TextUtils.isEmpty(text)) {
                val scheduledHelper = J1.n
                if (scheduledHelper != null && scheduledHelper.a === view) {
                    scheduledHelper.a()
                }
                view.setOnLongClickListener(null)
                view.setLongClickable(false)
                view.setOnHoverListener(null)
                return
            }
            // The new J1 instance is not kept in this method.
            J1(view, text)
        }
    }


    /**
     * Subclasses implement this float setter and getValue on an o3.x_2 target; no companion member
     * calls either one.
     */
    abstract fun setValue(target: o3.x_2, value: Float)

    abstract fun getValue(target: o3.x_2): Float
}
