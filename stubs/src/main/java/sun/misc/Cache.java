/*
 * Stand-in for the JDK 1.1 class sun.misc.Cache, which JDK 17 lacks: a table
 * of values by key. Here it keeps every value put.
 */
package sun.misc;

import java.util.Enumeration;
import java.util.Hashtable;

public class Cache {

    private final Hashtable fTable = new Hashtable();

    public Object get(Object key) {
        return fTable.get(key);
    }

    public Object put(Object key, Object value) {
        return fTable.put(key, value);
    }

    public Enumeration elements() {
        return fTable.elements();
    }
}
