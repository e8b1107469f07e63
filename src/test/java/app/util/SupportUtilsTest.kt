/*
 * Exercises SupportUtils under Robolectric, one test method per group of helpers: coroutine start,
 * keystore keys, text conversion, stream copying, drawables, emoji font lookup, styled resources,
 * dimensions, database holders, executors, the dispatcher and tooltips. Several tests change
 * process-wide state: Security providers, Build.VERSION.SDK_INT through reflection, font scale,
 * density qualifiers and SupportUtils.dispatcher. The SDK and provider changes are undone in
 * finally blocks so later tests see the runner's own values. The outside types used here come from
 * the stubs folders, so the assertions on them check against stub behaviour.
 */
package app.util

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.content.res.ColorStateList
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import androidkeystore.AndroidKeyStoreProvider
import androidx.appcompat.widget.J1
import com.facebook.drawee.drawable.r_2
import com.facebook.drawee.drawable.s_2
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.spec.AlgorithmParameterSpec
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.crypto.KeyGeneratorSpi
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class SupportUtilsTest {
    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * currently running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Records what SupportUtils hands it. Because it implements r_2, setDrawableTransformCallback
     * also passes it the transform. The plain ColorDrawable in the drawable test does not
     * implement r_2 and only gets the Drawable callback.
     */
    private class TrackingDrawable : ColorDrawable(), r_2 {
        var transform: s_2? = null
        var tint: ColorStateList? = null
        override fun setTransformCallback(callback: s_2?) {
            transform = callback
        }
        override fun setTintList(tint: ColorStateList?) {
            this.tint = tint
        }
    }

    /**
     * The new coroutine is passed as both leading arguments. A suspend lambda with a receiver
     * compiles to a two-argument function (receiver plus continuation), so the cast satisfies
     * startUndispatched's Function2 parameter and the stub's arity check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun startBlock(block: suspend Any?.() -> Any?): Pair<q4.r_2, Any?> {
        val coroutine = q4.r_2()
        return coroutine to SupportUtils.startUndispatched(coroutine, coroutine, block as kotlin.jvm.functions.Function2<Any?, Any?, Any?>)
    }

    @Test
    fun startUndispatchedCompletesWithTheBlocksValueOrThrow() {
        // A block that returns at once gives its value straight back. It also completes the
        // coroutine, so a second completion through A trips the stub's already-complete check.
        val (done, value) = startBlock { "value" }
        assertEquals("value", value)
        assertThrows(IllegalStateException::class.java) { done.A(null) }

        // A returns an O_2 boxed in P_2. The test expects startUndispatched to hand back the
        // object itself, not the box.
        val incomplete = object : o4.O_2 {}
        assertSame(incomplete, startBlock { incomplete }.second)

        // A thrown exception comes back out as the same instance, neither wrapped nor replaced.
        val failure = IllegalArgumentException("boom")
        assertSame(failure, assertThrows(IllegalArgumentException::class.java) { startBlock { throw failure } })
    }

    @Test
    fun startUndispatchedLeavesASuspendedBlockToItsResumption() {
        var pending: Continuation<Unit>? = null
        // The block parks its continuation and suspends, so startUndispatched returns the
        // COROUTINE_SUSPENDED marker and does not wait.
        val (coroutine, value) = startBlock { suspendCoroutine<Unit> { pending = it }; "late" }
        assertSame(COROUTINE_SUSPENDED, value)
        // Resuming lets the block finish and complete the coroutine through resumeWith. That is
        // why the later A(null) throws.
        pending!!.resume(Unit)
        assertThrows(IllegalStateException::class.java) { coroutine.A(null) }
    }

    @Test
    fun keysAreMadeFoundAndMissingOnesFail() {
        // With no AndroidKeyStore provider registered, key generation cannot start, and the error
        // carries code 2.
        Security.removeProvider("AndroidKeyStore")
        assertEquals(2, assertThrows(I3.g::class.java) { SupportUtils.ensureKeyExists("none", false, false, false) }.a)
        Security.addProvider(AndroidKeyStoreProvider())
        try {
            // The in-memory stub makes a 256-bit AES key (32 encoded bytes). A second call for an
            // existing alias keeps that key rather than making a new one, as the assertSame shows.
            SupportUtils.ensureKeyExists("plain", true, true, false)
            val key = SupportUtils.getKey("plain")!!
            assertEquals(32, key.encoded.size)
            SupportUtils.ensureKeyExists("plain", false, false, false)
            assertSame(key, SupportUtils.getKeyOrThrow("plain"))

            // The stub refuses StrongBox-backed specs, so createKeyStoreKey gives null for this
            // request. ensureKeyExists with the same flags still leaves a key under the alias.
            assertNull(SupportUtils.createKeyStoreKey("strong", false, false, true))
            SupportUtils.ensureKeyExists("strong", false, false, true)
            assertNotNull(SupportUtils.getKey("strong"))

            // A missing alias fails with code 5, and the message names the alias in quotes.
            val missing = assertThrows(I3.g::class.java) { SupportUtils.getKeyOrThrow("missing") }
            assertEquals(5, missing.a)
            assertEquals("Key 'missing' not found in keystore", missing.message)
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }

    @Test
    fun authenticatedKeysBelowSdk30UnlockForATime() {
        var spec: KeyGenParameterSpec? = null
        // Registered under the AndroidKeyStore name with the stub's Store for lookups. Its
        // KeyGenerator only records the KeyGenParameterSpec that SupportUtils builds, so the test
        // can inspect it.
        val recording = object : Provider("AndroidKeyStore", "1.0", "Records the key spec") {
            init {
                put("KeyStore.AndroidKeyStore", AndroidKeyStoreProvider.Store::class.java.name)
                putService(object : Service(this, "KeyGenerator", "AES", "", null, null) {
                    override fun newInstance(constructorParameter: Any?) = object : KeyGeneratorSpi() {
                        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
                            spec = params as KeyGenParameterSpec
                        }
                        override fun engineInit(random: SecureRandom?) {}
                        override fun engineInit(keysize: Int, random: SecureRandom?) {}
                        override fun engineGenerateKey() = SecretKeySpec(ByteArray(32), "AES")
                    }
                })
            }
        }
        Security.addProvider(recording)
        val sdk = Build.VERSION.SDK_INT
        // Forcing SDK 29 takes the pre-30 branch. There an authenticated key unlocks for a
        // 900-second (15-minute) window after the user authenticates.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            assertNotNull(SupportUtils.createKeyStoreKey("timed", true, false, false))
            assertEquals(900, spec!!.userAuthenticationValidityDurationSeconds)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
            Security.removeProvider("AndroidKeyStore")
        }
    }

    @Test
    fun valuesBecomeText() {
        // Bytes are read as unsigned and padded to two lowercase digits: 0x0A gives "0a" and -1
        // gives "ff".
        assertEquals("0aff", SupportUtils.toHexString(byteArrayOf(0x0A, -1)))
        val sb = StringBuilder()
        // A given transform is applied even to null, giving "T". Without one, null appends "null",
        // a Char appends itself and an Int appends its decimal text.
        @Suppress("UNCHECKED_CAST")
        SupportUtils.appendValue(sb, null, { _: Any? -> "T" } as kotlin.jvm.functions.Function1<Any?, CharSequence>)
        SupportUtils.appendValue(sb, null, null)
        SupportUtils.appendValue(sb, 'c', null)
        SupportUtils.appendValue(sb, 7, null)
        assertEquals("Tnullc7", sb.toString())
        // An IntArray is widened element by element, a LongArray comes back as the same instance,
        // and any other value gives null.
        assertArrayEquals(longArrayOf(1, -2), SupportUtils.toLongArray(intArrayOf(1, -2)))
        val longs = longArrayOf(3)
        assertSame(longs, SupportUtils.toLongArray(longs))
        assertNull(SupportUtils.toLongArray("text"))
    }

    @Test
    fun streamsCopyAndClose() {
        val data = ByteArray(20000) { it.toByte() }
        val out = ByteArrayOutputStream()
        // Copies exactly the requested 9000 of the 20000 bytes. Asking 11 bytes of a 10-byte
        // source throws IOException when the input ends early, rather than copying short.
        SupportUtils.copyBytes(S.b_2(ByteArrayInputStream(data)), S.c_2(out), 9000)
        assertArrayEquals(data.copyOf(9000), out.toByteArray())
        assertThrows(IOException::class.java) {
            SupportUtils.copyBytes(S.b_2(ByteArrayInputStream(data, 0, 10)), S.c_2(ByteArrayOutputStream()), 11)
        }
        val all = ByteArrayOutputStream()
        // copyStream has no length limit and copies the whole 20000-byte input.
        SupportUtils.copyStream(ByteArrayInputStream(data), all)
        assertArrayEquals(data, all.toByteArray())

        // Null is accepted and an IOException from close is swallowed. Any other exception, such
        // as IllegalStateException, still propagates.
        SupportUtils.closeQuietly(null)
        SupportUtils.closeQuietly(Closeable { throw IOException("ignored") })
        assertThrows(IllegalStateException::class.java) {
            SupportUtils.closeQuietly(Closeable { throw IllegalStateException("kept") })
        }
    }

    @Test
    fun drawablesTakeAlphaPropertiesOptionsCallbacksAndTint() {
        // Only the alpha byte changes and RGB is kept. Alpha 0x80 with 128 gives 0x40, with 0
        // gives 0x00, and with 255 stays 0x80.
        assertEquals(0x40FF0000, SupportUtils.applyAlpha(0x80FF0000.toInt(), 128))
        assertEquals(0x00FF0000, SupportUtils.applyAlpha(0x80FF0000.toInt(), 0))
        assertEquals(0x80FF0000.toInt(), SupportUtils.applyAlpha(0x80FF0000.toInt(), 255))

        val from = ColorDrawable()
        from.setBounds(1, 2, 3, 4)
        from.setLevel(5)
        from.setVisible(false, false)
        val to = ColorDrawable()
        // The target comes first and the source second; bounds, level and visibility are copied
        // across.
        SupportUtils.copyDrawableProperties(to, from)
        assertEquals(Rect(1, 2, 3, 4), to.bounds)
        assertEquals(5, to.level)
        assertFalse(to.isVisible)

        val bitmap = BitmapDrawable(context.resources, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val filter = PorterDuffColorFilter(0xFF00FF00.toInt(), PorterDuff.Mode.SRC_IN)
        // With d = 1 and e = 0, dithering is turned on and bitmap filtering off. Alpha 100 and the
        // colour filter are applied as given.
        SupportUtils.applyDrawableOptions(bitmap, com.facebook.drawee.drawable.d_2().apply { a = 100; b = true; c = filter; d = 1; e = 0 })
        assertEquals(100, bitmap.alpha)
        assertSame(filter, bitmap.colorFilter)
        assertTrue(bitmap.paint.isDither)
        assertFalse(bitmap.isFilterBitmap)
        // Default options hold -1 for alpha, dither and filtering, so the earlier alpha and
        // filtering stay in place.
        SupportUtils.applyDrawableOptions(bitmap, com.facebook.drawee.drawable.d_2())
        assertEquals(100, bitmap.alpha)
        assertFalse(bitmap.isFilterBitmap)

        val callback = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {}
            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {}
            override fun unscheduleDrawable(who: Drawable, what: Runnable) {}
        }
        val transform = object : s_2 {}
        val tracking = TrackingDrawable()
        SupportUtils.setDrawableTransformCallback(tracking, callback, transform)
        assertSame(callback, tracking.callback)
        assertSame(transform, tracking.transform)
        SupportUtils.setDrawableTransformCallback(to, callback, transform)
        assertSame(callback, to.callback)

        // The colour becomes a ColorStateList whose default colour is that value, set through
        // setTintList.
        SupportUtils.setDrawableTint(tracking, 0xFF0000FF.toInt())
        assertEquals(0xFF0000FF.toInt(), tracking.tint!!.defaultColor)
    }

    /**
     * Makes the emoji font intent resolve to one provider whose application carries the given
     * flags.
     */
    private fun addFontProvider(flags: Int) {
        val provider = ProviderInfo().apply {
            authority = "fonts.provider"
            packageName = "fonts.app"
            applicationInfo = ApplicationInfo().apply { this.flags = flags }
        }
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent("androidx.content.action.LOAD_EMOJI_FONT"), ResolveInfo().apply { providerInfo = provider })
    }

    @Test
    fun emojiConfigComesFromASystemFontProvider() {
        // A system provider is found, but its package is not installed, so there are no signatures
        // to read and no config is made.
        addFontProvider(ApplicationInfo.FLAG_SYSTEM)
        assertNull(SupportUtils.createEmojiConfig(context))
        @Suppress("DEPRECATION")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "fonts.app"
            signatures = arrayOf(Signature(byteArrayOf(1, 2, 3)))
        })
        // The font request carries the provider's authority, its package, the fixed query
        // "emojicompat-emoji-font" and one certificate set holding the package's one signature.
        val request = SupportUtils.createEmojiConfig(context)!!.a.b
        assertEquals("fonts.provider", request.a)
        assertEquals("fonts.app", request.b)
        assertEquals("emojicompat-emoji-font", request.c)
        assertArrayEquals(byteArrayOf(1, 2, 3), request.d.single().single())
    }

    @Test
    fun emojiConfigIgnoresAProviderOutsideTheSystem() {
        // Flags 0 marks the provider's application as not a system app.
        addFontProvider(0)
        assertNull(SupportUtils.createEmojiConfig(context))
    }

    @Test
    fun styledResourcesResolveThroughTheContext() {
        // Index 0 asks for textColor and index 1 for lineHeight. This style gives a colour for the
        // first but none for the second, hence the null at index 1.
        val text = context.obtainStyledAttributes(android.R.style.TextAppearance_Large, intArrayOf(android.R.attr.textColor, android.R.attr.lineHeight))
        val expected = text.getColorStateList(0)!!.defaultColor
        assertEquals(expected, SupportUtils.getColorStateListFromArray(context, text, 0)!!.defaultColor)
        // The y0.q_2 wrapper around the same TypedArray yields the same colour.
        assertEquals(expected, SupportUtils.getColorStateListFromWrapper(context, y0.q_2(text), 0)!!.defaultColor)
        assertNull(SupportUtils.getColorStateListFromArray(context, text, 1))
        text.recycle()
        val button = context.obtainStyledAttributes(android.R.style.Widget_Button, intArrayOf(android.R.attr.background))
        assertNotNull(SupportUtils.getDrawableFromArray(context, button, 0))
        button.recycle()
    }

    @Test
    fun dimensionsScaleWithDensityNotFontScale() {
        val large = android.R.style.TextAppearance_Large
        // Resource id 0 gives size 0 without any lookup failing.
        assertEquals(0, SupportUtils.resolveDimensionPixelSize(context, 0))
        val size = SupportUtils.resolveDimensionPixelSize(context, large)
        assertTrue(size > 0)
        // At font scale 1.3, isLargeFontScale is true, yet the size is unchanged, so text size
        // here is not multiplied by the font scale. At 1.2 the flag is false, so its threshold
        // lies above 1.2.
        RuntimeEnvironment.setFontScale(1.3f)
        assertTrue(SupportUtils.isLargeFontScale(context))
        assertEquals(size, SupportUtils.resolveDimensionPixelSize(context, large))
        RuntimeEnvironment.setFontScale(1.2f)
        assertFalse(SupportUtils.isLargeFontScale(context))
        // Going from the default mdpi to xhdpi doubles the density, and the pixel size doubles
        // with it.
        RuntimeEnvironment.setQualifiers("xhdpi")
        assertEquals(size * 2, SupportUtils.resolveDimensionPixelSize(context, large))
    }

    @Test
    fun databaseHolderKeepsTheWrapperOfTheSameDatabase() {
        val holder = B3.i_2()
        val first = SQLiteDatabase.create(null)
        // The holder caches one wrapper per database. The same database returns the cached
        // wrapper, while a different database replaces it, and holder.a then holds the new one.
        val wrapper = SupportUtils.getOrCreateDatabaseHolder(holder, first)
        assertSame(first, wrapper.a)
        assertSame(wrapper, SupportUtils.getOrCreateDatabaseHolder(holder, first))
        val second = SQLiteDatabase.create(null)
        val replaced = SupportUtils.getOrCreateDatabaseHolder(holder, second)
        assertSame(second, replaced.a)
        assertSame(replaced, holder.a)
    }

    @Test
    fun executorsBecomeSchedulingExecutors() {
        val plain = Executors.newSingleThreadExecutor()
        val scheduled = Executors.newSingleThreadScheduledExecutor()
        try {
            // A plain executor is wrapped in B_2, and an executor that is already wrapped comes
            // back unchanged. A scheduled executor becomes E, so schedule still works.
            val wrapped = SupportUtils.toSchedulingExecutor(plain)
            assertTrue(wrapped is w3.B_2)
            assertSame(wrapped, SupportUtils.toSchedulingExecutor(wrapped))
            assertEquals("ran", wrapped.submit<String> { "ran" }.get(5, TimeUnit.SECONDS))
            val scheduling = SupportUtils.toSchedulingExecutor(scheduled) as w3.E
            assertEquals("later", scheduling.schedule<String>({ "later" }, 1, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS))
        } finally {
            plain.shutdown()
            scheduled.shutdown()
        }
    }

    @Test
    fun dispatcherIsMadeOnce() {
        // Cleared first so that initDispatcher must create the dispatcher. The second call keeps
        // the same instance.
        SupportUtils.dispatcher = null
        SupportUtils.initDispatcher()
        val first = SupportUtils.dispatcher
        assertNotNull(first)
        SupportUtils.initDispatcher()
        assertSame(first, SupportUtils.dispatcher)
    }

    @Test
    fun tooltipsUseThePlatformFrom26AndAHandlerBelow() {
        val view = View(context)
        // At the runner's SDK the text is set on the view's own tooltip.
        SupportUtils.setTooltipText(view, "hint")
        assertEquals("hint", view.tooltipText)

        val sdk = Build.VERSION.SDK_INT
        // Below 26, a J1 handler is attached instead. It makes the view long-clickable, and a
        // handled long click shows the tooltip, which makes that handler J1.n.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        try {
            val old = View(context)
            SupportUtils.setTooltipText(old, "hint")
            assertTrue(old.isLongClickable)
            assertTrue(old.performLongClick())
            assertSame(old, J1.n!!.a)
            // Empty text hides the shown tooltip, clears J1.n, and removes long-clickability and
            // the long-click listener.
            SupportUtils.setTooltipText(old, "")
            assertNull(J1.n)
            assertFalse(old.isLongClickable)
            assertNull(shadowOf(old).onLongClickListener)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
