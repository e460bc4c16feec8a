/*
 * Static helpers that collect strings into a set without duplicates and copy a set into an
 * ArrayList in the set's iteration order.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SetUtil {

    public static ArrayList<String> toList(Set<String> set) {
        ArrayList<String> list = new ArrayList<String>();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            list.add((String) iterator.next());
        }
        return list;
    }

    public static void addIfAbsent(String newKey, Set<String> newKeySet) {
        if (!newKeySet.contains(newKey)) {
            newKeySet.add(newKey);
        }
    }

    /**
     * Every element goes through addIfAbsent, and a null list throws NullPointerException.
     */
    public static void addAllIfAbsent(List<String> newKeyList, Set<String> newKeySet) {
        Iterator<String> iterator = newKeyList.iterator();
        while (iterator.hasNext()) {
            addIfAbsent(iterator.next(), newKeySet);
        }
    }
}
