/*
 * Maps a word to a canonical form using a list of plain words, which stand for themselves, and a
 * list of synonym groups. Lookup returns an empty string when the word is in neither.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;

public class WordMap
{
  public ArrayList words = new ArrayList();
  public ArrayList synonymGroups = new ArrayList();

  public String lookupSynonym(String word) {
    String result = "";

    // Plain words are checked before groups, so a word found in both maps to itself.
    if (!words.contains(word)) {
      // the first word of a group stands for the whole group
      for (ArrayList group : (ArrayList<ArrayList>) synonymGroups) {
        if ((group.size() <= 0) || (!group.contains(word))) {
          continue;
        }

        result = (String)group.get(0);
        break;
      }
    }
    else {
      result = word;
    }

    return result;
  }

  public void clear() {
    this.words.clear();
    for (ArrayList group : (ArrayList<ArrayList>) this.synonymGroups) {
      group.clear();
    }
    this.synonymGroups.clear();
  }

  public void addWords(List list) {
    this.words.addAll(list);
  }

  public void addSynonymGroup(List list) {
    // The group is copied, so later changes to the caller's list don't reach it.
    this.synonymGroups.add(new ArrayList(list));
  }
}
