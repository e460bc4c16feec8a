/*
 * Orders grammar elements by descending priority and treats a null on either side as equal.
 */
package cn.gardario.proguard;

import java.util.Comparator;

final class PriorityComparator
  implements Comparator
{
  final ElementList owner;

  PriorityComparator(ElementList owner)
  {
    this.owner = owner;
  }

  // higher priority first
  public int comparePriority(GrammarElement first, GrammarElement second) {
    int result = 0;
    if ((first != null) && (second != null)) {
      // Example: priorities 3 and 7 give 7 - 3 = 4, so the element with 7 sorts first.
      result = second.priority - first.priority;
    }
    return result;
  }

  public int compare(Object first, Object second) {
    return comparePriority((GrammarElement)first, (GrammarElement)second);
  }
}
