package messenger.rmi;

public class MessengerSettings {

	public static final String SERVICE_NAME = "TalriToMessageService";
	public static final int PORT = 1099; // default RMI port
	public static final String HOST = "localhost"; // default host on which the registry is started
	
	public static String getRmiUrl() {
		return String.format("rmi://%s:%d/%s", HOST, PORT, SERVICE_NAME);
	}
	
}
