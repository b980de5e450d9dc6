/*
 * Holds the process, activity and functionality strings of an escalation and renders them as an
 * Escalation element. Activity.toXml appends one for every activity, using a fresh instance when
 * none is set.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported escalation link of an activity; an empty element when there is none.
 */
public class Escalation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String process;
	private String activity;
	private String functionality;

	public Escalation() {
	}

	public String getProcess() {
		return process;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getFunctionality() {
		return functionality;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement("Escalation");
		// Children appear only if at least one field is set, and then all three addChild calls run
		// with nulls included. For example, with only process set, Process, Activity and
		// Functionality are all passed to addChild.
		if (process != null || activity != null || functionality != null) {
			XmlUtil.addChild(doc, e, "Process", process);
			XmlUtil.addChild(doc, e, "Activity", activity);
			XmlUtil.addChild(doc, e, "Functionality", functionality);
		}
		return e;
	}
}
