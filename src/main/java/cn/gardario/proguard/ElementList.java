/*
 * Keeps grammar elements in an ordered list that can be sorted by descending priority and rendered
 * as one newline-separated text, leaving out elements whose text is empty. Entry counts can be
 * lowered on every element that carries a given name.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ElementList
{
  public ArrayList elements = new ArrayList();
  private Comparator comparator = new PriorityComparator(this);

  public GrammarElement findElement(String name) {
    GrammarElement found = null;
    Iterator iterator = this.elements.iterator();
    while (iterator.hasNext()) {
      GrammarElement element = (GrammarElement)iterator.next();
      if (element.name.equals(name)) {
        found = element;
        break;
      }
    }
    return found;
  }

  public void clear() {
    for (GrammarElement grammarElement : (ArrayList<GrammarElement>) elements)
      grammarElement.clear();
    this.elements.clear();
  }

  public void addElement(GrammarElement element) {
    this.elements.add(element);
  }

  /**
   * Lowers entry counts rather than setting values: each element with this name, not just the
   * first, has every listed entry decremented once, and entries whose count runs out drop out of
   * its text.
   */
  public void setElementValues(String name, List values) {
    for (int i = 0; i < this.elements.size(); i++) {
      GrammarElement element = (GrammarElement)this.elements.get(i);
      if ((element == null) || (element.name == null) || (!element.name.equals(name)))
        continue;
      element.decrementAll(values);
    }
  }

  public void sortByPriority()
  {
    Collections.sort(this.elements, this.comparator);
  }

  public String toJoinedString() {
    ArrayList texts = new ArrayList();
    for (GrammarElement element : (ArrayList<GrammarElement>) this.elements) {
      String text = element.toText();
      if ((text == null) || (text.equals("")))
        continue;
      texts.add(text);
    }
    return TextUtils2.joinRaw(texts, "\n");
  }
}
