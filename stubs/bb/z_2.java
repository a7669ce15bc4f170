// Stand-in for the mobile scanner plugin's barcode session (outside code): its pending result.
package bb;

public class z_2 {
	public qb.p_2 h;
}
