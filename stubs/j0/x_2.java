// Stand-in for the camera library's camera (the camera device is not rebuilt).
package j0;

public class x_2 {
	public u.e_2 g;
	public android.os.HandlerThread f;
	public java.util.concurrent.Executor d;
}
