/*
 * Declares three operations that each consume an InputStream: request, response, and request
 * building.
 */
package com.youku.multiscreen.airplay;

import java.io.InputStream;

public interface IHttpHandler {

	public void handleRequest(InputStream in);

	public void handleResponse(final InputStream in);

	public void buildRequest(final InputStream in);



}
