/*
 * Handles one input and stops: it keeps the result, submits a single SESSION_BEGIN waiting output
 * with the recognizer prompt and the input's message, and ends itself. Because canHandle returns
 * false, it claims no follow-up input.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

public class RecognizerSession extends BaseSession {

	private BaseResult mode = null;

	@Override
	public void handleInput(BaseResult mode) {
		this.mode = mode;
		
		WaitingMode waitingMode = new WaitingMode();
		waitingMode.mainText = "SESSION_BEGIN";
		waitingMode.unusedE = PromptStrings.RECOGNIZER_PROMPT;
		waitingMode.unusedD = mode.message;
		waitingMode.unusedH = "";
		
		submit(waitingMode.toString(), null, null);
		
		endSession();
	}

	@Override
	public boolean canHandle(BaseResult mode) {
		return false;
	}

	@Override
	public String getDomain() {
		return "DOMAIN_RECOGNIZER";
	}
	
	public BaseResult getMode() {
		return mode;
	}

}
