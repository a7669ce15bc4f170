/*
 * Handed to an output as its close hook; on any event it drops that output's entry from the
 * processor's outputSurfaces map.
 */
package app.dispatch;

import java.util.function.Consumer;

/* Variant 0: the output's close listener, which takes its surface out of the processor's map. */
public final class OutputCloseListener implements Consumer<Object> {
	public final int variant;
	/**
	 * Always cast to DualSurfaceProcessor in accept.
	 */
	public final Object processor;
	public final Object output;

	public OutputCloseListener(final int variant, final Object processor, final Object output) {
		this.variant = variant;
		this.processor = processor;
		this.output = output;
	}

	@Override
	public void accept(final Object event) {
		((DualSurfaceProcessor)this.processor).outputSurfaces.remove(this.output);
	}
}
