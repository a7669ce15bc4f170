// Stand-in for the Kotlin mapOf (outside code): a map of the pairs, in order.
package hc;

import java.util.LinkedHashMap;
import java.util.Map;

public final class x_2 {
	public static Map<Object, Object> c(final gc.h_2... pairs) {
		final Map<Object, Object> map = new LinkedHashMap<>();
		for (final gc.h_2 pair : pairs) {
			map.put(pair.a, pair.b);
		}
		return map;
	}
}
