/*
 * Receives recogniser events and turns raw online and offline recognition text into protocol JSON,
 * storing results and flags on the shared talk manager. Both translation methods clean the text,
 * try a local command for matching contacts and apps, fall back to grammar conversion, set
 * useOfflineProtocol by recognise mode and then call handleTalkResult. onPVRResult later picks the
 * stored online or offline result from recognizerOutput and useOfflineProtocol and passes it to
 * onTalkProtocal, or reports an error. In fake VUI status the translators return fixed no-result
 * protocols, and the error and PVR callbacks do nothing.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;

final class RecognizerTalkCallback implements RecognizeCallback {
    final RecognizerTalkManager talk;

    RecognizerTalkCallback(RecognizerTalkManager manager) {
        this.talk = manager;
    }

    @Override
    public final String onlineTrans2Protocol(String type, String result) {
        LogUtil.d("RecognizerTalk", "onlineTrans2Protocol type:" + type + "; result:" + result);
        // Marks the end of the online phase; the time since sessionStartTime, which
        // onRecordingStart sets, is pushed as onlineTime.
        this.talk.sessionLastTime = System.currentTimeMillis();
        UscLogPush.addVoiceLog("onlineTime", (this.talk.sessionLastTime - this.talk.sessionStartTime) + "");
        String localResult = "";
        if (PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
            return PreferenceConfig.onlineNoResultProtocol;
        }
        this.talk.onlineTalkResult = RecognizerTalkManager.cleanResultText(result);
        if (this.talk.onlineTalkResult == null || this.talk.onlineTalkResult.equals("")) {
            this.talk.onlineTalkResult = "NO_RESULT";
            localResult = PreferenceConfig.onlineNoResultProtocol;
        } else {
            // A contact or app result that matches a word in the grammar's Contact or Apps list
            // becomes a local command built from the cleaned text, and grammar conversion is
            // skipped.
            if (("TYPE_CONTACT".equals(type) && this.talk.grammarManager.matchesWord("Contact", this.talk.onlineTalkResult))
                    || ("TYPE_APP".equals(type) && this.talk.grammarManager.matchesWord("Apps", this.talk.onlineTalkResult))) {
                localResult = RecognizerTalkManager.buildLocalCommandJson(this.talk.onlineTalkResult);
            }
            if (localResult == null || localResult.equals("")) {
                localResult = this.talk.grammarManager.transToProtocol(this.talk.onlineTalkResult);
                // A free-text result whose protocol lacks a "confirm" key is replaced by a local
                // command built from the text.
                if ("TYPE_FREETEXT".equals(type) && (localResult == null || localResult.indexOf("\"confirm\"") < 0)) {
                    localResult = RecognizerTalkManager.buildLocalCommandJson(this.talk.onlineTalkResult);
                }
            }
        }
        // Only online mode marks output ready here; in mix and offline modes recognizerOutput is
        // set by the offline path.
        if ("MODE_ONLINE".equals(this.talk.recognizeMode)) {
            this.talk.recognizerOutput = true;
            this.talk.useOfflineProtocol = false;
        }
        LogUtil.d("RecognizerTalk", "onlineTrans2Protocol protocal:" + localResult);
        this.talk.handleTalkResult();
        return localResult;
    }

    @Override
    public final void onInitDone() {
        LogUtil.d("RecognizerTalk", "onInitDone");
        // initModel runs before the outside callback is told, and fixed data is compiled after it.
        this.talk.initModel();
        if (this.talk.talkCallback != null) {
            this.talk.talkCallback.onInitDone();
        }
        this.talk.compileFixData();
    }

    @Override
    public final void onUpdateVolume(int i) {
        LogUtil.d("RecognizerTalk", "onUpdateVolume " + i);
        // Volume updates are forwarded only while a talk is in progress.
        if (this.talk.isTalking) {
            this.talk.onVolumeChanged(i);
        }
    }

    @Override
    public final void onError(int recognizerType, ErrorUtil error) {
        LogUtil.e("RecognizerTalk", "onError recognizer:" + recognizerType + "; " + error);
        if (!PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
            // A type 1 error is kept in lastError for onPVRResult to report, and a type 2 error in
            // pendingError; any other type sets recognizing at once. Type 1 sets recognizing only
            // when output is already ready, and type 2 only in mix or offline mode with output not
            // yet ready.
            switch (recognizerType) {
                case 1:
                    this.talk.lastError = error;
                    if (this.talk.recognizerOutput) {
                        this.talk.recognizing = true;
                        break;
                    }
                    break;
                case 2:
                    this.talk.pendingError = error;
                    if ("MODE_MIX".equals(this.talk.recognizeMode) || "MODE_OFFLINE".equals(this.talk.recognizeMode)) {
                        if (this.talk.recognizerOutput) {
                            break;
                        }
                        this.talk.recognizing = true;
                        break;
                    }
                    break;
                default:
                    this.talk.recognizing = true;
                    break;
            }
            // recognizing may still be true from an earlier callback, so type 1 or 2 errors can
            // also be reported here.
            if (this.talk.recognizing && error != null) {
                this.talk.onTalkError(error);
            }
        }
    }

    @Override
    public final void onRecognitionResult(int recognizer, String text) {
        LogUtil.d("RecognizerTalk", "onRecognitionResult");
        if (this.talk.recordingManager != null) {
            this.talk.recordingManager.stopRecording();
        }
        // Clearing canTalk ends the VoiceBufferWriter loop that feeds queued PCM data.
        this.talk.canTalk = false;
    }

    @Override
    public final void onRecognitionParticalResult(String text) {
        LogUtil.d("RecognizerTalk", "onRecognitionParticalResult");
        if (this.talk.talkCallback != null) {
            this.talk.talkCallback.onTalkInfo(text);
        }
    }

    @Override
    public final String offlineTrans2Protocol(String type, String result) {
        LogUtil.d("RecognizerTalk", "offlineTrans2Protocol type:" + type + "; result:" + result);
        // Marks the end of offline recognition; the time since session start is pushed as
        // offlineTime.
        this.talk.talkStartTime = System.currentTimeMillis();
        UscLogPush.addVoiceLog("offlineTime", (this.talk.talkStartTime - this.talk.sessionStartTime) + "");
        if (PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
            return PreferenceConfig.offlineNoResultProtocol;
        }
        String localProtocal = "";
        String[] arrays = result.split("\\n");
        String str = result;
        // Example: "a\n<x>b</x>\nc" becomes "a\n</x>". The last line is dropped, and each inner
        // line keeps only its text from the first "</". With exactly two lines, only the first
        // survives.
        if (arrays != null && arrays.length >= 2) {
            // Keep the first line and only the closing-tag part of the inner lines
            str = arrays[0];
            int i = 1;
            while (i < arrays.length - 1) {
                str = str + "\n";
                String line = arrays[i];
                // Lines without "</" contribute only their newline.
                if (!(line == null || line.length() <= 0 || line.indexOf("</") < 0 || line.indexOf("</") >= line.length())) {
                    str = str + line.substring(line.indexOf("</"), line.length());
                }
                i++;
            }
        }
        this.talk.offlineTalkResult = RecognizerTalkManager.cleanResultText(str);
        // Offline output is always marked ready, whatever the mode.
        this.talk.recognizerOutput = true;
        String rawResult = this.talk.offlineTalkResult;
        if (this.talk.offlineTalkResult == null || this.talk.offlineTalkResult.equals("")) {
            this.talk.offlineTalkResult = "NO_RESULT";
            localProtocal = PreferenceConfig.offlineNoResultProtocol;
        } else {
            if (("TYPE_CONTACT".equals(type) && this.talk.grammarManager.matchesWord("Contact", this.talk.offlineTalkResult))
                    || ("TYPE_APP".equals(type) && this.talk.grammarManager.matchesWord("Apps", this.talk.offlineTalkResult))) {
                localProtocal = RecognizerTalkManager.buildLocalCommandJson(this.talk.offlineTalkResult);
            }
            if (localProtocal == null || localProtocal.equals("")) {
                // Grammar conversion reads the untrimmed result. Its three sentinel values map to
                // the matching no-result, unreliable and error protocols, and offlineTalkResult is
                // set to match.
                localProtocal = this.talk.grammarManager.transToJson(result);
                if (localProtocal == null || localProtocal.equals("") || GrammarStruct.NO_RESULT.equals(localProtocal)) {
                    this.talk.offlineTalkResult = "NO_RESULT";
                    localProtocal = PreferenceConfig.offlineNoResultProtocol;
                } else if (GrammarStruct.UNRELIABLE_RESULT.equals(localProtocal)) {
                    this.talk.offlineTalkResult = "UNRELIABLE_RESULT";
                    localProtocal = PreferenceConfig.offlineUnreliableResultProtocol;
                } else if (GrammarStruct.ERROR_RESULT.equals(localProtocal)) {
                    this.talk.offlineTalkResult = "ERROR_RESULT";
                    localProtocal = PreferenceConfig.offlineErrorResultProtocol;
                } else if ("TYPE_FREETEXT".equals(type) && localProtocal.indexOf("\"confirm\"") < 0) {
                    this.talk.offlineTalkResult = "NO_RESULT";
                    localProtocal = PreferenceConfig.offlineNoResultProtocol;
                }
            }
        }
        // The mode decides which result onPVRResult uses. Online mode never uses the offline
        // result and offline mode always does. Mix mode uses it only when the protocol is not one
        // of the three fixed failure protocols.
        if ("MODE_ONLINE".equals(this.talk.recognizeMode)) {
            this.talk.useOfflineProtocol = false;
        } else if ("MODE_MIX".equals(this.talk.recognizeMode)) {
            if (PreferenceConfig.offlineNoResultProtocol.equals(localProtocal)
                    || PreferenceConfig.offlineUnreliableResultProtocol.equals(localProtocal)
                    || PreferenceConfig.offlineErrorResultProtocol.equals(localProtocal)) {
                this.talk.useOfflineProtocol = false;
            } else {
                this.talk.useOfflineProtocol = true;
            }
        } else if ("MODE_OFFLINE".equals(this.talk.recognizeMode)) {
            this.talk.useOfflineProtocol = true;
        }
        // rawResult is the cleaned text from before any NO_RESULT substitution.
        String formatText = this.talk.formatGrammarText(localProtocal, rawResult);
        // When a result exists, offlineTalkResult becomes the value of the first "text" field, or
        // of "message" if there is no "text". Example: in {"text":"hi"}, start is 1, begin is 8
        // and end is 11, giving hi. An empty value keeps the earlier text.
        if (!(formatText == null || formatText.equals("") || this.talk.offlineTalkResult.equals("NO_RESULT"))) {
            int start = formatText.indexOf("\"text\"");
            String key = "\"text\"";
            if (start < 0) {
                start = formatText.indexOf("\"message\"");
                key = "\"message\"";
            }
            if (start >= 0) {
                int begin = formatText.indexOf("\"", start + key.length());
                int end = formatText.indexOf("\"", "\"".length() + begin);
                if (end > begin + "\"".length()) {
                    this.talk.offlineTalkResult = formatText.substring(begin + "\"".length(), end);
                }
            }
        }
        LogUtil.d("RecognizerTalk", "offlineTrans2Protocol protocal:" + formatText);
        this.talk.handleTalkResult();
        return formatText;
    }

    @Override
    public final void onModelLoaded() {
        LogUtil.d("RecognizerTalk", "onModelLoaded");
    }

    @Override
    public final void onPVRResult(int i, String result) {
        LogUtil.d("RecognizerTalk", "onPVRResult recognizer:" + i + "; result:" + result);
        if (!PreferenceConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
            LogUtil.d("RecognizerTalk", "onPVRResult recognizer=" + i + "; mUseOfflineProtocal=" + this.talk.useOfflineProtocol + "; result=" + result);
            // Null or empty results become "NO_RESULT", so the isEmpty checks below only fail for
            // a slot that was never filled.
            if (result == null) {
                result = "";
            }
            if (result.equals("")) {
                result = "NO_RESULT";
            }
            // Recogniser 1 fills the online slot and recogniser 2 fills volumeResult, which holds
            // the offline result.
            switch (i) {
                case 1:
                    this.talk.onlineResult = result;
                    break;
                case 2:
                    this.talk.volumeResult = result;
                    break;
            }
            // Nothing is delivered until a translation method sets recognizerOutput. On the online
            // side, the online result falls back to lastError and then to setting recognizing. On
            // the offline side, an empty result produces a locally made error.
            if (this.talk.recognizerOutput) {
                if (!this.talk.useOfflineProtocol) {
                    if (!TextUtils.isEmpty(this.talk.onlineResult)) {
                        this.talk.onTalkProtocal(this.talk.onlineResult);
                        return;
                    } else if (this.talk.lastError != null) {
                        this.talk.onTalkError(this.talk.lastError);
                        return;
                    } else {
                        this.talk.recognizing = true;
                        return;
                    }
                } else if (!TextUtils.isEmpty(this.talk.volumeResult)) {
                    this.talk.onTalkProtocal(this.talk.volumeResult);
                    return;
                } else {
                    LogUtil.d("RecognizerTalk", "mOfflineProtocal:" + this.talk.volumeResult);
                    // Integer.MIN_VALUE is the code of this locally made error.
                    this.talk.onTalkError(new ErrorUtil(Integer.MIN_VALUE, "离线识别协议结果为空！"));
                    return;
                }
            }
            return;
        }
    }

    @Override
    public final void onRecordingStart() {
        LogUtil.d("RecognizerTalk", "onRecordingStart");
        UscLogPush.pushEventLog(this.talk.context);
        // sessionStartTime is the base for both the onlineTime and offlineTime log entries.
        this.talk.sessionStartTime = System.currentTimeMillis();
        this.talk.onTalkRecordingStart();
    }

    @Override
    public final void onRecordingStop() {
        LogUtil.d("RecognizerTalk", "onRecordingStop ");
        // VoiceBufferWriter clears this flag again before it starts a new talk.
        this.talk.recognizer.setRecordingStopped(true);
        this.talk.onTalkRecordingStop();
    }

    @Override
    public final void onRecordingTimeout() {
        // A recording timeout stops everything only when server talk is enabled.
        if (this.talk.serverTalkEnabled) {
            this.talk.stopTalkAll();
        }
    }

    @Override
    public final void onCancel() {
        LogUtil.d("RecognizerTalk", "Recognizer onCancel isCancel:" + this.talk.released);
        // onTalkCancel fires only when released is set, and the flag is reset, so a repeated
        // cancel is ignored.
        if (this.talk.released) {
            this.talk.released = false;
            this.talk.onTalkCancel();
        }
    }
}
