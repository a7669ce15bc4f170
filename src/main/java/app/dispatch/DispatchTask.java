/*
 * Runs one small job per instance, chosen by caseId, on whatever thread executes the Runnable.
 * Each branch casts target and argument to the types that branch expects, so a mismatched pair
 * fails with ClassCastException only when run is called. Several branches do blocking work first
 * and then hand the outcome to the UI thread with runOnUiThread. These are copying shared files
 * into app storage, loading shared items, and decoding, cropping or re-encoding scan images. Case
 * 26 does this by posting a second DispatchTask with case 27. Other branches adapt callbacks,
 * build scanner error codes and result maps, or register input and output Surfaces on a
 * DualSurfaceProcessor.
 */
package app.dispatch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.util.ImageLoadException;
import app.util.TaskSupplier;

import bb.e0_2;
import bb.z_2;

import biz.cunning.cunning_document_scanner.fallback.DocumentScannerActivity;

import c0.a0_2;

import com.dmidevelopers.dmistocks.MainActivity;
import com.dmidevelopers.dmistocks.ShareActivity;
import com.dmidevelopers.dmistocks.ShareCompletion;

import d.o_2;

import gd.j;
import gd.v_2;

import j0.f1_2;
import j0.i1_2;
import j0.w1_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import k8.q_2;
import k8.r_2;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

import p0.e1_2;

import p3.w_2;

import qb.p_2;

import share.ShareInbox;

import u.d0_2;

import u7.q9_2;

/* Runnable that runs one of several small tasks, selected by {@code caseId},
   on the captured {@code target} and {@code argument}. */
public final class DispatchTask implements Runnable {
	/**
	 * Selects the branch in run; values 0 to 28 have their own branch and any other value falls to
	 * the default branch.
	 */
	public final int caseId;
	/**
	 * Meaning and type depend on caseId; run casts it without checking.
	 */
	public final Object target;
	public final Object argument;

