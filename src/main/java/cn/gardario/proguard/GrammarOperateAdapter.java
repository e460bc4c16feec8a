/*
 * Exposes grammar operations through IGrammarOperate by forwarding each call to the talk manager.
 * Outside callers can change grammar models, custom user data and the grammar listener without
 * holding the manager itself.
 */
package cn.gardario.proguard;

import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;

import java.util.ArrayList;
import java.util.HashMap;

final class GrammarOperateAdapter implements IGrammarOperate {
    final RecognizerTalkManager talk;

    GrammarOperateAdapter(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public final ArrayList getAllTags() {
        // Returns null rather than an empty list when the grammar manager has not been created.
        return this.talk.grammarManager != null ? this.talk.grammarManager
                .getMainNames() : null;
    }

    @Override
    public final void resetModel(String grammarModel, String contactsGBKString) {
        this.talk.resetGrammarModel(grammarModel, contactsGBKString);
    }

    @Override
    public final void setCustomUserData(boolean needCustomData, HashMap customData) {
        this.talk.setCustomUserData(needCustomData, customData);
    }

    @Override
    public final void setGrammarListener(Object grammarListener) {
        // Unchecked cast: an object that does not implement IGrammarListener throws
        // ClassCastException here.
        this.talk.grammarListener = (IGrammarListener) grammarListener;
    }

    @Override
    public final void setModel(ArrayList models) {
        this.talk.applyGrammarModels(models);
    }
}
