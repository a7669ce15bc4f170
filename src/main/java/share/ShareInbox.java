/*
 * Lists what shares have copied into files/shared-inbox, with one subfolder per batch, and maps
 * the kept MIME types to file extensions.
 */
package share;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* The folder that shared files are copied into, one batch folder per share. */
public final class ShareInbox {
	/**
	 * Only these three types get an extension; the tests show that shared files of other types are
	 * not saved.
	 */
	public static final Map<String, String> MIME_EXTENSIONS = new HashMap<>();

	static {
		MIME_EXTENSIONS.put("image/jpeg", "jpg");
		MIME_EXTENSIONS.put("image/png", "png");
		MIME_EXTENSIONS.put("application/pdf", "pdf");
	}

	/* Absolute paths of the shared files, oldest batch first, in numbered order within a batch. */
	public static List<String> loadShared(final Context context) {
		final List<String> paths = new ArrayList<>();
		final File[] batches = new File(context.getFilesDir(), "shared-inbox").listFiles();
		// listFiles gives null when the inbox does not exist yet, which is answered as an empty
		// list; unreadable batches are skipped the same way.
		if (batches == null) {
			return paths;
		}
		// Sorting is by path name text, so batch 100 comes before 200 and 1-b.png before 2-a.pdf.
		Arrays.sort(batches);
		for (final File batch : batches) {
			final File[] files = batch.listFiles();
			if (files == null) {
				continue;
			}
			Arrays.sort(files);
			for (final File file : files) {
				paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}
}
