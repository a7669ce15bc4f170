// Stand-in for the document scanner plugin's crop request (outside code).
package f5;

public class a_2 {
	public String a;
	public android.graphics.Rect c;
}
