/*
 * Bundles many unrelated behaviours in one class: each constructor sets a fixed variant number and
 * fills the four untyped slots with the state that behaviour needs. Each method casts those slots
 * to the types stored by the constructor it belongs with, so a method only works on an instance
 * built by the matching constructor; with any other, the casts fail. Behaviours covered here
 * include capture pipeline setup and teardown, a fragment registry, action-mode callback wrapping,
 * one-time data store initialisation, a named message channel, secure-storage write and migration
 * callbacks, timeout tracking, emoji metadata indexing, span building and cached permission
 * checks. Only onSuccess and onError branch on variant; every other method relies on the caller
 * having picked the right instance.
 */
package app.util

import adapters.ReaderAdapter
import actionmode.ActionModeWrapper
import actionmode.SupportMode
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.util.Size
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk
import androidx.collection.SimpleArrayMap
import androidx.lifecycle.x0_2

import blocks.SuspendBlock
import cameracore.CameraReference
import cameracore.CaptureOptions
import cameracore.ImageFormatOptions
import cameracore.PipelineSurface
import cameracore.QuirkSet
import cameracore.ReaderProxy
import cameracore.UseCaseOptions
import capture.JpegMetadataCorrector
import com.it_nomads.fluttersecurestorage.ciphers.i_2
import datastore.ActorCompletion
import datastore.CompletionHandler
import datastore.InitTaskBlock
import datastore.StoreImpl
import datastore.StoreState
import emoji.EmojiMetadata
import emoji.EmojiNode
import emojimeta.MetadataList
import engine.EngineComponent
import errors.StateErrors
import executors.DirectExecutor
import executors.MainExecutor
import executors.SerialExecutor
import flows.StateSource
import fragments.FragmentController
import fragments.FragmentStateHolder
import fragments.ManagedFragment
import fragments.RetainedStateModel
import futures.FutureChain
import holders.ValueHolder
import imagecapture.BufferedImageReader
import imagecapture.CaptureNodeCallback
import imagecapture.FixedSurface
import inject.InstanceProvider
import injection.Dependency
import interop.CameraControlHandle
import interop.CameraInfoHandle
import interop.OptionUnpacker

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.m_2
import io.flutter.view.o_2

import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

import javax.crypto.Cipher

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex

import lazies.LazyHandle
import menuitems.SupportMenuItem
import menus.MenuItemWrapper
import menus.MenuWrapper
import menus.SupportMenu
import messaging.MessageEncoder
import messaging.MessageHandler
import messaging.Messenger
import messaging.Reply
import messaging.ReplyAdapter
import pipeline.CaptureCallbackList
import pipeline.CaptureInput
import pipeline.ReaderCloser
import platform.PlatformImageReader
import providers.ValueProvider
import quirks.DeviceQuirkList
import readers.ReaderHolder
import results.OperationResult
import results.PendingOperation
import sessions.CaptureConfigBuilder
import sessionstate.SessionHolder
import storage.ResultCallback
import storage.SecureStorage
import storage.StorageErrors
import streams.NodeEdge
import support.Callbacks
import targetconfig.IoConfig
import targetconfig.TargetConfig
import tasks.TaskCallback
import timeouts.TimeoutRunnable
import utils.CameraExecutors
import utils.CaptureCallbacks
import utils.ImageReaders
import utils.Preconditions
import utils.Threads
import work.StartToken

/**
 * Implements ResultCallback through onSuccess and onError, which treat variant 14 as a migration
 * callback and any other variant as a pending secure write. Implements InstanceProvider through
 * get, which builds a fresh variant 20 instance.
 */
class SessionHelper : ResultCallback, InstanceProvider {

    companion object {
        @JvmField
        var instance: SessionHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SessionHelper {
            // The first call creates a variant 0 instance through the single-int constructor. That
            // lands in its else branch, so this shared instance holds only an empty ArrayDeque in
            // fourth. @Synchronized serialises concurrent first calls to this method.
            if (instance == null) {
                instance = SessionHelper(0)
            }
            return instance!!
        }
    }

    /**
     * Selects which of the bundled behaviours this instance serves; the four slots below
     * hold that behaviour's state.
     */
    @JvmField
    val variant: Int

