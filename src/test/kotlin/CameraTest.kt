/*
 * Robolectric tests of the capture node that SessionHelper builds, of DualSurfaceProcessor with
 * its SurfaceRenderer, and of camera release through DispatchTask case 19. node merges the given
 * options with a default unpacker, so each test varies one option and reads back the formats,
 * readers and surfaces that were wired. The processor's tasks run synchronously on the test
 * thread, and each release step logs into events.
 */
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.x0_2
import app.dispatch.DispatchTask
import app.util.SessionHelper
import cameracore.CaptureOptions
import cameracore.ImageFormatOptions
import cameracore.UseCaseOptions
import imagecapture.BufferedImageReader
import imagecapture.FixedSurface
import interop.OptionUnpacker
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.function.Consumer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import pipeline.CaptureInput
import readers.ReaderHolder
import targetconfig.TargetConfig

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private fun node(vararg options: Pair<String, Any?>, bypass: Boolean = false, unpacker: Boolean = true): SessionHelper {
        val all = mapOf(*options) + if (unpacker) mapOf(UseCaseOptions.OPTION_CAPTURE_UNPACKER to OptionUnpacker { _, _ -> }) else mapOf()
        return SessionHelper(CaptureOptions(all, 256), Size(640, 480), ShadowCameraCharacteristics.newCameraCharacteristics(), bypass)
    }

    private val SessionHelper.input get() = fourth as CaptureInput
    private val SessionHelper.node get() = second as x0_2
    private fun reader(holder: Any?) = (holder as ReaderHolder).reader as BufferedImageReader
    /**
     * ImageReader.acquireLatestImage throws once the reader is closed, so a failure here means
     * closed.
     */
    private fun closed(reader: BufferedImageReader) = runCatching { reader.reader.acquireLatestImage() }.isFailure

    @Test
    fun captureNodeWiresOneOutputAndCloseClosesSurfaceThenReader() {
        val helper = node()
        // With no other format option, the only output format is the 256 that node passes to
        // CaptureOptions.
        assertEquals(listOf(256), helper.input.outputFormats)
        assertSame(helper.input, helper.node.d)
        val primary = reader(helper.node.b)
        // No second reader exists unless raw mode asks for one.
        assertNull(helper.node.c)
        assertEquals(listOf(256, 640, 480), primary.reader.let { listOf(it.imageFormat, it.width, it.height) })
        assertEquals(listOf(1, 3), listOf(helper.input.requestEdge.listener!!.mode, helper.input.errorEdge.listener!!.mode))
        assertSame(helper.node, primary.listener!!.node)
        assertEquals(listOf(primary.captureCallback), helper.input.captureCallbacks)
        val surface = primary.surface
        assertSame(surface, (helper.input.surface as FixedSurface).surface)

        // close completes the surface's termination at once. The reader is closed only after the
        // main looper runs, so that close is posted to the main thread.
        helper.close()
        assertTrue(helper.input.surface.terminationFuture.isDone)
        assertFalse(closed(primary))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed(primary))
    }

    @Test
    fun captureNodeFormatRules() {
        val raw = node(ImageFormatOptions.OPTION_RAW_JPEG_MODE to 1)
        // Raw mode lists formats 32 then 256, yet the first reader gets 256 and the second gets
        // 32, and the capture callbacks follow reader order.
        assertEquals(listOf(32, 256), raw.input.outputFormats)
        assertEquals(listOf(256, 32), listOf(reader(raw.node.b).reader.imageFormat, reader(raw.node.c).reader.imageFormat))
        assertSame(reader(raw.node.c).surface, (raw.input.secondarySurface as FixedSurface).surface)
        assertEquals(listOf(reader(raw.node.b).captureCallback, reader(raw.node.c).captureCallback), raw.input.captureCallbacks)
        raw.close()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed(reader(raw.node.c)))

        // The buffer format option 35 wins over output format 32. Output formats 4101 and 32 are
        // kept as given, and an unlisted 99 falls back to 256.
        val cases = mapOf(
            listOf(35) to node(CaptureOptions.OPTION_BUFFER_FORMAT to 35, ImageFormatOptions.OPTION_OUTPUT_FORMAT to 32),
            listOf(4101) to node(ImageFormatOptions.OPTION_OUTPUT_FORMAT to 4101),
            listOf(32) to node(ImageFormatOptions.OPTION_OUTPUT_FORMAT to 32),
            listOf(256) to node(ImageFormatOptions.OPTION_OUTPUT_FORMAT to 99))
        cases.forEach { (formats, helper) -> assertEquals(formats, helper.input.outputFormats) }

        // Bypass puts a ReaderAdapter in the reader's place and changes the request listener's
        // mode from 1 to 2.
        val bypass = node(bypass = true)
        assertTrue((bypass.node.b as ReaderHolder).reader is adapters.ReaderAdapter)
        assertEquals(2, bypass.input.requestEdge.listener!!.mode)
    }

    @Test
    fun captureNodeErrors() {
        // The missing-unpacker message names the target, here Capture-1.
        val missing = assertThrows(IllegalStateException::class.java) { node(TargetConfig.OPTION_TARGET_NAME to "Capture-1", unpacker = false) }
        assertEquals("Implementation is missing option unpacker for Capture-1", missing.message)
        // A value for the image reader provider option that is not a provider is rejected.
        assertThrows(IllegalArgumentException::class.java) { node(CaptureOptions.OPTION_IMAGE_READER_PROVIDER to Any()) }
        var offMain: Throwable? = null
        // Building off the main thread throws; runCatching carries the exception back, because a
        // thread's own exceptions never reach the test.
        Thread { offMain = runCatching { node() }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(offMain is IllegalStateException)
    }

    /**
     * Marked prepared and owned by the test thread, with texture ids 5 and 6, so the readiness and
     * thread checks pass.
     */
    private val renderer = app.dispatch.SurfaceRenderer().apply { initialized.set(true); glThread = Thread.currentThread(); primaryTextureId = 5; secondaryTextureId = 6 }
    /**
     * The inline executor runs every queued task on the calling test thread, which is also
     * glThread.
     */
    private val processor = app.dispatch.DualSurfaceProcessor(renderer, Executor { it.run() }, Handler(Looper.getMainLooper()))

    @Test
    fun surfaceProcessorProvidesInputAndOutputSurfaces() {
        val secondary = j0.w1_2(Size(64, 48), false)
        // A request built with false fills only secondaryTexture and counts one input; one built
        // with true then fills primaryTexture and makes the count 2.
        DispatchTask(22, processor, secondary).run()
        assertEquals(1, processor.inputSurfaceCount)
        assertNull(processor.primaryTexture)
        // Reads SurfaceTexture's private handler field to prove that a frame listener was set with
        // a handler.
        assertNotNull(SurfaceTexture::class.java.getDeclaredField("mOnFrameAvailableHandler").apply { isAccessible = true }.get(processor.secondaryTexture))
        val primary = j0.w1_2(Size(64, 48), true)
        DispatchTask(22, processor, primary).run()
        assertEquals(2, processor.inputSurfaceCount)
        assertNotNull(processor.primaryTexture)
        // Invoking the request's completion callback releases its surface.
        primary.onDone.accept(null)
        assertFalse(primary.surface.isValid)

        val surface = Surface(SurfaceTexture(1))
        var onClose: Consumer<Any>? = null
        // The output keeps the close listener it is given and returns the surface, which ends up
        // both in the renderer and in the map.
        val output = z0.l_2 { _, listener -> onClose = listener; surface }
        processor.onOutputSurface(output)
        assertSame(surface, renderer.output)
        assertSame(surface, processor.outputSurfaces[output])
        onClose!!.accept(Any())
        assertTrue(processor.outputSurfaces.isEmpty())
    }

    @Test
    fun surfaceProcessorChecksRendererPreparedAndThread() {
        val request = j0.w1_2(Size(8, 8), true)
        // A glThread other than the running thread fails the check; clearing initialized fails it
        // too, and in both cases no surface is provided.
        renderer.glThread = Thread()
        assertThrows(IllegalStateException::class.java) { DispatchTask(0, processor, request).run() }
        renderer.initialized.set(false)
        assertThrows(IllegalStateException::class.java) { DispatchTask(0, processor, request).run() }
        assertNull(request.surface)
    }

    private val events = ArrayList<String>()
    private val holder = c0.a0_2().apply { a.e.set(h0.h_2 { events.add("state released") }) }
    private val thread = HandlerThread("camera").apply { start() }
    /**
     * The camera's presence state is dirty, its job logs its cancellation, and its lazy holder is
     * already created by reading value, so release has something to undo at each step. Release
     * must also stop the executor and the HandlerThread.
     */
    private val camera = j0.x_2().apply {
        g = u.e_2().apply {
            e = u.c_2().apply { f = true; c = "x"; this.e = 3; d.add(1) }
            f = u.d0_2().apply { h.set(true); i = kotlinx.coroutines.Job().apply { invokeOnCompletion { events.add("job cancelled") } } }
            a_3 = u.e_2.Lazy { holder }.apply { value }
        }
        d = j0.o_2(Executors.newSingleThreadExecutor())
        f = thread
    }
    private val futures = ArrayList<Any>()

    private fun completer(): CallbackToFutureAdapter.Completer<Any?> {
        var completer: CallbackToFutureAdapter.Completer<Any?>? = null
        // getFuture runs the lambda at once, so completer is set before it returns. The string is
        // the future's tag, and the listener logs completed when the future completes.
        futures.add(CallbackToFutureAdapter.getFuture { completer = it; "release" }.apply { addListener({ events.add("completed") }, Runnable::run) })
        return completer!!
    }

    @Test
    fun cameraReleaseRunsOnceShutsDownAndSignals() {
        DispatchTask(19, camera, completer()).run()
        // Release cancels the job, releases the held state and then completes the future, in that
        // order.
        assertEquals(listOf("job cancelled", "state released", "completed"), events)
        val presence = camera.g.e
        // The presence state is reset to false, null, 0 and empty.
        assertEquals(listOf(false, null, 0, true), listOf(presence.f, presence.c, presence.e, presence.d.isEmpty()))
        assertNull(camera.g.f.i)
        assertTrue(holder.d)
        assertTrue((camera.d as j0.o_2).b.isShutdown)
        // The HandlerThread must end within five seconds, which requires its looper to have quit.
        thread.join(5000)
        assertFalse(thread.isAlive)

        // A second release only completes its future; the other steps ran once.
        DispatchTask(19, camera, completer()).run()
        assertEquals(listOf("job cancelled", "state released", "completed", "completed"), events)
    }

    @Test
    fun cameraReleaseOfReleasedHolderThrows() {
        holder.d = true
        // Kotlin's check gives the message Check failed. The job is cancelled before that check
        // throws, and nothing after it runs.
        assertEquals("Check failed.", assertThrows(IllegalStateException::class.java) { DispatchTask(19, camera, completer()).run() }.message)
        assertEquals(listOf("job cancelled"), events)
    }
}
