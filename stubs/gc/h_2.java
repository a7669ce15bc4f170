// Stand-in for the Kotlin pair (outside code).
package gc;

public class h_2 implements java.io.Serializable {
	public final Object a;
	public final Object b;

	public h_2(final Object a, final Object b) {
		this.a = a;
		this.b = b;
	}
}
