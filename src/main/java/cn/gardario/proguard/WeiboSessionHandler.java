/*
 * Runs a multi-turn microblog posting dialog. A microblog result opens it with a prompt chosen by
 * whether a vendor and content were given. Local free-text replies append to the stored content
 * and prompt again. Hand-typed content replaces the stored content and prompts again. A local
 * confirm submits either the post content or a cancel message and then ends the session. The
 * fields carry state between calls, and free text is accepted only while responseType is
 * INPUT_FREETEXT_WEIBO, which every prompt sets.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PromptStrings;

import org.json.JSONObject;

public class WeiboSessionHandler extends BaseSession {

	/**
	 * canHandle compares with result.service.equals, so a result with a null service throws
	 * NullPointerException there.
	 */
	private static final String[] supportedDomains = new String[] { 
		"cn.gardario.microblog", 
		"DOMAIN_HAND_INPUT_CONTENT",
		"DOMAIN_LOCAL",
		"UNKNOWN" 
	};

	private String domain, sessionId, vendor, content, responseType;

	/**
	 * Prompts with the content when text is non-null, or with the vendor-only prompt otherwise.
	 * content is assigned afterwards, so it is null after the no-text prompt.
	 */
	private void sendWeiboWithVendorText(String text) {
		System.out.println("..sendWeiboWithVendorWithText.." + vendor);
		if (text != null) {
			sendWeiboPrompt(text);
		} else {
			sendWeiboVendorPrompt();
		}
		content = text;
	}

	/**
	 * The confirm payload takes the stored content, which includes everything appended during the
	 * dialog.
	 */
	private JSONObject buildConfirmResult() {
		String answer = PromptStrings.responseText46;
		JSONObject jsonObject = new JSONObject();
		JSONObject result = new JSONObject();
		putNonEmpty(result, "content", content);
		putNonEmpty(jsonObject, "answer", answer);
		putJson(jsonObject, "result", result);
		return jsonObject;
	}

	/**
	 * content is set before the prompt is built. vendor was cleared by handleInput on this path.
	 */
	private void sendWeiboNoVendorText(String text) {
		System.out.println("..sendWeiboNoVendorWithText..");
		BaseOutMode baseOutMode = new BaseOutMode();
		baseOutMode.mainText = "SESSION_SHOW";
		responseType = "INPUT_FREETEXT_WEIBO";
		baseOutMode.subText = responseType;
		baseOutMode.tag = domain;
		baseOutMode.optionalText = sessionId;
		content = text;
		baseOutMode.extraData = buildWeiboPromptJson(text);
		submit(baseOutMode.toString(), domain, sessionId);
	}

	private void sendWeiboVendorPrompt() {
		System.out.println("..sendWeiboWithVendorNoText.." + vendor);
		BaseOutMode baseOutMode = new BaseOutMode();
		baseOutMode.mainText = "SESSION_SHOW";
		responseType = "INPUT_FREETEXT_WEIBO";
		baseOutMode.subText = responseType;
		baseOutMode.optionalText = sessionId;
		baseOutMode.tag = domain;
		JSONObject root = new JSONObject();
		putNonEmpty(root, "answer", PromptStrings.responseText47);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "vendor", vendor);
		// These button actions carry the confirm values ok and cancel, the same strings that case
		// 0 of handleInput compares against.
		putNonEmpty(result, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putNonEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJson(root, "result", result);
		baseOutMode.extraData = root;
		submit(baseOutMode.toString(), domain, sessionId);
	}

	/**
	 * This shared prompt does not touch content, so each caller sets content itself when it should
	 * persist.
	 */
	private void sendWeiboPrompt(String text) {
		BaseOutMode baseOutMode = new BaseOutMode();
		baseOutMode.mainText = "SESSION_SHOW";
		baseOutMode.optionalText = sessionId;
		baseOutMode.tag = domain;
		responseType = "INPUT_FREETEXT_WEIBO";
		baseOutMode.subText = responseType;

		baseOutMode.extraData = buildWeiboPromptJson(text);
		submit(baseOutMode.toString(), domain, sessionId);
	}

	private JSONObject buildWeiboPromptJson(String text) {
		JSONObject root = new JSONObject();
		putNonEmpty(root, "answer", PromptStrings.responseText48);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "content", text);
		putNonEmpty(result, "vendor", vendor);
		putNonEmpty(result, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putNonEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJson(root, "result", result);
		return root;
	}

	/**
	 * Same prompt as sendWeiboVendorPrompt, but without a vendor entry.
	 */
	private void sendWeiboEmptyPrompt() {
		System.out.println("..sendWeiboNoVendorNoText..");
		BaseOutMode baseOutMode = new BaseOutMode();
		baseOutMode.mainText = "SESSION_SHOW";
		baseOutMode.optionalText = sessionId;
		baseOutMode.tag = domain;
		responseType = "INPUT_FREETEXT_WEIBO";
		baseOutMode.subText = responseType;
		JSONObject root = new JSONObject();
		putNonEmpty(root, "answer", PromptStrings.responseText47);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putNonEmpty(result, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putJson(root, "result", result);
		baseOutMode.extraData = root;
		submit(baseOutMode.toString(), domain, sessionId);
	}

	@Override
	public void handleInput(BaseResult result) {
		// domain is fixed for every input, so local and hand-input replies are also tagged as
		// microblog.
		domain = "cn.gardario.microblog";
		if ("cn.gardario.microblog".equals(result.service)) {
			captureContext(result);
			VendorContentMode vendorContentMode = (VendorContentMode) result;
			sessionId = vendorContentMode.code;
			// vendor and content are reset on each new microblog result, so nothing from an
			// earlier post carries over.
			vendor = null;
			content = null;
			// There are four cases: vendor with content, vendor without content, content only, and
			// neither. Each one sends a prompt and sets responseType.
			if (vendorContentMode.vendor != null && !vendorContentMode.vendor.equals("")) {
				if (vendorContentMode.vendor != null && !vendorContentMode.vendor.equals("")) {
					System.out.println("---" + vendorContentMode.vendor);
					vendor = vendorContentMode.vendor;
					if (vendorContentMode.content != null && !vendorContentMode.content.equals("")) {
						sendWeiboWithVendorText(vendorContentMode.content);
					} else {
						sendWeiboWithVendorText((String) null);
					}
				}
			} else if (vendorContentMode.content != null && !vendorContentMode.content.equals("")) {
				sendWeiboNoVendorText(vendorContentMode.content);
			} else {
				sendWeiboEmptyPrompt();
			}
		} else if ("DOMAIN_LOCAL".equals(result.service)) {
			ConfirmResult confirmResult = (ConfirmResult)result;
			switch (confirmResult.getResultType()) {
			// Confirm or cancel reply
			case 0:
				BaseOutMode baseOutMode = new BaseOutMode();
				System.out.println("cofirm :" + responseType);
				baseOutMode.mainText = "SESSION_END";
				baseOutMode.tag = "cn.gardario.microblog";
				baseOutMode.optionalText = sessionId;
				// Both send and ok count as confirmation. Any other value besides cancel submits
				// nothing but still ends the session.
				if ("send".equals(confirmResult.getConfirmValue()) || "ok".equals(confirmResult.getConfirmValue())) {
					baseOutMode.subText = "CONFIRM_WEIBO";
					baseOutMode.extraData = buildConfirmResult();
					submit(baseOutMode.toString(), domain, sessionId);
				} else if ("cancel".equals(confirmResult.getConfirmValue())) {
					baseOutMode.subText = "WEIBO_CANCEL";
					JSONObject jsonObject = new JSONObject();
					putNonEmpty(jsonObject, "answer", PromptStrings.weiboCancelled);
					baseOutMode.extraData = jsonObject;
					submit(baseOutMode.toString(), domain, sessionId);
				}
				endSession();
				// Clearing responseType after the end makes case 1 ignore a later free-text reply.
				responseType = null;
				break;
			// Free text appended to the weibo content
			case 1:
				// Example: stored content "Hello" plus reply " world" becomes "Hello world", which
				// is prompted again. When no content is stored yet, the reply alone becomes the
				// content.
				if ("INPUT_FREETEXT_WEIBO".equals(responseType)) {
					responseType = "INPUT_FREETEXT_WEIBO";
					String value = confirmResult.getFreetextValue();
					if (content == null) {
						content = value;
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append(content).append(value);
						content = sb.toString();
					}
					sendWeiboPrompt(content);
				}
				break;
			}

		} else if ("DOMAIN_HAND_INPUT_CONTENT".equals(result.service)) {
			// Hand-typed content replaces the stored content rather than appending to it.
			ContentResult contentResult = (ContentResult) result;
			content = contentResult.getContent();
			sendWeiboPrompt(contentResult.getContent());
		}

	}

	@Override
	public boolean canHandle(BaseResult result) {
		boolean can = false;
		for (String domain : supportedDomains) {
			if (result.service.equals(domain)) {
				can = true;
				break;
			}
		}
		return can;
	}

}
