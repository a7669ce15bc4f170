// Stand-in for the mobile scanner plugin's "camera error" exception (outside code).
package bb;

public class d_2 extends Exception {
}
