/*
 * Represents one named grammar element of a given type and records every entry added to it: how
 * many times it was added, the names written inside angle brackets, and a regular-expression form.
 * Its text output depends on the type and lists each entry whose count is still positive, so
 * adding and decrementing entries controls what the rendered grammar contains. Token lists can be
 * stripped of given words, while an untouched copy of each list stays in tokenGroupCopies.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GrammarElement
{
  public String type = "";
  public String name = "";
  public boolean enabled = false;
  public int priority = -1;
  public ArrayList entries = new ArrayList();
  /**
   * Maps each entry to the number of times it was added; decrementCount lowers it and removes the
   * key when it runs out, and toText reads only these keys.
   */
  public HashMap counts = new HashMap();
  public HashMap tokenGroups = new HashMap();
  public HashMap tokenGroupCopies = new HashMap();

  public HashMap patterns = new HashMap();

  private Comparator priorityComparator = new StringLengthComparator(this);

  public GrammarElement()
  {
  }

  public GrammarElement(String type, String name)
  {
    this.type = type;
    this.name = name;
  }

  public GrammarElement(String type, String name, List entries) {
    this.type = type;
    this.name = name;
    addAllEntries(entries);
  }

  public void clear() {
    this.counts.clear();
    this.tokenGroups.clear();
    this.tokenGroupCopies.clear();
  }

  public void addEntry(String entry) {
    ArrayList tokens = new ArrayList();

    // collect the names written between '<' and '>'
    int i = 0;
    // Example: "call <name> at <time>" yields the tokens name and time; an opening bracket with no
    // closing one ends the scan.
    while ((i < entry.length()) && (i >= 0)) {
      int start = entry.indexOf("<", i);
      if ((start < 0) || (start >= entry.length())) {
        break;
      }

      int end = entry.indexOf(">", start + 1);
      if (end < 0) {
        break;
      }
      if ((end >= 0) && (end < entry.length()) && (end > start)) {
        tokens.add(entry.substring(start + 1, end));
      }
      i = end + 1;
    }

    TextUtils2.normalizeAndCache(this.name, entry);

    // Adding the same entry twice makes its count 2, and it then needs two decrements to leave the
    // text.
    if (this.counts.keySet().contains(entry)) {
      int count = ((Integer)this.counts.get(entry)).intValue();
      this.counts.put(entry, count + 1);
    } else {
      this.counts.put(entry, 1);
    }

    this.tokenGroups.put(entry, tokens);

    this.tokenGroupCopies.put(entry, new ArrayList(tokens));

    // regular expression form of the entry: optional "[...]" parts become "(...)*"
    String pattern;
    try
    {
      pattern = entry.replaceAll("\\[\\\"<unk>\\\"\\]", "");
    } catch (Exception e) {
      pattern = entry;
      this.patterns.put(entry, pattern);
      this.entries.add(entry);
      return;
    }
    try
    {
      // Example: "call [the] <name>" becomes "call(the)*<name>": square brackets turn into a group
      // repeated zero or more times, and spaces vanish.
      pattern = pattern.replaceAll("\\[", "(");
      pattern = pattern.replaceAll("\\]", ")*");
      pattern = pattern.replaceAll(" ", "");
    } catch (Exception e) {
      // keeps the replacements made so far
    }

    this.patterns.put(entry, pattern);

    this.entries.add(entry);
  }

  public void removeFromAll(ArrayList words) {
    // "unk" is appended to the caller's list before stripping, so it is removed as well; each
    // token list is copied, stripped and put back, which leaves tokenGroupCopies unchanged.
    words.add("unk");
    synchronized (words) {
      for (int i = 0; i < words.size(); i++) {
        String word = (String)words.get(i);
        Iterator iterator = this.tokenGroups.keySet().iterator();
        while (iterator.hasNext()) {
          String key = (String)iterator.next();
          ArrayList tokens = new ArrayList((ArrayList)this.tokenGroups.get(key));

          if (tokens.contains(word)) {
            tokens.remove(word);
          }

          this.tokenGroups.put(key, tokens);
        }
      }
    }
  }

  public void addAllEntries(List entries) {
    synchronized (entries) {
      for (int i = 0; i < entries.size(); i++)
        addEntry((String)entries.get(i));
    }
  }

  public String toText() {
    String text = "";

    if ((this.counts != null) && (this.counts.size() > 0)) {
      // Keys come from a HashMap, so their order in the output is not fixed; an unknown type or no
      // counted entries gives an empty string.
      ArrayList keys = new ArrayList(this.counts.keySet());
      if ("action".equals(this.type)) {
        text = DataTool.formatString("<{0}>=(\n\"<{0}_>\"(\n{1}\n)\"</{0}_>\"\n);", this.name, TextUtils2.joinSpaced(keys, "|"));
      } else if ("param".equals(this.type)) {
        List normalized = TextUtils2.normalizeAll(this.name, keys);
        if ((normalized != null) && (normalized.size() > 0))
          text = DataTool.formatString("<{0}>\n{1}\n</{0}>\n", this.name, TextUtils2.joinRaw(normalized, ""));
      }
      else if ("tag".equals(this.type)) {
        text = DataTool.formatString("<{0}> = (\n{1}\n);", this.name, TextUtils2.joinSpaced(keys, "|"));
      } else if ("main".equals(this.type)) {
        text = TextUtils2.joinRaw(keys, "|");
      }

    }

    return text;
  }

  public void decrementAll(List entries) {
    synchronized (entries) {
      for (int i = 0; i < entries.size(); i++)
        decrementCount((String)entries.get(i));
    }
  }

  public void decrementCount(String entry) {
    if (this.counts.containsKey(entry)) {
      int count = ((Integer)this.counts.get(entry)).intValue();
      // A count of 1 or less removes the entry; entries that were never added are ignored.
      if (count <= 1)
        this.counts.remove(entry);
      else
        this.counts.put(entry, count - 1);
    }
  }

  /**
   * Gives the name in action or param tag form, and an empty string for any other type.
   */
  public String getOpenTag() {
    String tag = "";
    if ("action".equals(this.type))
      tag = DataTool.formatString("<{0}_>", this.name);
    else if ("param".equals(this.type)) {
      tag = DataTool.formatString("<_{0}_>", this.name);
    }
    return tag;
  }

  public String getCloseTag() {
    String tag = "";
    if ("action".equals(this.type))
      tag = DataTool.formatString("</{0}_>", this.name);
    else if ("param".equals(this.type)) {
      tag = DataTool.formatString("</_{0}_>", this.name);
    }
    return tag;
  }

  public void sortEntries() {
    Collections.sort(this.entries, this.priorityComparator);
  }
}
