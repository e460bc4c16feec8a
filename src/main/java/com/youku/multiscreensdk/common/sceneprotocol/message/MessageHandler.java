/*
 * Implementations receive the msg text of a command and return the text to answer with.
 */
package com.youku.multiscreensdk.common.sceneprotocol.message;

/**
 * Answers the "msg" of a message-scene command.
 */
public interface MessageHandler {
    String handle(String msg);
}
