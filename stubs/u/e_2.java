// Stand-in for the camera library's release task (outside code).
package u;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

public class e_2 {
	public final AtomicBoolean j = new AtomicBoolean();
	public c_2 e;
	public d0_2 f;
	public Lazy a_3;

	/* A value made on first use; a() tells whether it was made. */
	public static final class Lazy {
		private final Supplier<Object> initializer;
		private Object value;

		public Lazy(final Supplier<Object> initializer) {
			this.initializer = initializer;
		}

		public synchronized boolean a() {
			return this.value != null;
		}

		public synchronized Object getValue() {
			if (this.value == null) {
				this.value = this.initializer.get();
			}
			return this.value;
		}
	}
}
