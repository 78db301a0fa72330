/*
 * Turns a URL-encoded iCalendar event into a CalenderEventDao. It first rewrites the text into
 * vCard 2.1 form so the vCard parser accepts it, then copies the start, end, summary, location and
 * description properties. A parse failure throws VCardException.
 */
package com.gardania.mail2world.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import com.gardania.mail2world.dao.CalenderEventDao;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CalendarReadVCard {

		public static CalenderEventDao convertVardToObject(String vCardString) throws Exception {
			VCardParser parser = new VCardParser();
			VDataBuilder builder = new VDataBuilder();

			// parsing the file into DOM
			
			String replace2 = URLDecoder.decode(vCardString).replace("BEGIN:VCALENDAR", "BEGIN:VCARD")
			.replace("END:VCALENDAR", "")
			.replace("VERSION:2.0", "VERSION:2.1")
			.replace("BEGIN:VEVENT\n", "")
			.replace("END:VEVENT","END:VCARD")
			.replace("BEGIN:VEVENT", "");

			// The rewrite turns, for example, BEGIN:VCALENDAR, VERSION:2.0, BEGIN:VEVENT, the
			// event lines, END:VEVENT, END:VCALENDAR into BEGIN:VCARD, VERSION:2.1, the event
			// lines, END:VCARD. BEGIN:VEVENT with its newline is removed first, and the bare form
			// afterwards catches any that remain.
			boolean parsed = parser.parse(replace2,"UTF-8", builder);
						
			if (!parsed) {
			    throw new VCardException("Could not parse vCard file: ");
			}
			List<VNode> pimContacts = builder.vNodeList;

			CalenderEventDao contactDO = new CalenderEventDao();
				
			for(VNode contat : pimContacts) {
			    ArrayList<PropertyNode> props = contat.propList;

			for(PropertyNode prop: props){
				
				// DTSTART is matched ignoring case and read from the first value component. The
				// other names are matched case-sensitively and read as whole values. A value from
				// a later node overwrites an earlier one.
				if(("DTSTART").equalsIgnoreCase(prop.propName)) {
							contactDO.dtstart=prop.propValue_vector.get(0);
				}
				else if(("DTEND").equals(prop.propName)) {
						contactDO.dtend=prop.propValue;
				}
				else if(("SUMMARY").equals(prop.propName)) {
						contactDO.summary=prop.propValue;
				}
				else if(("LOCATION").equals(prop.propName)) {
						contactDO.location=prop.propValue;
				}
				else if(("DESCRIPTION").equals(prop.propName)) {
						contactDO.description=prop.propValue;
				}
			}
			}
			return contactDO;
		}
}
