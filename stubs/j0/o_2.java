// Stand-in for the camera library's executor (outside code): runs on b, shuts down under lock a.
package j0;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class o_2 implements Executor {
	public final Object a = new Object();
	public final ExecutorService b;

	public o_2(final ExecutorService b) {
		this.b = b;
	}

	@Override
	public void execute(final Runnable command) {
		synchronized (this.a) {
			this.b.execute(command);
		}
	}
}
