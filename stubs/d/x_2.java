// Stand-in for the activity library's callback argument (outside code).
package d;

public class x_2 {
}
