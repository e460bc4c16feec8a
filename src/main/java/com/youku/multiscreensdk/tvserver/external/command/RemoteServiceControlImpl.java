/*
 * Routes each ServiceCommandInfo to one VoiceControlWindow, which is created from the context at
 * construction. Start, stop and cancel recording, message text and volume updates each act on the
 * window and report true. Any other command type is still passed to the window's updateUiByInfo
 * but reports false. reset closes the window if it is showing.
 */
package com.youku.multiscreensdk.tvserver.external.command;

import android.content.Context;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.api.CommandType;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.ui.VoiceControlWindow;

public class RemoteServiceControlImpl {

    private final static String TAG = "RemoteServiceDafultImpl";

    private VoiceControlWindow voiceControlPopWindow;

    public RemoteServiceControlImpl(Context context) {
        voiceControlPopWindow = new VoiceControlWindow(context);
    }

    /**
     * Returns true only when the type matches one of the voice branches. commandInfo must be
     * non-null because its type is read unconditionally.
     */
    public boolean excuteCommand(ServiceCommandInfo commandInfo) {
        boolean isExcuted = false;
        LogManager.d(TAG, "excuteCommand " + commandInfo);
        CommandType commandType = commandInfo.getCommandType();
        if (CommandType.ACT_VOICE_START_RECORD.equals(commandType)) {
            // A start command while the window is hidden opens the guide instead of recording. A
            // second start while the window is showing begins recording.
            if (!voiceControlPopWindow.isShowing()) {
                voiceControlPopWindow.openVoiceControlGuide();
            } else {
                voiceControlPopWindow.startVoiceRecord();
            }
            isExcuted = true;
        } else if (CommandType.ACT_VOICE_STOP_RECORD.equals(commandType)) {
            voiceControlPopWindow.stopVoiceRecord();
            isExcuted = true;
        } else if (CommandType.ACT_VOICE_CANCEL_RECORD.equals(commandType)) {
            voiceControlPopWindow.dismiss();
            isExcuted = true;
        } else if (CommandType.ACT_VOICE_MESSAGE_INPUT.equals(commandType)
                || CommandType.ACT_VOICE_MESSAGE_SCENE_OUTPUT.equals(commandType)) {
            voiceControlPopWindow.updateUiByInfo(commandInfo);
            isExcuted = true;
        } else if (CommandType.ACT_VOICE_UPDATE_VOLUME.equals(commandType)) {
            // Volume defaults to 0 when the parameter is missing or empty. A non-numeric value
            // makes Integer.parseInt throw NumberFormatException out of this method.
            int volume = 0;
            String volumeValue = commandInfo
                    .getValue(ParameterUtil.PARAMETER_NAME_VOICE_VOLUME);
            if (!TextUtils.isEmpty(volumeValue)) {
                volume = Integer.parseInt(volumeValue);
            }
            voiceControlPopWindow.updateVolume(volume);
            isExcuted = true;
        } else {
            // Unmatched types still update the window, but isExcuted stays false.
            voiceControlPopWindow.updateUiByInfo(commandInfo);
        }

        return isExcuted;
    }

    public void reset() {
        if (voiceControlPopWindow != null) {
            if (voiceControlPopWindow.isShowing()) {
                voiceControlPopWindow.dismiss();
            }
        }
    }

}
