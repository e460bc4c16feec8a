/*
 * Plain mutable bean for one contact. The phone list is built in place with addPhone and
 * cleanPhone, while the nick-name list can be replaced whole.
 */
package cn.gardario.vui.modes;

import java.util.ArrayList;

/** One contact: ids, display name and its pinyin, nick names, photo and phone numbers. */
public class ContactInfo {
    private int id;
    private int contactId;
    private int contactType;
    private String displayName;
    private String quanpin;
    private int photoId;
    private int hasPhoneNumber;
    /**
     * Starts empty. setNickNameList can replace it with null, after which getNickName returns
     * null.
     */
    private ArrayList nickNameList = new ArrayList();
    /**
     * final and never replaced, so a list obtained from getPhones reflects every later add and
     * clear.
     */
    private final ArrayList<PhoneNumberInfo> phones = new ArrayList<PhoneNumberInfo>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getContactId() { return contactId; }
    public void setContactId(int contactId) { this.contactId = contactId; }
    public int getContactType() { return contactType; }
    public void setContactType(int contactType) { this.contactType = contactType; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getQuanpin() { return quanpin; }
    public void setQuanpin(String quanpin) { this.quanpin = quanpin; }
    public int getPhotoId() { return photoId; }
    public void setPhotoId(int photoId) { this.photoId = photoId; }
    /**
     * Returns the stored int as it is; it is not a boolean.
     */
    public int hasPhoneNumber() { return hasPhoneNumber; }
    public void setHasPhoneNumber(int hasPhoneNumber) { this.hasPhoneNumber = hasPhoneNumber; }
    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getNickName() { return nickNameList; }
    public void setNickNameList(ArrayList names) { this.nickNameList = names; }
    /**
     * Live list: changes made through it change this contact.
     */
    public ArrayList<PhoneNumberInfo> getPhones() { return phones; }
    public void addPhone(PhoneNumberInfo phone) { phones.add(phone); }
    public void cleanPhone() { phones.clear(); }
}
