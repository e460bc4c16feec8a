/*
 * Hands out one lazily created LoginManagerImpl as the shared ILogin, synchronized against racing
 * first calls.
 */
package com.youku.service.login;

public abstract class LoginManager implements ILogin {

	private static LoginManagerImpl instance;

	public static final synchronized ILogin getInstance() {
		if (instance == null)
			instance = new LoginManagerImpl();
		return instance;
	}

}
