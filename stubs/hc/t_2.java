// Stand-in for the Kotlin empty list (outside code).
package hc;

public final class t_2 {
	public static final java.util.List<Object> a = java.util.Collections.emptyList();
}
