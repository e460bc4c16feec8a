/*
 * Loads contacts and their phone numbers from the Android contacts provider into in-memory lists
 * and maps. It builds a pinyin search index over names and extracted keys, then hands itself to a
 * DatabaseOperationQueue so execute2 can write the data to a database. Loading fills the sync
 * fields first; saveData then points the live fields at those same collections, rebuilds the
 * index, notifies the listener and enqueues the write. load must be called before start, since the
 * loaders read the stored Context. start either reloads on a background thread or, when the app
 * database query returns no rows, loads on the calling thread and finishes the rest on a second
 * thread.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import cn.gardario.common.NumberFormat;
import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ContactPreference;
import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.ItemListModule;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;
import cn.gardario.vui.util.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ContactDataModel implements DatabaseTask, ItemListModule {
	/**
	 * Column order matters: loadContactsFromProvider reads _ID, DISPLAY_NAME, PHOTO_ID and
	 * HAS_PHONE_NUMBER by index 0 to 3.
	 */
	private static final String[] CONTACT_PROJECTION_FULL = { Contacts._ID,Contacts.DISPLAY_NAME, Contacts.PHOTO_ID,Contacts.HAS_PHONE_NUMBER};
	private static final String[] CONTACT_PROJECTION_BASIC = { Contacts._ID,Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };
	/**
	 * Read by index in loadPhonesFromProvider: 0 contact id, 1 number, 2 type, 3 label, 4 primary,
	 * 5 super primary.
	 */
	private static final String[] PHONE_PROJECTION = { Phone.CONTACT_ID,Phone.NUMBER, Phone.TYPE, Phone.LABEL,Phone.IS_PRIMARY,Phone.IS_SUPER_PRIMARY};
	
	private Context context = null;
	private Thread initThread = null;
	private Thread syncThread = null;
	private DatabaseOperationQueue dataCallback = null;
	private DataModelCenterListener searchCallback = null;
	/**
	 * Live contact list read by searches and database writes; ContactSearcher reads it directly.
	 * It is replaced by reference, not refilled, when saveData or loadContacts swaps in the sync
	 * list.
	 */
	ArrayList mContacts = new ArrayList();
	/**
	 * Maps makeKey(contactId, type) to the contact's position in mContacts; findContactByPhone
	 * uses it to turn a phone back into a contact.
	 */
	private HashMap contactIndexMap = new HashMap();
	private int contactCount = 0;
	private int phoneCount = 0;
	/**
	 * makeKey key to the list of that contact's PhoneNumberInfo; holds phones of every contact the
	 * phone query returned, including contacts left out of mContacts.
	 */
	private HashMap phoneNumbersMap = new HashMap();
	private ArrayList noPhoneContacts = new ArrayList();
	/**
	 * Build-side counterparts of the live fields; the loaders write only to these, so searches
	 * keep using the previous data until the swap.
	 */
	private ArrayList syncContacts = new ArrayList();
	private HashMap syncContactIndexMap = new HashMap();
	private int syncContactCount = 0;
	private int syncPhoneCount = 0;
	private HashMap syncPhoneNumbersMap = new HashMap();
	private ArrayList syncNoPhoneContacts = new ArrayList();
	/**
	 * Rebuilt from scratch by buildPinyinIndex; stays null until the first non-empty load, and
	 * until then ContactSearcher returns no results.
	 */
	PinyinMatcher pinyinMatcher = null;
	
	private ContactOperate contactSearcher = new ContactSearcher(this);

	/**
	 * Returns null when the contact has no phone rows.
	 */
	ArrayList getPhoneNumbers(long contactId, int contactType) {
		return (ArrayList) phoneNumbersMap.get(makeKey(contactId, contactType));
	}

	/**
	 * Key hits take priority: if any contact lists name among its extracted keys, only those
	 * contacts are returned and exact display-name matches are dropped; otherwise the exact
	 * matches are returned, possibly empty.
	 */
	ArrayList findContactsByName(String name) {
		ArrayList result = new ArrayList();
		ArrayList nickNameList = new ArrayList();
		if (mContacts != null && mContacts.size() > 0) {
			synchronized (mContacts) {
				for (int i = 0; i < mContacts.size(); i++) {
					ContactInfo cf = (ContactInfo) mContacts.get(i);
					String displayName = cf.getDisplayName();
					ArrayList keywords = cf.getNickName();
					if (displayName.equals(name)) {
						result.add(cf);
					}
					if(keywords != null && keywords.size() > 0){
						if(keywords.contains(name)){
							nickNameList.add(cf);
						}
					}
				}
			}
		}
		LogUtil.i("ContactDataModel", "-result size-" + result.size() + " -nickNameList-" + nickNameList.size());
		if(nickNameList.size() > 0){
			return nickNameList;
		}else{
			return result;
		}
	}

	// Combines contact id and contact type into a single map key
	private long makeKey(long contactId, int contactType) {
		// For example contact 42 of type 1 gives 421; keys stay distinct only while the type is a
		// single digit 0 to 9.
		return 10 * contactId + contactType;
	}

	final ContactInfo findContactByPhone(String number) {
		// A null number becomes an empty pattern, which matches only phones whose stripped raw
		// number is empty.
		String pattern = number == null ? "" : NumberFormat.getCleanPhoneNumber(number);
		synchronized (phoneNumbersMap) {
			Set set = phoneNumbersMap.entrySet();
			// Linear scan over every phone of every contact under the map lock; the first match
			// that resolves to a listed contact wins, so HashMap iteration order decides between
			// contacts sharing a number.
			for (Map.Entry entry : (Set<Map.Entry>)set)
            {
                Long key = (Long)entry.getKey();
                for(int j =0; j<((ArrayList)phoneNumbersMap.get(key)).size(); j++)
                {
                    PhoneNumberInfo np = (PhoneNumberInfo)((ArrayList)phoneNumbersMap.get(key)).get(j);
                    // Spaces and hyphens are stripped again so the stored raw number compares
                    // equal to the cleaned pattern.
                    String rawNum = np.getRawNumber().replaceAll("( )*", "").replaceAll("(-)*", "");
                    if(rawNum.equals(pattern))
                    {
                    	// A phone whose contact was filtered out of the list has no index entry
                    	// and is skipped.
                    	Integer index = (Integer)contactIndexMap.get(makeKey(np.getContactId(),np.getContactType()));
                    	if (index != null) {
                    		return (ContactInfo)mContacts.get(index.intValue());
                    	}
                    }
                }
            }
		}
		return null;
	}
	
	/**
	 * Replaces the matcher with a new one holding every display name and every extracted key, each
	 * paired with its full pinyin. The listener's onDataUpdated fires even when the list is empty,
	 * in which case the previous matcher is kept.
	 */
	private void buildPinyinIndex(){
		LogUtil.d("ContactDataModel", "onDataDone");
		if (mContacts != null && mContacts.size() > 0) {
			LogUtil.d("ContactDataModel", "init PinyinMatcher data size:" + mContacts.size());
			pinyinMatcher = new PinyinMatcher();
			for (int j = 0; j < mContacts.size(); j++) {
				ContactInfo cont = (ContactInfo) mContacts.get(j);
				String quanpin = cont.getQuanpin();
				if (quanpin == null) {
					quanpin = "";
				}
				// Drops a tone digit 0 to 4 that follows letters, so for example li3si4 becomes
				// lisi and the matcher compares bare syllables.
				quanpin = quanpin.replaceAll("([a-zA-Z]+)[0-4]", "$1");
				pinyinMatcher.addEntry(cont.getDisplayName(), quanpin);
				
				ArrayList keywords = cont.getNickName();
				for(int k = 0; keywords != null && k < keywords.size(); k++){
					String keywordName = (String) keywords.get(k);
					// Keys get their own pinyin so a search by a key alone can match; keys with no
					// spelling are skipped.
					String[] nameSpell = PinyinConverter.getNameSpell1(keywordName);
					if(nameSpell != null){
						quanpin = nameSpell[0];
						if (quanpin == null) {
							quanpin = "";
						}
						quanpin = quanpin.replaceAll("([a-zA-Z]+)[0-4]", "$1");
						pinyinMatcher.addEntry(keywordName, quanpin);
					}
				}
			}
		}
		if (searchCallback != null) {
			searchCallback.onDataUpdated();
		}
	}

	/**
	 * Runs the load on the calling thread and swaps the sync data in so mContacts is usable at
	 * once, then starts InitRunnable to build the index and enqueue the database write off this
	 * thread. The sync fields are not reset here, so this relies on them still holding their
	 * initial empty collections.
	 */
	private void loadContacts() {
		LogUtil.d("ContactDataModel", "initSycContacts");
		loadContactsFromProvider();
		loadPhonesFromProvider();
		onLoadFinished();
		mContacts = syncContacts;
		contactIndexMap = syncContactIndexMap;
		contactCount = syncContactCount;
		phoneCount = syncPhoneCount;
		phoneNumbersMap = syncPhoneNumbersMap;
		noPhoneContacts = syncNoPhoneContacts;

		// A new thread is started only when none is running; a second call during an active run
		// does nothing.
		if (initThread == null || !initThread.isAlive()) {
			initThread = new Thread(new InitRunnable());
			// 10 is Thread.MAX_PRIORITY.
			initThread.setPriority(10);
			initThread.setName("ContactDataModel_init");
			initThread.start();
		}
	}

	private void startSyncThread() {
		LogUtil.d("ContactDataModel", "SycContacts");
		// As with the init thread, requests that arrive while a sync runs are dropped, not queued.
		if (syncThread == null || !syncThread.isAlive()) {
			syncThread = new Thread(new SyncRunnable());
			syncThread.setPriority(10);
			syncThread.setName("ContactDataModel");
			syncThread.start();
		}
	}

	/**
	 * Order matters: the swap must come before buildPinyinIndex, which reads mContacts, and before
	 * enqueue, since execute2 writes from the live fields.
	 */
	private void saveData() {
		LogUtil.d("ContactDataModel", "SaveDatas");
		mContacts = syncContacts;
		contactIndexMap = syncContactIndexMap;
		contactCount = syncContactCount;
		phoneCount = syncPhoneCount;
		phoneNumbersMap = syncPhoneNumbersMap;
		noPhoneContacts = syncNoPhoneContacts;
		
		buildPinyinIndex();
		
		// Without a queue from load, the data stays in memory and nothing is written.
		if (dataCallback != null) {
			dataCallback.enqueue(this);
			
		} else {
			LogUtil.i("ContactDataModel", "--SaveDatas---" + (dataCallback == null));
		}

	}

	private class SyncRunnable implements Runnable { // 开启线程通讯录数据读取线程，完全更新通讯录
		private boolean saveAfterSync; //是否将同步后的数据保存到数据库
		SyncRunnable() {
			// Always true, so every full sync ends in saveData.
			this.saveAfterSync = true;
		}

		/**
		 * Starts the sync fields on new collections, so the live fields keep their data while a
		 * reload runs.
		 */
		public void run() {
			syncContacts = new ArrayList();
			syncContactIndexMap = new HashMap();
			syncContactCount = 0;
			syncPhoneCount = 0;
			syncPhoneNumbersMap = new HashMap();
			syncNoPhoneContacts = new ArrayList();
			
			long t1 = System.currentTimeMillis();
			LogUtil.i("ContactDataModel", "--start to load all db--" + t1);
			loadContactsFromProvider();
			loadPhonesFromProvider();
			long t2 = System.currentTimeMillis();
			LogUtil.i("ContactDataModel", "--end to load all db--" + (t2 - t1));
			onLoadFinished();
			LogUtil.d("ContactDataModel", "SyncRunnable mContacts.size()=" + mContacts.size()+ ",mContacts_Syc.size()"+syncContacts.size());
			if(saveAfterSync){
				saveData();
			}
		}
	}

	/**
	 * Finishes a loadContacts call on a separate thread: the data is already loaded and swapped,
	 * so only saveData runs.
	 */
	private class InitRunnable implements Runnable {
		public void run() {
			saveData();
		}
	}

	private void onLoadFinished() {
	}

	private void loadContactsFromProvider() {
		String ignoreNumber = null;
		// Null or empty display names are always excluded; unless the preference allows contacts
		// with no number, the provider also filters to HAS_PHONE_NUMBER=1.
		if (ContactPreference.isContactWithNoNumber()){
			ignoreNumber = Contacts.DISPLAY_NAME + " NOTNULL AND " + Contacts.DISPLAY_NAME + " != '' ";
		} else{
			ignoreNumber = Contacts.DISPLAY_NAME + " NOTNULL AND " + Contacts.DISPLAY_NAME + " != '' AND "+Contacts.HAS_PHONE_NUMBER+"=1";
		}
		long t1 = System.currentTimeMillis();
		
		Cursor cur = SqliteQueries.queryQuietly(context, context.getContentResolver(),
				Contacts.CONTENT_URI, CONTACT_PROJECTION_FULL, ignoreNumber, null,
				null);
		// A null cursor leaves the sync collections as they were.
		if (cur != null) {
			if (cur.getCount() > 0) {
				
				SearchKeyExtractor keyWordFilter = new SearchKeyExtractor();
				
				while (cur.moveToNext()) {
					ContactInfo contInfo = new ContactInfo();
					contInfo.setContactId(cur.getInt(0));
					// Every provider contact gets type 1, the same type loadPhonesFromProvider
					// gives phones, so their makeKey values line up.
					contInfo.setContactType(1);
					String displayName = cur.getString(1);
					int hasPhoneNumber = cur.getInt(3);
					contInfo.setDisplayName(displayName);
					ArrayList keyswords = keyWordFilter.extractKeys(new String[] { displayName });
					contInfo.setNickNameList(keyswords);
					contInfo.setPhotoId(cur.getInt(2));
					
					contInfo.setHasPhoneNumber(hasPhoneNumber);
					// Only the first spelling is kept as quanpin; with no spelling quanpin stays
					// unset and buildPinyinIndex treats it as empty.
					String[] ns_arr = PinyinConverter.getNameSpell1(displayName);
					if (ns_arr != null) {
						contInfo.setQuanpin(ns_arr[0]);
					}
					StringBuilder sBuilder = new StringBuilder();
					for(int k=0; keyswords != null && k < keyswords.size(); k++){
						sBuilder.append((String) keyswords.get(k) + " ");
					}
					// The long key is narrowed to int for the id.
					contInfo.setId((int) makeKey(contInfo.getContactId(), contInfo.getContactType()));
					if (ContactPreference.isContactWithNoNumber()){
						syncContacts.add(contInfo);
						int size = syncContacts.size();
						int curPos = size - 1;
						// The index is the position just added, so syncContactIndexMap stays
						// aligned with syncContacts. syncContactCount counts only contacts with a
						// number, even when no-number contacts are listed.
						syncContactIndexMap.put(makeKey(contInfo.getContactId(), contInfo.getContactType()), Integer.valueOf(curPos));
						if (contInfo.hasPhoneNumber() == 1)
							syncContactCount += 1;
					} else if (contInfo.hasPhoneNumber() == 1) {
						syncContacts.add(contInfo);
						int size = syncContacts.size();
						int curPos = size - 1;
						syncContactIndexMap.put(makeKey(contInfo.getContactId(),contInfo.getContactType()), Integer.valueOf(curPos));
						syncContactCount += 1;
					} else {
						// Contacts kept here get no index entry, so findContactByPhone never
						// returns them.
						syncNoPhoneContacts.add(contInfo);
					}
				}
			}
			cur.close();
		}
	}

	private void loadPhonesFromProvider() {
		// Queries every phone row with no selection, not only those of listed contacts.
		Cursor phoneCursor = context.getContentResolver().query(
				Phone.CONTENT_URI, PHONE_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			if (phoneCursor.getCount() > 0) {
				while (phoneCursor.moveToNext()) {
					PhoneNumberInfo np = new PhoneNumberInfo();
					np.setContactId(phoneCursor.getInt(0));
					np.setContactType(1);
					np.setLabel(phoneCursor.getString(3));
					np.setNumber(phoneCursor.getString(1));
					// The cleaned number is stored as raw number for findContactByPhone to compare
					// against.
					np.setRawNumber(NumberFormat.getCleanPhoneNumber(np.getNumber()));
					np.setType(phoneCursor.getInt(2));
					np.setPrimaryValue(phoneCursor.getInt(4));
					np.setSuperPrimaryValue(phoneCursor.getInt(5));
					long key = makeKey(np.getContactId(), np.getContactType());
					// Groups phones by contact key, appending in cursor order.
					if (syncPhoneNumbersMap.containsKey(key)) {
						((ArrayList) syncPhoneNumbersMap.get(key)).add(np);
					} else {
						ArrayList list = new ArrayList();
						list.add(np);
						syncPhoneNumbersMap.put(key, list);
					}
				}
			}
			phoneCursor.close();
		}
	}
	
	/**
	 * Display names followed by each contact's extracted keys, in list order; duplicates are kept.
	 * It reads mContacts without locking it.
	 */
	private ArrayList collectSearchNames() {
		ArrayList names = new ArrayList();
		if (mContacts != null && mContacts.size() > 0) {
			for (int i = 0; i < mContacts.size(); i++) {
				ContactInfo cinfo = (ContactInfo) mContacts.get(i);
				names.add(cinfo.getDisplayName());
				ArrayList keywords = cinfo.getNickName();
				if(keywords != null && keywords.size() > 0){
					names.addAll(keywords);
				} else{
					LogUtil.e("ContactDataModel", "---the contact nickname is null---");
				}
			}
		} else {
			LogUtil.e("ContactDataModel", "---mContacts != null---" + (mContacts != null) + " size: " + mContacts.size());
		}
		return names;
	}
	
	@Override
	public ArrayList getItems() {
		return collectSearchNames();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void load(Context context, DatabaseOperationQueue dataCallback) {
		// Must run before start or stop, since both loaders use this context.
		this.context = context;
		this.dataCallback = dataCallback;
	}

	@Override
	public void execute2(DatabaseWriter dbHelper) {
		LogUtil.i("ContactDataModel", "--saveData-dbHelper-");
		if (dbHelper != null) {
			dbHelper.deleteByContactType(1);
			dbHelper.deleteByContactType(2);
			dbHelper.clearContacts();

			dbHelper.beginTransaction();
			try {
				if (mContacts != null && mContacts.size() > 0) {
					// Holds the same lock findContactsByName uses, so a name search waits for the
					// insert loop.
					synchronized (mContacts) {
						for (int i = 0; i < mContacts.size(); i++) {
							ContactInfo cont1 = (ContactInfo)mContacts.get(i);
							dbHelper.insertContact(cont1);
						}
					}
				}
				if (phoneNumbersMap != null) {
					synchronized (phoneNumbersMap) {
						Iterator keyIterator = phoneNumbersMap.keySet().iterator();
						do {
							if (!keyIterator.hasNext())
								break;
							long i = ((Long) keyIterator.next()).longValue();
							// Keys with a null or empty list are skipped.
							if (phoneNumbersMap.get(Long.valueOf(i)) != null
									&& ((ArrayList) phoneNumbersMap.get(Long.valueOf(i))).size() > 0) {
								if (phoneNumbersMap.get(Long.valueOf(i)) != null
										&& ((ArrayList) phoneNumbersMap.get(Long.valueOf(i))).size() > 0) { //本条写入条件需校验
									for (int j = 0; j < ((ArrayList) phoneNumbersMap.get(Long.valueOf(i))).size(); j++) {
										PhoneNumberInfo np1 = (PhoneNumberInfo) ((ArrayList) phoneNumbersMap.get(Long.valueOf(i))).get(j);
										dbHelper.insertPhone(np1);
									}
								}
							}
						} while (true);
					}
				}
			} finally {
				dbHelper.endTransaction();
			}
		}
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void release() {
		
	}

	@Override
	public void setListener(DataModelCenterListener listener) {
		this.searchCallback = listener;
	}
	
	@Override
	public void start() {
		// Tells the listener it is ready before any data loads. A non-empty app-database query
		// means contacts already exist, so the live list is emptied and a background sync reloads
		// it; otherwise loading happens on this thread through loadContacts.
		LogUtil.d("ContactDataModel", "contact startTime:" + MathUtil.getNowTime());
		if (searchCallback != null) {
			searchCallback.onInitReady();
		}
		LogUtil.i("ContactDataModel", "--start to load app db--" + System.currentTimeMillis());
		DataQueryHelper dqh = new DataQueryHelper(context);
		Cursor cursor = dqh.queryHasPhoneNumber(!ContactPreference.isContactWithNoNumber());
		if (cursor != null && cursor.getCount() > 0) {
			// 有联系人存在，开启执行同步线程
			mContacts.clear();
			contactCount = 0;
			phoneCount = 0;
			SearchKeyExtractor skExtractor = new SearchKeyExtractor();
			LogUtil.i("ContactDataModel", "service start to sync contact");
			startSyncThread();
		} else {
			loadContacts();
		}
		if (cursor != null) {
			cursor.close();
		}
		dqh.close();
		LogUtil.d("ContactDataModel", "contact endTime:" + MathUtil.getNowTime());
	}

	@Override
	public void stop() {
		LogUtil.d("ContactDataModel", "contact update startTime:" + MathUtil.getNowTime());
		// Starts a full background reload through the sync thread unless one is already running.
		startSyncThread();
		LogUtil.d("ContactDataModel", "contact update endTime:" + MathUtil.getNowTime());
	}

	@Override
	public ModuleState getStatus() {
		// The searcher reads this model's live fields, so its results follow the latest swap.
		return contactSearcher;
	}

}
