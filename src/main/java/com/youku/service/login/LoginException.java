/*
 * Holds a login failure's numeric code and message; both setters return the same object, so the
 * login managers build onFailed arguments in one chained expression.
 */
package com.youku.service.login;

public class LoginException implements IExceptionHandler {
	
	private int errorCode;
	private String errorInfo;
	
	public LoginException setErrorCode(int errorCode) {
		this.errorCode = errorCode;
		
		return this;
	}
	
	public LoginException setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
		
		return this;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorInfo() {
		return errorInfo;
	}
	
}
