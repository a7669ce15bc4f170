// Stand-in for the Kotlin failure result (outside code): wraps the exception.
package gc;

public class i_2 implements java.io.Serializable {
	public final Throwable a;

	public i_2(final Throwable a) {
		this.a = a;
	}
}
