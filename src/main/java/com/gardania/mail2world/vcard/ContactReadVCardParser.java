/*
 * Parses a URL-encoded vCard into one ContactDO by walking every property of every parsed node and
 * copying names, phones, emails, addresses and other text fields into it. Phone and email slots
 * are chosen from the TYPE parameters. Addresses are split into components and also joined into
 * one string. A later property overwrites an earlier one in the same slot, and a parse failure
 * throws VCardException.
 */
package com.gardania.mail2world.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import com.gardania.mail2world.dao.ContactDO;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactReadVCardParser {

		public static ContactDO convertVardToObject(String vCardString) throws Exception {
			VCardParser parser = new VCardParser();
			VDataBuilder builder = new VDataBuilder();

			// parsing the file into DOM
			boolean parsed = parser.parse(URLDecoder.decode(vCardString),"UTF-8", builder);
			if (!parsed) {
			    throw new VCardException("Could not parse vCard file: ");
			}
			List<VNode> pimContacts = builder.vNodeList;

			ContactDO contactDO = new ContactDO();
			
			// Records whether a home email has been stored yet. It spans all nodes and decides
			// whether later home or untyped addresses go to the second home slot.
			boolean ischeckEmailOriginal = false;
				
			for(VNode contat : pimContacts) {
			    ArrayList<PropertyNode> props = contat.propList;
    	    		
			for(PropertyNode prop: props){
				
				if(("N").equalsIgnoreCase(prop.propName)) {
						// Indexes 0 and 1 of the N value are the family and given name components,
						// so N:Smith;Anna;; gives lastName Smith and firstname Anna.
						contactDO.lastName=prop.propValue_vector.get(0);
						contactDO.firstname=prop.propValue_vector.get(1);
				}
				else if(("FN").equals(prop.propName)) {
						contactDO.fullName=prop.propValue;
				}
				else if(("ORG").equalsIgnoreCase(prop.propName)) {
						contactDO.organisationName=prop.propValue;
				}
				else if(("NICKNAME").equalsIgnoreCase(prop.propName)) {
						contactDO.nickName=prop.propValue;
				}
				
				else if(("TEL").equalsIgnoreCase(prop.propName)) {
					 // Expects at least one TYPE parameter; a missing second one is read as
					 // empty. Both keys are tested, so their order in the set does not
					 // matter.
					 Set<String> paramMap = prop.paramMap_TYPE;
					 Iterator<String> valueIter = paramMap.iterator();
						 String key1 = valueIter.next();
						 String key2 = valueIter.hasNext() ? valueIter.next() : "";
						 
						 // Only the first two types the iterator yields are tested. With HOME
						 // present the number goes to a home slot, otherwise to a work slot, so
						 // TEL;TYPE=CELL:555-123-4567 lands in workMobile as 5551234567. A number
						 // whose tested types include none of CELL, VOICE or FAX is not stored.
						 if((key1.equalsIgnoreCase("HOME")) || (key2.equalsIgnoreCase("HOME"))) {
							 if((key1.equalsIgnoreCase("CELL")) || (key2.equalsIgnoreCase("CELL"))) {
								 contactDO.mobilePhone =prop.propValue.replace("-", "");
							 }
							 else	if((key1.equalsIgnoreCase("VOICE")) || (key2.equalsIgnoreCase("VOICE"))) {
								 contactDO.homePhone =prop.propValue.replace("-", "");
							 }
							else 	if((key1.equalsIgnoreCase("FAX")) || (key2.equalsIgnoreCase("FAX"))) {
							 contactDO.homeFax =prop.propValue.replace("-", "");
						 }    		
						 }
						 
						 else{
							 if((key1.equalsIgnoreCase("CELL")) || (key2.equalsIgnoreCase("CELL"))) {
								 contactDO.workMobile =prop.propValue.replace("-", "");
							 }
							 else if((key1.equalsIgnoreCase("VOICE")) || (key2.equalsIgnoreCase("VOICE"))) {
								 contactDO.workPhone =prop.propValue.replace("-", "");
							 }
							 else if((key1.equalsIgnoreCase("FAX")) || (key2.equalsIgnoreCase("FAX"))) {
								 contactDO.workFax =prop.propValue.replace("-", "");
							 }    		}
						 
						
				}
				else if(("EMAIL").equalsIgnoreCase(prop.propName)) {
					 Set<String> paramMap = prop.paramMap_TYPE;
					 Iterator<String> valueIter = paramMap.iterator();
					 String key1 = valueIter.hasNext() ? valueIter.next() : "";
					 String key2 = valueIter.hasNext() ? valueIter.next() : "";
					 
					 // the first home address is the main one; once it is set, any further non-work address goes to the second slot
					 if(((key1.equalsIgnoreCase("HOME")) || (key2.equalsIgnoreCase("HOME"))) && !ischeckEmailOriginal) {
				             contactDO.homeEmail =prop.propValue;
							 ischeckEmailOriginal=true;
					 }
					 else	if((key1.equalsIgnoreCase("WORK")) || (key2.equalsIgnoreCase("WORK"))) {
						 contactDO.workEmail =prop.propValue;
					 }
					 else if(ischeckEmailOriginal) {
				   	    	  contactDO.homeEmail2 =prop.propValue;
					 }
				}
				else if(("ADR").equalsIgnoreCase(prop.propName)) {
					 Set<String> paramMap = prop.paramMap_TYPE;
					 Iterator<String> valueIter = paramMap.iterator();
					 // Every type is checked, so a type set holding both HOME and WORK fills both
					 // addresses.
					 while (valueIter.hasNext()) {
						 String key2 = valueIter.next();
						 if(key2.equalsIgnoreCase("HOME")) {
							 // Indexes 2 to 6 are the street, locality, region, postal code and
							 // country components of ADR. For example, ;;1 Main
							 // St;Springfield;IL;62701;US is joined as 1 Main
							 // St;Springfield;IL;62701;US.
							 contactDO.homeAddress.address1=prop.propValue_vector.get(2);
							 contactDO.homeAddress.city=prop.propValue_vector.get(3);
							 contactDO.homeAddress.state=prop.propValue_vector.get(4);
							 contactDO.homeAddress.pin=prop.propValue_vector.get(5);
							 contactDO.homeAddress.country=prop.propValue_vector.get(6);
							 contactDO.add_Home=contactDO.homeAddress.address1+";"+contactDO.homeAddress.city+";"+contactDO.homeAddress.state+";"+contactDO.homeAddress.pin+";"+contactDO.homeAddress.country;
						 }
						 else if(key2.equalsIgnoreCase("WORK")) {
							 contactDO.workAddress.address1=prop.propValue_vector.get(2);
							 contactDO.workAddress.city=prop.propValue_vector.get(3);
							 contactDO.workAddress.state=prop.propValue_vector.get(4);
							 contactDO.workAddress.pin=prop.propValue_vector.get(5);
							 contactDO.workAddress.country=prop.propValue_vector.get(6);
							 contactDO.add_Work=contactDO.workAddress.address1+";"+contactDO.workAddress.city+";"+contactDO.workAddress.state+";"+contactDO.workAddress.pin+";"+contactDO.workAddress.country;
						 }
				}	
				}
				else if(("URL").equalsIgnoreCase(prop.propName)) {
						contactDO.website=prop.propValue;
				}
				else if(("NOTE").equalsIgnoreCase(prop.propName)) {
						contactDO.notes=prop.propValue;
				}
				else if(("TITLE").equalsIgnoreCase(prop.propName)) {
						contactDO.jobTitle=prop.propValue;
				}
			}
			}
			return contactDO;
		}
}
