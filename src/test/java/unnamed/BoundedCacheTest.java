/*
 * The order and eviction rules of BoundedCache, which the image, player and tag caches rest on:
 * new keys are appended and evict the oldest when full, a key put again moves to the end, and set
 * keeps an existing key in its place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BoundedCacheTest {

    private static String order(BoundedCache cache) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < cache.size(); i++)
            keys.append(cache.getAt(i));
        return keys.toString();
    }

    @Test
    public void orderAndEviction() {
        BoundedCache cache = new BoundedCache();
        cache.setMaxSize(3);
        for (String key : new String[] { "a", "b", "c", "d" })
            cache.put(key, key);
        assertEquals("bcd", order(cache));
        assertNull(cache.getValue("a"));

        cache.put("b", "b");
        assertEquals("cdb", order(cache));
        cache.set("c", "C");
        assertEquals("Cdb", order(cache));
        assertEquals(0, cache.indexOfKey("c"));
        cache.remove("d");
        assertEquals("Cb", order(cache));
        assertEquals(-1, cache.indexOfKey("d"));
    }
}
