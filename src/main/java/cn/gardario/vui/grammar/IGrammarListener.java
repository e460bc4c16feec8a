/*
 * Compile progress and per-tag resets arrive as start/done pairs, and onInitModel returns a string
 * for the given tag.
 */
package cn.gardario.vui.grammar;

/** Events of grammar compile/reset; onInitModel may supply a model's data. */
public interface IGrammarListener {
    String onInitModel(String tag, String initFile, boolean fixed);

    void onModelCompile();

    void onModelCompileDone();

    void onResetModelStart(String tag);

    void onResetModelDone(String tag);
}
