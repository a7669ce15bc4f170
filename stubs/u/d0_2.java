// Stand-in for the camera library's camera-id flow (outside code).
package u;

public class d0_2 {
	public final java.util.concurrent.atomic.AtomicBoolean h = new java.util.concurrent.atomic.AtomicBoolean();
	public kotlinx.coroutines.Job i;
}
