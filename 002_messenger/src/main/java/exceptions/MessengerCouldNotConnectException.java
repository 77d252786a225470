package exceptions;

/**
 * Signalizes that the messenger could not connect to the messenger server.
 *
 */
public class MessengerCouldNotConnectException extends MessengerException {
	/**
	 * Fixed text with no cause, so the underlying error is not kept.
	 */
	public MessengerCouldNotConnectException() {
		super("Could not connect to the message server.");
	}
}
