// Stand-in for the activity library's lifecycle owner (outside code), handed in by its caller.
package d;

public interface o_2 {
	Lifecycle getLifecycle();

	/* The owner's lifecycle: keeps the observer last added. */
	class Lifecycle {
		public Object observer;

		public void a(final Object observer) {
			this.observer = observer;
		}
	}
}
