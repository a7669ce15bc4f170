// Stand-in for the activity library's lifecycle observer (outside code): keeps what it was given.
package d;

public class f_2 implements androidx.lifecycle.LifecycleObserver {
	public final int a;
	public final x_2 b;
	public final o_2 c;

	public f_2(final int a, final x_2 b, final o_2 c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
