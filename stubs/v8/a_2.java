// Stand-in for a component library's provider (outside code), handed in by its caller.
package v8;

public interface a_2 {
	Object get();
}