    /**
     * The slot types depend on the constructor that ran. For example, the fragment registry keeps
     * its added list here, while the capture setup keeps its options.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Builds the capture node, its input description and its image readers. Readers are created as
     * instances of the two reader classes shown and stored in ReaderHolder objects on the node.
     * Image-available listeners and edge callbacks are wired before the constructor returns. It
     * must run on the main thread.
     */
    constructor(config: CaptureOptions, size: Size, characteristics: CameraCharacteristics, bypass: Boolean) {
        variant = 9
        Threads.checkMainThread()
        first = config
        // The unpacker is required. Without it, the target name (or the options' text when there
        // is no name) is handed to Callbacks.raise, and an exception is thrown if that call
        // returns.
        val unpacker = config.retrieveOption(UseCaseOptions.OPTION_CAPTURE_UNPACKER, null) as OptionUnpacker?
        if (unpacker == null) {
            val text = config.toString()
            Callbacks.raise(
                config.retrieveOption(TargetConfig.OPTION_TARGET_NAME, text) as String,
                "Implementation is missing option unpacker for "
            )
            throw NullPointerException()
        }
        val builder = CaptureConfigBuilder()
        unpacker.unpack(config, builder)
        builder.build()
        val node = x0_2(22, false)
        second = node
        val defaultExecutor: DirectExecutor = CameraExecutors.directExecutor()
        // Falls back to a direct executor when the options name no IO executor.
        val executor = config.retrieveOption(IoConfig.OPTION_IO_EXECUTOR, defaultExecutor) as Executor
        Objects.requireNonNull(executor)
        val quirks: QuirkSet = DeviceQuirkList.ALL
        val corrector = JpegMetadataCorrector()
        if (DeviceQuirkList.ALL.get(LowMemoryQuirk::class.java) != null) {
            SerialExecutor(executor)
        }
        corrector.quirks = quirks
        corrector.hasQuirk = quirks.contains(IncorrectJpegMetadataQuirk::class.java)
        third = corrector
        val formats = ArrayList<Int>()
        // Any non-zero RAW+JPEG mode produces two formats, [RAW_SENSOR, JPEG]. The later size
        // check (formats.size > 1) then switches on the secondary reader and surface.
        if ((config.retrieveOption(ImageFormatOptions.OPTION_RAW_JPEG_MODE, 0) as Int) != 0) {
            formats.add(ImageFormat.RAW_SENSOR)
            formats.add(ImageFormat.JPEG)
        } else {
            val bufferFormat = config.retrieveOption(CaptureOptions.OPTION_BUFFER_FORMAT, null) as Int?
            val format: Int
            // An explicit buffer format wins. An output format counts only if it is one of the two
            // accepted values. Any other value, or none, falls back to JPEG.
            if (bufferFormat != null) {
                format = bufferFormat
            } else {
                val outputFormat = config.retrieveOption(ImageFormatOptions.OPTION_OUTPUT_FORMAT, null) as Int?
                format = if (outputFormat != null && outputFormat == ImageFormat.JPEG_R) ImageFormat.JPEG_R
                else if (outputFormat != null && outputFormat == ImageFormat.RAW_SENSOR) ImageFormat.RAW_SENSOR else ImageFormat.JPEG
            }
            formats.add(format)
        }
        val inputFormat = config.getInputFormat()
        // A custom image reader provider is rejected outright: the failure hook runs and an
        // exception is thrown even if that hook returns.
        if (config.retrieveOption(CaptureOptions.OPTION_IMAGE_READER_PROVIDER, null) != null) {
            StorageErrors.fail()
            throw NullPointerException()
        }
        val requestEdge = NodeEdge()
        val errorEdge = NodeEdge()
        // The two edges start without listeners. They are given callbacks only at the end of the
        // constructor, once the surfaces exist.
        val input = CaptureInput(size, inputFormat, formats, bypass, requestEdge, errorEdge)
        fourth = input
        // Fails if the node already has its d or b slot set. The next line sets d, and b is set
        // after the reader exists.
        Preconditions.checkState("CaptureNode does not support recreation yet.", node.d == null && node.b == null)
        node.d = input
        val callbacks = CaptureCallbackList()
        val hasSecondary = formats.size > 1
        val reader: ReaderProxy
        val secondaryReader: BufferedImageReader?
        val callback: CaptureNodeCallback
        // Without bypass, readers are created per format, and their capture callbacks are
        // collected and attached to the input. With bypass, a single platform reader uses the input
        // format, and no secondary reader exists.
        if (!bypass) {
            if (hasSecondary) {
                // In two-format mode, the primary reader always uses JPEG and the secondary uses
                // RAW_SENSOR, whatever the input format is. Both readers register capture
                // callbacks in the same list.
                val jpegReader = BufferedImageReader(size.width, size.height, ImageFormat.JPEG, 4)
                reader = jpegReader
                CaptureCallbacks.add(callbacks, jpegReader.captureCallback)
                secondaryReader = BufferedImageReader(size.width, size.height, ImageFormat.RAW_SENSOR, 4)
                CaptureCallbacks.add(callbacks, secondaryReader.captureCallback)
            } else {
                // With a single format, the reader is created with the input format, not with
                // formats[0].
                val primaryReader = BufferedImageReader(size.width, size.height, inputFormat, 4)
                reader = primaryReader
                CaptureCallbacks.add(callbacks, primaryReader.captureCallback)
                secondaryReader = null
            }
            input.captureCallbacks = callbacks
            callback = CaptureNodeCallback(node, 1)
        } else {
            // In bypass mode the platform reader is wrapped in ReaderAdapter, so the rest of the
            // method sees the same ReaderProxy surface API. The capture callback list stays
            // unattached.
            val platformReader: PlatformImageReader = ImageReaders.create(size.width, size.height, inputFormat, 4)
            reader = ReaderAdapter(20, platformReader)
            callback = CaptureNodeCallback(node, 2)
            secondaryReader = null
        }
        val surface = reader.surface
        Objects.requireNonNull(surface)
        // A surface may be set only once. The FixedSurface records the capture size and the input
        // format.
        Preconditions.checkState("The surface is already set.", input.surface == null)
        input.surface = FixedSurface(surface, size, inputFormat)
        node.b = ReaderHolder(reader)
        // Image-available events from the primary reader are delivered on the main-thread
        // executor.
        reader.setOnImageAvailableListener(Callbacks(22, node), CameraExecutors.mainThreadExecutor())
        // The secondary surface is labelled with the input format, even though its reader was
        // created for RAW_SENSOR.
        if (hasSecondary && secondaryReader != null) {
            val secondarySurface = secondaryReader.surface
            Preconditions.checkState("The secondary surface is already set.", input.secondarySurface == null)
            input.secondarySurface = FixedSurface(secondarySurface, size, inputFormat)
            node.c = ReaderHolder(secondaryReader)
            secondaryReader.setOnImageAvailableListener(Callbacks(22, node), CameraExecutors.mainThreadExecutor())
        }
        // The request edge uses the callback chosen above, mode 1 without bypass and mode 2 with
        // it. The error edge always uses mode 3.
        requestEdge.listener = callback
        errorEdge.listener = CaptureNodeCallback(node, 3)
        (corrector.quirks as QuirkSet).get(IncorrectJpegMetadataQuirk::class.java)
    }

