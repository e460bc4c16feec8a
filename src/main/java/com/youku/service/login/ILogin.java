/*
 * Declares the login contract: login and register report through ICallBack's onSuccess or
 * onFailed, logout clears the session, and two broadcast name constants are shared.
 */
package com.youku.service.login;

public interface ILogin {
	
	public interface ICallBack {
		
		public void onSuccess();
		
		public void onFailed(LoginException e);
		
	}

	public static final String LOGIN_BROADCAST = "login_broadcast";
	public static final String LOGOUT_BROADCAST = "logout_broadcast";
	
	public void login(String username, String password, String verifycode, String verify_session, boolean isUseNewQRCode, ICallBack callBack);
	
	public void logout(); 
	
	public void register(String registerName, String registerPassword,
			String registerEmail, String registerVerifySession,
			String registerVerifycode, ICallBack callBack);
	
}
