/*
 * Builds and parses the XML property lists exchanged for AirPlay requests. xmlBuild creates a
 * plist root holding one dict, lets a per-Action helper append alternating key and value elements
 * taken from a string map, and serializes the DOM to an indented UTF-8 string with the Apple plist
 * doctype. xmlParser runs a pull parser over an XML string and, per Action, copies the values of
 * known keys into a flat map of strings. Binary plists are handed to PlistParser. Every method is
 * static, and no state is shared between calls.
 */
package com.youku.multiscreen.airplay;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *为构造请求内容服务
 *
 */
public class XmlHandler {

	/**
	 * Selects which builder or parser runs; xmlBuild handles only some of these constants and
	 * xmlParser fewer, and the rest yield null or an empty map.
	 */
	public static enum Action {
		GET_SERV_INFO,
		REVERSE_HTTP,
		GET_PLAYBACK_INFO,
		START_PLAY,
		SET_PROPERTY,
		GET_PROPERTY,
		PLAYBACK_STATE_EVENT,
		SEEK,
		SET_PALYBACK_RATE,
		GET_POSITION,
		STOP_PLAYBACK,
		GET_SLIDESHOW_FEATURES,
		START_SLIDESHOW,
		SLIDE_SHOW_EVENT
	}

	/**
	 * Returns the XML text, or null when the action has no builder or when building or serializing
	 * throws, in which case the stack trace is printed. Values are looked up in the map by key
	 * name, and most builders write nothing when the map is null.
	 */
	public static String xmlBuild(Action action, Map<String, String> content) {
		String retXmlStr = null;
		DocumentBuilderFactory dFact = DocumentBuilderFactory.newInstance();
		DocumentBuilder build = null;
		try {
			build = dFact.newDocumentBuilder();
			Document doc = build.newDocument();
			// 构建xml根结点
			Element plist = doc.createElement("plist");
			plist.setAttribute("version", "1.0");
			doc.appendChild(plist);
			// 构建xml子结点
			Element dict = doc.createElement("dict");
			plist.appendChild(dict);

			// Every builder appends into dict, so the output is always plist, then one dict, then
			// its key and value pairs.
			if (action.equals(Action.GET_SERV_INFO)) {
				// 构建xml各个结点
				serverInfoContentBuild(doc, dict, content);
			} else if (action.equals(Action.GET_PLAYBACK_INFO)) {
				playbackInfoContentBuild(doc, dict, content);
			} else if (action.equals(Action.GET_PROPERTY)) {
				getPropertyContentBuild(doc, dict, content);
			} else if (action.equals(Action.SET_PROPERTY)) {
				setPropertyContentBuild(doc, dict, content);
			} else if (action.equals(Action.PLAYBACK_STATE_EVENT)) {
				serverEventBuild(doc, dict, content);
			} else if (action.equals(Action.GET_SLIDESHOW_FEATURES)) {
				getSlideFeatures(doc, dict, content);
			} else if(action.equals(Action.START_SLIDESHOW)){
				startSlideShow(doc, dict, content);
			} else if(action.equals(Action.SLIDE_SHOW_EVENT)) {
				slideShowEvent(doc, dict, content);
			} else {
				// Leaves before serializing, so an unsupported action gives null rather than an
				// empty plist.
				return retXmlStr;
			}

			// 将内容转化成xml格式
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transFormer;
			transFormer = transFactory.newTransformer();
			DOMSource domSource = new DOMSource(doc);
			StringWriter writerStr = new StringWriter();
			Result resultStr = new StreamResult(writerStr);
			transFormer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transFormer.setOutputProperty(OutputKeys.INDENT, "yes");
			// The two doctype properties make the output carry the standard plist DOCTYPE before
			// the root element.
			transFormer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
					"http://www.apple.com/DTDs/PropertyList-1.0.dtd");
			transFormer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
					"-//Apple//DTD PLIST 1.0//EN");
			transFormer.transform(domSource, resultStr);
			retXmlStr = writerStr.getBuffer().toString();

