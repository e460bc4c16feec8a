/*
 * Builds a character trie in which each path spells an entry's encoded string; entries are kept at
 * the node where that string ends.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Trie of encoded pinyin; a node keeps the entries whose encoding ends there. */
final class TrieNode {
    /**
     * Insertion-ordered, so iterating children follows the order in which characters were first
     * added.
     */
    final LinkedHashMap<Character, TrieNode> children = new LinkedHashMap<Character, TrieNode>();
    final ArrayList<PinyinEntry> entries = new ArrayList<PinyinEntry>();

    /**
     * Walks or creates one node per character. Entries with equal encodings share a node, and an
     * empty encoding is stored on this node itself.
     */
    void add(PinyinEntry entry) {
        TrieNode node = this;
        for (int i = 0; i < entry.encoded.length(); i++) {
            char c = entry.encoded.charAt(i);
            TrieNode next = node.children.get(c);
            if (next == null) {
                next = new TrieNode();
                node.children.put(c, next);
            }
            node = next;
        }
        node.entries.add(entry);
    }
}
