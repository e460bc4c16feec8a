/*
 * Loads a JSON grammar into main sentence templates, tag and action word lists, and a
 * GrammarManager that holds param rules, slot words, element flags and priorities. It writes JSGF
 * and data text for those grammars, and turns recognizer output into protocol strings.
 * transToProtocolResults reads tagged values and a trailing score, rejects low scores, then
 * matches rules through matchWithSubstitution. transToProtocolList takes plain text: it tries an
 * exact match first, then builds named-group regexes from the main patterns. loadGrammar must run
 * before either conversion; clearAll or clearParams empties the shared state.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.FileHelper;
import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.GrammarPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammarStruct {
	/**
	 * Sentinels returned in place of protocol text: NO_RESULT for blank input, UNRELIABLE_RESULT
	 * for a score under the benchmark, ERROR_RESULT when no rule matched; transToJson passes them
	 * through unchanged.
	 */
	public static String NO_RESULT = "##GRAMMAR_NO_RESULT##";
	public static String ERROR_RESULT = "##GRAMMAR_ERROR_RESULT##";
	public static String UNRELIABLE_RESULT = "##GRAMMAR_UNRELIABLE_RESULT##";
	/**
	 * True when the string holds at least one ASCII letter anywhere; [\s\S]* also spans newlines,
	 * so "12a\n3" matches and "123" does not.
	 */
	private static final Pattern LETTER_PATTERN = Pattern.compile("^([\\s\\S]*)[A-Za-z]+([\\s\\S]*)$");
	/**
	 * Shared by loading, the conversions and the builders: rules, slot values, per-element flags
	 * and priorities all live here.
	 */
	private GrammarManager sentenceStore = null;
	/**
	 * The "main" sentence templates, whose names are lowercased on load.
	 */
	private ElementGroup mainItems = null;
	private ElementList tagItems = null;
	private ElementList actionItems = null;
	
	public GrammarStruct(){
		mainItems = new ElementGroup();
		tagItems = new ElementList();
		actionItems = new ElementList();
		sentenceStore = new GrammarManager();
		// Runs on each construction; it supplies the save paths, version and score benchmarks read
		// later.
		GrammarPreference.init();
		
	}
	
	private void addParam(GrammarRule param){
		sentenceStore.addRule(param);
	}
	
	private void addItem(GrammarElement item){
		// Only the exact type "action" goes to actionItems; any other type, null included, lands
		// in tagItems.
		if("action".equals(item.type)){
			this.actionItems.addElement(item);
		}else{
			this.tagItems.addElement(item);
		}
	}
	
	/**
	 * Stops at the first value containing a letter; null lists are skipped and an empty map gives
	 * false. The result picks which score benchmark applies.
	 */
	private boolean containsLetterWord(HashMap matchResults){
		for(String key: (Set<String>) matchResults.keySet()){
			List<String> strList = (List<String>) matchResults.get(key);   
			if(strList == null)
				continue;
			for(String str: strList){
				if(LETTER_PATTERN.matcher(str).matches())
					return true;
			}
		}
		return false;
	}
	
	private void writeGrammarFile(String desc, String fileName){
		// Skipped when no save path is set; the file name is appended directly, so the path must
		// end with a separator.
		if(GrammarPreference.grammarSavePath!= null && !GrammarPreference.grammarSavePath.equals("")){
			FileHelper helper = new FileHelper(GrammarPreference.grammarSavePath + fileName);
			helper.writeToFile(desc, false);
		}
	}
	
	/**
	 * Prefixes regex metacharacters with a backslash so word entries become literal alternatives
	 * in the built patterns; null and "" come back unchanged.
	 */
	private String escapeRegex(String src){
		if(src == null || src.equals("")){
			return src;
		}
		src = src.replace(".", "\\.");
		src = src.replace("$", "\\$");
		src = src.replace("^", "\\^");
		src = src.replace("{", "\\{");
		src = src.replace("[", "\\[");
		src = src.replace("(", "\\(");
		src = src.replace("|", "\\|");
		src = src.replace(")", "\\)");
		src = src.replace("*", "\\*");
		src = src.replace("+", "\\+");
		src = src.replace("?", "\\?");
		src = src.replace("\\", "\\\\");
		return src;
	}
	
	/**
	 * Writes name.jsgf and name.data under the save path; buildJsgf and buildData also overwrite
	 * the main output files as a side effect.
	 */
	private void saveGrammarFiles(String name){
		if(GrammarPreference.grammarSavePath != null && !GrammarPreference.grammarSavePath.equals("")){
			String desc = buildJsgf(name);
			String file = buildData(name);
			writeGrammarFile(desc, name + ".jsgf");
			writeGrammarFile(file, name + ".data");
		}
	}

	/**
	 * Each buildJsgf call overwrites this single file, so after loadGrammar it holds the text for
	 * the last main element processed.
	 */
	private void writeMainJsgf(String desc){
		if(GrammarPreference.grammarOutfile!= null && !GrammarPreference.grammarOutfile.equals("")){
			FileHelper helper = new FileHelper(GrammarPreference.grammarOutfile);
			helper.writeToFile(desc, false);
		}
	}
	
	/**
	 * Same overwrite rule as writeMainJsgf, fed by buildData.
	 */
	private void writeMainData(String desc){
		if(GrammarPreference.grammarDatafile!= null && !GrammarPreference.grammarDatafile.equals("")){
			FileHelper helper = new FileHelper(GrammarPreference.grammarDatafile);
			helper.writeToFile(desc, false);
		}
	}
	
	/**
	 * Returns the first string from transToProtocolList, or "" when it yields none.
	 */
	public String transToProtocol(String result){
		LogUtil.d("GrammarStruct", "trans2ProtocalNoTag");
		String protocal = "";
		List templates = transToProtocolList(result);
		if(templates != null && templates.size() > 0){
			protocal = (String) templates.get(0);
		}
		return protocal;
	} 
	
	/**
	 * Empties only the manager and the TextUtils2 cache; the main, tag and action lists stay
	 * loaded.
	 */
	public void clearParams() {
		LogUtil.d("GrammarStruct", "clearParams");
		this.sentenceStore.clearAll();
		TextUtils2.clearCache();
	}
	
	/**
	 * Order matters: main, then tags (their names go to applyToAll), actions, params, custom data,
	 * placeholder values, then flags and priorities, then one sort. Any exception ends the load
	 * with a log entry and leaves whatever was already added in place.
	 */
	public void loadGrammar(InputStream ins) {
		try {
			// A null or empty stream is ignored without a log entry; the whole content is read
			// with the size reported by available().
			if (ins != null && ins.available() > 0) {
				byte[] bty = new byte[ins.available()];
				ins.read(bty);
				// The stream is closed here, so the caller must not reuse it.
				ins.close();
				String context = new String(bty, "utf-8");
				JSONObject grammarJson = JsonTool.parseToJSONObject(context);
				if(grammarJson == null)
				{
					throw new Exception("grammar is not json");
				}
				String jsonString = grammarJson.toString();
				// "{}" parses but is rejected by comparing its text with that of a new empty
				// JSONObject.
				String tmpJsonString = new JSONObject().toString();
				if (jsonString.equals(tmpJsonString)) {
					throw new Exception("grammar has error");
				}

				JSONArray defaultParams = null;
				ArrayList<String> initAIKeys = new ArrayList<String>();
				// Checked before anything is added, so a missing "main" leaves the state
				// untouched.
				if (grammarJson.has("main")) {
					defaultParams = grammarJson.getJSONArray("main");
				} else {
					throw new Exception("'main' not found");
				}

				// LoadElement "main"
				if (defaultParams != null) {
					for (int i = 0; i < defaultParams.length(); i++) {
						JSONObject ele = JsonTool.getJSONObject(defaultParams, i);
						if (ele == null) {
							continue;
						}
						String name = JsonTool.getJsonValue(ele, "name");
						if (name == null) {
							name = "";
						}
						// Lowercased so the lowercased lookups in buildJsgf and buildData find it;
						// a missing name becomes "".
						name = name.toLowerCase();
						GrammarElement mNode = new GrammarElement("main", name);
						JSONArray values = JsonTool.getJsonArray(ele, "data");
						if (values != null) {
							for (int j = 0; j < values.length(); j++) {
								// A non-string entry throws ClassCastException, which aborts the
								// whole load through the outer catch.
								String tmpValue = (String) values.get(j);
								mNode.addEntry(tmpValue);
							}
						}
						String define = JsonTool.getJsonValue(ele, "define");
						// Only these three spellings enable the element; any other value keeps its
						// default.
						if ("true".equals(define) || "True".equals(define) || "TRUE".equals(define)) {
							mNode.enabled = true;
						}
						String priority = JsonTool.getJsonValue(ele, "priority");
						// A non-numeric priority is printed and ignored, keeping the default
						// priority.
						if (priority != null && !priority.equals("")) {
							try {
								mNode.priority = Integer.parseInt(priority);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						this.mainItems.addElement(mNode);
					}
				}

				// LoadElement "tag"
				ArrayList<String> tagNames = new ArrayList<String>();
				if (grammarJson.has("tag")) {
					JSONArray items = JsonTool.getJsonArray(grammarJson, "tag");
					if (items != null) {
						for (int i = 0; i < items.length(); i++) {
							JSONObject ele = JsonTool.getJSONObject(items, i);
							if (ele != null) {
								String name = JsonTool.getJsonValue(ele, "name");
								GrammarElement itemNode = new GrammarElement("tag", name);
								JSONArray values = JsonTool.getJsonArray(ele, "data");
								if (values != null) {
									for (int j = 0; j < values.length(); j++) {
										String key = (String) values.get(j);
										itemNode.addEntry(key);
									}
								}
								// Entries are sorted before the element is registered.
								itemNode.sortEntries();
								this.addItem(itemNode);
								tagNames.add(name);
							}
						}
					}
				}

				if (this.mainItems != null) {
					// Receives only the tag names gathered above; it runs before the actions are
					// read.
					this.mainItems.applyToAll(tagNames);
				}

				// LoadElement "action"
				if (grammarJson.has("action")) {
					JSONArray items = JsonTool.getJsonArray(grammarJson, "action");
					if (items != null) {
						for (int i = 0; i < items.length(); i++) {
							JSONObject ele = JsonTool.getJSONObject(items, i);
							if (ele != null) {
								String name = JsonTool.getJsonValue(ele, "name");
								GrammarElement itemNode = new GrammarElement("action", name);
								JSONArray values = JsonTool.getJsonArray(ele, "data");
								if (values != null) {
									for (int j = 0; j < values.length(); j++) {
										String key = (String) values.get(j);
										itemNode.addEntry(key);
									}
								}
								itemNode.sortEntries();
								this.addItem(itemNode);
							}
						}
					}
				}

				// LoadElement "param"
				if (grammarJson.has("param")) {
					// Checked after main, tags and actions were already added, so a missing
					// "param" throws but leaves those loaded.
					defaultParams = JsonTool.getJsonArray(grammarJson, "param");
				} else {
					throw new Exception("'param' not found");
				}
				if (defaultParams != null) {
					for (int i = 0; i < defaultParams.length(); i++) {
						JSONObject ele = JsonTool.getJSONObject(defaultParams, i);
						String name = JsonTool.getJsonValue(ele, "name");
						String label = JsonTool.getJsonValue(ele, "protocal");
						JSONArray values = JsonTool.getJsonArray(ele, "action");
						JSONArray mayContainSlots = JsonTool.getJsonArray(ele, "params");
						GrammarRule paramNode = new GrammarRule(name);
						paramNode.label = label;
						if (values != null) {
							for (int j = 0; j < values.length(); j++) {
								String action = (String) values.get(j);
								// Names under "action" become required keys; names under "params"
								// become optional keys.
								paramNode.addRequiredKey(action);
							}
						}
						if (mayContainSlots != null) {
							for (int j = 0; j < mayContainSlots.length(); j++) {
								String slot = (String) mayContainSlots.get(j);
								paramNode.addOptionalKey(slot);
								// MESSAGE stays an optional key but gets no placeholder value and
								// no value groups.
								if (!"MESSAGE".equals(slot)) {
									if (!initAIKeys.contains(slot)) {
										initAIKeys.add(slot);
									}
									// The slot's values sit under the rule object as an array of
									// arrays; each inner array is added as one group, so "city":
									// [["a","b"],["c"]] gives two addSlotValue calls.
									if (ele.has(slot)) {
										JSONArray vs = (JSONArray) ele.get(slot);
										if (vs != null) {
											for (int k = 0; k < vs.length(); k++) {
												JSONArray tmp = (JSONArray) vs.get(k);
												ArrayList<String> tmpVs = new ArrayList<String>();
												if (tmp != null) {
													for (int m = 0; m < tmp.length(); m++) {
														tmpVs.add(tmp.getString(m));
													}
												}
												paramNode.addSlotValue(slot, tmpVs);
											}
										}
									}
								}
							}
						}
						this.addParam(paramNode);
					}
				}

				// LoadElement "custom"
				if (grammarJson.has("custom")) {
					// Two formats: an object mapping slot names to arrays of value arrays, or an
					// array of {name, data, file} objects. If reading the object form throws, the
					// array form is read instead; values stored before the throw stay.
					boolean isNewCustomSign = false;
					try {
						JSONObject newCustomItems = grammarJson.getJSONObject("custom");
						Iterator<String> iterator = newCustomItems.keys();
						while(iterator.hasNext()){
							String key = iterator.next();
							JSONArray array = newCustomItems.getJSONArray(key);
							for (int i = 0; i < array.length(); i++) {
								JSONArray details = (JSONArray) array.get(i);
								ArrayList<String> tmpVs = new ArrayList<String>();
								for (int j = 0; j < details.length(); j++) {
									tmpVs.add(details.getString(j));
								}
								sentenceStore.setValues(key, tmpVs);
							}
						}
						isNewCustomSign = true;
					} catch (Exception e) {
						isNewCustomSign = false;
					}
					if(!isNewCustomSign){
						JSONArray items = JsonTool.getJsonArray(grammarJson, "custom");
						if (items != null) {
							for (int i = 0; i < items.length(); i++) {
								JSONObject ele = JsonTool.getJSONObject(items, i);
								if (ele != null) {
									String name = JsonTool.getJsonValue(ele, "name");
									JSONArray values = JsonTool.getJsonArray(ele, "data");
									String file = JsonTool.getJsonValue(ele, "file");
									// Each element of "data" must itself be an array; each one
									// becomes a separate setValues call under the same name.
									for (int j = 0; values != null && j < values.length(); j++) {
										JSONArray tmp = (JSONArray) values.get(j);
										ArrayList<String> tmpVs = new ArrayList<String>();
										for (int k = 0; k < tmp.length(); k++) {
											tmpVs.add(tmp.getString(k));
										}
										sentenceStore.setValues(name, tmpVs);
									}
									// The file path goes through PrivatePreference.transPath; an
									// absent file is skipped, and read errors are swallowed per
									// entry.
									String path = PrivatePreference.transPath(file);
									File fl = new File(path);
									if (fl.exists()) {
										try {
											FileInputStream fis = new FileInputStream(fl);
											if (fis == null) {
												continue;
											}
											bty = new byte[fis.available()];
											fis.read(bty);
											fis.close();
											String vals = new String(bty, "utf-8");
											if (vals == null || vals.equals("")) {
												continue;
											}
											vals = vals.replaceAll("\r\n", "\n");
											// After CRLF is normalized, each line is split on
											// commas into one value list: "a,b\nc" gives ["a","b"]
											// and ["c"]; an empty line still passes an empty list.
											String[] values2 = vals.split("\n");
											if (values2 != null && values2.length > 0) {
												for (String v : values2) {
													ArrayList<String> tmpVs = new ArrayList<String>();
													if (v != null && !v.equals("")) {
														String[] vals2 = v.split(",");
														if (vals2 != null && vals2.length > 0) {
															for (String v2 : vals2) {
																tmpVs.add(v2);
															}
														}
													}
													sentenceStore.setValues(name, tmpVs);
												}
											}
										} catch (Exception ex) {
											// do nothing
										}
									}
								}
							}
						}
					}
				}

				// Every non-MESSAGE slot named by any rule gets the list ["cccc"]; this runs after
				// custom data, so it is applied on top of those values.
				ArrayList<String> tmpTagList = new ArrayList<String>();
				tmpTagList.add("cccc");
				for (int i = 0; i < initAIKeys.size(); i++) {
					String k = initAIKeys.get(i);
					this.sentenceStore.setValues(k, tmpTagList);
				}

				if (this.mainItems.elements != null && this.mainItems.elements != null
						&& this.mainItems.elements.size() > 0) {
					for (int i = 0; i < this.mainItems.elements.size(); i++) {
						GrammarElement ele = (GrammarElement) this.mainItems.elements.get(i);
						String sentence = ele.toText();
						if (ele == null) {
							continue;
						}

						// For an enabled main sentence, every manager element whose "<name>"
						// appears in its text gets its flag set; transToProtocolResults then keeps
						// such values as raw trimmed text instead of looking them up.
						if (ele.enabled) {
							ElementList items = this.sentenceStore.getElements();
							for (int j = 0; j < items.elements.size(); j++) {
								GrammarElement item = (GrammarElement) items.elements.get(j);
								String key = DataTool.formatString("<{0}>", item.name);
								if (sentence.contains(key)) {
									this.sentenceStore.setElementFlag(item.name, ele.enabled);
								}
							}
						}

						// A non-negative priority is copied to each element the sentence mentions;
						// if several sentences mention one element, the last one processed wins.
						if (ele.priority >= 0) {
							ElementList items = this.sentenceStore.getElements();
							for (int j = 0; j < items.elements.size(); j++) {
								GrammarElement item = (GrammarElement) items.elements.get(j);
								String key = DataTool.formatString("<{0}>", item.name);
								if (sentence.contains(key)) {
									this.sentenceStore.setElementPriority(item.name, ele.priority);
								}
							}
						}
						// Runs for every main element that reaches this point, enabled or not; it
						// writes only when a save path is set.
						this.saveGrammarFiles(ele.name);
					}
				}

				// Sorted once, after every flag and priority above has been applied.
				this.sentenceStore.sortElements();
			}
		} catch (Exception ex) {
			LogUtil.d("Grammar", "grammar file error :" + ex.getMessage());
		}
	}
	
	/**
	 * Updates the named main element and copies its priority to the elements its text mentions;
	 * the sort runs even when the name is not found, but nothing happens when there are no main
	 * elements.
	 */
	public void setPriority(String name, int priority){
		if (this.mainItems.elements != null && this.mainItems.elements != null
				&& this.mainItems.elements.size() > 0) {
			GrammarElement ele = mainItems.findElement(name);
			if (ele != null) {
				String sentence = ele.toText();
				ElementList items = this.sentenceStore.getElements();
				ele.priority = priority;
				for (int j = 0; j < items.elements.size(); j++) {
					GrammarElement item = (GrammarElement) items.elements.get(j);
					String key = DataTool.formatString("<{0}>", item.name);
					if (sentence.contains(key)) {
						this.sentenceStore.setElementPriority(item.name, ele.priority);
					}
				}
			}
			this.sentenceStore.sortElements();
		}
	}
	
	/**
	 * modelName is not used; the call is passed straight on.
	 */
	public void addCustomItemFull(String modelName, String name, String label, ArrayList<String> actions,
			Map<String, ArrayList<String>> params){
		addCustomItem(name, label, actions, params);
	}
	
	/**
	 * Unlike loadGrammar, the actions here become optional keys, and each param value becomes its
	 * own one-element group: {"city":["a","b"]} gives groups ["a"] and ["b"].
	 */
	public void addCustomItem(String name, String label, ArrayList<String> actions, Map<String,ArrayList<String>> params){
		LogUtil.d("GrammarStruct", "addCustomItem name:" + name + "; protocal:" + label);
		GrammarRule param = new GrammarRule(name);
		param.label = label;
		if(actions != null && actions.size() > 0){
			for(int i = 0; i < actions.size(); i++){
				param.addOptionalKey(actions.get(i));
			}
		}
		if(params != null && params.keySet().size() > 0){
			for(String key: params.keySet()){
				if(params.get(key) != null && params.get(key).size() > 0){
					for(String v: params.get(key)){
						ArrayList<String> vs = new ArrayList<String>();
						vs.add(v);
						param.addSlotValue(key, vs);
					}
				}
			}
		}
		this.addParam(param);
		
		// Reapplies every non-negative main priority to the elements now in the manager and
		// re-sorts, so the state after adding the rule matches what loadGrammar leaves.
		if (this.mainItems.elements != null && this.mainItems.elements != null
				&& this.mainItems.elements.size() > 0) {
			for (int i = 0; i < this.mainItems.elements.size(); i++) {
				GrammarElement ele = (GrammarElement) this.mainItems.elements.get(i);
				String sentence = ele.toText();
				if (param != null && ele.priority >= 0) {
					ElementList items = this.sentenceStore.getElements();
					for (int j = 0; j < items.elements.size(); j++) {
						GrammarElement item = (GrammarElement) items.elements.get(j);
						String key = DataTool.formatString("<{0}>", item.name);
						if (sentence.contains(key)) {
							this.sentenceStore.setElementPriority(item.name, ele.priority);
						}
					}
				}
			}
		}
		this.sentenceStore.sortElements();
	}
	
	public void addCustomData(String slot, List<String> vs){
		// Passed to the manager's addValues.
		this.sentenceStore.addValues(slot, vs);
	}
	
	public boolean matchesWord(String key, String name){
		// Tags are stripped from the word before the manager is asked.
		name = TextUtils2.stripTags(name);
		return this.sentenceStore.hasValue(key, name);
	}
	
	/**
	 * Works on plain text with no score line. It tries an exact-text match first; if no template
	 * results, it builds regexes from the main patterns and matches again with the captured action
	 * and slots. It returns every string built by the templates, or an empty list.
	 */
	public List transToProtocolList(String result){
		LogUtil.d("GrammarStruct", "trans2ProtocalListNoTag");
		List<String> templates = new ArrayList<String>();
		String actionKey = "";
		HashMap matchResults = new HashMap();
		// This local ScoredItem collects matched templates; this.mainItems below still names the
		// field of main sentences.
		ScoredItem mainItems = new ScoredItem();
		mainItems.text = result;
		String text = TextUtils2.stripTags(result);
		if(text == null){
			text = "";
		}
		// The manager's list is copied so this loop does not iterate the shared list directly.
		ArrayList<GrammarElement> mainItemList = new ArrayList<GrammarElement>((List<GrammarElement>)this.sentenceStore.getElements().elements);
		for(GrammarElement mainItem: mainItemList){
			ArrayList<String> matchList = new ArrayList<String>();
			ArrayList<String> matchKeys = new ArrayList<String>(mainItem.counts.keySet());
			for(Iterator it = matchKeys.iterator(); it.hasNext();){
				String key = (String) it.next();
				// The whole stripped text must equal one of the element's count keys; only the
				// first element with such a key is recorded, as element name to [text].
				if(text.equals(key)){
					matchList.add(text);
					break;
				}
			}
			if(matchList.size() > 0){
				matchResults.put(mainItem.name, matchList);
				break;
			}
		}
		// First attempt with no action key; matched templates are appended to mainItems.items.
		this.sentenceStore.matchWithSubstitution("", matchResults, text, mainItems.items);
		if(mainItems.items == null || mainItems.items.size() <= 0){
			// These caches and both name lists are created once per call and shared by every
			// pattern, so each placeholder's alternation is built only once and the lists only
			// grow.
			HashMap<String, String> cachedValue = new HashMap<String, String>();
			HashMap<String, String> cachedGroupValue = new HashMap<String, String>();
			HashMap<String, String> cachedSlotValue = new HashMap<String, String>();
			ArrayList<String> groupSlots = new ArrayList<String>();
			ArrayList<String> slots = new ArrayList<String>();
			synchronized(this.mainItems.elements){
				for(int i = 0; i < this.mainItems.elements.size(); i++){
					GrammarElement groups = (GrammarElement) this.mainItems.elements.get(i);
					synchronized(groups){
						// Each key maps to a list of placeholder names in tokenGroupCopies and to
						// the pattern text in patterns; the list is copied before use.
						for(String slot: (Set<String>) groups.tokenGroupCopies.keySet()){
							ArrayList<String> group = new ArrayList<String>((Collection<String>) groups.tokenGroupCopies.get(slot));
							String sentence = (String) groups.patterns.get(slot);
							if(group != null && group.size() > 0){
								for(String value: group){
									String replace = "";
									// tag slot
									if(replace.equals("")){
										if(cachedValue.containsKey(value)){
											replace = (String) cachedValue.get(value);
										}else{
											if(this.tagItems != null && this.tagItems.elements != null && this.tagItems.elements.size() > 0){
												for(GrammarElement item: (List<GrammarElement>)this.tagItems.elements){
													if(item != null && item.name != null && item.name.equals(value)){
														// A tag with no entries is skipped and the search
														// goes on to later tags with the same name.
														if(item.entries.size() <= 0){
															continue;
														}
														StringBuilder sb = new StringBuilder();
														for(String entrie: (List<String>)item.entries){
															entrie = this.escapeRegex(entrie);
															if(sb.length() <= 0){
																sb.append(entrie);
															}else{
																sb.append("|");
																sb.append(entrie);
															}
														}
														// Tags become an unnamed group such as "(on|off)",
														// so the matched tag value is not reported.
														replace = "(" + sb.toString() + ")";
														cachedValue.put(value, replace);
														break;
													}
												}
											}
										}
									}
									
									// action slot
									if(replace.equals("")){
										if(!cachedGroupValue.containsKey(value)){
											for(int j = 0; j < this.actionItems.elements.size(); j++){
												GrammarElement action = (GrammarElement) this.actionItems.elements.get(j);
												synchronized(action){
													if(action != null && action.name != null && action.name.equals(value)){
														if(action.entries.size() <= 0){
															continue;
														}
														StringBuilder sb = new StringBuilder();
														for(String entrie: (List<String>)action.entries){
															entrie = this.escapeRegex(entrie);
															if(sb.length() <= 0){
																sb.append(entrie);
															}else{
																sb.append("|");
																sb.append(entrie);
															}
														}
														// Actions become a named group, e.g. action "open"
														// with entries "turn on" and "start" gives
														// "(?<open>(turn on|start))"; its name is kept so
														// the matched action can be found by name.
														replace = "(?<" + value + ">(" + sb.toString() + "))";
														groupSlots.add(value);
														cachedGroupValue.put(value, replace);
														break;
													}
												}
											}
										}else{
											// A cache hit adds the name to groupSlots again, so
											// the same name can appear more than once.
											groupSlots.add(value);
											replace = (String)cachedGroupValue.get(value);
										}
									}

									// word slot
									if(replace.equals("")){
										if(cachedSlotValue.containsKey(value)){
											slots.add(value);
											replace = (String) cachedSlotValue.get(value);
										}else{
											synchronized(this.sentenceStore){
												// The key set is copied while holding the manager's
												// lock and then searched for the placeholder name.
												Set<String> wordKeys = new HashSet<String>(this.sentenceStore.getWordKeys());
												if(wordKeys != null && wordKeys.size() > 0){
													for(String key: wordKeys){
														if(key == null){
															continue;
														}
														if(key.equals(value)){
															WordMap words = this.sentenceStore.getValues(key);
															ArrayList<String> wordList = new ArrayList(words.words);
															StringBuilder og = new StringBuilder();
															for(String v: wordList){
																v = this.escapeRegex(v);
																if(og.length() <= 0){
																	og.append(v);
																}else{
																	og.append("|");
																	og.append(v);
																}
															}
															// Each synonym group's words are appended to the
															// same alternation after the plain words.
															for(int k = 0; k < words.synonymGroups.size(); k++){
																ArrayList<String> syns = new ArrayList<String>((Collection) words.synonymGroups.get(k));
																for(String syn: syns){
																	syn = this.escapeRegex(syn);
																	if(og.length() <= 0){
																		og.append(syn);
																	}else{
																		og.append("|");
																		og.append(syn);
																	}
																}
															}
															replace = "(?<" + value + ">(" + og.toString() + "))";
															slots.add(value);
															cachedSlotValue.put(value, replace);
															break;
														}
													}
												}
											}
										}
									}
									// Every occurrence of "<value>" in the pattern text is
									// replaced by the alternation chosen above.
									sentence = sentence.replaceAll("<" + value + ">", replace);
								}
							}
							// The pattern text is converted and compiled into a matcher that can
							// look groups up by name.
							NamedPattern pattern = NamedPattern.compile(NonCapturingGroups.convert(sentence));
							NamedMatcher matcher = pattern.matcher(text);
							// Captured values come from the first match found anywhere in the
							// text.
							if(matcher.find()){
								if(groupSlots.size() > 0){
									for(String slot2: groupSlots){
										String activeSlot = matcher.groupByName(slot2);
										// Both null and the literal string "null" count as an
										// unmatched group; the first matched action name becomes
										// the action key.
										if(activeSlot != null && !activeSlot.equals("null")){
											actionKey = slot2;
											break;
										}
									}
								}
								if(slots.size() > 0){
									for(String slot2: slots){
										String activeSlot = matcher.groupByName(slot2);
										if(activeSlot != null && !activeSlot.equals("null")){
											ArrayList<String> val = new ArrayList<String>();
											val.add(activeSlot);
											matchResults.put(slot2, val);
										}
									}
								}
							}
							// The captures are kept only when the whole text matches and something
							// was captured; otherwise they are dropped and the next pattern is
							// tried, which also clears any entry from the exact-match pass.
							if(matcher.matches() && matchResults != null && matchResults.size() > 0){
								break;
							}else{
								matchResults.clear();
								actionKey = "";
							}
						}
					}
					// Stops at the first main element whose patterns produced captures.
					if(matchResults != null && matchResults.size() > 0){
						break;
					}
				}
			}
			// Second attempt, using the action key and slot values captured by the regexes.
			this.sentenceStore.matchWithSubstitution(actionKey, matchResults, text, mainItems.items);
		}
		// With no matched template the list is empty; this method never adds ERROR_RESULT.
		for (SlotTemplate item : (ArrayList<SlotTemplate>) mainItems.items) {
			templates.addAll(item.buildResults());
		}
		return templates;
	}
	
	/**
	 * Empties all three element lists, then the manager and cache through clearParams.
	 */
	public void clearAll() {
		LogUtil.d("GrammarStruct", "clearAll");
		this.mainItems.clear();
		this.tagItems.clear();
		this.actionItems.clear();
		this.clearParams();
	}

	/**
	 * Any sentinel in the results is returned at once. Otherwise each result is parsed as a JSON
	 * array and its objects are collected: two or more objects become one array text, a single
	 * object becomes its own text, and none falls back to the first raw result or "".
	 */
	public String transToJson(String result) {
		LogUtil.d("GrammarStruct", "trans2Protocal");
		List content = this.transToProtocolResults(result);
		String g = "";
		ArrayList<JSONObject> joList = new ArrayList<JSONObject>();
		for (int x = 0; x < content.size(); x++) {
			g = (String) content.get(x);
			if (GrammarStruct.NO_RESULT.equals(g) || GrammarStruct.ERROR_RESULT.equals(g)
					|| GrammarStruct.UNRELIABLE_RESULT.equals(g)) {
				return g;
			}
			JSONArray jo = JsonTool.parseToJSONOArray(g);
			// A result that JsonTool cannot read as an array is skipped.
			if (jo == null)
				continue;
			for (int i = 0; i < jo.length(); i++) {
				try {
					// org.json throws for an element that is not an object; such elements are
					// skipped by the catch.
					if (jo.getJSONObject(i) == null)
						continue;
					joList.add(jo.getJSONObject(i));
				} catch (Exception ex) {
					// do nothing
				}
			}
		}
		if (joList.size() > 1) {
			JSONArray ga = new JSONArray();
			JSONObject go = null;
			for (int i = 0; i < joList.size(); i++) {
				go = (JSONObject) joList.get(i);
				ga.put(go);
			}
			g = ga.toString();
		} else if (joList.size() == 1) {
			JSONObject jo2 = (JSONObject) joList.get(0);
			if (jo2 != null) {
				g = jo2.toString();
			} else {
				if (content != null && content.size() > 0) {
					g = (String) content.get(0);
				} else {
					g = "";
				}
			}
		} else {
			if (content != null && content.size() > 0) {
				g = (String) content.get(0);
			} else {
				g = "";
			}
		}
		return g;
	}
	
	/**
	 * Names of the non-null main elements, in list order; empty when none are loaded.
	 */
	public ArrayList getMainNames() {
		ArrayList<String> items = new ArrayList<String>();
		if (this.mainItems.elements != null && this.mainItems.elements != null
				&& this.mainItems.elements.size() > 0) {
			GrammarElement ele;
			for (int i = 0; i < this.mainItems.elements.size(); i++) {
				ele = (GrammarElement) this.mainItems.elements.get(i);
				if (ele != null) {
					items.add(ele.name);
				}
			}
		}
		return items;
	}
	
	public String getMainGrammar(){
		// Returns "" unless the preference version is exactly "3.0"; otherwise it also rewrites
		// the main data file through buildData.
		if(!"3.0".equals(GrammarPreference.grammarVersion)){
			return "";
		}
		String o = this.buildData("GRAMMAR_MAIN");
		return o;
	}
	
	/**
	 * Input is the recognizer's tagged sentence followed by a score on the last line. It sets the
	 * action from the first action tag, reads tagged values per element, rejects the result when
	 * the score is below the benchmark, and then matches rules on a copy with the values replaced
	 * by their tags.
	 */
	public List transToProtocolResults(String result) {
		LogUtil.d("GrammarStruct", "trans2ProtocalList result:" + result);
		List<String> templates = new ArrayList<String>();
		String actionKey = "";
		HashMap matchResults = new HashMap();
		ScoredItem mainItems = new ScoredItem();
		mainItems.text = result;
		// Null, empty or whitespace-only input yields only NO_RESULT.
		if (result == null || result.equals("") || result.trim().equals("")) {
			templates.add(GrammarStruct.NO_RESULT);
			return templates;
		}
		result = result.replaceAll("<sil>", "");
		String[] spl = result.split("\n");
		String sentence = "";
		// With two or more lines, all but the last form the sentence and the last holds the score;
		// a single line is used for both.
		if (spl != null && spl.length >= 2) {
			sentence = spl[0];
			for (int j = 1; j < spl.length - 1; j++) {
				sentence += "\n" + spl[j];
			}
			result = spl[spl.length - 1];
		} else {
			sentence = result;
		}
		result = TextUtils2.extractNumber(result);
		double score = -99999.9999;
		try {
			// If no number can be parsed, the score stays at -99999.9999, which fails any
			// benchmark above that value.
			score = Double.parseDouble(result);
		} catch (NumberFormatException ex) {
			// do nothing
		}
		mainItems.score = score;

		// The first action element whose open tag appears in the sentence gives the action key.
		synchronized (this.actionItems) {
			for (GrammarElement item : (List<GrammarElement>) this.actionItems.elements) {
				if (sentence.contains(item.getOpenTag())) {
					actionKey = item.name;
					break;
				}
			}
		}

		// tagged values are replaced by their tag in a copy; the original sentence is searched
		String textContent = "";
		synchronized (this.sentenceStore) {
			textContent = sentence;
			for (GrammarElement item : (List<GrammarElement>) this.sentenceStore.getElements().elements) {
				String builder = "";
				String open = item.getOpenTag();
				String close = item.getCloseTag();
				// Only the first tagged span per element is read: the first open tag and the next
				// close tag after it. end > endPos also skips empty spans.
				int start = sentence.indexOf(open);
				if (start >= 0) {
					int endPos = start + open.length();
					int end = sentence.indexOf(close, endPos);
					if (end > endPos) {
						ArrayList<String> paramRaw = new ArrayList<String>();
						builder = sentence.substring(endPos, end);
						if(builder == null)
							builder = "";
						if (!builder.equals("")) {
							String tag = DataTool.formatString("<{0}>", item.name);
							// The tagged text is replaced literally, so special characters
							// inside it are not read as regex syntax.
							textContent = textContent.replaceAll(tag, "").replace(builder, tag);
							String[] items = builder.split("\n");
							if (items != null && items.length > 0) {
								// For flagged elements the value is kept as trimmed text, with
								// runs of spaces collapsed ("  a   b " becomes "a b"); otherwise
								// each line goes through TextUtils2.lookup and is dropped when
								// that gives nothing.
								boolean letterFlag = this.sentenceStore.isElementFlag(item.name);
								for (String i : items) {
									String v = "";
									if(i == null)
										i = "";
									if (i.equals("")) {
										continue;
									}
									if (!letterFlag) {
										v = TextUtils2.lookup(item.name, i.trim());
										if (v == null || v.equals("")) {
											continue;
										}
									} else {
										v = i.trim();
										v = v.replaceAll("[ ]+", " ");
									}
									paramRaw.add(v);
								}
							} else {
								String v2 = TextUtils2.lookup(item.name, builder.trim());
								paramRaw.add(v2);
							}
							// An element is recorded only when at least one value survived.
							if (paramRaw.size() > 0) {
								matchResults.put(item.name, paramRaw);
							}
						}
					}
				}
			}
		}
		// Values with ASCII letters are checked against looseOfflineRecognitionBenchmark, all
		// others against offlineRecognitionBenchmark; a score below it returns only
		// UNRELIABLE_RESULT.
		boolean letterFlag2 = this.containsLetterWord(matchResults);
		if (letterFlag2) {
			if (score < GrammarPreference.looseOfflineRecognitionBenchmark) {
				templates.add(GrammarStruct.UNRELIABLE_RESULT);
				return templates;
			}
		} else {
			if (score < GrammarPreference.offlineRecognitionBenchmark) {
				templates.add(GrammarStruct.UNRELIABLE_RESULT);
				return templates;
			}
		}

		// Matching uses the tag-substituted copy rather than the original sentence.
		this.sentenceStore.matchWithSubstitution(actionKey, matchResults, textContent, mainItems.items);

		if (mainItems.items != null && mainItems.items.size() > 0) {
			for (SlotTemplate item : (ArrayList<SlotTemplate>) mainItems.items) {
				templates.addAll(item.buildResults());
			}
		} else {
			templates.add(GrammarStruct.ERROR_RESULT);
		}
		return templates;
	}

	/**
	 * For each token group of the named main element, the group is handed to consumeRules; an
	 * unknown name does nothing.
	 */
	public void clearByName(String name) {
		LogUtil.d("GrammarStruct", "clearByName name:" + name);
		GrammarElement ele = this.mainItems.findElement(name);
		if (ele != null && ele.tokenGroups != null) {
			synchronized (ele.tokenGroups) {
				for (String key : (Set<String>) ele.tokenGroups.keySet()) {
					ArrayList<String> group = (ArrayList<String>) ele.tokenGroups.get(key);
					this.sentenceStore.consumeRules(name, group);
				}
			}
		}
	}

	/**
	 * Answered by the main list's flag check for that name.
	 */
	public boolean containsName(String name) {
		return this.mainItems.isFlagSet(name);
	}

	/**
	 * Placeholders are filled by index: {0} the main alternatives, {1} tags, {2} actions, {3}
	 * empty, {4} the grammar name. "GRAMMAR_MAIN" uses every main sentence under the grammar name
	 * "main"; any other name is lowercased and uses that sentence only.
	 */
	public String buildJsgf(String name) {
		String desc = "";
		if ("GRAMMAR_MAIN".equals(name)) {
			desc = DataTool
					.formatString(
							"#JSGF V1.0 utf-8 cn;\ngrammar {4};\npublic <{4}> =( \"<s>\" (\n{0}\n) \"</s>\");\n\n{1}\n\n{2}\n\n{3}\n\n",
							mainItems.toPipeString(), tagItems.toJoinedString(), actionItems.toJoinedString(), "", "main");
			writeMainJsgf(desc);
		} else {
			if (name == null) {
				name = "";
			} else {
				name = name.toLowerCase();
			}
			String main = this.mainItems.joinByName(name);
			// An unknown name returns "" without writing the output file.
			if (main == null || main.equals("")) {
				return "";
			}
			desc = DataTool
					.formatString(
							"#JSGF V1.0 utf-8 cn;\ngrammar {4};\npublic <{4}> =( \"<s>\" (\n{0}\n) \"</s>\");\n\n{1}\n\n{2}\n\n{3}\n\n",
							main, tagItems.toJoinedString(), actionItems.toJoinedString(), "", name);
			writeMainJsgf(desc);
		}
		return desc;
	}

	/**
	 * "GRAMMAR_MAIN" uses the manager's combined string. Any other name keeps the manager elements
	 * whose "<name>" occurs in that main sentence's text. Either way the result also overwrites
	 * the main data file.
	 */
	public String buildData(String name) {
		String m = null;
		if ("GRAMMAR_MAIN".equals(name)) {
			m = this.sentenceStore.getCombinedString();
			writeMainData(m);
		} else {
			if (name == null) {
				name = "";
			} else {
				name = name.toLowerCase();
			}
			HashMap<String, GrammarElement> nodeMap = new HashMap<String, GrammarElement>();
			// This local actionItems is the manager's element list, not the field; elements
			// sharing a name collapse to the last one in the map.
			ElementList actionItems = this.sentenceStore.getElements();
			synchronized (actionItems) {
				if (actionItems != null && actionItems.elements != null && actionItems.elements.size() > 0) {
					for (int i = 0; i < actionItems.elements.size(); i++) {
						GrammarElement mn = (GrammarElement) actionItems.elements.get(i);
						if (mn != null) {
							nodeMap.put(mn.name, mn);
						}
					}
				}
			}
			String main = this.mainItems.joinByName(name);
			ElementList item = new ElementList();
			synchronized (nodeMap) {
				for (String mainName : nodeMap.keySet()) {
					String key = DataTool.formatString("<{0}>", mainName);
					if (main.contains(key)) {
						GrammarElement itemNode = (GrammarElement) nodeMap.get(mainName);
						item.addElement(itemNode);
					}
				}
			}
			// Built by walking a HashMap, so the output order does not follow the manager's order.
			m = item.toJoinedString();
			writeMainData(m);
		}
		return m;
	}
	
}
