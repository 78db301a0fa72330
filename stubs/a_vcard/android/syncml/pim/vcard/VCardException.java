/*
 * Stand-in for the VCardException class of the android-vcard library (a_vcard.android.*), which
 * is not available from the registries here. Written from the callers in this project, not from
 * the real library.
 */
package a_vcard.android.syncml.pim.vcard;

/**
 * Thrown for text that is not a well-formed vCard.
 */
public class VCardException extends Exception {

	private static final long serialVersionUID = 1L;

	public VCardException(String message) {
		super(message);
	}
}
