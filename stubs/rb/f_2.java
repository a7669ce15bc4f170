// Stand-in for the Flutter engine's binary messenger (host, not rebuilt), handed in by the engine.
package rb;

public interface f_2 {
	void y(String channel, Object message);
}
