/*
 * Holds one key and value pair of an activity's required data, with a numeric type code. toXml
 * writes it as a RequiredData element with Key, Value and Type children in that order. Activity
 * exports its list of these under the RequiredDatas wrapper.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported required-data value of an activity.
 */
public class RequiredData implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private Long type;

	public RequiredData() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	/**
	 * Fields are written as they are; a null key is not rejected here.
	 */
	public Element toXml(Document doc) {
		Element e = doc.createElement("RequiredData");
		XmlUtil.addChild(doc, e, "Key", key);
		XmlUtil.addChild(doc, e, "Value", value);
		XmlUtil.addChild(doc, e, "Type", type);
		return e;
	}
}
