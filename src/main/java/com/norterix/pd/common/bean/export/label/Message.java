/*
 * One text of a label in one language, rendered as a Message element with Language and Text
 * children.
 */
package com.norterix.pd.common.bean.export.label;

import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported message of a label in one language.
 */
public class Message implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	private String language;
	private String message;

	public Message() {
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement("Message");
		XmlUtil.addChild(doc, e, "Language", language);
		// The message field is written under the tag Text, not Message, so the child name differs
		// from both the element name and the field's getter.
		XmlUtil.addChild(doc, e, "Text", message);
		return e;
	}
}
