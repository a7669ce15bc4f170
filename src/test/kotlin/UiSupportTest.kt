/*
 * Tests SessionHelper in its UI-side roles under Robolectric: fragment bookkeeping, action-mode
 * wrapping, emoji metadata indexing, accessibility spans, cached permission checks, engine path
 * and trace formatting, and a provider-backed factory. Each test builds the helper through a
 * different constructor and checks it through public calls or the first to fourth slots. The
 * metadata helper writes a FlatBuffers layout that the emoji code reads back by field slot.
 */
import actionmode.ActionModeWrapper
import actionmode.SupportMode
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.util.SessionHelper
import com.google.flatbuffers.FlatBufferBuilder
import emoji.EmojiNode
import emojimeta.MetadataList
import fragments.FragmentStateHolder
import fragments.ManagedFragment
import fragments.RetainedStateModel
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.AttributeKind
import io.flutter.view.m_2
import io.flutter.view.o_2
import java.io.File
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import lazies.LazyHandle
import menus.MenuItemWrapper
import menus.MenuWrapper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import providers.ValueProvider

@RunWith(RobolectricTestRunner::class)
class UiSupportTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun fragmentStore() {
        val store = SessionHelper(23)
        // With nothing added, addedFragments is the shared empty list itself.
        assertSame(Collections.EMPTY_LIST, store.addedFragments)
        val (a, b, child) = listOf("a", "b", "c").map(::ManagedFragment)
        store.addFragment(a)
        // Taken before b is added and still [a] afterwards, which shows addedFragments returns a
        // copy.
        val added = store.addedFragments
        store.addFragment(b)
        assertEquals(listOf(listOf(a), true), listOf(added, a.added))
        // Adding the same fragment a second time throws, naming the fragment by its toString.
        assertEquals("Fragment already added: ManagedFragment{a}", assertThrows(IllegalStateException::class.java) { store.addFragment(a) }.message)
        assertEquals(listOf(a, b), store.addedFragments)

        val (stateA, stateB) = FragmentStateHolder(a) to FragmentStateHolder(b)
        // The second holder for a is expected to be ignored, since stateA is what remains active
        // at the end.
        listOf(stateA, FragmentStateHolder(a), stateB).forEach(store::addActive)
        a.childManager.store.addActive(FragmentStateHolder(child))
        // findActiveFragment also searches a's child manager and finds "c", which findFragment
        // does not; the unknown "x" gives null.
        assertEquals(listOf(a, child, null), listOf("a", "c", "x").map(store::findActiveFragment))
        assertEquals(listOf(a, null), listOf("a", "c").map(store::findFragment))
        b.retainInstance = true
        // b is retained, so removing it should also drop it from the model held in fourth.
        store.fourth = RetainedStateModel().apply { retained.add(b) }
        store.removeActive(stateB)
        // A holder other than the stored one leaves a and stateA active.
        store.removeActive(FragmentStateHolder(a))
        // b's slot stays as null in getActiveFragments, while getActiveStates lists only the
        // remaining holders.
        assertEquals(listOf(listOf(stateA), listOf(a, null), setOf<Any>()),
            listOf(store.getActiveStates(), store.getActiveFragments(), (store.fourth as RetainedStateModel).retained))