    /**
     * Stores the four slots as given. get uses this constructor to build variant 20 instances.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Sets up timeout tracking. The plain Any() in third is the lock shared by track and cancel,
     * and the LinkedHashMap maps each token to its pending runnable.
     */
    constructor(scheduler: ValueHolder, launcher: TaskCallback) {
        variant = 12
        first = scheduler
        second = launcher
        third = Any()
        fourth = LinkedHashMap<StartToken, Runnable>()
    }

    /**
     * The unlimited channel never suspends senders for capacity. The completion handler is hooked
     * up only when the scope's context contains a Job.
     */
    constructor(scope: CoroutineScope, onComplete: CompletionHandler, consumer: SuspendBlock) {
        variant = 8
        first = scope
        second = consumer
        third = Channel<Any?>(Channel.UNLIMITED)
        fourth = ValueHolder(19)
        val job = scope.coroutineContext[Job]
        if (job != null) {
            job.invokeOnCompletion(ActorCompletion(onComplete, this))
        }
    }

    /**
     * Dispatching coroutines on second puts them through the same SerialTaskExecutor stored in
     * first. third holds a Handler on the main looper.
     */
    constructor(service: ExecutorService) {
        variant = 24
        third = Handler(Looper.getMainLooper())
        fourth = MainExecutor(this)
        val serialExecutor = serial.SerialTaskExecutor(service, 1)
        first = serialExecutor
        second = serialExecutor.asCoroutineDispatcher()
    }

