/*
 * Checks MultiHashMap as a map from a key to several values. size counts values rather than keys,
 * get returns the first value put under a key, and elements walks every value. remove(key, value)
 * drops one value, while remove(key) drops the key with its values.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.junit.Test;

/** MultiHashMap, which keeps the messenger server's clients by team. */
public class MultiHashMapTest {

    @Test
    public void keepsSeveralValuesAKeyAndRemovesOneOrAll() {
        MultiHashMap<Integer, String> map = new MultiHashMap<Integer, String>();
        map.put(0, "a");
        map.put(0, "b");
        map.put(1, "c");
        assertEquals(3, map.size());
        assertEquals(Arrays.asList("a", "b"), map.getWholeList(0));
        assertEquals("a", map.get(0));
        List<String> all = new ArrayList<String>();
        // elements gives no order the test relies on, so the values are sorted before being
        // compared.
        for (Enumeration<String> e = map.elements(); e.hasMoreElements(); ) {
            all.add(e.nextElement());
        }
        Collections.sort(all);
        assertEquals(Arrays.asList("a", "b", "c"), all);

        assertTrue(map.remove(0, "a"));
        // The pair is already gone, so a second removal of it reports false.
        assertFalse(map.remove(0, "a"));
        assertFalse(map.contains(0, "a"));
        assertEquals(2, map.size());
        // Key 1 held only c, so removing the key returns that value and leaves no list under it.
        assertEquals("c", map.remove(Integer.valueOf(1)));
        assertNull(map.getWholeList(1));
        assertEquals(1, map.size());
        assertFalse(map.isEmpty());
    }
}
