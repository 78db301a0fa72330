/*
 * Stand-in for the VBuilder interface of the android-vcard library (a_vcard.android.*), which is
 * not available from the registries here. Written from the callers in this project, not from the
 * real library.
 */
package a_vcard.android.syncml.pim;

import java.util.List;
import java.util.Set;

/**
 * Receives the parse events of a VCardParser.
 */
public interface VBuilder {

	/**
	 * A BEGIN line; type is the record type in upper case, e.g. "VCARD".
	 */
	void startRecord(String type);

	/**
	 * The END line of the innermost open record.
	 */
	void endRecord();

	/**
	 * One property of the innermost open record.
	 * 
	 * @param name
	 *            the name in upper case, without group prefix
	 * @param types
	 *            the TYPE parameters in written order
	 * @param values
	 *            the decoded value components (one entry unless the property is structured)
	 * @param value
	 *            the decoded value as one text
	 */
	void property(String name, Set<String> types, List<String> values, String value);
}
