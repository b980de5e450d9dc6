/*
 * Holds a language code and a numeric status, and renders them as a Language element with Code and
 * Status children.
 */
package com.norterix.pd.common.bean.export.language;

import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported language code and status.
 */
public class XmlLanguage implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	private String code;
	private Long status;

	public XmlLanguage() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Element toXml(Document doc) {
		// The element is named Language, not XmlLanguage, so readers of the output must match on
		// that tag.
		Element e = doc.createElement("Language");
		XmlUtil.addChild(doc, e, "Code", code);
		XmlUtil.addChild(doc, e, "Status", status);
		return e;
	}
}
