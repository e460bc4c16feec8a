/*
 * Holds an ordered list of grammar elements and answers queries by name: the first match, the
 * joined text of all matches, or the flag of the last match. It also renders the text of every
 * element joined by pipes, strips given words from each element's token lists, and clears each
 * element before emptying the list.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class ElementGroup
{
  public ArrayList elements = new ArrayList();

  /**
   * Returns the first element whose name equals the given one; elements with a null name are
   * skipped, and null comes back when none match.
   */
  public GrammarElement findElement(String name) {
    GrammarElement found = null;
    for (int i = 0; i < this.elements.size(); i++) {
      GrammarElement element = (GrammarElement)this.elements.get(i);
      if ((element.name == null) || (!element.name.equals(name)))
        continue;
      found = element;
      break;
    }
    return found;
  }

  public String toPipeString() {
    ArrayList texts = new ArrayList();
    for (int i = 0; i < this.elements.size(); i++)
      texts.add(((GrammarElement)this.elements.get(i)).toText());
    return TextUtils2.joinRaw(texts, "|");
  }

  public void applyToAll(ArrayList words) {
    for (int i = 0; i < this.elements.size(); i++)
      ((GrammarElement)this.elements.get(i)).removeFromAll(words);
  }

  public void addElement(GrammarElement element)
  {
    this.elements.add(element);
  }

  public void clear() {
    for (GrammarElement element : (ArrayList<GrammarElement>) this.elements)
      element.clear();
    this.elements.clear();
  }

  public String joinByName(String name) {
    ArrayList texts = new ArrayList();
    for (int i = 0; i < this.elements.size(); i++) {
      GrammarElement element = (GrammarElement)this.elements.get(i);
      if ((element.name == null) || (!element.name.equals(name)))
        continue;
      texts.add(element.toText());
    }
    return TextUtils2.joinRaw(texts, "|");
  }

  /**
   * Every matching element is visited without breaking, so the flag of the last element with that
   * name wins; the result is false when no name matches.
   */
  public boolean isFlagSet(String name) {
    boolean enabled = false;
    for (int i = 0; i < this.elements.size(); i++) {
      GrammarElement element = (GrammarElement)this.elements.get(i);
      if ((element.name == null) || (!element.name.equals(name)))
        continue;
      enabled = element.enabled;
    }
    return enabled;
  }
}