        val (first, second) = Bundle() to Bundle()
        // Each call returns the previous bundle for "a": null, then first, then second.
        assertEquals(listOf(null, first, second), listOf(first, second, null).map { store.setSavedState("a", it) })
    }

    class Mode : SupportMode() {
        override fun setTitle(title: CharSequence?) {}
        override fun setTitle(resId: Int) {}
        override fun setSubtitle(subtitle: CharSequence?) {}
        override fun setSubtitle(resId: Int) {}
        override fun setCustomView(view: View?) {}
        override fun invalidate() {}
        override fun finish() {}
        override fun getMenu() = null
        override fun getTitle() = null
        override fun getSubtitle() = null
        override fun getCustomView() = null
        override fun getMenuInflater() = null
    }

    /**
     * hashCode and equals use identity and every other method returns null, so each proxy is a
     * distinct key.
     */
    private inline fun <reified T> proxy() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { self, method, args ->
        when (method.name) { "hashCode" -> System.identityHashCode(self); "equals" -> self === args[0]; else -> null }
    } as T

    @Test
    fun actionModeCallbackGetsOneWrapperPerModeAndMenu() {
        val seen = ArrayList<Any?>()
        val callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = seen.addAll(listOf(mode, menu))
            // Returns the negation of addAll's true, so the helper should answer false.
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = !seen.addAll(listOf(mode, item))
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        val helper = SessionHelper(context, callback)
        val (mode, other) = Mode() to Mode()
        val menu = proxy<menus.SupportMenu>()
        // The three calls add six entries, each call adding a mode wrapper followed by a menu
        // wrapper.
        assertEquals(listOf(true, true, true), listOf(mode, mode, other).map { helper.onCreateActionMode(it, menu) })
        val item = proxy<menuitems.SupportMenuItem>()
        assertEquals(false, helper.onActionItemClicked(mode, item))
        val wrapper = seen[0] as ActionModeWrapper
        assertSame(mode, wrapper.wrappedMode)
        // A repeated mode and menu reuse their wrappers: seen[2] and seen[6] are the first mode
        // wrapper, and seen[3] is the first menu wrapper.
        assertEquals(listOf(wrapper, seen[1], wrapper), listOf(seen[2], seen[3], seen[6]))
        assertSame(menu, (seen[1] as MenuWrapper).menu)
        // The other mode gets a wrapper of its own.
        assertNotSame(wrapper, seen[4])
        assertSame(item, (seen[7] as MenuItemWrapper).item)
    }

    /** A metadata list of entries, each its id followed by its code points. */
    private fun metadata(vararg entries: IntArray): MetadataList {
        val builder = FlatBufferBuilder()
        val items = entries.map { entry ->
            builder.startVector(4, entry.size - 1, 4)
            entry.drop(1).reversed().forEach(builder::addInt)
            val codepoints = builder.endVector()
            // Seven slots reach field 6, whose vtable offset is 4 + 2 * 6 = 16, the offset
            // getCodepointAt reads; the id sits in slot 0.
            builder.startTable(7)
            builder.addInt(0, entry[0], 0)
            builder.addOffset(6, codepoints, 0)
            builder.endTable()
        }
        val list = builder.createVectorOfTables(items.toIntArray())
        builder.startTable(2)
        builder.addOffset(1, list, 0)
        builder.finish(builder.endTable())
        val buffer = builder.dataBuffer()
        // The buffer begins with a 32-bit offset to the root table, relative to its position, so
        // adding the position gives the table's absolute index.
        return MetadataList(buffer, buffer.getInt(buffer.position()) + buffer.position())
    }

    @Test
    fun emojiIndexHoldsCharsAndTree() {
        val helper = SessionHelper(Typeface.DEFAULT, metadata(intArrayOf(0x1F600, 0x1F600), intArrayOf(0x2764, 0x2764, 0xFE0F)))
        // Each id fills chars from index * 2. 0x1F600 needs the surrogate pair D83D DE00, while
        // 0x2764 takes one char and leaves 0 at index 3.
        assertArrayEquals(charArrayOf('\uD83D', '\uDE00', '\u2764', '\u0000'), helper.second as CharArray)
        val root = helper.third as EmojiNode
        // Sequences become tree paths. One code point ends at a child with index 0, two end at a
        // grandchild with index 1, and the inner node carries no metadata.
        assertEquals(listOf(0, 1), listOf(root.children[0x1F600]!!.metadata!!.index, root.children[0x2764]!!.children[0xFE0F]!!.metadata!!.index))
        assertNull(root.children[0x2764]!!.metadata)
        // An id with no code points is rejected while the index is built.
        val empty = assertThrows(IllegalArgumentException::class.java) { SessionHelper(Typeface.DEFAULT, metadata(intArrayOf(0x41))) }
        assertEquals("invalid metadata codepoint length", empty.message)
    }

    @Test
    fun accessibleTextSpans() {
        // Ranges over "Hello": verbatim 0-2, French 2-5, and an OTHER range that yields no span.
        val attributes = listOf(o_2(0, 2, AttributeKind.VERBATIM), m_2(2, 5, "fr"), o_2(0, 1, AttributeKind.OTHER))
        val text = SessionHelper("Hello", attributes, "en-US", "https://x.org", 0).toSpannableString()!!
        val spans = text.getSpans(0, 5, Any::class.java).map {
            val where = "${text.getSpanStart(it)}-${text.getSpanEnd(it)}"
            when (it) {
                is TtsSpan -> "tts ${it.type} $where"
                is LocaleSpan -> "locale ${it.locale} $where"
                else -> "url ${(it as URLSpan).url} $where"
            }
        }
        // The URL and the locale tag cover the whole text, and the tag "en-US" becomes Locale
        // en_US.
        assertEquals(listOf("tts android.type.verbatim 0-2", "locale fr 2-5", "url https://x.org 0-5", "locale en_US 0-5"), spans)
        // A null string gives no spannable, and null attributes with empty locale and URL give no
        // spans.
        assertNull(SessionHelper(null, null, null, null, 0).toSpannableString())
        assertEquals(0, SessionHelper("Hi", null, "", "", 0).toSpannableString()!!.getSpans(0, 2, Any::class.java).size)
    }

    @Test
    fun permissionChecksKeepTheirFirstAnswer() {
        // Clears the singleton so this test starts with no cached answers.
        SessionHelper.instance = null
        val helper = SessionHelper.getInstance()
        assertSame(helper, SessionHelper.getInstance())
        val application = shadowOf(RuntimeEnvironment.getApplication())
        application.grantPermissions("android.permission.WAKE_LOCK")
        application.denyPermissions("android.permission.ACCESS_NETWORK_STATE")
        assertEquals(listOf(true, false), listOf(helper.hasWakeLockPermission(context), helper.hasAccessNetworkStatePermission(context)))
        application.denyPermissions("android.permission.WAKE_LOCK")
        application.grantPermissions("android.permission.ACCESS_NETWORK_STATE")
        // The permissions were flipped, yet the first answers come back, so each check is
        // evaluated once and then cached.
        assertEquals(listOf(true, false), listOf(helper.hasWakeLockPermission(context), helper.hasAccessNetworkStatePermission(context)))
    }

    @Test
    fun engineLibraryPathAndTrace() {
        assertEquals(File(context.dataDir, "app_lib/libflutter.so").path, SessionHelper(0).getFlutterLibraryFile(context).path)
        // German grouping would give 1.234.567, so expecting 1,234,567 shows traceFormatted
        // ignores the default locale.
        Locale.setDefault(Locale.GERMANY)
        FlutterJNI.last = null
        // A null fourth argument means no trace reaches FlutterJNI, while any non-null one records
        // the formatted text.
        SessionHelper(null, null, null, null, 0).traceFormatted("%,d", 1234567)
        assertNull(FlutterJNI.last)
        SessionHelper(null, null, null, Any(), 0).traceFormatted("%,d", 1234567)
        assertEquals("1,234,567", FlutterJNI.last)
    }

    private fun provider(make: () -> Any) = object : ValueProvider { override fun get() = make() }

    @Test
    fun factoryBuildsNewHelperFromProvidersOnEachCall() {
        val inner = object : LazyHandle { override fun get() = null }
        val outer = object : LazyHandle { override fun get() = inner }
        val factory = SessionHelper(provider { object : Executor { override fun execute(command: Runnable) {} } }, provider { object : injection.Dependency {} }, outer, provider { object : injection.Dependency {} }, 3)
        val (one, two) = factory.get() as SessionHelper to factory.get() as SessionHelper
        // Each helper has variant 20 and takes as third what outer yields, which is the inner
        // handle.
        assertEquals(listOf(20, inner), listOf(one.variant, one.third))
        // Distinct objects in each helper show the providers are asked again on every get().
        listOf(one.first to two.first, one.second to two.second, one.fourth to two.fourth).forEach { (x, y) -> assertNotSame(x, y) }
    }
}
