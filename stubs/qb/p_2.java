// Stand-in for the Flutter engine's method-call result (host, not rebuilt), handed in by the engine.
package qb;

public interface p_2 {
	void c(Object result);

	void b(String code, String message, Object details);
}
