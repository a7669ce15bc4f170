package app.dispatch;

import java.util.function.Consumer;

/* Variant 0: the output's close listener, which takes its surface out of the processor's map. */
public final class g_2 implements Consumer<Object> {
	public final int a;
	public final Object b;
	public final Object c;

	public g_2(final int a, final Object b, final Object c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public void accept(final Object event) {
		((i_2)this.b).h.remove(this.c);
	}
}
