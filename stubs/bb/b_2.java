// Stand-in for the mobile scanner plugin's "scanner already started" exception (outside code).
package bb;

public class b_2 extends Exception {
}
