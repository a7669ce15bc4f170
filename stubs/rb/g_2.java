// Stand-in for the Flutter engine's event sink (host, not rebuilt): keeps the last event.
package rb;

import java.util.concurrent.atomic.AtomicBoolean;

public class g_2 {
	public final AtomicBoolean a = new AtomicBoolean();
	public r6.e_2 b;
	public Object last;

	public void a(final Object event) {
		this.last = event;
	}
}
