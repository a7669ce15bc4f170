/*
 * Drives SessionHelper through its storage, messaging, data-store, timeout, actor-channel,
 * executor and flow roles under Robolectric, reading results back through public calls or the
 * first to fourth slots. Fakes record what the helpers do. Outcomes keeps success and error
 * reports in order, the cipher counts attempts and fails on demand, and the messenger logs sends
 * and handler registrations while echoing replies. JUnit builds a new StoreTest for each test, so
 * these recorders start empty every time.
 */
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.util.SessionHelper
import datastore.StoreImpl
import engine.EngineComponent
import holders.ValueHolder
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import messaging.MessageEncoder
import messaging.Messenger
import messaging.ReplyAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import results.OperationResult
import storage.ResultCallback
import storage.SecureStorage
import tasks.TaskCallback
import work.StartToken

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    /**
     * Serves as both result interfaces so one list gathers every helper's reports: "ok" for each
     * success and the exception itself for each error.
     */
    class Outcomes : ArrayList<Any?>(), OperationResult, ResultCallback {
        override fun onSuccess(result: Any?) { add("ok") }
        override fun onError(e: Exception) { add(e) }
    }

    private val outcomes = Outcomes()
    /**
     * Every call opens the same private preferences file "s", so storage objects within one test
     * share the same entries.
     */
    private fun storage(resetOnError: Boolean) =
        SecureStorage(RuntimeEnvironment.getApplication().getSharedPreferences("s", 0), SecureStorage.Options(resetOnError))
    /**
     * ECB is deterministic, so re-encrypting "v" with this cipher reproduces the bytes a helper
     * stored; doFinal resets the cipher, so it can be reused.
     */
    private val aes = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(ByteArray(16), "AES")) }

    /** A cipher that fails the first [failures] times. */
    private fun cipher(failures: Int) = object : com.it_nomads.fluttersecurestorage.ciphers.i_2 {
        var calls = 0
        // Counts every attempt. With failures = 1, the first call throws "bad key 1" and the
        // second encrypts.
        override fun c(input: ByteArray) = if (calls++ < failures) throw IllegalStateException("bad key $calls") else aes.doFinal(input)
    }

    @Test
    fun encryptedWriteStoresBase64OfCipherOutput() {
        val storage = storage(false)
        SessionHelper(storage, "k", "v", outcomes).onSuccess(cipher(0))
        assertEquals(Base64.encodeToString(aes.doFinal("v".toByteArray()), 0), storage.preferences.getString("k", null))
        assertEquals(listOf("ok"), outcomes)
    }

    @Test
    fun encryptedWriteRetriesOnceOnlyWhenAllowed() {
        // With resetOnError, one failure followed by a success costs 2 calls and reports "ok".
        val once = cipher(1)
        SessionHelper(storage(true), "k", "v", outcomes).onSuccess(once)
        // Two failures still stop at 2 calls, since there is only one retry, and the second error,
        // "bad key 2", is the one reported.
        val twice = cipher(2)
        SessionHelper(storage(true), "k", "v", outcomes).onSuccess(twice)
        // Without resetOnError there is no retry: 1 call, and the first error is reported.
        val refused = cipher(1)
        SessionHelper(storage(false), "k", "v", outcomes).onSuccess(refused)
        assertEquals(listOf(2, 2, 1), listOf(once.calls, twice.calls, refused.calls))
        assertEquals(listOf("ok", "bad key 2", "bad key 1"), outcomes.map { (it as? Exception)?.message ?: it })
        val error = Exception("x")
        SessionHelper(storage(false), "k", "v", outcomes).onError(error)
        // onError forwards the very same exception object, not a wrapped one.
        assertSame(error, outcomes.last())
    }

    @Test
    fun migrationOutcomes() {
        val deleteCallback = TaskCallback(0, null, null, false)
        SessionHelper(storage(false), outcomes, deleteCallback, "AES").onSuccess("anything")
        val failure = RuntimeException("x")
        SessionHelper(storage(false), outcomes, deleteCallback, "AES").onError(failure)
        val error = outcomes[1] as Exception
        assertEquals("Migration failed after algorithm change (AES). Enable resetOnError=true or call deleteAll().", error.message)
        // Without resetOnError the failure is wrapped in a message naming the algorithm passed in,
        // with the original failure kept as cause.
        assertSame(failure, error.cause)
        val storage = storage(true).apply { preferences.edit().putString("k", "v").commit() }
        // With resetOnError the same failure wipes every stored entry and is reported as a
        // success.
        SessionHelper(storage, outcomes, deleteCallback, "AES").onError(failure)
        assertEquals(listOf("ok", error, "ok"), outcomes)
        assertTrue(storage.preferences.all.isEmpty())
    }

    private val utf8 = object : MessageEncoder {
        override fun encode(message: Any?): ByteBuffer = ByteBuffer.wrap(message.toString().toByteArray())
        // Reads the whole backing array, which is exact here because wrap sizes each buffer to its
        // content.
        override fun decode(message: ByteBuffer?) = String(message!!.array())
    }
    private val calls = ArrayList<List<Any?>>()
    private val messenger = object : Messenger {
        override fun send(channel: String, message: ByteBuffer?, reply: ReplyAdapter?) {
            calls.add(listOf("send", channel, utf8.decode(message)))
            // Answers at once with "re:" plus the decoded message, so reply paths complete
            // synchronously.
            reply?.reply(utf8.encode("re:" + utf8.decode(message)))
        }
        override fun setHandler(channel: String, handler: TaskCallback?) { calls.add(listOf("handler", channel, handler)) }
        override fun setHandlerOnQueue(channel: String, handler: TaskCallback?, queue: EngineComponent) { calls.add(listOf("queue", channel, handler, queue)) }
    }

    @Test
    fun messageChannelSendsAndHandlesEncodedMessages() {
        val channel = SessionHelper(messenger, "chan", utf8, null)
        val replies = ArrayList<Any?>()
        channel.send("hi", null)
        channel.send("ask") { replies.add(it) }
        channel.setMessageHandler { message, reply -> reply.reply("pong:$message") }
        val handler = calls.last()[2] as TaskCallback
        // Incoming "ping" is decoded for the handler, and its "pong:ping" reply is re-encoded
        // before reaching this raw callback, which decodes it.
        handler.onMessage(utf8.encode("ping")) { replies.add(utf8.decode(it)) }
        channel.setMessageHandler(null)
        assertEquals(listOf("re:ask", "pong:ping"), replies)
        assertEquals(listOf(listOf("send", "chan", "hi"), listOf("send", "chan", "ask"), listOf("handler", "chan", handler), listOf("handler", "chan", null)), calls)

        val queue = EngineComponent(1)
        SessionHelper(messenger, "chan", utf8, queue).setMessageHandler { _, _ -> }
        // Element 2, the handler, is built fresh, so only the kind, channel and queue are
        // compared.
        assertEquals(listOf("queue", "chan", queue), calls.last().let { listOf(it[0], it[1], it[3]) })
    }

    @Test
    fun storeInitRunsOnceAndAgainAfterFailure() = runBlocking {
        val store = StoreImpl(1)
        // Tasks run in list order on the data: 1 * 10 = 10, then 10 + 1 = 11.
        val helper = SessionHelper(store, listOf({ data: Any? -> (data as Int) * 10 }, { data: Any? -> (data as Int) + 1 }))
        helper.runIfNeeded()
        // A rerun would turn 11 into 111, so the second call must skip the tasks.
        helper.runIfNeeded()
        assertEquals(listOf(11, 11), listOf(store.data, store.inMemoryCache.state!!.data))
        assertTrue((helper.second as CompletableDeferred<*>).isCompleted)

        val plain = StoreImpl("saved")
        // With no tasks, the cache still receives the store's current data.
        SessionHelper(plain, emptyList<Any>()).runIfNeeded()
        assertEquals("saved", plain.inMemoryCache.state!!.data)

        var failures = 1
        // failures-- > 0 compares before decrementing, so the first run sees 1 and throws, and the
        // next run sees 0 and passes the data through.
        val retried = SessionHelper(StoreImpl(0), listOf({ data: Any? -> if (failures-- > 0) throw IllegalStateException("x") else data }))
        assertThrows(IllegalStateException::class.java) { runBlocking { retried.runIfNeeded() } }
        // A failed init leaves the deferred open, so the next call runs the tasks again.
        assertFalse((retried.second as CompletableDeferred<*>).isCompleted)
        retried.runIfNeeded()
        assertTrue((retried.second as CompletableDeferred<*>).isCompleted)
    }

    @Test
    fun startTokenTimesOutAfterNinetyMinutesUnlessCancelled() {
        val handler = Handler(Looper.getMainLooper())
        val helper = SessionHelper(ValueHolder(0).apply { value = handler }, TaskCallback(0, null, null, false))
        // Maps each tracked token to its posted timeout Runnable.
        val timeouts = helper.fourth as Map<*, *>
        val (fired, cancelled) = StartToken() to StartToken()
        helper.track(fired)
        helper.track(cancelled)
        val cancelledTimeout = timeouts[cancelled] as Runnable
        // Cancel must remove both the map entry and the posted Runnable, and cancelling an
        // untracked token must not throw.
        helper.cancel(cancelled)
        helper.cancel(StartToken())
        assertFalse(handler.hasCallbacks(cancelledTimeout))
        // Robolectric advances the looper clock without real waiting; at 89 minutes only the
        // uncancelled token is left.
        shadowOf(Looper.getMainLooper()).idleFor(89, TimeUnit.MINUTES)
        assertEquals(setOf(fired), timeouts.keys)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES)
        assertTrue(timeouts.isEmpty())
    }

    @Test
    fun actorChannelIsUnboundedAndClosedWithTheScopesJob() {
        val job = Job()
        val causes = ArrayList<Throwable?>()
        val helper = SessionHelper(CoroutineScope(job), { cause: Throwable? -> causes.add(cause) }, blocks.SuspendBlock(null, null, 8))
        val channel = helper.third as Channel<Any?>
        // Every send succeeding with no receiver shows a capacity of at least 1000.
        assertTrue((1..1000).all { channel.trySend(it).isSuccess })
        val cause = CancellationException("stop")
        // Cancelling the job must pass that same cause to the completion handler once and close
        // the channel for sending.
        job.cancel(cause)
        assertEquals(listOf(cause), causes)
        assertTrue(channel.isClosedForSend)
        // A scope whose context has no Job must still construct a helper without throwing.
        SessionHelper(object : CoroutineScope { override val coroutineContext = EmptyCoroutineContext }, { _: Throwable? -> }, blocks.SuspendBlock(null, null, 8))
    }

    @Test
    fun taskExecutorKeepsOneOrderAndRunsMainWorkOnMain() {
        val helper = SessionHelper(Executors.newFixedThreadPool(2))
        val order = java.util.Collections.synchronizedList(ArrayList<Int>())
        val serial = helper.first as Executor
        val scope = CoroutineScope(helper.second as kotlinx.coroutines.CoroutineDispatcher)
        // Even numbers go to the serial executor and odd ones to the dispatcher. The 1 ms sleep
        // would let a parallel task overtake, so getting 0 to 39 in order shows both share one
        // queue that keeps submission order.
        val jobs = (0 until 40).map { if (it % 2 == 0) { serial.execute { Thread.sleep(1); order.add(it) }; null } else scope.launch { order.add(it) } }
        runBlocking { jobs.filterNotNull().forEach { it.join() } }
        // Joining covered the launched odd tasks; this waits for the even ones run only by the
        // executor.
        idleUntil { order.size == 40 }
        assertEquals((0 until 40).toList(), order)
        var ranOn: Thread? = null
        (helper.fourth as Executor).execute { ranOn = Thread.currentThread() }
        idleUntil { ranOn != null }
        assertSame(Looper.getMainLooper().thread, ranOn)
    }

    @Test
    fun flowEmitsTheProvidersValue() = runBlocking {
        val helper = SessionHelper(object : providers.ValueProvider { override fun get() = "value" }, object : flows.StateSource {}, Job())
        // toList collects until the flow completes, so a single "value" means the flow emits the
        // provider's value once and ends.
        assertEquals(listOf("value"), (helper.fourth as Flow<*>).toList())
    }
}
