/*
 * Handles voice-control commands asynchronously through one process-wide instance. handleMessage
 * queues a CommandTask on a three-thread pool and returns null at once. The task parses the
 * command and calls the VoiceControl set through setVoiceControl. Up to three tasks run at a time,
 * so commands can reach the VoiceControl at the same time and in a different order from their
 * arrival. A command whose task runs while no VoiceControl is set is dropped with an error log.
 */
package com.youku.multiscreensdk.tvserver.engine.scenemodule.voicecontrol;

import android.text.TextUtils;

import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;
import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VoiceControl;
import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VoiceControlScene;
import com.youku.multiscreensdk.common.servicenode.ServiceNode;
import com.youku.multiscreensdk.common.servicenode.ServiceType;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.protocol.youkuplay.ProtocolParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @see VoiceControl
 *
 */
public class VoiceControlSceneModule extends VoiceControlScene {

    /**
     * Built eagerly with a null ServiceNode, which is passed to the superclass; the private
     * constructor keeps getInstance as the only way to obtain a module.
     */
    private static final VoiceControlSceneModule instance = new VoiceControlSceneModule(null);
    private VoiceControl voiceControl;
    private ExecutorService executor;
    private ProtocolParser protocolParser;

    public static VoiceControlSceneModule getInstance() {
        return instance;
    }

    private VoiceControlSceneModule(ServiceNode srvNode) {
        super(srvNode);
        // The fixed pool caps concurrent command handling at three threads; further tasks wait in
        // the pool's queue.
        this.executor = Executors.newFixedThreadPool(3);
        this.protocolParser = new ProtocolParser();
    }

    public String handleMessage(String message, ServiceType srvType) {
        LogManager.d(TAG, "processMessage :: message : " + message);
        CommandTask task = new CommandTask(message);
        // execute returns immediately. An exception thrown inside a task ends only that task, and
        // the pool keeps serving later commands.
        executor.execute(task);
        // 消息全部走异步处理方式，不返回结果
        return null;
    }

    public VoiceControl getVoiceControl() {
        return voiceControl;
    }

    public void setVoiceControl(VoiceControl voiceControl) {
        this.voiceControl = voiceControl;
    }

    /**
     * 在线程池中处理一条命令
     */
    private class CommandTask implements Runnable {

        private String command;

        public CommandTask (String command) {
            this.command = command;
        }

        @Override
        public void run() {
            dispatchCommand(command);
        }
    }

    /**
     * Runs on a pool thread. voiceControl is read when the task runs, not when the command was
     * queued, and names not listed below are ignored.
     */
    private void dispatchCommand(String command) {
        SceneInfo parseCommand = protocolParser.parseCommand(command);

        if (parseCommand != null) {
            String name = parseCommand.getName();
            LogManager.d(TAG, "processMessage : " + name);

            if (voiceControl == null) {
                LogManager.e(TAG, "processMessage voiceControl is null, returned");
                return;
            }

            if ("startVoiceInput".equals(name)) {
                voiceControl.startVoiceInput(parseCommand);
            } else if ("stopVoiceInput".equals(name)) {
                //停止语音输入命令不做处理
            } else if ("cancelVoiceInput".equals(name)) {
                voiceControl.cancelVoiceInput(parseCommand);
            } else if ("sendVoiceInfo".equals(name)) {
                // This branch needs the parsed command to carry a non-null extras map; a null
                // "info" value is passed on as is.
                String info = parseCommand.getExtras().get("info");
                voiceControl.sendVoiceInfo(info, parseCommand);
            } else if ("updateVolume".equals(name)) {
                // A missing or empty voice_volume gives 0, and for example "35" gives 35. A
                // non-numeric value makes parseInt throw on the pool thread, so that update is
                // skipped.
                String voice_volumeStr = parseCommand.getExtras().get("voice_volume");

                int voice_volume = 0;
                if (!TextUtils.isEmpty(voice_volumeStr)) {
                    voice_volume = Integer.parseInt(voice_volumeStr);
                }
                voiceControl.updateVolume(voice_volume, parseCommand);
            }
        }
    }

    /**
     * Always returns null, because handleMessage only queues the work.
     */
    @Override
    public Object processMessage(String message, ServiceType srvType) {
        String result = handleMessage(message, srvType);
        return result;
    }
}
