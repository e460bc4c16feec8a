/*
 * Describes one rule: a name and label, lists of required and optional keys, and slot values kept
 * as two parallel lists, where slotValues at index i holds the word groups for slotNames at index
 * i. addSlotValue keeps that pairing by appending to an existing slot's groups, or by adding the
 * name and a new group list together.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class GrammarRule
{
  public String name = "";

  public String label = "";
  public ArrayList requiredKeys = new ArrayList();
  public ArrayList optionalKeys = new ArrayList();
  public ArrayList slotNames = new ArrayList();

  public ArrayList slotValues = new ArrayList();

  public GrammarRule()
  {
  }

  public GrammarRule(String name)
  {
    this.name = name;
  }

  /**
   * The group lists were stored as passed, not copied, so clearing them here also empties them for
   * any other holder.
   */
  public void clear() {
    this.name = "";
    this.label = "";
    this.requiredKeys.clear();
    this.optionalKeys.clear();
    this.slotNames.clear();

    if (this.slotValues != null) {
      for (ArrayList groups : (ArrayList<ArrayList>) this.slotValues) {

        if (groups == null) {
          continue;
        }
        for (ArrayList group : (ArrayList<ArrayList>) groups) {
          if (group != null) {

            group.clear();
          }
        }
        groups.clear();
      }
      this.slotValues.clear();
    }
  }

  public void addRequiredKey(String key) {
    this.requiredKeys.add(key);
  }

  public void addSlotValue(String slotName, ArrayList values) {
    int index = this.slotNames.indexOf(slotName);
    if (index >= 0) {
      ((ArrayList)this.slotValues.get(index)).add(values);
    } else {
      this.slotNames.add(slotName);
      ArrayList groups = new ArrayList();
      groups.add(values);
      this.slotValues.add(groups);
    }
  }

  public void addOptionalKey(String key) {
    this.optionalKeys.add(key);
  }
}
