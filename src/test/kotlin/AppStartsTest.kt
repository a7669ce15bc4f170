/*
 * Robolectric tests of the app's entry points: files shared in, loadShared replies and relayed
 * broadcasts. A fake provider plays the sending app. Because copying, loading and broadcast work
 * each run on their own thread, every test first waits for an observable end state, then checks
 * the inbox folder and any started activities.
 */
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import org.robolectric.RuntimeEnvironment
import com.dmidevelopers.dmistocks.DmiActionReceiver
import com.dmidevelopers.dmistocks.MainActivity
import com.dmidevelopers.dmistocks.ShareActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartsTest {
    /** The sending app: path "<type>/<name or ->/<size>" serves that many bytes. */
    class Sender : ContentProvider() {
        override fun onCreate() = true
        /**
         * A slash in a MIME type would split the path, so item stores slashes as underscores and
         * this turns them back.
         */
        override fun getType(uri: Uri) = uri.pathSegments[0].replace('_', '/')
        /**
         * A name of "-" yields a cursor with no rows, so the copy has no display name to use.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { uri.pathSegments[1].takeIf { it != "-" }?.let { addRow(arrayOf(it)) } }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            // Each open writes a fresh zero-filled file of the requested size, so size limits can
            // be tested without real content.
            val file = File.createTempFile("sent", null).apply { writeBytes(ByteArray(uri.pathSegments[2].toInt())) }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val inbox = File(context.filesDir, "shared-inbox")

    /**
     * Uri.encode keeps characters such as colon, question mark and space inside one path segment;
     * pathSegments decodes them back for the provider.
     */
    private fun item(type: String, name: String, size: Int) =
        Uri.parse("content://t.share/${type.replace('/', '_')}/${Uri.encode(name)}/$size")

    private fun share(intent: Intent): Activity {
        // Registers Sender under t.share before the activity resolves the content URIs.
        Robolectric.setupContentProvider(Sender::class.java, "t.share")
        val activity = Robolectric.buildActivity(ShareActivity::class.java, intent).create().get()
        // Finishing is the completion's last step, so once it happens the copy and any start of
        // MainActivity are done.
        idleUntil { activity.isFinishing }
        return activity
    }

    /**
     * single fails unless the share made exactly one batch folder.
     */
    private fun inboxNames() = inbox.listFiles()!!.single().list()!!.sorted()

    @Test
    fun shareCopiesSupportedFilesThenOpensMain() {
        // The PNG is kept as 1-My- Photo-.png, with the colon and question mark turned into
        // dashes. The unknown type is dropped without using a number, and the nameless PDF becomes
        // 2-Shared.pdf.
        val uris = arrayListOf(item("image/png", "My: Photo?.png", 3), item("application/x-unknown", "x.bin", 1), item("application/pdf", "-", 2))
        val activity = share(Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))
        assertEquals(listOf("1-My- Photo-.png", "2-Shared.pdf"), inboxNames())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun shareOfNothingSupportedMakesNoFolderAndOpensNothing() {
        val activity = share(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, item("text/plain", "a.txt", 1)))
        // A share with nothing supported creates no inbox folder at all, not even an empty batch.
        assertTrue(!inbox.exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareKeepsSixAndDropsOversizedReusingItsNumber() {
        // The oversized first item is dropped and p1 takes its number 1; of the seven small items
        // only six are kept.
        val uris = arrayListOf(item("image/jpeg", "big", 26214401)) + (1..7).map { item("image/jpeg", "p$it", 1) }
        share(Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris)))
        assertEquals((1..6).map { "$it-p$it.jpg" }, inboxNames())
    }

    @Test
    fun loadSharedAnswersInboxPathsOrEmptyOnFailure() {
        // Batch 200 is written before batch 100, so the expected answer tests the sorting rather
        // than the write order.
        listOf("200/1-b.png", "200/2-a.pdf", "100/1-c.jpg").forEach { File(inbox, it).apply { parentFile!!.mkdirs() }.writeText("x") }
        val answers = Answers()
        Robolectric.buildActivity(MainActivity::class.java).create().get().loadShared(answers)
        MainActivity().loadShared(answers) // not attached: the inbox cannot be read
        // Both loads run on their own threads and may answer in either order, hence contains
        // rather than one ordered list.
        idleUntil { answers.size == 2 }
        assertTrue(answers.contains(listOf("c", listOf("100/1-c.jpg", "200/1-b.png", "200/2-a.pdf").map { File(inbox, it).absolutePath })))
        assertTrue(answers.contains(listOf("c", emptyList<Any>())))
    }

    @Test
    fun broadcastOpensMainWithItsActionAndFinishesEvenWhenWorkThrows() {
        val receiver = DmiActionReceiver()
        val application = shadowOf(RuntimeEnvironment.getApplication())
        context.registerReceiver(receiver, IntentFilter("t.ACT"), Context.RECEIVER_NOT_EXPORTED)
        context.sendBroadcast(Intent("t.ACT").putExtra("k", "v"))
        // The pending result's future completes when finish is called, so this waits for the
        // relayed work to end.
        idleUntil { shadowOf(receiver).originalPendingResult?.let { shadowOf(it).future.isDone } == true }
        val first = shadowOf(receiver).originalPendingResult
        val opened = application.nextStartedActivity
        assertEquals(listOf("t.ACT", "v", MainActivity::class.java.name), listOf(opened.action, opened.getStringExtra("k"), opened.component!!.className))

        application.checkActivities(true) // MainActivity can't be resolved now: the work throws
        context.sendBroadcast(Intent("t.ACT"))
        // A new pending result that also completes shows finish ran even though startActivity
        // threw.
        idleUntil { shadowOf(receiver).originalPendingResult.let { it !== first && shadowOf(it).future.isDone } }
        assertNull(application.nextStartedActivity)
    }
}
