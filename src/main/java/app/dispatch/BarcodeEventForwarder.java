/*
 * Shares one event session between threads; with session null, DispatchTask cases 5 and 6 forward
 * nothing.
 */
package app.dispatch;

/* Barcode event forwarder: holds the current event session. */
public final class BarcodeEventForwarder {
	public volatile Object session;
}
