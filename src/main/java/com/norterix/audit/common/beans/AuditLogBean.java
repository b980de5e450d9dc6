/*
 * Holds one audit record as a serializable set of plain fields with getters and setters. It
 * records when (audit date, event date and millis), what (event id and description, severity,
 * operation code), who (operator) and where (realm, module, submodule). It also has three object
 * slots, target, obj1 and obj2, each with a type, a numeric key, a key name and five text
 * attributes. AuditInterceptor fills most of it for a call and hands it to an IIdeasAudit
 * implementation to complete before it is written.
 */
package com.norterix.audit.common.beans;

import java.io.Serializable;

/**
 * One audit record: who did what on which object, when, in which realm and application.
 */
public class AuditLogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * AuditInterceptor does not set id.
	 */
	private Long id;
	/**
	 * AuditInterceptor puts the application's acronym here in upper case, and the application name
	 * followed by "-Backend" in submodule.
	 */
	private String module;
	private String submodule;
	private java.util.Date auditDate;
	/**
	 * Holds a SeverityKeys code; AuditInterceptor writes INFO.
	 */
	private String severity;
	private String realm;
	/**
	 * Value of an EVENTS constant, with eventDesc holding its description; EVENTS.get maps the id
	 * back to the constant.
	 */
	private Long eventId;
	private String eventDesc;
	private String eventDescLong;
	private java.util.Date eventDate;
	/**
	 * Epoch millis of eventDate. AuditInterceptor takes auditDate, eventDate and eventMillis from
	 * one Date, so the three agree.
	 */
	private Long eventMillis;
	private String operatorCode;
	private String operatorKey;
	/**
	 * AuditInterceptor builds this from the upper-cased acronym, an underscore and the millis, so
	 * an acronym "xy" at 1000 millis gives "XY_1000".
	 */
	private String codOperation;
	/**
	 * Class name of the target object. For a FrontendBean, AuditInterceptor takes targetKeyId from
	 * its ID attribute and targetKeyName from CODE, falling back to NAME. For any other object,
	 * the key name is its String.valueOf and the key id stays null.
	 */
	private String targetType;
	private Long targetKeyId;
	private String targetKeyName;
	/**
	 * For a FrontendBean, these five hold its CODE, PATH, PARENT, DESCRIPTION and STATE
	 * attributes, each cut to 256 characters; the obj1 and obj2 slots below follow the same
	 * layout.
	 */
	private String targetAttr1;
	private String targetAttr2;
	private String targetAttr3;
	private String targetAttr4;
	private String targetAttr5;
	private String obj1Type;
	private Long obj1KeyId;
	private String obj1KeyName;
	private String obj1Attr1;
	private String obj1Attr2;
	private String obj1Attr3;
	private String obj1Attr4;
	private String obj1Attr5;
	private String obj2Type;
	private Long obj2KeyId;
	private String obj2KeyName;
	private String obj2Attr1;
	private String obj2Attr2;
	private String obj2Attr3;
	private String obj2Attr4;
	private String obj2Attr5;
	/**
	 * Extra key/value pairs; the setter keeps the map passed in, not a copy.
	 */
	private java.util.Map<String, String> parameters;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getSubmodule() {
		return submodule;
	}

	public void setSubmodule(String submodule) {
		this.submodule = submodule;
	}

	public java.util.Date getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(java.util.Date auditDate) {
		this.auditDate = auditDate;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public String getEventDescLong() {
		return eventDescLong;
	}

	public void setEventDescLong(String eventDescLong) {
		this.eventDescLong = eventDescLong;
	}

	public java.util.Date getEventDate() {
		return eventDate;
	}

	public void setEventDate(java.util.Date eventDate) {
		this.eventDate = eventDate;
	}

	public Long getEventMillis() {
		return eventMillis;
	}

	public void setEventMillis(Long eventMillis) {
		this.eventMillis = eventMillis;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public String getOperatorKey() {
		return operatorKey;
	}

	public void setOperatorKey(String operatorKey) {
		this.operatorKey = operatorKey;
	}

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public Long getTargetKeyId() {
		return targetKeyId;
	}

	public void setTargetKeyId(Long targetKeyId) {
		this.targetKeyId = targetKeyId;
	}

	public String getTargetKeyName() {
		return targetKeyName;
	}

	public void setTargetKeyName(String targetKeyName) {
		this.targetKeyName = targetKeyName;
	}

	public String getTargetAttr1() {
		return targetAttr1;
	}

	public void setTargetAttr1(String targetAttr1) {
		this.targetAttr1 = targetAttr1;
	}

	public String getTargetAttr2() {
		return targetAttr2;
	}

	public void setTargetAttr2(String targetAttr2) {
		this.targetAttr2 = targetAttr2;
	}

	public String getTargetAttr3() {
		return targetAttr3;
	}

	public void setTargetAttr3(String targetAttr3) {
		this.targetAttr3 = targetAttr3;
	}

	public String getTargetAttr4() {
		return targetAttr4;
	}

	public void setTargetAttr4(String targetAttr4) {
		this.targetAttr4 = targetAttr4;
	}

	public String getTargetAttr5() {
		return targetAttr5;
	}

	public void setTargetAttr5(String targetAttr5) {
		this.targetAttr5 = targetAttr5;
	}

	public String getObj1Type() {
		return obj1Type;
	}

	public void setObj1Type(String obj1Type) {
		this.obj1Type = obj1Type;
	}

	public Long getObj1KeyId() {
		return obj1KeyId;
	}

	public void setObj1KeyId(Long obj1KeyId) {
		this.obj1KeyId = obj1KeyId;
	}

	public String getObj1KeyName() {
		return obj1KeyName;
	}

	public void setObj1KeyName(String obj1KeyName) {
		this.obj1KeyName = obj1KeyName;
	}

	public String getObj1Attr1() {
		return obj1Attr1;
	}

	public void setObj1Attr1(String obj1Attr1) {
		this.obj1Attr1 = obj1Attr1;
	}

	public String getObj1Attr2() {
		return obj1Attr2;
	}

	public void setObj1Attr2(String obj1Attr2) {
		this.obj1Attr2 = obj1Attr2;
	}

	public String getObj1Attr3() {
		return obj1Attr3;
	}

	public void setObj1Attr3(String obj1Attr3) {
		this.obj1Attr3 = obj1Attr3;
	}

	public String getObj1Attr4() {
		return obj1Attr4;
	}

	public void setObj1Attr4(String obj1Attr4) {
		this.obj1Attr4 = obj1Attr4;
	}

	public String getObj1Attr5() {
		return obj1Attr5;
	}

	public void setObj1Attr5(String obj1Attr5) {
		this.obj1Attr5 = obj1Attr5;
	}

	public String getObj2Type() {
		return obj2Type;
	}

	public void setObj2Type(String obj2Type) {
		this.obj2Type = obj2Type;
	}

	public Long getObj2KeyId() {
		return obj2KeyId;
	}

	public void setObj2KeyId(Long obj2KeyId) {
		this.obj2KeyId = obj2KeyId;
	}

	public String getObj2KeyName() {
		return obj2KeyName;
	}

	public void setObj2KeyName(String obj2KeyName) {
		this.obj2KeyName = obj2KeyName;
	}

	public String getObj2Attr1() {
		return obj2Attr1;
	}

	public void setObj2Attr1(String obj2Attr1) {
		this.obj2Attr1 = obj2Attr1;
	}

	public String getObj2Attr2() {
		return obj2Attr2;
	}

	public void setObj2Attr2(String obj2Attr2) {
		this.obj2Attr2 = obj2Attr2;
	}

	public String getObj2Attr3() {
		return obj2Attr3;
	}

	public void setObj2Attr3(String obj2Attr3) {
		this.obj2Attr3 = obj2Attr3;
	}

	public String getObj2Attr4() {
		return obj2Attr4;
	}

	public void setObj2Attr4(String obj2Attr4) {
		this.obj2Attr4 = obj2Attr4;
	}

	public String getObj2Attr5() {
		return obj2Attr5;
	}

	public void setObj2Attr5(String obj2Attr5) {
		this.obj2Attr5 = obj2Attr5;
	}

	public java.util.Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(java.util.Map<String, String> parameters) {
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		// Summarizes id, module, event id, realm, operator and target as type:keyId/keyName; null
		// fields print as "null", e.g. "target=null:null/null" when no target was set.
		return "AuditLogBean[id=" + id + ", module=" + module + ", event=" + eventId + ", realm=" + realm
				+ ", operator=" + operatorCode + ", target=" + targetType + ":" + targetKeyId + "/" + targetKeyName + "]";
	}
}
