/*
 * Stand-in for the VDataBuilder class of the android-vcard library (a_vcard.android.*), which is
 * not available from the registries here. Written from the callers in this project, not from the
 * real library.
 */
package a_vcard.android.syncml.pim;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds VNode objects from the parse events. Every record, nested ones included, is added to
 * vNodeList in the order its BEGIN line appears.
 */
public class VDataBuilder implements VBuilder {

	public List<VNode> vNodeList = new ArrayList<VNode>();

	/**
	 * The open records, innermost last.
	 */
	private final ArrayList<VNode> openNodes = new ArrayList<VNode>();

	public void startRecord(String type) {
		VNode node = new VNode();
		node.VName = type;
		vNodeList.add(node);
		openNodes.add(node);
	}

	public void endRecord() {
		if (!openNodes.isEmpty()) {
			openNodes.remove(openNodes.size() - 1);
		}
	}

	public void property(String name, Set<String> types, List<String> values, String value) {
		if (openNodes.isEmpty()) {
			return;
		}
		PropertyNode prop = new PropertyNode();
		prop.propName = name;
		prop.propValue = value;
		prop.propValue_vector = new ArrayList<String>(values);
		prop.paramMap_TYPE = new LinkedHashSet<String>(types);
		openNodes.get(openNodes.size() - 1).propList.add(prop);
	}
}
