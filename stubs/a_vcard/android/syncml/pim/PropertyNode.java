/*
 * Stand-in for the PropertyNode class of the android-vcard library (a_vcard.android.*), which is
 * not available from the registries here. Written from the callers in this project
 * (vcard/ContactReadVCardParser, vcard/CalendarReadVCard), not from the real library.
 */
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One property of a vCard, e.g. EMAIL;TYPE=HOME:a@b.
 */
public class PropertyNode {

	/**
	 * The property name in upper case, without any group prefix ("item1.EMAIL" gives "EMAIL").
	 */
	public String propName = "";

	/**
	 * The decoded value. For the structured properties (N, ADR, ORG) the components are joined
	 * with ";".
	 */
	public String propValue = "";

	/**
	 * The decoded value components: for N, ADR and ORG the value split at each unescaped ";"
	 * (empty components kept, so "a;;;" gives four entries); for every other property a single
	 * entry holding propValue. Never null.
	 */
	public List<String> propValue_vector = new ArrayList<String>();

	/**
	 * The TYPE parameters in the order they were written, from both TYPE=a,b and the bare vCard
	 * 2.1 form ;HOME;WORK. Values keep their case. Never null.
	 */
	public Set<String> paramMap_TYPE = new LinkedHashSet<String>();
}
