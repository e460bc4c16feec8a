/*
 * Background job that checks or copies the model files, then creates and initializes the
 * WakeupEngine. On success it sets VuiFileLogger.debugEnabled and posts INIT_JNI_DONE.
 * RecognizeThread.run and releaseEngine both need that flag before they use the engine. A model
 * failure or an engine init result of -1 posts INIT_JNI_ERROR with -1004.
 */
package cn.gardario.vui.wakeup;

import cn.gardario.preference.VuiFileLogger;

final class InitTask implements Runnable {
    final WakeupRecognizer recognizer;

    InitTask(WakeupRecognizer wakeupRecognizer) {
        this.recognizer = wakeupRecognizer;
    }

    @Override
    public void run() {
        String jniDat = VuiFileLogger.wakeupDir;
        boolean checkFlag = WakeupModelManager.getInstance().initModels(recognizer.context, recognizer.farField);
		if (checkFlag) {
				recognizer.engine = new WakeupEngine();
				int i = recognizer.engine.init(jniDat, (short) 0);
				if (i == -1) {
					recognizer.sendMessageWithObject(MessageDispatcher.INIT_JNI_ERROR, -1004);
				} else {
					VuiFileLogger.debugEnabled = true;
					recognizer.sendMessage(MessageDispatcher.INIT_JNI_DONE);
				}

		} else {

			recognizer.sendMessageWithObject(MessageDispatcher.INIT_JNI_ERROR, -1004);
		}

    }
}
