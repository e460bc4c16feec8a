/*
 * Builds XML from a string map and parses XML back into a map, both per action.
 */
package com.youku.multiscreen.airplay;

import java.util.HashMap;
import java.util.Map;

public interface IXmlHandler {

	public String xmlBuild(final XmlHandler.Action action,
			final Map<String, String> map);

	public HashMap<String, String> xmlParser(final XmlHandler.Action action,
			final String xml);
}
