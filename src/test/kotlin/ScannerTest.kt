/*
 * Robolectric tests of the scanner's DispatchTask cases: decoding a picked image, cropping a batch
 * of pages, and replying to the scanner's callers. The pictures are real PNG or JPEG files made
 * from a 20 by 10 bitmap. Results are read back from the activity's result intent, its pages or
 * the Answers list.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import app.dispatch.DispatchTask
import app.util.ImageLoadException
import biz.cunning.cunning_document_scanner.fallback.DocumentScannerActivity
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScannerTest {
    /**
     * One existing page makes the next added page index 1.
     */
    private val activity = Robolectric.buildActivity(DocumentScannerActivity::class.java).create().get().apply { k.add("page0") }

    private fun image(format: Bitmap.CompressFormat) = File.createTempFile("picked", null).apply {
        outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(format, 90, it) }
    }

    /**
     * Failures come back as a Throwable under the error extra of the result intent.
     */
    private fun error() = shadowOf(activity).resultIntent.getSerializableExtra("error", Throwable::class.java)

    @Test
    fun decodePickedImageSavesJpegAndAddsPage() {
        // The PNG is re-saved as JPEG in the external Pictures folder, named with page index 1
        // plus date and time digits, and the screen stays open.
        DispatchTask(12, activity, Uri.fromFile(image(Bitmap.CompressFormat.PNG))).run()
        val saved = File(activity.k[1])
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.parentFile)
        assertTrue(saved.name, saved.name.matches(Regex("DOCUMENT_SCAN_1_\\d{8}_\\d{6}\\d*\\.jpg")))
        assertEquals("image/jpeg", BitmapFactory.Options().apply { BitmapFactory.decodeFile(saved.path, this) }.outMimeType)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun decodeFailuresAreErrorResults() {
        // Undecodable content gives an ImageLoadException result and finishes the screen; a
        // missing file gives FileNotFoundException; neither adds a page.
        DispatchTask(12, activity, Uri.fromFile(File.createTempFile("picked", null).apply { writeText("no image") })).run()
        assertTrue(activity.isFinishing && error() is ImageLoadException)
        DispatchTask(12, activity, Uri.fromFile(File("/missing.png"))).run()
        assertTrue(error() is FileNotFoundException)
        assertEquals(listOf("page0"), activity.k)
    }

    @Test
    fun cropBatchWritesCroppedPagesAndDeletesSources() {
        val sources = listOf(image(Bitmap.CompressFormat.JPEG), image(Bitmap.CompressFormat.JPEG))
        // Each crop size is right minus left by bottom minus top. That gives 5 by 4 for the first
        // page; for the second, 9-2 by 4-1 gives 7 by 3.
        val requests = sources.zip(listOf(Rect(0, 0, 5, 4), Rect(2, 1, 9, 4))).map { (file, crop) -> f5.a_2().apply { a = file.path; c = crop } }
        DispatchTask(11, requests, activity).run()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val pages = shadowOf(activity).resultIntent.getStringArrayListExtra("pages")!!.map { File(Uri.parse(it).path!!) }
        assertEquals(listOf(listOf(5, 4), listOf(7, 3)), pages.map { BitmapFactory.decodeFile(it.path).let { b -> listOf(b.width, b.height) } })
        // Pages are numbered by their position in the batch, and every source file is deleted.
        assertTrue(pages.map { it.name.substring(0, 16) } == listOf("DOCUMENT_SCAN_0_", "DOCUMENT_SCAN_1_") && sources.none { it.exists() })
        assertTrue(activity.isFinishing)

        // Running again after the sources are gone cancels with the cropping-is-null error.
        DispatchTask(11, requests, activity).run()
        assertEquals(listOf(Activity.RESULT_CANCELED, "Result of cropping is null"), listOf(shadowOf(activity).resultCode, error()!!.message))
    }

    @Test
    fun scannerStartAndErrorReplies() {
        val answers = Answers()
        val start = cb.d_2().apply { g = 7L; a = 640.0; b = 480.0; c = 0; d = 90; e = false; f = 0; h = 2; i = 1 }
        // Case 9 answers with a map of the start values, for example 7 as textureId and 640 by 480
        // as size.
        DispatchTask(9, answers, start).run()
        assertEquals("{textureId=7, size={width=640.0, height=480.0}, naturalDeviceOrientation=0, handlesCropAndRotation=false, " +
            "sensorOrientation=90, currentTorchState=0, numberOfCameras=2, cameraDirection=1}", answers.removeAt(0)[1].toString())
        // Case 10 maps each known error type to its own code and message, and any other exception
        // to the generic error.
        listOf(bb.b_2(), bb.d_2(), bb.e0_2(), Exception()).forEach { DispatchTask(10, it, answers).run() }
        assertEquals(listOf(
            listOf("b", "MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null),
            listOf("b", "MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null),
            listOf("b", "MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null),
            listOf("b", "MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)), answers)
    }

    @Test
    fun barcodeResultOrErrorAnsweredOnce() {
        val answers = Answers()
        val session = bb.z_2().apply { h = answers }
        // A result is answered once and clears the reply target, so the late error is dropped.
        // With a target set again, the error is answered and the target is cleared too.
        DispatchTask(7, session, listOf("x")).run()
        DispatchTask(8, session, "late").run()
        assertNull(session.h)
        session.h = answers
        DispatchTask(8, session, "failed").run()
        assertEquals(listOf(listOf("c", mapOf("name" to "barcode", "data" to listOf("x"))), listOf("b", "MOBILE_SCANNER_BARCODE_ERROR", "failed", null)), answers)
        assertNull(session.h)
    }

    @Test
    fun eventSessionSuccessAndErrorOnlyWhileOpenAndCurrent() {
        val sent = ArrayList<Any?>()
        val session = rb.g_2()
        val current = AtomicReference<Any>(session)
        // Wires the session to a current-session reference and to a sender that records
        // channel:code/message.
        session.b = r6.e_2().apply {
            c = current
            d = r6.e_2().apply { b = rb.f_2 { channel, message -> sent.add("$channel:$message") }; c = "events"; d = rb.q_2 { code, message, _ -> "$code/$message" } }
        }
        val forwarder = app.dispatch.BarcodeEventForwarder().also { it.session = session }
        DispatchTask(5, forwarder, "event").run()
        assertEquals("event", session.last)
        // Only m1 is sent. m2 is dropped while another session is current, m3 after the session is
        // marked closed, and m4 while the forwarder's session is null.
        DispatchTask(6, forwarder, "m1").run()
        current.set(Any())
        DispatchTask(6, forwarder, "m2").run()
        current.set(session)
        session.a.set(true)
        DispatchTask(6, forwarder, "m3").run()
        forwarder.session = null
        DispatchTask(6, forwarder, "m4").run()
        // Case 5 with no session throws nothing.
        DispatchTask(5, forwarder, "e2").run()
        assertEquals(listOf("events:MOBILE_SCANNER_BARCODE_ERROR/m1"), sent)
    }
}
