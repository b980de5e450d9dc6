/*
 * Gathers one export's metadata and its list of processes, and builds the whole DOM tree from
 * them. toXml makes the ExportProcess element the document root, then appends the metadata element
 * and each process element in list order. roleRequired is carried on the bean but is not written
 * to XML.
 */
package com.norterix.pd.common.bean.export;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.pd.common.xml.XmlUtil;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Exported processes: the export info followed by one Process element per process.
 */
public class ExportProcessBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private ExportInfo info;
	/**
	 * Starts empty rather than null. toXml iterates it directly, so passing null to setProcessList
	 * makes toXml throw NullPointerException.
	 */
	private List<ExpProcess> processList = new ArrayList<ExpProcess>();
	private boolean roleRequired;

	public ExportProcessBean() {
	}

	public ExportInfo getInfo() {
		return info;
	}

	public void setInfo(ExportInfo info) {
		this.info = info;
	}

	public List<ExpProcess> getProcessList() {
		return processList;
	}

	public void setProcessList(List<ExpProcess> processList) {
		this.processList = processList;
	}

	public boolean isRoleRequired() {
		return roleRequired;
	}

	public void setRoleRequired(boolean roleRequired) {
		this.roleRequired = roleRequired;
	}

	/**
	 * Builds the root element: ExportInfo first, then the processes, in the order
	 * ProcessExportHome.getBeanProcessFromXml reads them.
	 */
	public Node toXml(Document doc) {
		Element root = doc.createElement("ExportProcess");
		// Attaches the root to the document itself, so the Document passed in must not already
		// have a document element. DOM rejects a second one with a DOMException, so toXml cannot
		// run twice on the same Document.
		doc.appendChild(root);
		root.appendChild((info == null ? new ExportInfo() : info).toXml(doc));
		for (ExpProcess process : processList) {
			root.appendChild(process.toXml(doc));
		}
		return root;
	}

}
