// Stand-in for the mobile scanner plugin's "no camera" exception (outside code).
package bb;

public class e0_2 extends Exception {
}
