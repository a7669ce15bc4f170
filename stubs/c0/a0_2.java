// Stand-in for the camera library's camera-state holder (outside code).
package c0;

import java.util.concurrent.atomic.AtomicReference;

public class a0_2 {
	public final Object c = new Object();
	public boolean d;
	public final Holder a = new Holder();

	public static class Holder {
		public final AtomicReference<h0.h_2> e = new AtomicReference<>();
	}
}
