/*
 * searchContacts returns a raw list of matches for a name; findContact returns a single
 * ContactInfo for a number.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.ContactInfo;

import java.util.ArrayList;

/** Contact search service: by (spoken) name, by number. */
public interface ContactOperate extends ModuleState {
    ArrayList searchContacts(String name);

    ContactInfo findContact(String phone);
}
