/*
 * Exception that keeps the message which could not be sent, so a caller can get it back through
 * getNotSentMessage.
 */
package exceptions;

/**
 * Signalizes that the message was not sent.
 *
 */
public class MessageNotSentException extends MessengerException {
	private final Object message;

	public MessageNotSentException(Object message) {
		super(String.format("Message '%s' could not be sent.", message));
		this.message = message;
	}

	public MessageNotSentException(Object message, Exception cause) {
		// Adds the cause's own message in square brackets after the message text.
		super(String.format("Message '%s' could not be sent [%s].", message.toString(), cause.getMessage()), cause);
		this.message = message;
	}

	public Object getNotSentMessage() {
		return message;
	}
}
