/*
 * Robolectric tests of single DispatchTask cases. Each case runs directly on the test thread,
 * except the default case, which needs a fresh thread. Callbacks record into events, so both the
 * order of calls and whether a step ran after a failure can be asserted in one list.
 */
import android.os.Process
import android.os.StrictMode
import app.dispatch.DispatchTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DispatchJobsTest {
    private val events = ArrayList<Any?>()

    /**
     * Case 99 falls to the default branch. It applies the settings to the thread it runs on, then
     * runs the Runnable, which reads back the priority and policy; join makes seen final before it
     * is returned.
     */
    private fun onNewThread(settings: l8.a_2): List<Any> {
        var seen = listOf<Any>()
        Thread(DispatchTask(99, settings, Runnable { seen = listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString()) }))
            .apply { start(); join() }
        return seen
    }

    @Test
    fun defaultCaseSetsPriorityAndPolicyBeforeRunning() {
        val policy = StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build()
        assertEquals(listOf(Process.THREAD_PRIORITY_BACKGROUND, policy.toString()), onNewThread(l8.a_2().apply { c = Process.THREAD_PRIORITY_BACKGROUND; d = policy }))
        // Settings left at their defaults leave the LAX thread policy.
        assertEquals(StrictMode.ThreadPolicy.LAX.toString(), onNewThread(l8.a_2())[1])
    }

    private val callback = object : d8.l_2 {
        override fun b(value: Any?) { events.add(value) }
        override fun a(error: Exception) { events.add(error) }
    }

    @Test
    fun supplierValueOrFailureReachesCallback() {
        val failure = Exception("x")
        DispatchTask(4, app.util.TaskSupplier { 42 }, callback).run()
        // A throwing supplier hands the very same exception object to the error callback.
        DispatchTask(4, app.util.TaskSupplier { throw failure }, callback).run()
        assertEquals(listOf(42, failure), events)
    }

    @Test
    fun runThenNotifyEvenWhenRunnableThrows() {
        val states = p3.w_2 { events.add("notified") }
        DispatchTask(17, states, Runnable { events.add("ran") }).run()
        // Case 17 notifies after running even when the Runnable throws, and the exception still
        // propagates.
        assertThrows(IllegalStateException::class.java) { DispatchTask(17, states, Runnable { throw IllegalStateException() }).run() }
        assertEquals(listOf("ran", "notified", "notified"), events)
    }

    @Test
    fun provideOnceAndPendingProviders() {
        val (first, second) = v8.a_2 { "one" } to v8.a_2 { "two" }
        val deferred = k8.r_2().apply { a = "waiting" }
        DispatchTask(23, deferred, first).run()
        // Case 23 accepts one provider. The second throws; the first has already cleared the
        // waiting value and been stored.
        val refused = assertThrows(IllegalStateException::class.java) { DispatchTask(23, deferred, second).run() }
        assertEquals(listOf("provide() can be called only once.", null, first), listOf(refused.message, deferred.a, deferred.b))

        val pending = k8.q_2()
        // With no value set yet, case 24 collects the provider itself; once a set exists, it adds
        // the provider's value instead, here two.
        DispatchTask(24, pending, first).run()
        pending.b = HashSet()
        DispatchTask(24, pending, second).run()
        assertEquals(listOf(setOf(first), setOf("two")), listOf(pending.a, pending.b))
    }

    @Test
    fun handOnCases() {
        val handle = { name: String -> w9.a_2 { events.add(name) } }
        // Case 20 runs the first handle and then the second, skipping a null second.
        DispatchTask(20, handle("one"), null).run()
        DispatchTask(20, handle("first"), handle("second")).run()
        val consumer = p0.e1_2 { events.add(it) }
        val (value, intent, continuation, camera, frame) = listOf(Any(), android.content.Intent("x"), hd.d_2(), z5.p_2(), j0.f1_2())
        // Cases 2, 3 and 16 give the second argument's value to the first; cases 18 and 21 give
        // the first argument to the consumer passed second.
        DispatchTask(2, qa.c_2 { events.add(it) }, ac.i_2().apply { h = value }).run()
        DispatchTask(3, b9.i_2 { events.add(it) }, intent).run()
        DispatchTask(16, gd.j { events.add(it) }, continuation).run()
        DispatchTask(18, camera, consumer).run()
        DispatchTask(21, frame, consumer).run()
        assertEquals(listOf("one", "first", "second", value, intent, continuation, camera, frame), events)

        // A minimal Lifecycle that only remembers the observer added to it.
        val registry = object : androidx.lifecycle.Lifecycle() {
            var observer: androidx.lifecycle.LifecycleObserver? = null
            override val currentState = State.CREATED
            override fun addObserver(observer: androidx.lifecycle.LifecycleObserver) { this.observer = observer }
            override fun removeObserver(observer: androidx.lifecycle.LifecycleObserver) {}
        }
        val owner = object : d.o_2 { override val lifecycle = registry }
        val observed = d.x_2()
        // Case 13 adds to the owner's lifecycle an observer holding 0, the observed value and the
        // owner.
        DispatchTask(13, owner, observed).run()
        val observer = registry.observer as d.f_2
        assertEquals(listOf(0, observed, owner), listOf(observer.a, observer.b, observer.c))

        val (one, two) = kotlin.jvm.internal.Ref.ObjectRef<Any>().apply { element = gd.v_2() } to kotlin.jvm.internal.Ref.ObjectRef<Any>().apply { element = gd.v_2() }
        gd.z_2.last = null
        // Case 14 stores the second reference's element as the static last value.
        DispatchTask(14, one, two).run()
        assertSame(two.element, gd.z_2.last)
    }
}
