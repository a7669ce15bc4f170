// Stand-in for a Kotlin reference holder (outside code).
package vc;

public class q_2 {
	public Object a;
}
