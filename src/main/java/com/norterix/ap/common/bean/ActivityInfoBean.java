/*
 * Carries a permission's activity settings in a flat, string-based form: functionality, process
 * type, visible organizational units and user types with their hierarchy and punctual flags,
 * allowed request statuses and types as strings, required data as a key-to-values map, entity
 * fields with an entity request type, and a workflow scope. It extends AbstractBean and adds only
 * plain getters and setters, so every setter stores the reference it is given and nothing
 * validates combinations. Apart from requiredData, which starts as an empty HashMap, references
 * start null and the four flags start false.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.query.scopes.WorkFlowScope;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a permission lets its user do: functionality, process type, visible org units, user types, request and entity scopes, required data.
 */
public class ActivityInfoBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private ProcessType processType;
	private Functionality functionality;
	private List<OrgUnitBean> listOUBean;
	private List<UserTypeBean> listUserType;
	/**
	 * The ouHier/punctual pair and the represented pair are independent flags; nothing here stops
	 * both flags of a pair from being true.
	 */
	private boolean ouHier;
	private boolean punctual;
	private boolean representedOuHier;
	private boolean representedPunctual;
	/**
	 * Statuses and types are kept as strings, whereas RequestScope holds them as integer sets, so
	 * moving data between the two needs a conversion.
	 */
	private List<String> requestStatus;
	private List<String> requestTypes;
	/**
	 * Keys map to lists of values, mirroring RequiredDataScope's name and value list;
	 * getRequiredData is never null unless setRequiredData(null) replaces the map.
	 */
	private Map<String, List<String>> requiredData = new HashMap<String, List<String>>();
	/**
	 * Unlike EntityScope, which starts with an empty field list, this list is null until
	 * setEntityFields runs.
	 */
	private List<EntityScopeFieldBean> entityFields;
	private EntityRequestType entityRequestType;
	private WorkFlowScope workFlowScope;

	public ProcessType getProcessType() {
		return processType;
	}

	public void setProcessType(ProcessType processType) {
		this.processType = processType;
	}

	public Functionality getFunctionality() {
		return functionality;
	}

	public void setFunctionality(Functionality functionality) {
		this.functionality = functionality;
	}

	public List<OrgUnitBean> getListOUBean() {
		return listOUBean;
	}

	public void setListOUBean(List<OrgUnitBean> listOUBean) {
		this.listOUBean = listOUBean;
	}

	public List<UserTypeBean> getListUserType() {
		return listUserType;
	}

	public void setListUserType(List<UserTypeBean> listUserType) {
		this.listUserType = listUserType;
	}

	public boolean isOuHier() {
		return ouHier;
	}

	public void setOuHier(boolean ouHier) {
		this.ouHier = ouHier;
	}

	public boolean isPunctual() {
		return punctual;
	}

	public void setPunctual(boolean punctual) {
		this.punctual = punctual;
	}

	public boolean isRepresentedOuHier() {
		return representedOuHier;
	}

	public void setRepresentedOuHier(boolean representedOuHier) {
		this.representedOuHier = representedOuHier;
	}

	public boolean isRepresentedPunctual() {
		return representedPunctual;
	}

	public void setRepresentedPunctual(boolean representedPunctual) {
		this.representedPunctual = representedPunctual;
	}

	public List<String> getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(List<String> requestStatus) {
		this.requestStatus = requestStatus;
	}

	public List<String> getRequestTypes() {
		return requestTypes;
	}

	public void setRequestTypes(List<String> requestTypes) {
		this.requestTypes = requestTypes;
	}

	public Map<String, List<String>> getRequiredData() {
		return requiredData;
	}

	public void setRequiredData(Map<String, List<String>> requiredData) {
		this.requiredData = requiredData;
	}

	public List<EntityScopeFieldBean> getEntityFields() {
		return entityFields;
	}

	public void setEntityFields(List<EntityScopeFieldBean> entityFields) {
		this.entityFields = entityFields;
	}

	public EntityRequestType getEntityRequestType() {
		return entityRequestType;
	}

	public void setEntityRequestType(EntityRequestType entityRequestType) {
		this.entityRequestType = entityRequestType;
	}

	public WorkFlowScope getWorkFlowScope() {
		return workFlowScope;
	}

	public void setWorkFlowScope(WorkFlowScope workFlowScope) {
		this.workFlowScope = workFlowScope;
	}
}
