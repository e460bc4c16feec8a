/*
 * Collects, for each slot of a rule, the values recognised for it and a display form for each
 * value, then expands them into formatted result strings. isComplete reports whether every slot
 * other than MESSAGE has at least one value. buildResults pairs one value per slot, replaces
 * values with their display forms, fills MESSAGE from the tag and applies the format to each row.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SlotTemplate
{
  public String format = "";

  public String tag = "";
  public ArrayList slots = new ArrayList();
  private HashMap valueMap = new HashMap();
  private HashMap displayMap = new HashMap();

  public void addMapping(String slot, String value, String display) {
    if (this.valueMap.containsKey(slot)) {
      ((ArrayList)this.valueMap.get(slot)).add(value);
    } else {
      ArrayList values = new ArrayList();
      values.add(value);
      this.valueMap.put(slot, values);
    }

    // Display forms are keyed by value alone, so the same value in two slots shares one display
    // form, the last one added.
    this.displayMap.put(value, display);
  }

  public boolean isComplete() {
    boolean complete = true;
    Iterator iterator = this.slots.iterator();
    while (iterator.hasNext()) {
      String slot = (String)iterator.next();
      if (("MESSAGE".equals(slot)) || (this.valueMap.containsKey(slot)))
      {
        continue;
      }
      complete = false;
      break;
    }

    return complete;
  }

  public ArrayList buildResults() {
    ArrayList list;
    ArrayList slotChoices = new ArrayList();

    for (int i = 0; i < this.slots.size(); i++) {
      list = new ArrayList();
      if ("MESSAGE".equals(this.slots.get(i))) {
        list.add("MESSAGE");
      } else {
        ArrayList values = (ArrayList)this.valueMap.get(this.slots.get(i));
        if ((values == null) || (values.size() <= 0)) {
          list.add("");
        } else {
          list = values;
        }
      }

      slotChoices.add(list);
    }

    // every combination of one value per slot
    ArrayList combinations = DataTool.Dikaerji(slotChoices);

    list = new ArrayList();

    for (Object combination : combinations) {
      ArrayList row;
      if ((combination instanceof ArrayList)) {
        row = (ArrayList)combination;
      } else if ((combination instanceof String)) {
        row = new ArrayList();
        row.add((String)combination);
      } else {
        row = new ArrayList();
      }

      for (int j = 0; j < row.size(); j++) {
        if ("MESSAGE".equals(row.get(j))) {
          // Example: slots [city, MESSAGE], tag "go to <city>" and row [bj, MESSAGE], with display
          // form Beijing for bj, give "go to Beijing" before tags are stripped.
          String message = this.tag;
          for (int k = 0; k < this.slots.size(); k++) {
            String value = (String)row.get(k);
            if (this.displayMap.containsKey(value))
            {
              value = (String)this.displayMap.get(value);
            }

            // Each "<slot>" in the tag is treated as a regular expression and replaced with the
            // row value at the same index.
            message = message.replaceAll(DataTool.formatString("<{0}>", new Object[] { this.slots.get(k) }), value);
          }

          row.set(j, TextUtils2.stripTags(message));
          continue;
        }if (this.displayMap.containsKey(row.get(j))) {
          row.set(j, this.displayMap.get(row.get(j)));
        }
      }

      list.add(DataTool.formatString(this.format, row));
    }

    return list;
  }
}
