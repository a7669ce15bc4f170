/*
 * Anything get throws is handed to the callback, not rethrown.
 */
package app.util;

/* Supplies a value; DispatchTask case 4 hands it, or its failure, to a callback. */
public interface TaskSupplier {
	Object get() throws Exception;
}
