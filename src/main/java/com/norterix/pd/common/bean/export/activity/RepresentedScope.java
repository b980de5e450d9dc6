/*
 * Holds one organizational unit of an activity's fixed represented scope, by numeric id, code and
 * a numeric hier value, and writes them as a RepresentedScope element. Activity exports a list of
 * these through XmlUtil.addBeans under FixedRepresentedScopes.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported fixed organizational unit of a represented scope.
 */
public class RepresentedScope implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	private Long ouId;
	private String ouCode;
	private Long hier;

	public RepresentedScope() {
	}

	public Long getOuId() {
		return ouId;
	}

	public void setOuId(Long ouId) {
		this.ouId = ouId;
	}

	public String getOuCode() {
		return ouCode;
	}

	public void setOuCode(String ouCode) {
		this.ouCode = ouCode;
	}

	public Long getHier() {
		return hier;
	}

	public void setHier(Long hier) {
		this.hier = hier;
	}

	/**
	 * All three fields are written in the order OuId, OuCode, Hier, whether or not they are null.
	 */
	public Element toXml(Document doc) {
		Element e = doc.createElement("RepresentedScope");
		XmlUtil.addChild(doc, e, "OuId", ouId);
		XmlUtil.addChild(doc, e, "OuCode", ouCode);
		XmlUtil.addChild(doc, e, "Hier", hier);
		return e;
	}
}
