/*
 * Collections are untyped throughout, setGrammarListener takes an Object, and setCustomUserData
 * can include the system commands.
 */
package cn.gardario.vui.grammar;

import java.util.ArrayList;
import java.util.HashMap;

/** Access to the local grammar: tags, models, custom commands. */
public interface IGrammarOperate {
    ArrayList getAllTags();

    void resetModel(String model, String data);

    void setCustomUserData(boolean withSystemCommands, HashMap customData);

    void setGrammarListener(Object listener);

    void setModel(ArrayList models);
}
