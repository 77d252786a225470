package elveren.util;

/**
 * A "unique ID generator" class
 * createNewID reserves a block of new IDs and stores the first one
 * The counter is shared by all instances and its incrementation is synchronized,
 * so the IDs are always unique
 */
public class LoqueRequestID {
	/**
	 * Stays -1 until createNewID is first called on this instance.
	 */
	public int ID = -1;
	
	/**
	 * Reserves ammount consecutive IDs and returns the first. With ammount 0, the next caller gets
	 * the same ID.
	 */
	public int createNewID(int ammount){
		ID = nextID(ammount);
		return ID;
	}
	
	private static int nextID = 1;
	private static Object sync = new Object();
	public static int nextID(int ammount){
		int result;
		synchronized (sync) {
			result = nextID;
			nextID += ammount;
		}
		return result;
	}
}
