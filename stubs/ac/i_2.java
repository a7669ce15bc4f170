// Stand-in for a library value carrier (outside code): holds the value handed on by DispatchTask case 2.
package ac;

public class i_2 {
	public Object h;
}
