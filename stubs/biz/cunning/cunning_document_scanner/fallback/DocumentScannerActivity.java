// Stand-in for the document scanner plugin's screen (outside code): JPEG quality and the pages so far.
package biz.cunning.cunning_document_scanner.fallback;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public class DocumentScannerActivity extends Activity {
	public int h = 100;
	public final List<String> k = new ArrayList<>();
}
