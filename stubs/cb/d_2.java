// Stand-in for the mobile scanner plugin's start parameters (outside code).
package cb;

public class d_2 {
	public double a;
	public double b;
	public int c;
	public int d;
	public boolean e;
	public int f;
	public long g;
	public int h;
	public int i;
}
