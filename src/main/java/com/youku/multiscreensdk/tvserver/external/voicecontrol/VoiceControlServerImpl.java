/*
 * Implements the voice-control scene on the TV side by turning voice events into
 * ServiceCommandInfo objects passed to a DataListener. Recording state and volume become
 * ACT_VOICE_* commands, optionally tagged with the source app parsed from the scene's JSON value.
 * Recognition runs through VoiceControlAssistant, either from local start and stop calls or from
 * phone messages given to sendVoiceInfo. Its callbacks reach the inner RecognizerListener, which
 * maps each result code to a search, channel switch, playback setting or error command. The
 * DataListener installed by sendVoiceInfo stays in RecognizerListener and receives every later
 * recognition result.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

import android.content.Context;
import android.text.TextUtils;

import com.youku.multiscreensdk.common.context.AppInfo;
import com.youku.multiscreensdk.common.sceneprotocol.SceneInfo;
import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VoiceControlServer;
import com.youku.multiscreensdk.common.utils.JsonUtils;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.api.CommandType;
import com.youku.multiscreensdk.tvserver.external.DataListener;
import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannel;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannelUtil;

public class VoiceControlServerImpl implements VoiceControlServer {

	private static final String TAG = "VoiceControlServerImpl";
	/**
	 * Operator values from the recognizer that parseSettingExecCommand handles specially.
	 */
	private static final String ACT_PLAY = "ACT_PLAY";
	private static final String ACT_FASTF = "ACT_FASTF";
	private static final String ACT_FASTB = "ACT_FASTB";
	/**
	 * Search keyword that parseSearchCommand replaces with a fixed category name.
	 */
	private static final String NOW = "NOW";
	/**
	 * Final receiver of every command; each sending path checks it for null, and a null receiver
	 * drops the command.
	 */
	private DataListener listener;
	private VoiceControlAssistant mVoiceControlAssistant;
	/**
	 * Single instance shared with the assistant, so a DataListener set on it by sendVoiceInfo also
	 * handles results from later recognitions.
	 */
	private RecognizerListener mRecognizerListener;
	
	public VoiceControlServerImpl(DataListener listener, Context c) {
		this.listener = listener;
		mRecognizerListener = new RecognizerListener();
		// Building the assistant runs the whole library setup inside this constructor.
		mVoiceControlAssistant = new VoiceControlAssistant(c, mRecognizerListener);
	}

	@Override
	public void cancelVoiceInput(SceneInfo info) {
		LogManager.d(TAG, "cancelVoiceInput");
		if(listener != null) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo app = null;
			if(info != null) {
				app = getAppInfo(info.getValue());
			}
			if (null != app) {
				commandInfo.setSourceAppInfo(app);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_CANCEL_RECORD);			
			listener.onData(commandInfo);
		}
	}

	@Override
	public void sendVoiceInfo(String message, final SceneInfo sceneInfo) {
		LogManager.d(TAG, "sendVoiceInfo , message : " + message);
		DataListener listener = new DataListener() {
			@Override
			public void onData(ServiceCommandInfo info) {
				LogManager.d(TAG, "sendVoiceInfo ondata");
				if (VoiceControlServerImpl.this.listener != null) {
					AppInfo appInfo = null;
					if (sceneInfo != null) {
						String text = sceneInfo.getValue();
						appInfo = getAppInfo(text);
					}
					// The tag is skipped when the app can't be parsed or the command is null, but
					// the command is still forwarded.
					if (null != appInfo && info != null) {
						info.setSourceAppInfo(appInfo);
					}
					VoiceControlServerImpl.this.listener.onData(info);
				}
			}
		};
		mRecognizerListener.setRecognizerListener(listener);
		mVoiceControlAssistant.parseReceiveData(message);
	}

	@Override
	public void startVoiceInput() {
		mVoiceControlAssistant.start();
	}

	@Override
	public void startVoiceInput(SceneInfo info) {
		LogManager.d(TAG, "startVoiceInput");
		if(listener != null) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo app = null;
			if(info != null) {
				String value = info.getValue();
				app = getAppInfo(value);
				LogManager.d(TAG, "app Info : " + value + " , sourceAppInfo : " + app);
			}
			if (null != app) {
				commandInfo.setSourceAppInfo(app);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_START_RECORD);
			listener.onData(commandInfo);
		}
	}

	@Override
	public void stopVoiceInput() {
		mVoiceControlAssistant.stop();
	}
	
	/**
	 * Emits ACT_VOICE_STOP_RECORD the same way startVoiceInput(SceneInfo) emits the start command.
	 */
	public void stopVoiceInput(SceneInfo info) {
		LogManager.d(TAG, "stopVoiceInput");
		if(listener != null) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo app = null;
			if(info != null) {
				app = getAppInfo(info.getValue());
			}
			if (null != app) {
				commandInfo.setSourceAppInfo(app);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_STOP_RECORD);
			listener.onData(commandInfo);
		}
	}
	
	@Override
	public void updateVolume(int volume, SceneInfo info) {
		LogManager.d(TAG, "updateVolume volume : " + volume);
		if(listener != null) {
			ServiceCommandInfo commandInfo = new ServiceCommandInfo();
			AppInfo app = null;
			if(info != null) {
				app = getAppInfo(info.getValue());
			}
			if (null != app) {
				commandInfo.setSourceAppInfo(app);
			}
			commandInfo.setCommandType(CommandType.ACT_VOICE_UPDATE_VOLUME);
			commandInfo.addParameter("voice_volume", String.valueOf(volume));
			listener.onData(commandInfo);
		}
	}
	
	/**
	 * Receives the assistant's callbacks and turns them into commands. Results go to dataListener
	 * when sendVoiceInfo has set one, otherwise straight to listener.
	 */
	private class RecognizerListener implements IRecognizerListener {
		/**
		 * Null until the first sendVoiceInfo call, and never cleared afterwards.
		 */
		private DataListener dataListener = null;
		
		public void setRecognizerListener(DataListener listener) {
			dataListener = listener;
		}

		@Override
		public void onStart() {
			startVoiceInput(null);
		}

		@Override
		public void onStop() {
			stopVoiceInput(null);
		}

		@Override
		public void onVolumnUpdate(int volume) {			
			updateVolume(volume, null);
		}

		@Override
		public void onRecognizingMessage(String word) {
			LogManager.d(TAG, "onRecognizingMessage message : " + word);			
			ServiceCommandInfo info = new ServiceCommandInfo();
			info.setCommandType(CommandType.ACT_VOICE_MESSAGE_INPUT);
			// The partial text is sent as both keyword and text; a null word from a failed parse
			// is sent as is.
			info.addParameter("keyword", word);
			info.addParameter("text", word);
			if(dataListener != null) {
				dataListener.onData(info);
			} else {
				if(listener != null)
					listener.onData(info);
			}
		}
		
		@Override
		public void onRecognizedMessage(RecognizerResult word) {
			LogManager.d(TAG, "onRecognizedMessage message : " + word);
			ServiceCommandInfo info = convertRecognizerResultToCommandInfo(word);
			if(dataListener != null) {
				dataListener.onData(info);
			} else {
				if(listener != null)
					listener.onData(info);
			}
		}
		
		/**
		 * Dispatches on the result code; the null check at the end turns any handler that set no
		 * type into ACT_ERROR.
		 */
		private ServiceCommandInfo convertRecognizerResultToCommandInfo(RecognizerResult result) {
			LogManager.d(TAG, "convertRecognizerResultToCommandInfo result : " + result);
			ServiceCommandInfo info = new ServiceCommandInfo();
			if(result == null) {
				info.setCommandType(CommandType.ACT_ERROR);
			} else {
				String code = result.getCode();
				LogManager.d(TAG, "convertRecognizerResultToCommandInfo code : " + code);
				if("SEARCH".equals(code)) {
					parseSearchCommand(result, info);
				} else if("SETTING_EXEC".equals(code)) {
					parseSettingExecCommand(result, info);
				} else if("SETTING_EXEC_TV".equals(code)) {
					parseExecTVChannel(result, info);
				} else {
					String text = result.getText();
					String keyword = result.getKeyword();
					// For unknown codes, a result with empty text counts as an error and one with
					// text as recognised but unsupported.
					CommandType commandType = TextUtils.isEmpty(text) ? CommandType.ACT_ERROR : CommandType.ACT_NOT_SUPPORT;
					info.addParameter("text", text);
					info.addParameter("keyword", keyword);
					info.setCommandType(commandType);
				}
				// parseExecTVChannel with an empty value, and parseSettingExecCommand with no
				// matching branch, leave the type null; the next check sets ACT_ERROR.
				CommandType commandType = info.getCommandType();
				LogManager.d(TAG, "convertRecognizerResultToCommandInfo commandType : " + commandType);
				if(commandType == null)
					info.setCommandType(CommandType.ACT_ERROR);
			}
			return info;
		}
		
	}
	
	/**
	 * A value naming a known channel becomes ACT_SWITCH with that channel's cid, cname and mtype.
	 * Any other non-empty value becomes ACT_SEARCH, with the value as keyword, text and category.
	 * An empty value adds nothing.
	 */
	private void parseExecTVChannel(RecognizerResult result, ServiceCommandInfo info) {
		LogManager.d(TAG, "parseExecTVChannel");
		String value = result.getValue();
		if(!TextUtils.isEmpty(value)) {
			VideoChannel channel = VideoChannelUtil.parseNameToVideoChannel(value);
			if (channel != null) {
				CommandType commandType = CommandType.ACT_SWITCH;
				info.addParameter("cid", channel.getCid());
				info.addParameter("text", value);
				info.addParameter("keyword", value);
				info.addParameter("cname", channel.getCname());
				info.addParameter("mtype", channel.getMtype());
				info.setCommandType(commandType);
			} else {
				CommandType commandType = CommandType.ACT_SEARCH;
				info.addParameter("keyword", value);
				info.addParameter("text", value);
				info.addParameter("category", value);
				info.setCommandType(commandType);
			}
		}
	}
	
	private void parseSearchCommand(RecognizerResult result, ServiceCommandInfo info) {
		LogManager.d(TAG, "parseSearchCommand");
		String keyword =  result.getKeyword();
		String text = result.getText();
		String category = result.getCategory();
		
		// NOW is rewritten before the channel lookup, so the lookup below sees 电影 instead.
		if(NOW.equals(keyword)) {
			keyword = "电影";
			category = "电影";
		}
		
		// A keyword matching a channel switches to it and keeps the spoken text; otherwise the
		// result becomes a search with its category.
		CommandType commandType = CommandType.ACT_SEARCH;
		VideoChannel channel = VideoChannelUtil.parseNameToVideoChannel(keyword);
		if (channel != null) {
			commandType = CommandType.ACT_SWITCH;
			info.addParameter("cid", channel.getCid());
			info.addParameter("text", text);
			info.addParameter("keyword", keyword);
			info.addParameter("cname", channel.getCname());
			info.addParameter("mtype", channel.getMtype());
			info.setCommandType(commandType);
		} else {
			info.addParameter("keyword", keyword);
			info.addParameter("text", text);
			info.addParameter("category", category);
			info.setCommandType(commandType);
		}
	}
	
	/**
	 * Maps a playback operator and its times to a command. An absolute time always gives
	 * ACT_SEEK_TO, and for fast-forward or rewind a time delta gives a relative step. For example,
	 * ACT_FASTB with an empty time and timeDelta "30" gives ACT_BACKWARD_LOCAL with time "30";
	 * with both empty the type stays null.
	 */
	private void parseSettingExecCommand(RecognizerResult result, ServiceCommandInfo info) {
		LogManager.d(TAG, "parseSettingExecCommand");
		String operator = result.getOperator();
		String text = result.getText();
		String timeDelta = result.getTimeDelta();
		String time = result.getTime();
		CommandType commandType = null;
		// The recognised text is added whatever the outcome.
		info.addParameter("text", text);
		// ACT_PLAY with an empty time fails this test and, matching neither fast branch, falls to
		// the name lookup at the end.
		if(ACT_PLAY.equals(operator) && !TextUtils.isEmpty(time)) {
			commandType = CommandType.ACT_SEEK_TO;
			info.addParameter("time", time);
		} else if(ACT_FASTF.equals(operator)) {
			if(!TextUtils.isEmpty(time)) {
				commandType = CommandType.ACT_SEEK_TO;
				info.addParameter("time", time);
			} else if(!TextUtils.isEmpty(timeDelta)){
				commandType = CommandType.ACT_FORWARD_LOCAL;
				info.addParameter("time", timeDelta);
			}
		} else if(ACT_FASTB.equals(operator)) {
			if(!TextUtils.isEmpty(time)) {
				commandType = CommandType.ACT_SEEK_TO;
				info.addParameter("time", time);
			} else if(!TextUtils.isEmpty(timeDelta)){
				commandType = CommandType.ACT_BACKWARD_LOCAL;
				info.addParameter("time", timeDelta);
			}
		} else {
			// Every other operator is resolved by name through CommandType, together with the
			// text.
			commandType = CommandType.parseNameToCommandType(operator, text);
		}
		info.setCommandType(commandType);
	}
	
	/**
	 * Returns null for empty text or JSON that fails to parse, so callers simply leave out the
	 * source app.
	 */
	private AppInfo getAppInfo(String text) {
		AppInfo sourceAppInfo = null;
		if(!TextUtils.isEmpty(text)) {
			try{
				sourceAppInfo = JsonUtils.parse(text, AppInfo.class);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return sourceAppInfo;
	}
	
}
