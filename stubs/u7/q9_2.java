// Stand-in for the document scanner plugin's image helpers (outside code): load and crop a file.
package u7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public final class q9_2 {
	public static Bitmap a(final String path, final Rect crop) {
		final Bitmap source = b(path);
		return source == null ? null : Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
	}

	public static Bitmap b(final String path) {
		return BitmapFactory.decodeFile(path);
	}
}
