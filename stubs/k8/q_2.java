// Stand-in for a component library's pending set (outside code): providers queue in a until b exists.
package k8;

import java.util.HashSet;
import java.util.Set;

public class q_2 {
	public final Set<v8.a_2> a = new HashSet<>();
	public Set<Object> b;
}
