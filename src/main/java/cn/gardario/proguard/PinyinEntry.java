/*
 * MatchState reports the word field of entries held at matching trie nodes.
 */
package cn.gardario.proguard;

/** A dictionary word with its encoded pinyin (CharUtil.encodePinyin). */
final class PinyinEntry {
    final String encoded;
    final String word;

    PinyinEntry(String encoded, String word) {
        this.encoded = encoded;
        this.word = word;
    }
}
