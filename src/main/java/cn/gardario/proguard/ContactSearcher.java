/*
 * Answers name and phone searches against a ContactDataModel's live data. A name search first
 * takes ranked pinyin matches, maps each matched name back to contacts, removes duplicates and
 * attaches the contacts' phone numbers with attribution. Only when that finds nothing does it try
 * a broader pinyin search. Phone lookup is passed straight to the model.
 */
package cn.gardario.proguard;

import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;
import cn.gardario.vui.util.MathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ContactSearcher implements ContactOperate {
    ContactSearcher(ContactDataModel contactdatamodel)
    {
        super();
        owner = contactdatamodel;
    }

    @Override
    public ArrayList searchContacts(String name)
    {
    	LogUtil.i("ContactDataModel", "start searchContactsByName name="+name+">>>>>startTime="+MathUtil.getNowTime());
        ArrayList contacts = new ArrayList();
        // LinkedHashSet drops a contact reached through both its display name and a key, while
        // keeping first-found order.
        Set hs = new LinkedHashSet();
        LogUtil.i("ContactDataModel","--searchContactsByName--"+owner.mContacts.size()+"  "+(owner.pinyinMatcher==null));
        // Returns an empty list while the pinyin index has not been built or the model holds no
        // contacts.
        if(owner.mContacts!=null&&owner.mContacts.size()>0&&owner.pinyinMatcher!=null)
        {
            // searchTop is called with -1 as the count; results are kept only when their name is
            // non-empty and their score is above TimeoutConfig.fuzzyMatchScore.
            List ll = owner.pinyinMatcher.searchTop(name, -1);
            if(ll!=null&&ll.size()>0)
            {
                for(int i = 0; i < ll.size(); i++)
                {
                    PinyinMatchResult res = (PinyinMatchResult)ll.get(i);
                    if(res!=null&&res.name.length()>0&&res.score>TimeoutConfig.fuzzyMatchScore)
                    {
                        LogUtil.i("ContactDataModel", (new StringBuilder("拼音匹配到的人名:")).append(res.name).append("...置信度为:").append(res.score).toString());
                        ArrayList temp = owner.findContactsByName(res.name);
                        if(temp.size()>0)
                            hs.addAll(temp);
                    }
                }

            }
        }
        if(hs!=null&&hs.size()>0)
        {
            for(Iterator iterator = hs.iterator(); iterator.hasNext(); contacts.add((ContactInfo)iterator.next()));
        }
        // The broader search runs only when the ranked search produced no contacts.
        if(contacts==null||contacts.size()<=0)
        {
            if(owner.mContacts!=null&&owner.mContacts.size()>0&&owner.pinyinMatcher!=null)
            {
            	LogUtil.i("ContactDataModel", "start findWordsFuzzyMatched>>>>>startTime="+MathUtil.getNowTime());
                List ll = owner.pinyinMatcher.search(name);
                LogUtil.i("ContactDataModel", "end findWordsFuzzyMatched>>>>>endTime="+MathUtil.getNowTime());
                if(ll!=null&&ll.size()>0)
                {
                    for(int i = 0; i < ll.size(); i++)
                    {
                        PinyinMatchResult res = (PinyinMatchResult)ll.get(i);
                        if(res!=null&&res.name.length()>0&&res.score>TimeoutConfig.fuzzyMatchScore)
                        {
                            LogUtil.i("ContactDataModel", (new StringBuilder("拼音匹配到的人名:")).append(res.name).append("...置信度为:").append(res.score).toString());
                            ArrayList temp = owner.findContactsByName(res.name);
                            if(temp.size()>0)
                            {
                                // Here results go straight into the list without the set, and
                                // phones are attached as each match is added.
                                contacts.addAll(temp);
                                for(int j = 0; j < temp.size(); j++) {
                                    ContactInfo cont = (ContactInfo)temp.get(j);
                                    ArrayList nps = owner.getPhoneNumbers(cont.getContactId(), cont.getContactType());
                                    // cleanPhone runs before the phones are re-added from the
                                    // model's map; attribution is written onto the model's own
                                    // PhoneNumberInfo objects, since the same instances are added.
                                    cont.cleanPhone();
                                    for(int k = 0; nps != null && k < nps.size(); k++)
                                    {
                                        PhoneNumberInfo np = (PhoneNumberInfo)nps.get(k);
                                        np.setAttribution(NumberAttribution.getAttributionAndVendor(np.getNumber()));
                                        cont.addPhone(np);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }else{
        	ArrayList nps = new ArrayList();
            for(int i = 0; i < contacts.size(); i++)
            {
                ContactInfo cont = (ContactInfo)contacts.get(i);
                // Same phone refresh as in the broader search, applied to the ranked results; a
                // contact with no phone rows gets none added.
                nps = owner.getPhoneNumbers(cont.getContactId(), cont.getContactType());
                cont.cleanPhone();
                if(nps!=null&&nps.size()>0)
                {
                	for(int j = 0; j < nps.size(); j++)
                	{
                		PhoneNumberInfo np = (PhoneNumberInfo)nps.get(j);
                		np.setAttribution(NumberAttribution.getAttributionAndVendor(np.getNumber()));
                		cont.addPhone(np);
                	}
                }	
            }
        }
        LogUtil.i("ContactDataModel", "end searchContactsByName name="+name+">>>>>endTime="+MathUtil.getNowTime());
        return contacts;
    }

    @Override
    public ContactInfo findContact(String phone){
    	// Null when no listed contact has a matching number.
    	return owner.findContactByPhone(phone);
    }
    
    /**
     * Model whose package-private mContacts and pinyinMatcher are read directly.
     */
    final ContactDataModel owner;

}
