/*
 * Holds a localization code, three numeric attributes of that code and its messages, and renders
 * them as a Label element. The code decides everything: without it toXml returns an empty Label
 * even when messages are present. With it, the three attributes and then the Messages group follow
 * the code in fixed order.
 */
package com.norterix.pd.common.bean.export.label;

import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported localization code with its messages; an empty element when it has no code.
 */
public class Label implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	private String localizationCode;
	private Long codeType;
	private Long codeLocationUsage;
	private Long codeRealmUsage;
	/**
	 * Starts as an empty list, so new labels can collect messages through getMessages without a
	 * null check. The setter stores the caller's list reference itself.
	 */
	private List<Message> messages = new ArrayList<Message>();

	public Label() {
	}

	public String getLocalizationCode() {
		return localizationCode;
	}

	public void setLocalizationCode(String localizationCode) {
		this.localizationCode = localizationCode;
	}

	public Long getCodeType() {
		return codeType;
	}

	public void setCodeType(Long codeType) {
		this.codeType = codeType;
	}

	public Long getCodeLocationUsage() {
		return codeLocationUsage;
	}

	public void setCodeLocationUsage(Long codeLocationUsage) {
		this.codeLocationUsage = codeLocationUsage;
	}

	public Long getCodeRealmUsage() {
		return codeRealmUsage;
	}

	public void setCodeRealmUsage(Long codeRealmUsage) {
		this.codeRealmUsage = codeRealmUsage;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement("Label");
		// Only localizationCode is tested, so a label with a code but a null type or null usages
		// still has addChild called for those three children.
		if (localizationCode != null) {
			XmlUtil.addChild(doc, e, "LocalizationCode", localizationCode);
			XmlUtil.addChild(doc, e, "CodeType", codeType);
			XmlUtil.addChild(doc, e, "CodeLocationUsage", codeLocationUsage);
			XmlUtil.addChild(doc, e, "CodeRealmUsage", codeRealmUsage);
			XmlUtil.addBeans(doc, e, "Messages", messages);
		}
		return e;
	}
}
