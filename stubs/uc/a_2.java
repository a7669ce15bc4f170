// Stand-in for the Kotlin no-argument function (outside code).
package uc;

public interface a_2 {
	void a();
}
