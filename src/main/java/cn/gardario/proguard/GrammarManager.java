/*
 * Holds the grammar rules, per-name word maps and the list of grammar elements, and keeps them in
 * step. Adding a rule registers its slot words as entries of param elements, and adding values
 * fills both a word map and the element of that name. consumeRules removes rules whose keys are
 * all given and takes their slot words back out of the element counts. collectMatches turns the
 * first fitting rule, scanning from the end, into a SlotTemplate with values mapped to canonical
 * words, and matchWithSubstitution retries this under other prioritised element names.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GrammarManager
{
  public ArrayList rules = new ArrayList();
  /**
   * Maps a name to its WordMap; addValues fills it with plain words and setValues with synonym
   * groups, and hasValue, getValues and collectMatches read it.
   */
  private HashMap wordMaps = new HashMap();
  private ElementList elements = new ElementList();

  /**
   * For each slot name, finds or creates a param element and adds the words of every group for
   * that slot as entries, so a word that appears again raises its count.
   */
  private void registerRuleElements(GrammarRule rule) {
    for (int i = 0; i < rule.slotNames.size(); i++) {
      String slotName = (String)rule.slotNames.get(i);

      GrammarElement element = this.elements.findElement(slotName);

      ArrayList slotValues = (ArrayList)rule.slotValues.get(i);
      if (element == null) {
        element = new GrammarElement("param", slotName);

        if ((slotValues != null) && (slotValues.size() > 0))
        {
          for (int j = 0; j < slotValues.size(); j++) {
            element.addAllEntries((List)slotValues.get(j));
          }
        }

        this.elements.addElement(element);
      } else if ((slotValues != null) && (slotValues.size() > 0)) {
        for (int j = 0; j < slotValues.size(); j++)
          element.addAllEntries((List)slotValues.get(j));
      }
    }
  }

  /**
   * Unlike ElementList.setElementValues, which decrements, this adds the values as entries and
   * creates a param element when the name is new.
   */
  private void setElementValues(String name, List values)
  {
    GrammarElement element = this.elements.findElement(name);
    if (element == null) {
      element = new GrammarElement("param", name, values);

      this.elements.addElement(element);
    } else {
      element.addAllEntries(values);
    }
  }

  public void sortElements() {
    this.elements.sortByPriority();
  }

  public void addRule(GrammarRule rule) {
    this.rules.add(rule);

    registerRuleElements(rule);
  }

  /**
   * Priority is set only on an element that already exists; unknown names are ignored.
   */
  public void setElementPriority(String name, int priority) {
    GrammarElement element = this.elements.findElement(name);
    if (element != null)
      element.priority = priority;
  }

  public void consumeRules(String tag, ArrayList keys)
  {
    // keyCount is 1 for any non-empty required list, whatever its size, plus the number of
    // optional keys other than MESSAGE.
    synchronized (this.rules) {
      for (int i = 0; i < this.rules.size(); i++) {
        GrammarRule rule = (GrammarRule)this.rules.get(i);
        int keyCount = 0;
        if ((rule.requiredKeys != null) && (rule.requiredKeys.size() > 0))
          keyCount++;
        if ((rule.optionalKeys != null) && (rule.optionalKeys.size() > 0))
          if (rule.optionalKeys.contains("MESSAGE"))
            keyCount = keyCount + rule.optionalKeys.size() - 1;
          else
            keyCount += rule.optionalKeys.size();
        int requiredFound;
        int optionalFound;
        int j;
        String slotName;
        ArrayList slotValues;
        // Example: required [A, B] and optional [X, MESSAGE] give keyCount 2, so the keys must
        // have two entries, include A or B, and include X.
        if (keyCount == keys.size()) {
          requiredFound = 1;
          optionalFound = 1;
          if ((rule.requiredKeys != null) && (rule.requiredKeys.size() > 0)) {
            requiredFound = 0;

            for (j = 0; j < rule.requiredKeys.size(); j++) {
              if (keys.contains(rule.requiredKeys.get(j))) {
                requiredFound = 1;
                break;
              }
            }
          }

          if ((rule.optionalKeys != null) && (rule.optionalKeys.size() > 0)) {
            optionalFound = 1;
            for (j = 0; j < rule.optionalKeys.size(); j++) {
              slotName = (String)rule.optionalKeys.get(j);
              if ("MESSAGE".equals(slotName)) {
                continue;
              }

              if (!(keys).contains(slotName)) {
                optionalFound = 0;
              }
            }
          }

          // a fully matched rule takes its slot values back out of the elements and is dropped
          if ((requiredFound != 0) && (optionalFound != 0)) {
            for (int k = 0; k < rule.slotNames.size(); k++) {
              slotName = (String)rule.slotNames.get(k);
              slotValues = (ArrayList)rule.slotValues.get(k);
              ArrayList list = new ArrayList();
              if ((slotValues != null) && (slotValues.size() > 0)) {
                for (Object object : slotValues) {
                  // Every group of the slot is flattened into one list, and each word in it lowers
                  // that element's entry count once.
                  ArrayList values = (ArrayList) object;
                  list.addAll(values);
                }
              }

              this.elements.setElementValues(slotName, list);
            }

            // The index steps back after removal so the rule that follows is still checked.
            this.rules.remove(rule);
            i--;
          }
        }
      }
    }
  }

  public void matchWithSubstitution(String requiredKey, HashMap slotMap, String tag, ArrayList results) {
    // Substitution is tried only for a map with a single slot whose element exists and has a
    // non-negative priority.
    if ((slotMap != null) && (slotMap.size() == 1)) {
      Iterator iterator = slotMap.keySet().iterator();
      while (iterator.hasNext()) {
        String slotName = (String)iterator.next();
        ArrayList values = (ArrayList)slotMap.get(slotName);
        GrammarElement element = this.elements.findElement(slotName);
        if ((element == null) || (element.priority < 0))
        {
          continue;
        }

        // try the values under each prioritised element name until something matches
        for (int i = 0; i < this.elements.elements.size(); i++) {
          GrammarElement candidate = (GrammarElement)this.elements.elements.get(i);
          if (candidate.priority < 0) {
            break;
          }
          HashMap substituted = new HashMap();
          substituted.put(candidate.name, values);
          // replaceAll treats the slot name as a regular expression and replaces every occurrence
          // in the tag.
          String substitutedTag = tag.replaceAll(slotName, candidate.name);

          collectMatches(requiredKey, substituted, substitutedTag, results);

          if ((results != null) && (results.size() > 0)) {
            return;
          }
        }
      }
    }
    // Reached when substitution is not tried, or when none of the prioritised names produced a
    // result.
    collectMatches(requiredKey, slotMap, tag, results);
  }

  public void addValues(String name, List values)
  {
    if (this.wordMaps.containsKey(name)) {
      ((WordMap)this.wordMaps.get(name)).addWords(values);
    } else {
      WordMap wordMap = new WordMap();
      wordMap.addWords(values);
      this.wordMaps.put(name, wordMap);
    }

    setElementValues(name, values);
  }

  public void setElementFlag(String name, boolean enabled) {
    GrammarElement element = this.elements.findElement(name);
    if (element != null)
      element.enabled = enabled;
  }

  public boolean isElementFlag(String name)
  {
    boolean enabled = false;
    GrammarElement element = this.elements.findElement(name);
    if (element != null) {
      enabled = element.enabled;
    }
    return enabled;
  }

  /**
   * True when the word is a plain word of that name's map or belongs to one of its synonym groups.
   */
  public boolean hasValue(String name, String word) {
    if (this.wordMaps.containsKey(name)) {
      String synonym = ((WordMap)this.wordMaps.get(name)).lookupSynonym(word);
      if ((synonym != null) && (!synonym.equals(""))) {
        return true;
      }
    }
    return false;
  }

  public WordMap getValues(String name) {
    WordMap wordMap = null;
    if (this.wordMaps.containsKey(name)) {
      wordMap = (WordMap)this.wordMaps.get(name);
    }
    return wordMap;
  }

  public Set getWordKeys() {
    return this.wordMaps.keySet();
  }

  public void collectMatches(String requiredKey, HashMap slotMap, String tag, ArrayList results) {
    synchronized (this.rules) {
      // Rules are scanned from the last added to the first, and the first rule whose template is
      // complete gives the only result added.
      for (int i = this.rules.size() - 1; i >= 0; i--) {
        GrammarRule rule = (GrammarRule)this.rules.get(i);
        // with a required key the rule must list it, without one the rule must need none
        if (((requiredKey == null) || (requiredKey.equals("")) || (rule.requiredKeys.contains(requiredKey)))
            && (((requiredKey != null) && (!requiredKey.equals(""))) || (rule.requiredKeys.size() <= 0)))
        {
            // The slot map may use only optional keys of the rule, and it must hold every optional
            // key except MESSAGE.
            int matches = 1;
            Iterator keyIterator = slotMap.keySet().iterator();
            while (keyIterator.hasNext()) {
              String key = (String)keyIterator.next();
              if (!rule.optionalKeys.contains(key)) {
                matches = 0;
                break;
              }
            }

            if (matches != 0) {
              for (int j = 0; j < rule.optionalKeys.size(); j++) {
                String slotName = (String)rule.optionalKeys.get(j);
                if (("MESSAGE".equals(slotName)) || (slotMap.containsKey(slotName)))
                {
                  continue;
                }
                matches = 0;
                break;
              }
            }

            if (matches != 0) {
              SlotTemplate template = new SlotTemplate();
              template.format = rule.label;
              template.slots = new ArrayList(rule.optionalKeys);
              template.tag = tag;

              for (int j = 0; j < rule.optionalKeys.size(); j++) {
                String slotName = (String)rule.optionalKeys.get(j);
                if ("MESSAGE".equals(slotName)) {
                  continue;
                }

                GrammarElement element = this.elements.findElement(slotName);
                boolean enabled = false;
                if (element != null) {
                  enabled = element.enabled;
                }
                Iterator valueIterator = ((ArrayList)slotMap.get(slotName)).iterator();
                while (valueIterator.hasNext()) {
                  String value = (String)valueIterator.next();

                  // A value of a slot the rule itself defines first maps to the leading word of
                  // each of the rule's groups that contain it; for an enabled element that ends
                  // the lookup, otherwise the word map is consulted as well.
                  int index = rule.slotNames.indexOf(slotName);
                  if (index >= 0) {
                    ArrayList groups = (ArrayList)rule.slotValues.get(index);
                    if ((groups != null) && (groups.size() > 0)) {
                      Iterator groupIterator = groups.iterator();
                      while (groupIterator.hasNext()) {
                        ArrayList group = (ArrayList)groupIterator.next();
                        if ((group == null) || (!group.contains(value))) {
                          continue;
                        }

                        template.addMapping(slotName, value, (String)group.get(0));
                      }
                    }

                    if (enabled)
                    {
                      continue;
                    }
                  }

                  // A synonym from the word map gives the display form; failing that, an enabled
                  // element keeps the value as its own display, and otherwise no further mapping
                  // is added.
                  if (this.wordMaps.containsKey(slotName)) {
                    String synonym = ((WordMap)this.wordMaps.get(slotName)).lookupSynonym(value);
                    if ((synonym != null) && (!synonym.equals(""))) {
                      template.addMapping(slotName, value, synonym);
                      continue;
                    }

                  }

                  if (enabled)
                    template.addMapping(slotName, value, value);
                }
              }
              // A template is complete only if every slot other than MESSAGE got at least one
              // mapping; otherwise the scan moves on to earlier rules.
              if (template.isComplete()) {
                results.add(template);
                return;
              }
            }
        }
      }
    }
  }
  /**
   * Stores the whole list as one synonym group rather than as plain words, then adds the words as
   * element entries, as addValues does.
   */
  public void setValues(String name, List values) {
    if (this.wordMaps.containsKey(name)) {
      ((WordMap)this.wordMaps.get(name)).addSynonymGroup(values);
    } else {
      WordMap wordMap = new WordMap();
      wordMap.addSynonymGroup(values);
      this.wordMaps.put(name, wordMap);
    }

    setElementValues(name, values);
  }

  public ElementList getElements() {
    return this.elements;
  }

  public String getCombinedString() {
    return this.elements.toJoinedString();
  }

  /**
   * Rules and word maps are first emptied through their own clear methods, which also clear the
   * group lists they hold, and only then are the collections themselves emptied.
   */
  public void clearAll() {
    for (GrammarRule rule : (ArrayList<GrammarRule>) this.rules) {
      rule.clear();
    }
    this.rules.clear();

    for (String key : (Set<String>) this.wordMaps.keySet()) {
      ((WordMap) this.wordMaps.get(key)).clear();
    }
    this.wordMaps.clear();
    this.elements.clear();
  }
}
