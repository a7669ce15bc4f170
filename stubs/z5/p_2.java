// Stand-in for a library's value (outside code).
package z5;

public class p_2 {
}
