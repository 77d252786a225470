/*
 * Abstract base of the messenger exceptions; each subclass supplies the text and, optionally, a
 * cause.
 */
package exceptions;

public abstract class MessengerException extends Exception {
	protected MessengerException(String message) {
		super(message);
	}

	protected MessengerException(String message, Exception cause) {
		super(message, cause);
	}
}
