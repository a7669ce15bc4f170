// Stand-in for the Kotlin string helpers (outside code): extension index, trim, take.
package dd;

public final class d_2 {
	public static int n(final String name) {
		return name.lastIndexOf('.');
	}

	public static CharSequence x(final CharSequence text) {
		return text.toString().trim();
	}

	public static String w(final int count, final String text) {
		return text.length() <= count ? text : text.substring(0, count);
	}
}
