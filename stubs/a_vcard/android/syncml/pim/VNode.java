/*
 * Stand-in for the VNode class of the android-vcard library (a_vcard.android.*), which is not
 * available from the registries here. Written from the callers in this project, not from the real
 * library.
 */
package a_vcard.android.syncml.pim;

import java.util.ArrayList;

/**
 * One BEGIN:...END:... record, e.g. a VCARD, with its properties in file order.
 */
public class VNode {

	/**
	 * The record type in upper case, e.g. "VCARD".
	 */
	public String VName = "";

	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}