    /**
     * name in first, messenger in second, encoder in third and an optional task queue in fourth;
     * send and setMessageHandler read these slots.
     */
    constructor(messenger: Messenger, name: String, encoder: MessageEncoder, taskQueue: EngineComponent?) {
        variant = 16
        second = messenger
        first = name
        third = encoder
        fourth = taskQueue
    }

    constructor(camera: CameraReference, control: CameraControlHandle, info: CameraInfoHandle, session: SessionHolder) {
        variant = 4
        first = camera
        second = control
        third = info
        fourth = session
    }

    /**
     * Indexes emoji metadata. second receives the code points as UTF-16 chars, two slots per
     * entry, and third is the EmojiNode tree filled with every entry. A field offset of 0 means
     * the field is absent, and the value then reads as 0.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) {
        variant = 17
        fourth = typeface
        first = metadataList
        third = EmojiNode(1024)
        val listOffset = metadataList.fieldOffset(6)
        val listLength: Int
        if (listOffset != 0) {
            // A vector's length is reached through a relative offset. For example, a field offset
            // of 8 at position 100 reads the int at 108; if that int is 20, the length is the int
            // at 128.
            val position = listOffset + metadataList.position
            val vector = (metadataList.buffer as ByteBuffer).getInt(position) + position
            listLength = (metadataList.buffer as ByteBuffer).getInt(vector)
        } else {
            listLength = 0
        }
        // Two chars per entry because Character.toChars writes a surrogate pair for a
        // supplementary code point. A BMP code point fills only the first slot.
        second = CharArray(listLength * 2)
        val countOffset = metadataList.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val position = countOffset + metadataList.position
            val vector = (metadataList.buffer as ByteBuffer).getInt(position) + position
            count = (metadataList.buffer as ByteBuffer).getInt(vector)
        } else {
            count = 0
        }
        // The count is read from the same field as listLength, so the loop covers exactly the
        // entries sized for in second.
        for (index in 0 until count) {
            val metadata = EmojiMetadata(this, index)
            val idItem = metadata.getItem()
            val idOffset = idItem.fieldOffset(4)
            // An absent id writes code point 0 into slot index*2.
            Character.toChars(
                if (idOffset != 0) (idItem.buffer as ByteBuffer).getInt(idOffset + idItem.position) else 0,
                second as CharArray,
                index * 2
            )
            val lengthItem = metadata.getItem()
            val lengthOffset = lengthItem.fieldOffset(16)
            val codepointLength: Int
            if (lengthOffset != 0) {
                val position = lengthOffset + lengthItem.position
                val vector = (lengthItem.buffer as ByteBuffer).getInt(position) + position
                codepointLength = (lengthItem.buffer as ByteBuffer).getInt(vector)
            } else {
                codepointLength = 0
            }
            // An absent or zero code point length fails here, before the entry reaches the tree.
            Preconditions.checkArgument("invalid metadata codepoint length", codepointLength > 0)
            val root = third as EmojiNode
            val endItem = metadata.getItem()
            val endOffset = endItem.fieldOffset(16)
            val endLength: Int
            if (endOffset != 0) {
                val position = endOffset + endItem.position
                val vector = (endItem.buffer as ByteBuffer).getInt(position) + position
                endLength = (endItem.buffer as ByteBuffer).getInt(vector)
            } else {
                endLength = 0
            }
            // endLength comes from the same field that was just checked, so the range ends at the
            // last code point. For a length of 3, this calls put(metadata, 0, 2).
            root.put(metadata, 0, endLength - 1)
        }
    }

    /**
     * Leaves all four slots null.
     */
    constructor(variant: Int, unused: Boolean) {
        this.variant = variant
    }

    constructor(variant: Int) {
        this.variant = variant
        when (variant) {
            // Variant 6 holds a HashSet and two engine components.
            6 -> {
                val primaryComponent = EngineComponent(25)
                val secondaryComponent = EngineComponent(24)
                first = HashSet<Any?>()
                second = primaryComponent
                third = secondaryComponent
                return
            }
            // Variant 23 is the fragment registry: added fragments, an active map keyed by who,
            // and saved-state bundles keyed by who. fourth stays null here.
            23 -> {
                first = ArrayList<ManagedFragment>()
                second = HashMap<String, FragmentStateHolder?>()
                third = HashMap<String, Bundle>()
                return
            }
            else -> {
                // Every other variant, including the singleton's 0, gets only an ArrayDeque in
                // fourth.
                first = null
                second = null
                third = null
                fourth = ArrayDeque<Any?>()
                return
            }
        }
    }

