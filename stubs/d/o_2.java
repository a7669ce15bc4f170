// Stand-in for the activity library's lifecycle owner (outside code), handed in by its caller.
package d;

public interface o_2 extends androidx.lifecycle.LifecycleOwner {
}
