package com.norterix.pd.common.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A bean of an exported process that writes itself as one XML element.
 */
public interface XmlExportable {

	/**
	 * The returned node must be created by doc, since addBeans appends it into doc.
	 */
	Node toXml(Document doc);
}
