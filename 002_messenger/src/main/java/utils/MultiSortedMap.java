package utils;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/** Map with multiple values per key, where the numeric keys are sorted.
 */
public class MultiSortedMap<KeyType extends Number, ValueType> {
	/**
	 * Each key holds a list of its values in insertion order.
	 */
	private SortedMap<KeyType, List<ValueType>> map = new TreeMap<KeyType, List<ValueType>>();
	
	/**
	 * Inserts value to the map with associated key.
	 * @param key Key for the value.
	 * @param value Value to be inserted.
	 */
	public void insert(KeyType key, ValueType value) {
		if (map.containsKey(key)) {
			map.get(key).add(value);
		} else {
			LinkedList<ValueType> list = new LinkedList<ValueType>();
			list.add(value);
			map.put(key, list);
		}
	}
	
	/** Gets all elements from the map located under the first key not less than the key
	 * and under the last key placed immediately in front of the key.
	 * 
	 * @param key
	 * @return List of all elements of maps under the closest keys on either side of the key.
	 */
	public List<ValueType> getClosest(KeyType key) {
		// tailMap includes the key itself and headMap excludes it. With keys 1, 3 and 5,
		// getClosest(3) yields the values at 3 then 1, and getClosest(4) yields those at 5 then 3.
		SortedMap<KeyType, List<ValueType>> tailMap = map.tailMap(key);
		SortedMap<KeyType, List<ValueType>> headMap = map.headMap(key);
		List<ValueType> result = new LinkedList<ValueType>();
		if (tailMap.size() > 0) {
			result.addAll(tailMap.get(tailMap.firstKey()));
		}
		if (headMap.size() > 0) {
			result.addAll(headMap.get(headMap.lastKey()));
		}
		return result;
	}

	/** Gets all elements from the map which keys are in the given interval.
	 * 
	 * @param from Starting key (inclusive).
	 * @param to Ending key (exclusive).
	 * @return List of all elements of maps which keys are in the given interval.
	 */
	public List<ValueType> getInterval(KeyType from, KeyType to) {
		List<ValueType> result = new LinkedList<ValueType>();
		// The range includes from and excludes to. Values are copied into a new list, so the
		// result does not track later inserts.
		for (List<ValueType> list : map.subMap(from, to).values()) {
			result.addAll(list);
		}
		return result;
	}
}
