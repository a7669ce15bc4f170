// Stand-in for the camera library's capture node input (the camera device is not rebuilt).
package pipeline;

import android.util.Size;
import cameracore.PipelineSurface;
import java.util.List;
import streams.NodeEdge;

public class CaptureInput {
	public final Size size;
	public final int inputFormat;
	public final List<Integer> outputFormats;
	public final boolean bypass;
	public final NodeEdge requestEdge;
	public final NodeEdge errorEdge;
	public PipelineSurface surface;
	public PipelineSurface secondarySurface;
	public PipelineSurface postviewSurface;
	public CaptureCallbackList captureCallbacks;

	public CaptureInput(final Size size, final int inputFormat, final List<Integer> outputFormats, final boolean bypass, final NodeEdge requestEdge, final NodeEdge errorEdge) {
		this.size = size;
		this.inputFormat = inputFormat;
		this.outputFormats = outputFormats;
		this.bypass = bypass;
		this.requestEdge = requestEdge;
		this.errorEdge = errorEdge;
	}
}
