/*
 * Plain mutable bean: each field is a private value with a getter and a setter, no checks, and a
 * default of 0 or null.
 */
package cn.gardario.vui.modes;

/** One phone number of a contact, with its cleaned form, label, type and attribution. */
public class PhoneNumberInfo {
    private int contactId;
    private int contactType;
    /**
     * number and rawNumber are independent fields, and no setter derives one from the other, so a
     * caller needing both must set both.
     */
    private String number;
    private String rawNumber;
    private String label;
    private int type;
    /**
     * primaryValue and superPrimaryValue are plain ints stored exactly as given; nothing here ties
     * them together.
     */
    private int primaryValue;
    private int superPrimaryValue;
    /**
     * Attribution text for the number, null until set.
     */
    private String attribution;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRawNumber() {
        return rawNumber;
    }

    public void setRawNumber(String rawNumber) {
        this.rawNumber = rawNumber;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public void setPrimaryValue(int primaryValue) {
        this.primaryValue = primaryValue;
    }

    public int getSuperPrimaryValue() {
        return superPrimaryValue;
    }

    public void setSuperPrimaryValue(int superPrimaryValue) {
        this.superPrimaryValue = superPrimaryValue;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }
}