	public DispatchTask(final int caseId, final Object target, final Object argument) {
		this.caseId = caseId;
		this.target = target;
		this.argument = argument;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public final void run() {
		switch (this.caseId) {
			// Applies field c as the thread priority and d, when non-null, as the StrictMode
			// policy before the wrapped runnable runs. Nothing restores the previous priority or
			// policy, so both stay in force on the executing thread afterwards.
			default: {
				final l8.a_2 priorityTask = (l8.a_2)this.target;
				final Runnable runnable = (Runnable)this.argument;
				android.os.Process.setThreadPriority(priorityTask.c);
				final StrictMode.ThreadPolicy threadPolicy = priorityTask.d;
				if (threadPolicy != null) {
					StrictMode.setThreadPolicy(threadPolicy);
				}
				runnable.run();
				return;
			}
			case 28: {
				final ShareActivity activity = (ShareActivity)this.target;
				final List uris = (List)this.argument;
				// Each run gets its own directory named by the current time in milliseconds. The
				// directory is created only once a URI with a known MIME type turns up.
				final File inbox = new File(activity.getFilesDir(), "shared-inbox/" + System.currentTimeMillis());
				int copied = 0;
				for (final Uri uri : (List<Uri>)uris) {
					// At most six files are kept. Failed copies do not count toward the limit, so
					// later URIs are still tried.
					if (copied == 6) {
						break;
					}
					// A URI whose MIME type has no entry in the extension map is skipped, without
					// creating the directory or using up an index.
					final String extension = ShareInbox.MIME_EXTENSIONS.get(activity.getContentResolver().getType(uri));
					if (extension == null) {
						continue;
					}
					if (!inbox.exists()) {
						inbox.mkdirs();
					}
					// The 1-based prefix of the next stored file. Since copied only advances on
					// success, a failed copy's index is reused by the next URI.
					final int index = copied + 1;
					String displayName;
					try {
						// A failed query, a null cursor or an empty cursor all leave displayName
						// null, which becomes "Shared" below.
						final Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
						if (cursor == null) {
							displayName = null;
						}
						else {
							try {
								displayName = cursor.moveToFirst() ? cursor.getString(0) : null;
							}
							catch (final Throwable failure) {
								// Closes the cursor with the failure attached as suppressed if
								// closing also fails, then rethrows so the outer catch sets
								// displayName to null.
								CloseableKt.closeFinally(cursor, failure);
								throw failure;
							}
							cursor.close();
						}
					}
					catch (final Exception e) {
						displayName = null;
					}
					if (displayName == null) {
						displayName = "Shared";
					}
					// Only the last extension is removed, so "scan.final.pdf" becomes
					// "scan.final". A name such as ".pdf" becomes empty and ends up as "Shared".
					final int extensionStart = displayName.lastIndexOf('.');
					if (extensionStart != -1) {
						displayName = displayName.substring(0, extensionStart);
					}
					// Replace every character that is not safe in a file name
					final Pattern unsafeCharacters = Pattern.compile("[^A-Za-z0-9 ._()-]");
					// Example: "a:b?c" becomes "a-b-c". Trimming afterwards removes leading and
					// trailing spaces, which the pattern allows.
					final String sanitized = unsafeCharacters.matcher(displayName).replaceAll("-");
					final String trimmed = sanitized.trim();
					String baseName = "Shared";
					if (trimmed.length() != 0) {
						baseName = trimmed;
					}
					// The base name is cut to 60 characters. Example: the second file kept, named
					// "Invoice #7" with extension pdf, is stored as "2-Invoice -7.pdf".
					final File destination = new File(inbox, index + "-" + StringsKt.take(baseName, 60) + "." + extension);
					boolean complete;
					try {
						final InputStream input = activity.getContentResolver().openInputStream(uri);
						if (input == null) {
							complete = false;
						}
						else {
							try {
								final FileOutputStream output = new FileOutputStream(destination);
								try {
									final byte[] buffer = new byte[65536];
									long total = 0L;
									while (true) {
										// Copies in 64 KiB chunks until read returns -1, which
										// marks a complete copy.
										final int read = input.read(buffer);
										if (read < 0) {
											complete = true;
											break;
										}
										total += (long)read;
										// Files larger than 25 MiB are rejected
										if (total > 26214400L) {
											// The size check runs before the write, so the chunk
											// that crosses the limit is never written. The partial
											// file is deleted below.
											complete = false;
											break;
										}
										output.write(buffer, 0, read);
									}
								}
								catch (final Throwable failure) {
									CloseableKt.closeFinally(output, failure);
									throw failure;
								}
								output.close();
							}
							catch (final Throwable failure) {
								CloseableKt.closeFinally(input, failure);
								throw failure;
							}
							input.close();
						}
					}
					catch (final Exception e) {
						complete = false;
					}
					// On success the index becomes the new count. Otherwise the destination is
					// deleted; when no stream was opened, that file was never created.
					if (complete) {
						copied = index;
						continue;
					}
					destination.delete();
				}
				// Every failed file has already been deleted, so the directory is empty here when
				// nothing was copied.
				if (copied == 0) {
					inbox.delete();
				}
				// ShareCompletion receives the number of files kept, from 0 to 6, and runs on the
				// UI thread.
				activity.runOnUiThread(new ShareCompletion(copied, activity, 2));
				return;
			}
			case 27: {
				final p_2 result = (p_2)this.target;
				result.c(this.argument);
				return;
			}
			// Loads on the executing thread, then posts a case 27 task to the UI thread, which
			// passes the loaded list to result.c.
			case 26: {
				final Activity activity = (MainActivity)this.target;
				final p_2 result = (p_2)this.argument;
				Object value;
				try {
					value = ShareInbox.loadShared(activity);
				}
				catch (final Exception e) {
					// A load failure is not reported as an error; an empty list is delivered in its place.
					value = CollectionsKt.emptyList();
				}
				activity.runOnUiThread(new DispatchTask(27, result, value));
				return;
			}
			case 25: {
				// finish is called on the PendingResult even when work throws; the exception then
				// propagates out of run.
				final Function0 work = (Function0)this.target;
				final BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult)this.argument;
				try {
					work.invoke();
				}
				finally {
					pendingResult.finish();
				}
				return;
			}
			case 24: {
				final q_2 pendingResults = (q_2)this.target;
				final v8.a_2 provider = (v8.a_2)this.argument;
				// Under the lock on pendingResults: while b is null the provider itself is queued
				// in a. Once b exists, the provider's value is fetched and added to b at once.
				synchronized (pendingResults) {
					if (pendingResults.b == null) {
						pendingResults.a.add(provider);
					}
					else {
						pendingResults.b.add(provider.get());
					}
				}
				return;
			}
			case 23: {
				final r_2 deferredValue = (r_2)this.target;
				final v8.a_2 provider = (v8.a_2)this.argument;
				// The provider is stored only while b still holds the sentinel r_2.d. Otherwise
				// j2.b_2.f is called with the "only once" message.
				if (deferredValue.b == r_2.d) {
					synchronized (deferredValue) {
						deferredValue.a = null;
						deferredValue.b = provider;
					}
				}
				else {
					j2.b_2.f("provide() can be called only once.");
				}
				return;
			}
			case 22: ((i1_2)this.target).a((w1_2)this.argument); return;
			case 21: ((e1_2)this.argument).d((f1_2)this.target); return;
			case 20: {
				final w9.a_2 handle = (w9.a_2)this.target;
				final w9.a_2 otherHandle = (w9.a_2)this.argument;
				// g is called on the first handle unconditionally, and on the second only when it
				// is non-null.
				handle.g();
				if (otherHandle != null) {
					otherHandle.g();
				}
				return;
			}
			case 19: {
				final j0.x_2 camera = (j0.x_2)this.target;
				final CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer)this.argument;
				final u.e_2 task = camera.g;
				// getAndSet makes this block run at most once per task object, even if case 19 is
				// dispatched again. The executor shutdown and f.quit below still run every time.
				if (!task.j.getAndSet(true)) {
					final u.c_2 presence = task.e;
					presence.f = false;
					synchronized (presence.b) {
						presence.c = null;
						presence.e = 0;
						presence.d.clear();
					}
					final d0_2 idFlow = task.f;
					Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
					// compareAndSet lets only one caller cancel the collection job and clear it.
					if (idFlow.h.compareAndSet(true, false)) {
						final Job job = idFlow.i;
						if (job != null) {
							job.cancel(null);
						}
						idFlow.i = null;
					}
					if (task.a_3.a()) {
						final a0_2 cameraStateHolder = (a0_2)task.a_3.getValue();
						synchronized (cameraStateHolder.c) {
							// The state holder must not already be marked done; a second pass here
							// throws IllegalStateException inside its lock.
							if (cameraStateHolder.d) {
								throw new IllegalStateException("Check failed.");
							}
							((h0.h_2)cameraStateHolder.a.e.get()).b();
							cameraStateHolder.d = true;
						}
					}
				}
				if (camera.f != null) {
					final Executor executor = camera.d;
					// The executor is shut down only when it is a j0.o_2 that is not already shut
					// down, checked under that executor's own lock.
					if (executor instanceof j0.o_2) {
						final j0.o_2 shutdownExecutor = (j0.o_2)executor;
						final Object lock = shutdownExecutor.a;
						synchronized (lock) {
							if (!shutdownExecutor.b.isShutdown()) {
								shutdownExecutor.b.shutdown();
							}
						}
					}
					camera.f.quit();
				}
				// The completer is set with null only after all of the above has finished.
				completer.set(null);
				return;
			}
			case 18: ((e1_2)this.argument).d((z5.p_2)this.target); return;
			case 17: {
				final w_2 states = (w_2)this.target;
				final Runnable runnable = (Runnable)this.argument;
				try {
					runnable.run();
				}
				finally {
					// states.a() runs after the runnable even when the runnable throws.
					states.a();
				}
				return;
			}
			case 16: ((j)this.target).C((hd.d_2)this.argument); return;
			case 15: {
				final l0.c_2 collection = (l0.c_2)this.target;
				final Set set = new HashSet<>();
				if (collection != null) {
					set.addAll(collection.a);
				}
				return;
			}
			case 14: {
				final Ref.ObjectRef holder = (Ref.ObjectRef)this.target;
				final Ref.ObjectRef holder2 = (Ref.ObjectRef)this.argument;
				// Each holder's current element is passed to gd.z_2.f, the first holder before the
				// second.
				gd.z_2.f((v_2)holder.element);
				gd.z_2.f((v_2)holder2.element);
				return;
			}
			case 13: ((o_2)this.target).getLifecycle().addObserver(new d.f_2(0, (d.x_2)this.argument, (o_2)this.target)); return;
			case 12: {
				// Decodes the image at uri, writes it as a JPEG at the activity's quality h, and
				// reloads it from the file with q9_2.b. The result is a Pair of path and bitmap or
				// a Result.Failure. Any exception, including an I/O error, also becomes a Failure.
				final DocumentScannerActivity documentScannerActivitySafe = (DocumentScannerActivity)this.target;
				final Uri uri = (Uri)this.argument;
				Serializable callbackResult;
				try {
					final InputStream openInputStream = documentScannerActivitySafe.getContentResolver().openInputStream(uri);
					Bitmap decodeStream;
					if (openInputStream == null) {
						decodeStream = null;
					}
					else {
						try {
							decodeStream = BitmapFactory.decodeStream(openInputStream);
						}
						catch (final Throwable failure) {
							CloseableKt.closeFinally(openInputStream, failure);
							throw failure;
						}
						openInputStream.close();
					}
					// A stream that cannot be opened or decoded gives an ImageLoadException
					// failure.
					if (decodeStream == null) {
						callbackResult = new Result.Failure(new ImageLoadException());
					}
					else {
						final int size = documentScannerActivitySafe.k.size();
						final String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
						// The name uses the current count of k plus a timestamp. createTempFile
						// adds its own unique part, so two scans in the same second do not
						// collide.
						final File temporaryFile = File.createTempFile("DOCUMENT_SCAN_" + size + "_" + format, ".jpg", documentScannerActivitySafe.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
						final String absolutePath = temporaryFile.getAbsolutePath();
						final int quality = documentScannerActivitySafe.h;
						final FileOutputStream fileOutputStream = new FileOutputStream(temporaryFile);
						decodeStream.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
						fileOutputStream.close();
						// The decoded bitmap is recycled once written; the bitmap returned to the
						// caller is the one reloaded from the file.
						decodeStream.recycle();
						final Bitmap bitmap = q9_2.b(absolutePath);
						if (bitmap == null) {
							callbackResult = new Result.Failure(new ImageLoadException());
						}
						else {
							callbackResult = new Pair(absolutePath, bitmap);
						}
					}
				}
				catch (final Exception e) {
					callbackResult = new Result.Failure(e);
				}
				documentScannerActivitySafe.runOnUiThread(new c5.c_2(documentScannerActivitySafe, callbackResult, 1));
				return;
			}
			case 11: {
				// Crops each request's image file a using c and deletes the source file after a
				// successful crop. Each crop is saved as a new JPEG and its file URI string is
				// collected in list order.
				final Iterable list = (List)this.target;
				final DocumentScannerActivity documentScannerActivitySafe2 = (DocumentScannerActivity)this.argument;
				Serializable callbackResult2;
				try {
					final ArrayList pages = new ArrayList<>();
					final Iterator iterator = list.iterator();
					int n = 0;
					while (iterator.hasNext()) {
						// n is the zero-based page position used in the file name; it advances
						// only after a page is saved.
						final int next = n + 1;
						final f5.a_2 cropRequest = (f5.a_2)iterator.next();
						final Bitmap cropped = q9_2.a(cropRequest.a, cropRequest.c);
						if (cropped == null) {
							// The first null crop aborts the loop. Pages already written stay on
							// disk, but the caller receives only a Result.Failure; an empty list
							// yields an empty page list.
							throw new Exception("Result of cropping is null");
						}
						new File(cropRequest.a).delete();
						final String format2 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
						final File temporaryFile = File.createTempFile("DOCUMENT_SCAN_" + n + "_" + format2, ".jpg", documentScannerActivitySafe2.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
						final int quality = documentScannerActivitySafe2.h;
						final FileOutputStream fileOutputStream2 = new FileOutputStream(temporaryFile);
						cropped.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream2);
						fileOutputStream2.close();
						cropped.recycle();
						pages.add(Uri.fromFile(temporaryFile).toString());
						n = next;
					}
					callbackResult2 = pages;
				}
				catch (final Exception e) {
					callbackResult2 = new Result.Failure(e);
				}
				documentScannerActivitySafe2.runOnUiThread(new c5.c_2(documentScannerActivitySafe2, callbackResult2, 0));
				return;
			}
			case 10: {
				// Exception types are checked in order b_2, d_2, e0_2, with anything else reported
				// as generic. For example, an e0_2 is sent with "MOBILE_SCANNER_NO_CAMERA_ERROR"
				// and "No cameras available.".
				final Exception error = (Exception)this.target;
				((p_2)this.argument).b((error instanceof bb.b_2) ? "MOBILE_SCANNER_ALREADY_STARTED_ERROR" : ((error instanceof bb.d_2) ? "MOBILE_SCANNER_CAMERA_ERROR" : ((error instanceof e0_2) ? "MOBILE_SCANNER_NO_CAMERA_ERROR" : "MOBILE_SCANNER_GENERIC_ERROR")), (error instanceof bb.b_2) ? "The scanner was already started." : ((error instanceof bb.d_2) ? "An error occurred when opening the camera." : ((error instanceof e0_2) ? "No cameras available." : "An unknown error occurred.")), null);
				return;
			}
			// Builds a flat map whose "size" entry is a nested map of width from field a and
			// height from field b.
			case 9: {
				((p_2)this.target).c(MapsKt.mapOf(new Pair("textureId", ((cb.d_2)this.argument).g), new Pair("size", MapsKt.mapOf(new Pair("width", ((cb.d_2)this.argument).a), new Pair("height", ((cb.d_2)this.argument).b))), new Pair("naturalDeviceOrientation", ((cb.d_2)this.argument).c), new Pair("handlesCropAndRotation", ((cb.d_2)this.argument).e), new Pair("sensorOrientation", ((cb.d_2)this.argument).d), new Pair("currentTorchState", ((cb.d_2)this.argument).f), new Pair("numberOfCameras", ((cb.d_2)this.argument).h), new Pair("cameraDirection", ((cb.d_2)this.argument).i))); return;
			}
			case 8: {
				final z_2 barcodeSession = (z_2)this.target;
				final String message = (String)this.argument;
				// The pending result in h is answered with the error and then cleared, so a later
				// error or barcode event finds null and sends nothing.
				final p_2 result = barcodeSession.h;
				if (result != null) {
					result.b("MOBILE_SCANNER_BARCODE_ERROR", message, null);
				}
				barcodeSession.h = null;
				return;
			}
			case 7: {
				final z_2 barcodeSession2 = (z_2)this.target;
				final List barcodes = (List)this.argument;
				// Like case 8, but answers with a map naming the event "barcode" and carrying the
				// list, then clears h.
				final p_2 result = barcodeSession2.h;
				if (result != null) {
					result.c(MapsKt.mapOf(new Pair("name", "barcode"), new Pair("data", barcodes)));
				}
				barcodeSession2.h = null;
				return;
			}
			case 6: {
				final String message = (String)this.argument;
				final rb.g_2 scanSession = (rb.g_2)((BarcodeEventForwarder)this.target).session;
				if (scanSession != null) {
					final r6.e_2 binding = scanSession.b;
					// The error is forwarded only when the session's flag a is false and the
					// binding's atomic reference still points to this session.
					if (!scanSession.a.get() && ((AtomicReference)binding.c).get() == scanSession) {
						final r6.e_2 channelBinding = (r6.e_2)binding.d;
						((rb.f_2)channelBinding.b).y((String)channelBinding.c, ((rb.q_2)channelBinding.d).d("MOBILE_SCANNER_BARCODE_ERROR", message, null));
					}
				}
				return;
			}
			case 5: {
				final Object event = this.argument;
				final rb.g_2 scanSession2 = (rb.g_2)((BarcodeEventForwarder)this.target).session;
				// The event is dropped when the forwarder currently has no session.
				if (scanSession2 != null) {
					scanSession2.a(event);
				}
				return;
			}
			case 4: {
				final TaskSupplier taskSupplier = (TaskSupplier)this.target;
				final d8.l_2 taskCallback = (d8.l_2)this.argument;
				// The supplier's value goes to b and any Exception it throws goes to a; an Error
				// is not caught.
				try {
					taskCallback.b(taskSupplier.get());
				}
				catch (final Exception ex) {
					taskCallback.a(ex);
				}
				return;
			}
			case 3: ((b9.i_2)this.target).a((Intent)this.argument); return;
			case 2: ((qa.c_2)this.target).I(((ac.i_2)this.argument).h); return;
			case 1: {
				final DualSurfaceProcessor processor = (DualSurfaceProcessor)this.target;
				final z0.l_2 output = (z0.l_2)this.argument;
				// The output surface is requested with a close listener bound to this processor
				// and output. It becomes the renderer's output and is recorded under the output as
				// key.
				final Surface surface = output.d(processor.executor, new OutputCloseListener(0, processor, output));
				processor.renderer.setOutputSurface(surface);
				processor.outputSurfaces.put(output, surface);
				return;
			}
			case 0: {
				final DualSurfaceProcessor processor2 = (DualSurfaceProcessor)this.target;
				final w1_2 surfaceRequest = (w1_2)this.argument;
				// The input count is raised before the renderer checks below, so it also counts a
				// request whose check throws.
				++processor2.inputSurfaceCount;
				final SurfaceRenderer renderer = processor2.renderer;
				final boolean primary = surfaceRequest.d;
				final Size size = surfaceRequest.b;
				b1.i_2.d(renderer.initialized, true);
				b1.i_2.c(renderer.glThread);
				int textureId;
				if (primary) {
					// Primary requests use the primary texture; other requests use the secondary one.
					textureId = renderer.primaryTextureId;
				}
				else {
					textureId = renderer.secondaryTextureId;
				}
				final SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
				// The default buffer size makes producers writing to this Surface use the
				// requested resolution, for example 1280 by 720.
				surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
				final Surface surface = new Surface(surfaceTexture);
				// The releaser receives both the texture and the surface created here.
				surfaceRequest.a(surface, processor2.executor, new InputSurfaceReleaser(processor2, surfaceTexture, surface));
				if (primary) {
					// The primary texture is stored without a frame listener.
					processor2.primaryTexture = surfaceTexture;
					return;
				}
				processor2.secondaryTexture = surfaceTexture;
				// Only the non-primary texture gets a frame listener, with callbacks delivered
				// through the processor's handler.
				surfaceTexture.setOnFrameAvailableListener(processor2, processor2.handler);
				return;
			}
		}
	}
}
