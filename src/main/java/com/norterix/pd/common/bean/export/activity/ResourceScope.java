/*
 * Identifies one resource in an activity's fixed resource scope by family, type, name,
 * localization prefix and code, all strings, and writes them as a ResourceScope element. Activity
 * exports its list of these under FixedResourceScopes through XmlUtil.addBeans, after the fixed
 * user scopes and before the represented ones.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported fixed resource of an activity.
 */
public class ResourceScope implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	private String family;
	private String type;
	private String name;
	private String localizationPrefix;
	private String code;

	public ResourceScope() {
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocalizationPrefix() {
		return localizationPrefix;
	}

	public void setLocalizationPrefix(String localizationPrefix) {
		this.localizationPrefix = localizationPrefix;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * The five children follow field declaration order and are written whatever their values. Two
	 * resources that differ only in code produce elements that differ only in the Code child.
	 */
	public Element toXml(Document doc) {
		Element e = doc.createElement("ResourceScope");
		XmlUtil.addChild(doc, e, "Family", family);
		XmlUtil.addChild(doc, e, "Type", type);
		XmlUtil.addChild(doc, e, "Name", name);
		XmlUtil.addChild(doc, e, "LocalizationPrefix", localizationPrefix);
		XmlUtil.addChild(doc, e, "Code", code);
		return e;
	}
}
