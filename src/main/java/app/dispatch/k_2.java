package app.dispatch;

/* Barcode event forwarder: holds the current event session. */
public final class k_2 {
	public volatile Object b;
}