    /**
     * Holds one secure-storage write: key, value, result callback and storage. onSuccess consumes
     * them.
     */
    constructor(storage: SecureStorage, key: String, value: String, result: OperationResult) {
        variant = 15
        fourth = storage
        first = key
        second = value
        third = result
    }

    constructor(provider: ValueProvider, source: StateSource, job: Job) {
        variant = 2
        first = provider
        second = source
        third = job
        // The flow is cold; SuspendBlock(this, ...) runs each time the flow is collected, with
        // access to the provider, source and job.
        fourth = flow(SuspendBlock(this, null, 2))
    }

    constructor(context: Context, callback: ActionMode.Callback) {
        variant = 5
        second = context
        first = callback
        // Caches action-mode wrappers in a list and wrapped menus keyed by the original menu, so
        // repeated callbacks reuse the same wrapper objects.
        third = ArrayList<ActionModeWrapper?>()
        fourth = SimpleArrayMap<Menu, Menu>(0)
    }

    constructor(cipher: Cipher) {
        variant = 11
        first = null
        second = cipher
        third = null
        fourth = null
    }

    constructor(store: StoreImpl, initTasks: List<*>) {
        variant = 7
        fourth = store
        first = Mutex()
        second = CompletableDeferred<Unit>()
        // toList copies the tasks, so later changes to the caller's list do not affect
        // initialisation.
        third = initTasks.toList()
    }

    constructor(name: String, values: Array<String>, extra: String, operation: PendingOperation) {
        variant = 13
        first = name
        second = values
        fourth = extra
        third = operation
    }

    /**
     * Migration callback: algorithm name in first, outer callback in second, delete callback in
     * third and storage in fourth.
     */
    constructor(storage: SecureStorage, callback: ResultCallback, deleteCallback: TaskCallback, algorithm: String) {
        variant = 14
        fourth = storage
        second = callback
        third = deleteCallback
        first = algorithm
    }

    /**
     * Fragments that are currently added to FragmentManager.
     */
    val addedFragments: List<*>
        get() {
            val added = first as ArrayList<*>
            // An empty list returns the shared immutable empty list without taking the lock.
            // Otherwise a copy is made under the list's monitor, so callers can iterate while
            // addFragment runs.
            if (added.isEmpty()) {
                return Collections.EMPTY_LIST
            }
            synchronized(added) {
                return ArrayList(added)
            }
        }

    /**
     * Adds a fragment to the list of added fragments.
     */
    fun addFragment(fragment: ManagedFragment) {
        val added = first as ArrayList<ManagedFragment>
        // The duplicate check runs outside the lock. Only the add itself is synchronised, and a
        // fragment already present goes to StateErrors.fail.
        if (!added.contains(fragment)) {
            synchronized(added) { added.add(fragment) }
            fragment.added = true
            return
        }
        StateErrors.fail(fragment, "Fragment already added: ")
    }

