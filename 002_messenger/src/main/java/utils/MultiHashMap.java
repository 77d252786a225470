package utils;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Simple class serving as a hash map with multiple entries allowed for one key.
 *
 * @param <Key> Key to be used as a hash for the structure.
 * @param <Value> Value contained under key.
 */
public class MultiHashMap<Key, Value> extends Dictionary<Key, Value> {
	private final Hashtable<Key, List<Value>> table = new Hashtable<Key, List<Value>>();
	/**
	 * Counts all stored values across all keys, not the number of keys.
	 */
	private int size = 0;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Adds another element to the multi hash map.
	 * @param key
	 * @param element
	 */
	@Override
	public Value put(Key key, Value element) {
		// Duplicates are kept, and the same element put twice counts twice.
		if (table.containsKey(key)) {
			table.get(key).add(element);
		}
		else {
		    ArrayList<Value> list = new ArrayList<Value>(); 
		    list.add(element);
		    table.put(key, list);
		}
		++size;
		// Always returns null, because no previous value is ever replaced.
		return null;
	}
	
	/**
	 * Returns the list of all elements associated with `key`.
	 * @param key
	 * @return List of all elements associated with `key`.
	 */
	public List<Value> getWholeList(Key key) {
		// Null for an unknown key. The internal list is returned, so edits made through it are not
		// reflected in size.
		return table.get(key);
	}
	
	/**
	 * Removes element from one key. True if success.
	 * @param key
	 * @param element
	 * @return True if element found and removed.
	 */
	public boolean remove(Key key, Value element) {
		// Call only for a key that has been put. Only the first equal occurrence is removed.
		if (table.get(key).remove(element)) {
			// The emptied list stays in the table, so keys() can still list a key with no values.
			--size;
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns true if `element` in `key`.
	 * @param key
	 * @param element
	 * @return True when element contained at `key`.
	 */
	public boolean contains(Key key, Value element) {
		return table.containsKey(key) && table.get(key).contains(element);
	}
	
	/**
	 * Returns enumeration over all values stored in this multi hash map.
	 */
	@Override
	public Enumeration<Value> elements() 
	{ 
		return new Enumeration<Value>() {
			Enumeration<List<Value>> lists = table.elements();
			int listPos;
			List<Value> currentList;
			
			@Override
			public boolean hasMoreElements() {
				// listPos is the index of the last returned element in currentList, and -1 before
				// the first.
				if (currentList != null && listPos + 1 < currentList.size()) {
					return true;
				}
				else {
					// Move on to the next list that still has elements.
					while ((currentList == null || listPos + 1 >= currentList.size()) && lists.hasMoreElements()) {
						currentList = lists.nextElement();
						listPos = -1;
					}
					return currentList != null && listPos + 1 < currentList.size();
				}
			}

			@Override
			public Value nextElement() {
				if (!hasMoreElements()) {
					throw new IllegalStateException("No more elements in the multi map.");
				}
				else {
					++listPos;
					return currentList.get(listPos);
				}
			}
		};
	}

	/**
	 * Returns true if hash map is empty, false otherwise.
	 * @return True if hash map is empty.
	 */
	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Returns the number of elements in all keys of the hash map.
	 * @return Size of the table (sum of all elements).
	 */
	@Override
	public int size() {
		return size;
	}

	/**
	 * Returns enumaration of all keys.
	 * @return Enumaration of keys.
	 */
	@Override
	public Enumeration<Key> keys() {
		return table.keys();
	}

	/**
	 * Returns the first element catched by the key.
	 */
	@Override
	public Value get(Object key) {
		// Returns the first value put under the key, or null if the key holds no value.
		List<Value> values = table.get(key);
		return values != null && values.size() != 0 ? values.get(0) : null;
	}

	
	/**
	 * Removes ALL elements associated to the given key.
	 */
	@Override
	public Value remove(Object key) {
		List<Value> values = table.remove(key);
		if (values != null) {
			size -= values.size();
		}
		// Returns the first removed value, or null if the key was absent or held no values.
		return values != null && values.size() != 0 ? values.get(0) : null;
	}
	

}
