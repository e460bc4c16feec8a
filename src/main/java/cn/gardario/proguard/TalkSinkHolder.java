package cn.gardario.proguard;

/**
 * Holds the talk manager for the TalkSink role.
 */
final class TalkSinkHolder implements TalkSink {
    final RecognizerTalkManager talk;

    TalkSinkHolder(RecognizerTalkManager manager) {
        this.talk = manager;
    }
}
