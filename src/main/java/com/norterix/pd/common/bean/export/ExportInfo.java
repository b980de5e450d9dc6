/*
 * Keeps the metadata of an export source in five nullable fields and turns it into one ExportInfo
 * DOM element whose children keep a fixed order. The setters fill the object and toXml only reads
 * it. ExportProcessBean puts that element first under the export root.
 */
package com.norterix.pd.common.bean.export;

import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import java.sql.Timestamp;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Version, dates, realm and hash of the database the processes were exported from.
 */
public class ExportInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String applicationVersion;
	private Timestamp releaseDate;
	private Timestamp updateDate;
	private String realm;
	/**
	 * Boxed, so an unset hash stays null instead of defaulting to zero.
	 */
	private Long hash;

	public ExportInfo() {
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public Timestamp getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(Timestamp releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public Long getHash() {
		return hash;
	}

	public void setHash(Long hash) {
		this.hash = hash;
	}

	/**
	 * The child order is fixed here and does not depend on which fields are set. Every field is
	 * passed to XmlUtil.addChild even when null, which is the case for the blank instance that
	 * ExportProcessBean substitutes.
	 */
	public Element toXml(Document doc) {
		Element e = doc.createElement("ExportInfo");
		XmlUtil.addChild(doc, e, "ApplicationVersion", applicationVersion);
		XmlUtil.addChild(doc, e, "ReleaseDate", releaseDate);
		XmlUtil.addChild(doc, e, "UpdateDate", updateDate);
		XmlUtil.addChild(doc, e, "Realm", realm);
		XmlUtil.addChild(doc, e, "Hash", hash);
		return e;
	}
}
