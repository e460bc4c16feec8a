/*
 * Holds one final recognition result as parsed from JSON by VoiceAssistantListener, which copies
 * it into a RecognizerResult. Top-level fields give the text, service and result code. The nested
 * Semantic wraps a SemanticInfo intent that carries the search, setting and channel fields.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol;

public class VoiceEntry {
	private String text;
	/**
	 * Chooses the handler in VoiceControlServerImpl: SEARCH, SETTING_EXEC, SETTING_EXEC_TV, or
	 * unsupported for anything else.
	 */
	private String code;
	private String service;
	private Semantic semantic;
	private int rc;
		
	public static class SemanticInfo {
		private String category;
		private String keyword;
		private String operator;
		private String operands;
		/**
		 * Absolute time used for seeking, while timeDelta is the relative amount for stepping;
		 * each is copied only when non-empty.
		 */
		private String time;
		private String timeDelta;
		/**
		 * Channel name read for SETTING_EXEC_TV results, or used as a search term when no channel
		 * matches.
		 */
		private String value;
		
		public String getCategory() {
			return category;
		}
		public String getKeyword() {
			return keyword;
		}
		public String getOperands() {
			return operands;
		}
		public String getOperator() {
			return operator;
		}
		public String getTime() {
			return time;
		}
		public String getTimeDelta() {
			return timeDelta;
		}
		public String getValue() {
			return value;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		public void setOperands(String operands) {
			this.operands = operands;
		}
		public void setOperator(String operator) {
			this.operator = operator;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public void setTimeDelta(String timeDelta) {
			this.timeDelta = timeDelta;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
	
	/**
	 * When this object is absent, the converted result gets none of the intent fields.
	 */
	public static class Semantic {
		private SemanticInfo intent;
		
		public SemanticInfo getIntent() {
			return intent;
		}

		public void setIntent(SemanticInfo intent) {
			this.intent = intent;
		}

	}
	
	public String getCode() {
		return code;
	}
	public int getRc() {
		return rc;
	}
	public Semantic getSemantic() {
		return semantic;
	}
	public String getService() {
		return service;
	}
	public String getText() {
		return text;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setRc(int rc) {
		this.rc = rc;
	}
	public void setSemantic(Semantic semantic) {
		this.semantic = semantic;
	}
	public void setService(String service) {
		this.service = service;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
