// Stand-in for the camera library's surface output (the camera device is not rebuilt), handed in by it.
package z0;

public interface l_2 {
	android.view.Surface d(java.util.concurrent.Executor executor, java.util.function.Consumer<Object> onClose);
}
