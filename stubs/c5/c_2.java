// Stand-in for the document scanner plugin's UI-thread continuation (outside code).
package c5;

import android.app.Activity;
import android.content.Intent;
import biz.cunning.cunning_document_scanner.fallback.DocumentScannerActivity;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Result;

public final class c_2 implements Runnable {
	public final DocumentScannerActivity a;
	public final Object b;
	public final int c;

	public c_2(final DocumentScannerActivity a, final Object b, final int c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public void run() {
		if (this.b instanceof Result.Failure) {
			this.a.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("error", ((Result.Failure)this.b).exception));
			this.a.finish();
		}
		else if (this.c == 1) {
			this.a.k.add((String)((Pair)this.b).getFirst());
		}
		else {
			this.a.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("pages", new ArrayList<>((List<String>)this.b)));
			this.a.finish();
		}
	}
}