    /**
     * Returns null when there is no text. Otherwise spans are applied in order: per-attribute
     * spans, then a URL span over the whole text, then a whole-text LocaleSpan. All spans use flag
     * 0.
     */
    fun toSpannableString(): SpannableString? {
        if (first == null) {
            return null
        }
        val text = first as String
        val spannable = SpannableString(text)
        val attributes = second as List<*>?
        if (attributes != null) {
            for (attribute in attributes as List<o_2>) {
                // Attributes with ordinal 0 get a verbatim TtsSpan and those with ordinal 1 get a
                // LocaleSpan. Any other ordinal is skipped.
                val ordinal = attribute.c.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        continue
                    }
                    val locale = Locale.forLanguageTag((attribute as m_2).d)
                    spannable.setSpan(LocaleSpan(locale), attribute.a, attribute.b, 0)
                    continue
                }
                spannable.setSpan(
                    TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(),
                    attribute.a,
                    attribute.b,
                    0
                )
            }
        }
        val url = fourth as String?
        if (url != null && url.isNotEmpty()) {
            spannable.setSpan(URLSpan(url), 0, text.length, 0)
        }
        val languageTag = third as String?
        if (languageTag != null && languageTag.isNotEmpty()) {
            val locale = Locale.forLanguageTag(languageTag)
            spannable.setSpan(LocaleSpan(locale), 0, text.length, 0)
        }
        return spannable
    }

    fun cancel(token: StartToken) {
        // The entry is removed under the same lock track uses. The handler callback is removed
        // outside it, and an unknown token does nothing.
        val runnable = synchronized(third!!) {
            (fourth as LinkedHashMap<StartToken, Runnable>).remove(token)
        }
        if (runnable != null) {
            ((first as ValueHolder).value as Handler).removeCallbacks(runnable)
        }
    }

    /**
     * Must run on the main thread. It closes the node's surfaces; each reader holder is handed to
     * a ReaderCloser only when its surface's termination future completes. A missing input,
     * primary holder or surface throws NullPointerException.
     */
    fun close() {
        Threads.checkMainThread()
        val node = second as x0_2
        Threads.checkMainThread()
        val input = node.d as CaptureInput? ?: throw NullPointerException()
        val primaryHolder = node.b as ReaderHolder? ?: throw NullPointerException()
        val secondaryHolder = node.c as ReaderHolder?
        val surface: PipelineSurface = input.surface ?: throw NullPointerException()
        surface.close()
        val closedSurface: PipelineSurface = input.surface ?: throw NullPointerException()
        FutureChain.from(closedSurface.terminationFuture)
            .addListener(ReaderCloser(primaryHolder, 0), CameraExecutors.mainThreadExecutor())
        val postviewSurface = input.postviewSurface
        // The postview surface is optional. Its closer gets no holder.
        if (postviewSurface != null) {
            postviewSurface.close()
            FutureChain.from(input.postviewSurface.terminationFuture)
                .addListener(ReaderCloser(null, 1), CameraExecutors.mainThreadExecutor())
        }
        // The secondary surface is closed only when two output formats were configured, matching
        // the constructor, which only sets it in that case.
        if (input.outputFormats.size > 1) {
            val secondarySurface = input.secondarySurface
            if (secondarySurface != null) {
                secondarySurface.close()
                FutureChain.from(input.secondarySurface.terminationFuture)
                    .addListener(ReaderCloser(secondaryHolder, 2), CameraExecutors.mainThreadExecutor())
            }
        }
    }

    /**
     * Runs the pending init tasks, or reads the stored data when there are none, and
     * publishes the result to the in-memory cache.
     */
    suspend fun runInitTasks() {
        val store = fourth as StoreImpl
        val initTasks = third as List<*>?
        val state: StoreState
        if (initTasks != null && !initTasks.isEmpty()) {
            // The init tasks run inside the store coordinator's lock. Either branch's result is
            // cast to StoreState before being published to the in-memory cache.
            state = store.getCoordinator().lock(InitTaskBlock(store, this, null)) as StoreState
        } else {
            state = StoreImpl.readOrRecover(store, false) as StoreState
        }
        store.inMemoryCache.tryUpdate(state)
    }

    fun findFragment(who: String): ManagedFragment? {
        // Direct lookup by who. Entries cleared by removeActive map to null and so also return
        // null here.
        val state = (second as HashMap<String, FragmentStateHolder?>)[who]
        if (state != null) {
            return state.fragment
        }
        return null
    }

    fun findActiveFragment(who: String): ManagedFragment? {
        // Depth-first search: a state whose fragment has a different who searches that fragment's
        // child manager store recursively. The first match returned wins, in HashMap iteration
        // order.
        for (state in (second as HashMap<String, FragmentStateHolder?>).values) {
            if (state != null) {
                var fragment: ManagedFragment? = state.fragment
                if (who != fragment!!.who) {
                    fragment = fragment.childManager.store.findActiveFragment(who)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    override fun get(): Any {
        // Every call asks each provider for a new value and returns a new variant 20 instance.
        // Nothing is cached between calls.
        val executor = (first as ValueProvider).get() as Executor
        val dependency = (second as ValueProvider).get() as Dependency
        val lazyHandle = (third as LazyHandle).get() as LazyHandle
        val otherDependency = (fourth as ValueProvider).get() as Dependency
        return SessionHelper(executor, dependency, lazyHandle, otherDependency, 20)
    }

    fun getActionModeWrapper(mode: SupportMode): ActionModeWrapper {
        val wrappers = third as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        // Linear search by identity on the wrapped mode. A miss creates a wrapper and appends it,
        // so the list grows by one for each new mode.
        for (index in 0 until size) {
            val wrapper = wrappers[index]
            if (wrapper != null && wrapper.wrappedMode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(second as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    override fun onError(e: Exception) {
        when (variant) {
            // A migration failure is always logged. When resetOnError is set, the outcome is left
            // to deleteAll, which gets both callbacks. Otherwise the error is wrapped with the
            // algorithm name from first and passed to the outer callback.
            14 -> {
                val callback = second as ResultCallback
                Log.e("FlutterSecureStorage", "Data migration failed: " + e.message, e)
                val storage = fourth as SecureStorage
                if (storage.options.resetOnError) {
                    Log.w("FlutterSecureStorage", "resetOnError is enabled. Deleting all data as fallback...")
                    storage.deleteAll(third as TaskCallback, callback)
                } else {
                    Log.e(
                        "FlutterSecureStorage",
                        "Set resetOnError=true to automatically delete data after migration failure."
                    )
                    val message = "Migration failed after algorithm change ($first). Enable resetOnError=true or call deleteAll()."
                    callback.onError(Exception(message, e))
                }
                return
            }
            else -> {
                (third as OperationResult).onError(e)
                return
            }
        }
    }

    fun getActiveStates(): ArrayList<FragmentStateHolder> {
        val states = ArrayList<FragmentStateHolder>()
        // Skips null placeholders left by removeActive.
        for (state in (second as HashMap<String, FragmentStateHolder?>).values) {
            if (state != null) {
                states.add(state)
            }
        }
        return states
    }

    fun getActiveFragments(): ArrayList<ManagedFragment?> {
        val fragments = ArrayList<ManagedFragment?>()
        // Unlike getActiveStates, null placeholders are kept as null entries, so the result has
        // one element per key in the active map.
        for (state in (second as HashMap<String, FragmentStateHolder?>).values) {
            if (state != null) {
                fragments.add(state.fragment)
                continue
            }
            fragments.add(null)
        }
        return fragments
    }

    fun getFlutterLibraryFile(context: Context): File {
        // On Android this maps to "libflutter.so". Context.getDir prefixes the directory name with
        // "app_".
        val libraryName = System.mapLibraryName("flutter")
        // getDir creates the app-private directory when it is missing. The returned File is not
        // checked for existence.
        return File(context.getDir("lib", Context.MODE_PRIVATE), libraryName)
    }

    fun hasAccessNetworkStatePermission(context: Context): Boolean {
        // The first call caches the permission result in third. Later calls reuse it and ignore
        // the context they are given.
        if (third == null) {
            third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        // The hint is logged only when permission is missing and debug logging is enabled for that
        // tag.
        if (!(third as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return third as Boolean
    }

    override fun onSuccess(result: Any?) {
        when (variant) {
            14 -> {
                // A migration success reports null to the outer callback.
                Log.i("FlutterSecureStorage", "Data migration completed successfully!")
                (second as ResultCallback).onSuccess(null)
                return
            }
            else -> {
                // The result is cast to i_2; the value is converted with SecureStorage.CHARSET,
                // passed to its c method, Base64-encoded with DEFAULT flags and stored under the
                // key.
                val cipher = result as i_2
                val value = second as String
                val key = first as String
                val storage = fourth as SecureStorage
                val operationResult = third as OperationResult
                try {
                    val editor = storage.preferences.edit()
                    editor.putString(key, Base64.encodeToString(cipher.c(value.toByteArray(SecureStorage.CHARSET)), Base64.DEFAULT))
                    editor.apply()
                    operationResult.onSuccess(null)
                } catch (e: Exception) {
                    // After a first failure, handleCipherFailure decides whether to retry. A retry
                    // repeats the same write once with the same i_2 instance, and a second failure
                    // is reported to the result callback.
                    if (SecureStorage.handleCipherFailure(storage, "write", key, e)) {
                        try {
                            val editor = storage.preferences.edit()
                            editor.putString(key, Base64.encodeToString(cipher.c(value.toByteArray(SecureStorage.CHARSET)), Base64.DEFAULT))
                            editor.apply()
                            operationResult.onSuccess(null)
                        } catch (retryError: Exception) {
                            operationResult.onError(retryError)
                        }
                    } else {
                        operationResult.onError(e)
                    }
                }
                return
            }
        }
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        if (second == null) {
            second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        // Same caching pattern as the network-state check, but the result is kept in second.
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return second as Boolean
    }

    fun traceFormatted(format: String, vararg args: Any?) {
        // The message is always formatted, even when fourth is null and nothing is forwarded.
        // Locale.US keeps number formatting independent of the device locale.
        val message = String.format(Locale.US, format, *args)
        if (fourth != null) {
            FlutterJNI.a(message)
        }
    }

    fun addActive(state: FragmentStateHolder) {
        val fragment = state.fragment
        val who = fragment.who
        val active = second as HashMap<String, FragmentStateHolder?>
        // A non-null entry means the fragment is already active, so nothing changes. A null
        // placeholder left by removeActive is replaced.
        if (active[who] != null) {
            return
        }
        active[fragment.who] = state
        if (FragmentController.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    fun removeActive(state: FragmentStateHolder) {
        val active = second as HashMap<String, FragmentStateHolder?>
        val fragment = state.fragment
        // For a retained fragment, fourth must hold a RetainedStateModel.
        if (fragment.retainInstance) {
            (fourth as RetainedStateModel).removeRetained(fragment)
        }
        // The entry is cleared only when it is this exact state. The key stays in the map with a
        // null value instead of being removed.
        if (active[fragment.who] === state && active.put(fragment.who, null) != null &&
            FragmentController.isLoggingEnabled(Log.VERBOSE)
        ) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    fun onActionItemClicked(mode: SupportMode, item: MenuItem): Boolean {
        // The menu item is wrapped again on every click; only menus are cached.
        return (first as ActionMode.Callback).onActionItemClicked(
            getActionModeWrapper(mode),
            MenuItemWrapper(second as Context, item as SupportMenuItem)
        )
    }

    fun onCreateActionMode(mode: SupportMode, menu: Menu): Boolean {
        val callback = first as ActionMode.Callback
        val wrapper = getActionModeWrapper(mode)
        val menus = fourth as SimpleArrayMap<Menu, Menu>
        // The menu wrapper is created once for each original menu and reused through the
        // SimpleArrayMap.
        var wrappedMenu: Menu? = menus.get(menu)
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(second as Context, menu as SupportMenu)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Runs the init tasks once; concurrent callers wait on the lock and skip the work
     * when it has already completed.
     */
    suspend fun runIfNeeded() {
        // The completed check lets callers return without locking once initialisation is done. The
        // second check under the lock stops a waiting caller from running the tasks again.
        if ((second as CompletableDeferred<Unit>).isCompleted) {
            return
        }
        val lock = first as Mutex
        lock.lock()
        try {
            if (!(second as CompletableDeferred<Unit>).isCompleted) {
                runInitTasks()
                (second as CompletableDeferred<Unit>).complete(Unit)
            }
        } finally {
            // The unlock runs even if runInitTasks throws. In that case the deferred stays
            // incomplete, and a later call retries.
            lock.unlock(null)
        }
    }

    fun send(message: Any?, reply: Reply?) {
        (second as Messenger).send(
            first as String,
            (third as MessageEncoder).encode(message),
            if (reply == null) null else ReplyAdapter(0, this, reply)
        )
    }

    fun setMessageHandler(handler: MessageHandler?) {
        val name = first as String
        val taskQueue = fourth as EngineComponent?
        val messenger = second as Messenger
        // With a task queue the handler is registered for that queue. A null handler is passed
        // through as null on both paths.
        if (taskQueue != null) {
            messenger.setHandlerOnQueue(name, if (handler != null) TaskCallback(28, this, handler, false) else null, taskQueue)
            return
        }
        messenger.setHandler(name, if (handler != null) TaskCallback(28, this, handler, false) else null)
    }

    fun setSavedState(who: String, bundle: Bundle?): Bundle? {
        val savedState = third as HashMap<String, Bundle>
        // Returns the previous bundle for that who. A null bundle removes the entry and returns
        // what was removed.
        if (bundle != null) {
            return savedState.put(who, bundle)
        }
        return savedState.remove(who)
    }

    /**
     * Schedules a timeout for the given token after 90 minutes.
     */
    fun track(token: StartToken) {
        val timeout = TimeoutRunnable(8, this, token)
        // The map entry is written under the lock cancel uses, and the runnable is posted to the
        // same Handler that cancel removes it from.
        synchronized(third!!) {
            (fourth as LinkedHashMap<StartToken, Runnable>).put(token, timeout)
        }
        ((first as ValueHolder).value as Handler).postDelayed(timeout, 5400000L)
    }
}
