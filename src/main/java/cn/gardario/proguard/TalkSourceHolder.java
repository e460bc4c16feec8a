package cn.gardario.proguard;

/**
 * Holds the talk manager for the TalkSource role.
 */
final class TalkSourceHolder implements TalkSource {
    final RecognizerTalkManager talk;

    TalkSourceHolder(RecognizerTalkManager manager) {
        this.talk = manager;
    }
}
