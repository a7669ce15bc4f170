// Stand-in for the Flutter engine's method codec (host, not rebuilt), handed in by the engine.
package rb;

public interface q_2 {
	Object d(String code, String message, Object details);
}
