/*
 * Turns each message code that the recording, recognition and init workers post into a call on the
 * recognizer's WakeupListener. Because it runs from the handler, these callbacks run on the
 * handler's thread, not on the workers. The stop and error codes first call stopRecognition. When
 * a recognition thread exists, that call posts RECOGNIZE_STOP, so a second message follows. Each
 * listener call is skipped while no listener is set.
 */
package cn.gardario.vui.wakeup;

import android.os.Message;

import cn.gardario.common.util.LogUtil;

final class MessageDispatcher implements MessageHandler.MessageListener {
	final WakeupRecognizer recognizer;

	final static int BEGIN_RECORDING = 1;
	final static int STOP_RECORDING = 2;
	final static int RECORDING_ERROR = 3;
	final static int RECOGNIZE_STOP = 6;
	final static int INIT_JNI_ERROR = 5;
	final static int INIT_JNI_DONE = 4;
	final static int DECIDED_SUCCESS = 10;
    final static int RECOGNITION_ERROR = 12;
	final static int THREAD_CREATE_ERROR = 13;

	MessageDispatcher(WakeupRecognizer wakeupRecognizer) {
		recognizer = wakeupRecognizer;
	}
	@Override
	public void onMessage(Message message) {
    	switch (message.what) {
        	case BEGIN_RECORDING:
        		LogUtil.d("WakeUpRecognizer", "onWakeUpRecordingStart");
        	    if (recognizer.listener != null)
        		    recognizer.listener.onRecordingStart();
        	    break;
        	case STOP_RECORDING:
        		LogUtil.d("WakeUpRecognizer", "onWakeUpRecordingStop");
				recognizer.stopRecognition();
			    if (recognizer.listener != null)
                recognizer.listener.onRecordingStop();
			    break;
        	case RECORDING_ERROR:
			    recognizer.stopRecognition();
        		LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: -1002");
			    if (recognizer.listener != null)
                    recognizer.listener.onError(ErrorCode.getError(-1002));
        	    break;
        	case INIT_JNI_DONE:
        		LogUtil.d("WakeUpRecognizer", "onWakeUpInitDone");
			    if (recognizer.listener != null)
				    recognizer.listener.onInitDone();
			    break;
			case INIT_JNI_ERROR:
			    // The cast needs message.obj to be an Integer. InitTask posts -1004, which is
			    // autoboxed by sendMessageWithObject.
			    LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: " + message.obj);
				if (recognizer.listener != null)
					recognizer.listener.onError(ErrorCode.getError((Integer)message.obj));
				break;
			case RECOGNIZE_STOP:
				// onRecognizeStop is reported only when audio comes from a caller-supplied queue
				// (wakeupRecording false).
				if (recognizer.listener != null && !recognizer.wakeupRecording) {
					LogUtil.d("WakeUpRecognizer", "onWakeUpRecognizeStop");
					recognizer.listener.onRecognizeStop();
				}
				break;
        	case DECIDED_SUCCESS:
        		// obj is the keyword part of the engine result, such as "hello" from "hello,0.82".
        		String result = (String) message.obj;
			    LogUtil.d("WakeUpRecognizer", "onWakeUpSuccess : " + result);
                if (recognizer.listener != null)
                    recognizer.listener.onSuccess(result);
			    break;
			case RECOGNITION_ERROR:
                // obj is the boxed code from RecognizeResultAdapter.onError. It is -1005 when the
                // engine failed to start, and -1006 for a null engine or an interrupted poll.
                recognizer.stopRecognition();
				LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: " + message.obj);
				if (recognizer.listener != null)
					recognizer.listener.onError(ErrorCode.getError((Integer)message.obj));
				break;
			case THREAD_CREATE_ERROR:
				recognizer.stopRecognition();
                LogUtil.d("WakeUpRecognizer", "onWakeUpError:error: -1002");
				if (recognizer.listener != null)
					recognizer.listener.onError(ErrorCode.getError(-1002));
				break;
        	default:
        		break;
    	}
	}

}
