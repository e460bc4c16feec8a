/*
 * One method per named remote key, plus key(int) for any other key code. RemoteControlDefaultImpl
 * turns each named key into an Android KeyEvent code.
 */
package com.youku.multiscreensdk.common.sceneprotocol.remotectrl;

/**
 * The TV's remote-control keys, pressed on behalf of the phone or a voice command.
 */
public interface IRemoteControl {
    void keyUp();

    void keyDown();

    void keyLeft();

    void keyRight();

    void keyHomePage();

    void keyMenu();

    void keyBack();

    void keyOK();

    void key(int keyCode);
}
