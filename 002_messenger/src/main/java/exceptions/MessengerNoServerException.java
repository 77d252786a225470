package exceptions;

/**
 * Signalizes that the messenger has failed to start the server.
 *
 */
public class MessengerNoServerException extends MessengerException {
	/**
	 * Fixed text with no cause, so the reason creation failed is lost.
	 */
	public MessengerNoServerException() {
		super("Messenger server could not be created.");
	}
}