			return retXmlStr;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return retXmlStr;
	}

	/**
	 * Appends deviceid, features, model, protovers and srcvers in that fixed order, each key
	 * directly followed by its value element; features is typed integer and the rest string.
	 */
	private static void serverInfoContentBuild(Document doc, Element dict,
			Map<String, String> map) {
		if (map != null) {
			Element element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("deviceid"));
			dict.appendChild(element1);
			Element element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("deviceid")));
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("features"));
			dict.appendChild(element1);
			element2 = doc.createElement("integer");
			element2.appendChild(doc.createTextNode(map.get("features")));
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("model"));
			dict.appendChild(element1);
			element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("model")));
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("protovers"));
			dict.appendChild(element1);
			element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("protovers")));
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("srcvers"));
			dict.appendChild(element1);
			element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("srcvers")));
			dict.appendChild(element2);
		}
	}

	/**
	 * Writes category and state always and sessionID only when the map holds a non-null value for
	 * it, keeping each key next to its value as the plist dict layout needs.
	 */
	private static void serverEventBuild(Document doc, Element dict,
			Map<String, String> map) {
		if (map != null) {
			Element element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("category"));
			dict.appendChild(element1);
			Element element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("category")));
			dict.appendChild(element2);

			if (map.get("sessionID") != null) {
				element1 = doc.createElement("key");
				element1.appendChild(doc.createTextNode("sessionID"));
				dict.appendChild(element1);
				element2 = doc.createElement("integer");
				element2.appendChild(doc.createTextNode(map.get("sessionID")));
				dict.appendChild(element2);
			}

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("state"));
			dict.appendChild(element1);
			element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("state")));
			dict.appendChild(element2);
		}
	}
	/**
	 * 构建幻灯片支持的主题信息
	 * @param doc
	 * @param dict
	 * @param map
	 */
	private static void getSlideFeatures(Document doc, Element dict,
			Map<String, String> map) {
		// The map is not read; the themes array is filled from
		// AirplayConstant.SlideShowsTypeArray.
		Element element1 = doc.createElement("key");
		element1.appendChild(doc.createTextNode("themes"));
		dict.appendChild(element1);
		Element element2 = doc.createElement("array");
		dict.appendChild(element2);
		slideFeaturesArrayBuild(doc, element2);
	}

	/**
	 * Emits one dict per entry of AirplayConstant.SlideShowsTypeArray, using the same string as
	 * both its key and its name; an empty array yields an empty themes array.
	 */
	private static void slideFeaturesArrayBuild(Document doc, Element array) {
		for(int i = 0; i < AirplayConstant.SlideShowsTypeArray.length; i++){
			Element element1 = doc.createElement("dict");
			
			Element element2 = doc.createElement("key");
			element2.appendChild(doc.createTextNode("key"));
			element1.appendChild(element2);
			element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(AirplayConstant.SlideShowsTypeArray[i]));
			element1.appendChild(element2);
			
			element2 = doc.createElement("key");
			element2.appendChild(doc.createTextNode("name"));
			element1.appendChild(element2);
			element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(AirplayConstant.SlideShowsTypeArray[i]));
			element1.appendChild(element2);
			
			array.appendChild(element1);
		}
	}
	
	private static void startSlideShow(Document doc, Element dict,
			Map<String, String> map) {
	}
	
	/**
	 * Works like serverEventBuild but also emits lastAssetID, which is skipped when null or empty
	 * through TextUtils.isEmpty, while sessionID is skipped only when null.
	 */
	private static void slideShowEvent(Document doc, Element dict,
			Map<String, String> map) {
		if(map != null) {
			Element element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("category"));
			dict.appendChild(element1);
			Element element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("category")));
			dict.appendChild(element2);
			
			if(!TextUtils.isEmpty(map.get("lastAssetID"))) {
				element1 = doc.createElement("key");
				element1.appendChild(doc.createTextNode("lastAssetID"));
				dict.appendChild(element1);
				element2 = doc.createElement("integer");
				element2.appendChild(doc.createTextNode(map.get("lastAssetID")));
				dict.appendChild(element2);
			}
			
			if (map.get("sessionID") != null) {
				element1 = doc.createElement("key");
				element1.appendChild(doc.createTextNode("sessionID"));
				dict.appendChild(element1);
				element2 = doc.createElement("integer");
				element2.appendChild(doc.createTextNode(map.get("sessionID")));
				dict.appendChild(element2);
			}

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("state"));
			dict.appendChild(element1);
			element2 = doc.createElement("string");
			element2.appendChild(doc.createTextNode(map.get("state")));
			dict.appendChild(element2);
		}
	}

	/**
	 * 构建时间范围字典（duration、start）
	 */
	private static void playbackInfoArrayBuild(Document doc, Element array,
			String duration, String position) {

		// Builds one dict describing a single time range, with duration as given and start taken
		// from the position argument.
		Element element1 = doc.createElement("dict");

		Element element2 = doc.createElement("key");
		element2.appendChild(doc.createTextNode("duration"));
		element1.appendChild(element2);
		element2 = doc.createElement("real");
		element2.appendChild(doc.createTextNode(duration));
		element1.appendChild(element2);

		element2 = doc.createElement("key");
		element2.appendChild(doc.createTextNode("start"));
		element1.appendChild(element2);
		element2 = doc.createElement("real");
		element2.appendChild(doc.createTextNode(position));
		element1.appendChild(element2);

		array.appendChild(element1);
	}

	/**
	 * Writes a fixed playback status: buffer empty, not full, likely to keep up and ready to play
	 * are constants, while duration, position and rate come from the map. Both loadedTimeRanges
	 * and seekableTimeRanges hold the same single range built from duration and position.
	 */
	private static void playbackInfoContentBuild(Document doc, Element dict,
			Map<String, String> map) {
		if (map != null) {
			
			Element element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("duration"));
			dict.appendChild(element1);
			Element element2 = doc.createElement("real");
			element2.appendChild(doc.createTextNode(map.get("duration")));
			dict.appendChild(element2);
			
			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("loadedTimeRanges"));
			dict.appendChild(element1);
			element2 = doc.createElement("array");
			dict.appendChild(element2);
			playbackInfoArrayBuild(doc, element2, map.get("duration"),
					map.get("position"));

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("playbackBufferEmpty"));
			dict.appendChild(element1);
			// Plist booleans are empty elements named true or false, so no text node is added.
			element2 = doc.createElement("true");
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("playbackBufferFull"));
			dict.appendChild(element1);
			element2 = doc.createElement("false");
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("playbackLikelyToKeepUp"));
			dict.appendChild(element1);
			element2 = doc.createElement("true");
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("position"));
			dict.appendChild(element1);
			element2 = doc.createElement("real");
			element2.appendChild(doc.createTextNode(map.get("position")));
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("rate"));
			dict.appendChild(element1);
			element2 = doc.createElement("real");
			element2.appendChild(doc.createTextNode(map.get("rate")));
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("readyToPlay"));
			dict.appendChild(element1);
			element2 = doc.createElement("true");
			dict.appendChild(element2);

			element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("seekableTimeRanges"));
			dict.appendChild(element1);
			element2 = doc.createElement("array");
			dict.appendChild(element2);
			playbackInfoArrayBuild(doc, element2, map.get("duration"),
					map.get("position"));
		}
	}

	/**
	 * Always reports errorCode 0 and ignores the map, so it also works when the map is null.
	 */
	private static void getPropertyContentBuild(Document doc, Element dict,
			Map<String, String> map) {
		Element element1 = doc.createElement("key");
		element1.appendChild(doc.createTextNode("errorCode"));
		dict.appendChild(element1);
		Element element2 = doc.createElement("integer");
		element2.appendChild(doc.createTextNode("0"));
		dict.appendChild(element2);
	}

	/**
	 * Unlike getPropertyContentBuild, the error code here comes from the map's errorCode entry.
	 */
	private static void setPropertyContentBuild(Document doc, Element dict,
			Map<String, String> map) {
		if (map != null) {
			Element element1 = doc.createElement("key");
			element1.appendChild(doc.createTextNode("errorCode"));
			dict.appendChild(element1);
			Element element2 = doc.createElement("integer");
			element2.appendChild(doc.createTextNode(map.get("errorCode")));
			dict.appendChild(element2);
		}
	}

	/**
	 * Returns a map of the values found, an empty map when the action has no parser here, or null
	 * when the pull parser reports malformed XML or an I/O error. Keys absent from the content are
	 * simply missing from the map.
	 */
	public static HashMap<String, String> xmlParser(Action action,
			String content) {
		HashMap<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(content));

			if (action.equals(Action.SET_PROPERTY)) {
				setPropertyParser(xpp, map);
			} else if (action.equals(Action.START_PLAY)) {
				startPalyParser(xpp, map);
			} else if (action.equals(Action.PLAYBACK_STATE_EVENT)) {
				playbackStateEventParser(xpp, map);
			} else if(action.equals(Action.START_SLIDESHOW)) {
				startSlideShowEventParser(xpp, map);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			map = null;
		} catch (IOException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Each parser keeps one flag per wanted key: a key element's text sets the flag, and the next
	 * value element of the expected type consumes it and stores its text. Example: a key reading
	 * value followed by an integer 5 puts value=5 in the map. Value elements with no pending flag
	 * are ignored, and if several flags are pending the earliest in the if-chain wins.
	 */
	private static void setPropertyParser(XmlPullParser xrp,
			HashMap<String, String> map) throws XmlPullParserException,
			IOException {
		int eventType = xrp.getEventType();
		boolean epoch = false;
		boolean flags = false;
		boolean timescale = false;
		boolean value = false;
		// XmlPullParser.START_TAG 起始标签 XmlPullParser.END_TAG 结束标签
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (xrp.getName().equals("key")) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next() at the bottom of the loop moves past it.
					String type = xrp.nextText();
					if (type.equals("epoch")) {
						epoch = true;
					} else if (type.equals("flags")) {
						flags = true;
					} else if (type.equals("timescale")) {
						timescale = true;
					} else if (type.equals("value")) {
						value = true;
					}
				} else if (xrp.getName().equals("integer")) {
					if (epoch) {
						String text = xrp.nextText();
						map.put("epoch", text);
						epoch = false;
					} else if (flags) {
						String text = xrp.nextText();
						map.put("flags", text);
						flags = false;
					} else if (timescale) {
						String text = xrp.nextText();
						map.put("timescale", text);
						timescale = false;
					} else if (value) {
						String text = xrp.nextText();
						map.put("value", text);
						value = false;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xrp.next();
		}
	}

	/**
	 * Content-Location is taken only from a string element and Start-Position only from a real
	 * element; a pending flag stays set until an element of the right type appears.
	 */
	private static void startPalyParser(XmlPullParser xrp,
			HashMap<String, String> map) throws XmlPullParserException,
			IOException {
		int eventType = xrp.getEventType();
		boolean contentLocation = false;
		boolean startPosition = false;
		// XmlPullParser.START_TAG 起始标签 XmlPullParser.END_TAG 结束标签
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (xrp.getName().equals("key")) {
					String type = xrp.nextText();
					if (type.equals("Content-Location")) {
						contentLocation = true;
					} else if (type.equals("Start-Position")) {
						startPosition = true;
					}
				} else if (xrp.getName().equals("string")) {
					if (contentLocation) {
						String text = xrp.nextText();
						map.put("Content-Location", text);
						contentLocation = false;
					}
				} else if (xrp.getName().equals("real")) {
					if (startPosition) {
						String text = xrp.nextText();
						map.put("Start-Position", text);
						startPosition = false;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xrp.next();
		}
	}

	/**
	 * Stores the sessionID key under the map key sessionId, with a lower-case d, so callers must
	 * read that spelling; category and state come from string elements and sessionID from an
	 * integer.
	 */
	private static void playbackStateEventParser(XmlPullParser xrp,
			HashMap<String, String> map) throws XmlPullParserException,
			IOException {
		int eventType = xrp.getEventType();
		boolean category = false;
		boolean sessionID = false;
		boolean state = false;
		// XmlPullParser.START_TAG 起始标签 XmlPullParser.END_TAG 结束标签
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (xrp.getName().equals("key")) {
					String type = xrp.nextText();
					if (type.equals("category")) {
						category = true;
					} else if (type.equals("sessionID")) {
						sessionID = true;
					} else if (type.equals("state")) {
						state = true;
					}
				} else if (xrp.getName().equals("string")) {
					if (category) {
						String text = xrp.nextText();
						map.put("category", text);
						category = false;
					} else if (state) {
						String text = xrp.nextText();
						map.put("state", text);
						state = false;
					}
				} else if (xrp.getName().equals("integer")) {
					if (sessionID) {
						String text = xrp.nextText();
						map.put("sessionId", text);
						sessionID = false;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xrp.next();
		}
	}

	/**
	 * Collects slideDuration from an integer element, and theme and state from string elements.
	 */
	private static void startSlideShowEventParser(XmlPullParser xrp,
			HashMap<String, String> map) throws XmlPullParserException,
			IOException {
		int eventType = xrp.getEventType();
		boolean slideDuration = false;
		boolean theme = false;
		boolean state = false;
		// XmlPullParser.START_TAG 起始标签 XmlPullParser.END_TAG 结束标签
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if (xrp.getName().equals("key")) {
					String type = xrp.nextText();
					if (type.equals("slideDuration")) {
						slideDuration = true;
					} else if (type.equals("theme")) {
						theme = true;
					} else if (type.equals("state")) {
						state = true;
					}
				} else if (xrp.getName().equals("string")) {
					if (theme) {
						// 逐字符截成字节后重新构造字符串
						try {
							// Each char is cut to its low eight bits and the bytes are decoded
							// with the platform default charset; example: chars U+00E4 and U+00B8
							// become bytes 0xE4 0xB8, so a string carrying one byte per char is
							// reassembled into multi-byte characters when that charset is UTF-8.
							char[] s1 = xrp.nextText().toCharArray();
							byte[] temp = new byte[s1.length];
							for (int i = 0; i < s1.length; i++) {
								temp[i] = (byte) s1[i];
							}
							map.put("theme", new String(temp));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The flag is cleared even when the conversion throws, so a failed theme
						// is not attached to a later string element.
						theme = false;
					} else if (state) {
						String text = xrp.nextText();
						map.put("state", text);
						state = false;
					}
				} else if (xrp.getName().equals("integer")) {
					if (slideDuration) {
						String text = xrp.nextText();
						map.put("slideDuration", text);
						slideDuration = false;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xrp.next();
		}
	}

	/**
	 * Delegates to PlistParser.binaryPlistPlayParser and returns its map as is.
	 */
	public static Map<String, String> binaryPlistXmlParser(String content) {
		Map<String, String> map = PlistParser.binaryPlistPlayParser(content);
		return map;
	}
}
