// Stand-in for a coroutine library's value (outside code).
package gd;

public class v_2 {
}
