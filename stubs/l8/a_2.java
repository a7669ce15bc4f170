// Stand-in for a library's thread settings (outside code): priority and StrictMode policy.
package l8;

public class a_2 {
	public int c;
	public android.os.StrictMode.ThreadPolicy d;
}
