// Stand-in for the camera library's value (outside code).
package j0;

public class f1_2 {
}
