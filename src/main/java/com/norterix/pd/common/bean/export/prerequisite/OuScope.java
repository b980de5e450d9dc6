package com.norterix.pd.common.bean.export.prerequisite;

import com.norterix.pd.common.xml.XmlUtil;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a Beneficiary or Delegator element: OUCodes, OUTypes and UserTypes, or no children when the
 * scope is missing.
 */
final class OuScope {

	private OuScope() {
	}

	/**
	 * The three lists are written as OUCodes, OUTypes and UserTypes. If any one is non-null, all
	 * three are written, including the null ones.
	 */
	static Element toXml(Document doc, String name, List<String> ouCodes, List<String> ouTypes, List<String> userTypes) {
		Element e = doc.createElement(name);
		if (ouCodes != null || ouTypes != null || userTypes != null) {
			XmlUtil.addList(doc, e, "OUCodes", "OUCode", ouCodes);
			XmlUtil.addList(doc, e, "OUTypes", "OUType", ouTypes);
			XmlUtil.addList(doc, e, "UserTypes", "UserType", userTypes);
		}
		return e;
	}
}
