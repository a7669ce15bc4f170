// Stand-in for a coroutine library's value (outside code).
package hd;

public class d_2 {
}
