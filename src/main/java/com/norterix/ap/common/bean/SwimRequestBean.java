/*
 * Holds everything one access request carries: ids, type and status codes, the permission and
 * context it runs under plus an escalation set, dates with start and end bounds, the applicant,
 * beneficiary and delegant, entitlement and account operations, authorization steps, scope fields,
 * extra data, remediations and child requests. Apart from two helpers it is plain getters and
 * setters. isIncompatible reads the incompatibility code, and setNotesAppend adds each new note on
 * its own line with an author prefix. Every collection starts empty and is returned live.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An access request: who asks, for whom, what, under which permission, and its authorization steps.
 */
public class SwimRequestBean extends AbstractBean {

	/**
	 * With an explicit version id, Java serialization does not compute one from the class shape,
	 * so adding fields alone does not make older streams unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * The parent link is an id only; childRequests holds bean objects, and nothing here keeps the
	 * two in step.
	 */
	private Long parentRequest_id;
	private Boolean grandParentRequest_id;
	/**
	 * Type and status are nullable Integer codes; the class does not check or translate them.
	 */
	private Integer reqtype;
	private Integer reqstatus;
	/**
	 * setNotes overwrites this text, while setNotesAppend adds to it one line at a time.
	 */
	private String notes;
	/**
	 * Permission, context and activity id are three separate fields; setting one does not fill the
	 * others.
	 */
	private String permission;
	private Context context;
	private Long processActivity_id;
	/**
	 * The escalation trio mirrors the three fields above and is just as independent of them.
	 */
	private String escalationPermission;
	private Context escalationContext;
	private Long escalationProcessActivity_id;
	/**
	 * Each date group has a single value and a start and end pair; nothing here checks that start
	 * precedes end or that the value lies between them, and every Date is held by reference.
	 */
	private Date createdOn;
	private Date createdOnStartDate;
	private Date createdOnEndDate;
	private Date completedOn;
	private Date completedOnStartDate;
	private Date completedOnEndDate;
	private Date executedOn;
	private Date executedOnStartDate;
	private Date executedOnEndDate;
	private Integer reasonCode;
	/**
	 * Read by isIncompatible, which counts only the value 1 as incompatible.
	 */
	private Integer incompatibility;
	/**
	 * Inconsistency and exceptionality are nullable Integer codes with no helper like
	 * isIncompatible.
	 */
	private Integer inconsistent;
	private Integer exceptionality;
	private String likeMike;
	private String riskInfo;
	private String emailSendTo;
	/**
	 * Redirect user, sender and redirect date are stored independently; setting the user does not
	 * stamp the date.
	 */
	private String redirectUserid;
	private String senderUserid;
	private Date redirectDate;
	/**
	 * Enum priority, null until set.
	 */
	private WorkflowPriority workflowPriority;
	/**
	 * The applicant is kept as id, user id, name and surname in separate fields, none derived from
	 * another; the beneficiary and delegant groups below follow the same pattern.
	 */
	private Long applicant_id;
	private String applicant_userid;
	private String applicant_name;
	private String applicant_surname;
	/**
	 * Starts true, and only setApplicantExist changes it; the same holds for the beneficiary and
	 * delegant flags.
	 */
	private boolean applicantExist = true;
	/**
	 * Free-text filter string stored as given; this class does not apply it.
	 */
	private String applicantGenericFilter;
	private Long beneficiary_id;
	private String beneficiary_userid;
	private String beneficiary_name;
	private String beneficiary_surname;
	private boolean beneficiaryExist = true;
	private String beneficiaryGenericFilter;
	private Long delegant_id;
	private String delegant_userid;
	private String delegant_name;
	private String delegant_surname;
	private boolean delegantExist = true;
	private String delegantGenericFilter;
	/**
	 * A single entitlement kept apart from the role lists; it is null until set and is not added
	 * to any of them.
	 */
	private SwimEntitlementBean mainEntitlement;
	/**
	 * The three role lists start empty and can hold the same entitlement more than once, since
	 * lists allow duplicates.
	 */
	private List<SwimEntitlementBean> rolesToAdd = new ArrayList<SwimEntitlementBean>();
	private List<SwimEntitlementBean> rolesToRemove = new ArrayList<SwimEntitlementBean>();
	private List<SwimEntitlementBean> rolesToUpdate = new ArrayList<SwimEntitlementBean>();
	/**
	 * One account list per operation; an account may sit in several of them, as nothing here
	 * checks for overlap.
	 */
	private List<AccountBean> toCreate = new ArrayList<AccountBean>();
	private List<AccountBean> toUpdate = new ArrayList<AccountBean>();
	private List<AccountBean> toDelete = new ArrayList<AccountBean>();
	private List<AccountBean> toLock = new ArrayList<AccountBean>();
	private List<AccountBean> toUnLock = new ArrayList<AccountBean>();
	private List<AccountBean> toReset = new ArrayList<AccountBean>();
	private List<AccountBean> toChangePwd = new ArrayList<AccountBean>();
	/**
	 * Steps keep the order they were added in; each carries its own seqOrder, and nothing here
	 * sorts by it.
	 */
	private List<SwimAuthorizationBean> authorizations = new ArrayList<SwimAuthorizationBean>();
	/**
	 * Scope fields also keep insertion order, and their position values are not applied here.
	 */
	private List<EntityScopeFieldBean> entityFields = new ArrayList<EntityScopeFieldBean>();
	/**
	 * A HashSet, so whether two beans count as one depends on the equals and hashCode
	 * AdditionalDataBean inherits from AbstractBean, and iteration order is not the order of
	 * adding.
	 */
	private Set<AdditionalDataBean> additionalData = new HashSet<AdditionalDataBean>();
	/**
	 * Remediations per risk, kept in insertion order.
	 */
	private List<SwimRemediationBean> remediations = new ArrayList<SwimRemediationBean>();
	/**
	 * Also a HashSet, so which children count as duplicates depends on the equals and hashCode
	 * SwimRequestBean inherits; adding a child does not set its parentRequest_id.
	 */
	private Set<SwimRequestBean> childRequests = new HashSet<SwimRequestBean>();
	/**
	 * Ten generic string slots with no meaning assigned here.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String attr6;
	private String attr7;
	private String attr8;
	private String attr9;
	private String attr10;

	/**
	 * @return true when the request is flagged as incompatible (SoD conflict)
	 */
	public boolean isIncompatible() {
		// The null check comes before unboxing, so an unset code gives false rather than a
		// NullPointerException; 0, 2 or any other value also gives false.
		return incompatibility != null && incompatibility.intValue() == 1;
	}

	/**
	 * Appends a note on a new line, prefixed with who wrote it: "user: text", or
	 * "actingAs (acting as user): text" when someone acts on behalf of another user. A null or empty
	 * text leaves the notes unchanged.
	 */
	public void setNotesAppend(String notes, String currentUserCode, String actingAs) {
		// A null or empty note returns here before the separator step, so the stored notes, even
		// null, stay exactly as they were.
		if (notes == null || notes.isEmpty()) {
			return;
		}
		String toAppend = "";
		// The first note on null notes starts from "" with no leading line break; otherwise a CRLF
		// separates it from earlier text.
		this.notes = this.notes == null ? "" : this.notes.concat("\r\n");
		// With a user code the prefix becomes "code: "; with no code and no actingAs, the note is
		// appended bare.
		if (currentUserCode != null && !currentUserCode.isEmpty()) {
			toAppend = currentUserCode + ": ";
		}
		// actingAs replaces the plain prefix only when it differs from the user code ignoring
		// case, so "U1" acting as "u1" still gets "u1: ".
		if (actingAs != null && !actingAs.isEmpty() && !actingAs.equalsIgnoreCase(currentUserCode)) {
			toAppend = actingAs + " (acting as " + currentUserCode + "): ";
		}
		// Example: notes "first", text "ok", user "u1" and actingAs "u2" give "first\r\nu2 (acting
		// as u1): ok".
		this.notes = this.notes.concat(toAppend).concat(notes);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentRequest_id() {
		return parentRequest_id;
	}

	public void setParentRequest_id(Long parentRequest_id) {
		this.parentRequest_id = parentRequest_id;
	}

	public Boolean getGrandParentRequest_id() {
		return grandParentRequest_id;
	}

	public void setGrandParentRequest_id(Boolean grandParentRequest_id) {
		this.grandParentRequest_id = grandParentRequest_id;
	}

	public Integer getReqtype() {
		return reqtype;
	}

	public void setReqtype(Integer reqtype) {
		this.reqtype = reqtype;
	}

	public Integer getReqstatus() {
		return reqstatus;
	}

	public void setReqstatus(Integer reqstatus) {
		this.reqstatus = reqstatus;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Replaces the whole notes text, null included; a later setNotesAppend on null notes then
	 * starts fresh without a line break.
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Long getProcessActivity_id() {
		return processActivity_id;
	}

	public void setProcessActivity_id(Long processActivity_id) {
		this.processActivity_id = processActivity_id;
	}

	public String getEscalationPermission() {
		return escalationPermission;
	}

	public void setEscalationPermission(String escalationPermission) {
		this.escalationPermission = escalationPermission;
	}

	public Context getEscalationContext() {
		return escalationContext;
	}

	public void setEscalationContext(Context escalationContext) {
		this.escalationContext = escalationContext;
	}

	public Long getEscalationProcessActivity_id() {
		return escalationProcessActivity_id;
	}

	public void setEscalationProcessActivity_id(Long escalationProcessActivity_id) {
		this.escalationProcessActivity_id = escalationProcessActivity_id;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getCreatedOnStartDate() {
		return createdOnStartDate;
	}

	public void setCreatedOnStartDate(Date createdOnStartDate) {
		this.createdOnStartDate = createdOnStartDate;
	}

	public Date getCreatedOnEndDate() {
		return createdOnEndDate;
	}

	public void setCreatedOnEndDate(Date createdOnEndDate) {
		this.createdOnEndDate = createdOnEndDate;
	}

	public Date getCompletedOn() {
		return completedOn;
	}

	public void setCompletedOn(Date completedOn) {
		this.completedOn = completedOn;
	}

	public Date getCompletedOnStartDate() {
		return completedOnStartDate;
	}

	public void setCompletedOnStartDate(Date completedOnStartDate) {
		this.completedOnStartDate = completedOnStartDate;
	}

	public Date getCompletedOnEndDate() {
		return completedOnEndDate;
	}

	public void setCompletedOnEndDate(Date completedOnEndDate) {
		this.completedOnEndDate = completedOnEndDate;
	}

	public Date getExecutedOn() {
		return executedOn;
	}

	public void setExecutedOn(Date executedOn) {
		this.executedOn = executedOn;
	}

	public Date getExecutedOnStartDate() {
		return executedOnStartDate;
	}

	public void setExecutedOnStartDate(Date executedOnStartDate) {
		this.executedOnStartDate = executedOnStartDate;
	}

	public Date getExecutedOnEndDate() {
		return executedOnEndDate;
	}

	public void setExecutedOnEndDate(Date executedOnEndDate) {
		this.executedOnEndDate = executedOnEndDate;
	}

	public Integer getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(Integer reasonCode) {
		this.reasonCode = reasonCode;
	}

	public Integer getIncompatibility() {
		return incompatibility;
	}

	public void setIncompatibility(Integer incompatibility) {
		this.incompatibility = incompatibility;
	}

	public Integer getInconsistent() {
		return inconsistent;
	}

	public void setInconsistent(Integer inconsistent) {
		this.inconsistent = inconsistent;
	}

	public Integer getExceptionality() {
		return exceptionality;
	}

	public void setExceptionality(Integer exceptionality) {
		this.exceptionality = exceptionality;
	}

	public String getLikeMike() {
		return likeMike;
	}

	public void setLikeMike(String likeMike) {
		this.likeMike = likeMike;
	}

	public String getRiskInfo() {
		return riskInfo;
	}

	public void setRiskInfo(String riskInfo) {
		this.riskInfo = riskInfo;
	}

	public String getEmailSendTo() {
		return emailSendTo;
	}

	public void setEmailSendTo(String emailSendTo) {
		this.emailSendTo = emailSendTo;
	}

	public String getRedirectUserid() {
		return redirectUserid;
	}

	public void setRedirectUserid(String redirectUserid) {
		this.redirectUserid = redirectUserid;
	}

	public String getSenderUserid() {
		return senderUserid;
	}

	public void setSenderUserid(String senderUserid) {
		this.senderUserid = senderUserid;
	}

	public Date getRedirectDate() {
		return redirectDate;
	}

	public void setRedirectDate(Date redirectDate) {
		this.redirectDate = redirectDate;
	}

	public WorkflowPriority getWorkflowPriority() {
		return workflowPriority;
	}

	public void setWorkflowPriority(WorkflowPriority workflowPriority) {
		this.workflowPriority = workflowPriority;
	}

	public Long getApplicant_id() {
		return applicant_id;
	}

	public void setApplicant_id(Long applicant_id) {
		this.applicant_id = applicant_id;
	}

	public String getApplicant_userid() {
		return applicant_userid;
	}

	public void setApplicant_userid(String applicant_userid) {
		this.applicant_userid = applicant_userid;
	}

	public String getApplicant_name() {
		return applicant_name;
	}

	public void setApplicant_name(String applicant_name) {
		this.applicant_name = applicant_name;
	}

	public String getApplicant_surname() {
		return applicant_surname;
	}

	public void setApplicant_surname(String applicant_surname) {
		this.applicant_surname = applicant_surname;
	}

	public boolean isApplicantExist() {
		return applicantExist;
	}

	public void setApplicantExist(boolean applicantExist) {
		this.applicantExist = applicantExist;
	}

	public String getApplicantGenericFilter() {
		return applicantGenericFilter;
	}

	public void setApplicantGenericFilter(String applicantGenericFilter) {
		this.applicantGenericFilter = applicantGenericFilter;
	}

	public Long getBeneficiary_id() {
		return beneficiary_id;
	}

	public void setBeneficiary_id(Long beneficiary_id) {
		this.beneficiary_id = beneficiary_id;
	}

	public String getBeneficiary_userid() {
		return beneficiary_userid;
	}

	public void setBeneficiary_userid(String beneficiary_userid) {
		this.beneficiary_userid = beneficiary_userid;
	}

	public String getBeneficiary_name() {
		return beneficiary_name;
	}

	public void setBeneficiary_name(String beneficiary_name) {
		this.beneficiary_name = beneficiary_name;
	}

	public String getBeneficiary_surname() {
		return beneficiary_surname;
	}

	public void setBeneficiary_surname(String beneficiary_surname) {
		this.beneficiary_surname = beneficiary_surname;
	}

	public boolean isBeneficiaryExist() {
		return beneficiaryExist;
	}

	public void setBeneficiaryExist(boolean beneficiaryExist) {
		this.beneficiaryExist = beneficiaryExist;
	}

	public String getBeneficiaryGenericFilter() {
		return beneficiaryGenericFilter;
	}

	public void setBeneficiaryGenericFilter(String beneficiaryGenericFilter) {
		this.beneficiaryGenericFilter = beneficiaryGenericFilter;
	}

	public Long getDelegant_id() {
		return delegant_id;
	}

	public void setDelegant_id(Long delegant_id) {
		this.delegant_id = delegant_id;
	}

	public String getDelegant_userid() {
		return delegant_userid;
	}

	public void setDelegant_userid(String delegant_userid) {
		this.delegant_userid = delegant_userid;
	}

	public String getDelegant_name() {
		return delegant_name;
	}

	public void setDelegant_name(String delegant_name) {
		this.delegant_name = delegant_name;
	}

	public String getDelegant_surname() {
		return delegant_surname;
	}

	public void setDelegant_surname(String delegant_surname) {
		this.delegant_surname = delegant_surname;
	}

	public boolean isDelegantExist() {
		return delegantExist;
	}

	public void setDelegantExist(boolean delegantExist) {
		this.delegantExist = delegantExist;
	}

	public String getDelegantGenericFilter() {
		return delegantGenericFilter;
	}

	public void setDelegantGenericFilter(String delegantGenericFilter) {
		this.delegantGenericFilter = delegantGenericFilter;
	}

	public SwimEntitlementBean getMainEntitlement() {
		return mainEntitlement;
	}

	public void setMainEntitlement(SwimEntitlementBean mainEntitlement) {
		this.mainEntitlement = mainEntitlement;
	}

	public List<SwimEntitlementBean> getRolesToAdd() {
		return rolesToAdd;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show here; passing null makes
	 * getRolesToAdd return null.
	 */
	public void setRolesToAdd(List<SwimEntitlementBean> rolesToAdd) {
		this.rolesToAdd = rolesToAdd;
	}

	public List<SwimEntitlementBean> getRolesToRemove() {
		return rolesToRemove;
	}

	public void setRolesToRemove(List<SwimEntitlementBean> rolesToRemove) {
		this.rolesToRemove = rolesToRemove;
	}

	public List<SwimEntitlementBean> getRolesToUpdate() {
		return rolesToUpdate;
	}

	public void setRolesToUpdate(List<SwimEntitlementBean> rolesToUpdate) {
		this.rolesToUpdate = rolesToUpdate;
	}

	/**
	 * Returns the live list, so callers can add accounts through it without calling a setter.
	 */
	public List<AccountBean> getToCreate() {
		return toCreate;
	}

	/**
	 * The account list setters all work this way: the list is kept by reference, not copied.
	 */
	public void setToCreate(List<AccountBean> toCreate) {
		this.toCreate = toCreate;
	}

	public List<AccountBean> getToUpdate() {
		return toUpdate;
	}

	public void setToUpdate(List<AccountBean> toUpdate) {
		this.toUpdate = toUpdate;
	}

	public List<AccountBean> getToDelete() {
		return toDelete;
	}

	public void setToDelete(List<AccountBean> toDelete) {
		this.toDelete = toDelete;
	}

	public List<AccountBean> getToLock() {
		return toLock;
	}

	public void setToLock(List<AccountBean> toLock) {
		this.toLock = toLock;
	}

	public List<AccountBean> getToUnLock() {
		return toUnLock;
	}

	public void setToUnLock(List<AccountBean> toUnLock) {
		this.toUnLock = toUnLock;
	}

	public List<AccountBean> getToReset() {
		return toReset;
	}

	public void setToReset(List<AccountBean> toReset) {
		this.toReset = toReset;
	}

	public List<AccountBean> getToChangePwd() {
		return toChangePwd;
	}

	public void setToChangePwd(List<AccountBean> toChangePwd) {
		this.toChangePwd = toChangePwd;
	}

	public List<SwimAuthorizationBean> getAuthorizations() {
		return authorizations;
	}

	/**
	 * Replacing the list drops the previous steps from this bean; the old list object itself is
	 * not changed.
	 */
	public void setAuthorizations(List<SwimAuthorizationBean> authorizations) {
		this.authorizations = authorizations;
	}

	public List<EntityScopeFieldBean> getEntityFields() {
		return entityFields;
	}

	public void setEntityFields(List<EntityScopeFieldBean> entityFields) {
		this.entityFields = entityFields;
	}

	public Set<AdditionalDataBean> getAdditionalData() {
		return additionalData;
	}

	/**
	 * The given set is kept as it is; if it is not a HashSet, its own rules for duplicates and
	 * order apply.
	 */
	public void setAdditionalData(Set<AdditionalDataBean> additionalData) {
		this.additionalData = additionalData;
	}

	public List<SwimRemediationBean> getRemediations() {
		return remediations;
	}

	public void setRemediations(List<SwimRemediationBean> remediations) {
		this.remediations = remediations;
	}

	/**
	 * Returned live, so adding to it attaches a child to this bean.
	 */
	public Set<SwimRequestBean> getChildRequests() {
		return childRequests;
	}

	/**
	 * Stores the set itself; the children it holds are not changed, so their parentRequest_id
	 * stays whatever it was.
	 */
	public void setChildRequests(Set<SwimRequestBean> childRequests) {
		this.childRequests = childRequests;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getAttr6() {
		return attr6;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

	public String getAttr7() {
		return attr7;
	}

	public void setAttr7(String attr7) {
		this.attr7 = attr7;
	}

	public String getAttr8() {
		return attr8;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public String getAttr10() {
		return attr10;
	}

	/**
	 * Last of the ten slots; like the others it is stored as given, with no trimming or length
	 * limit.
	 */
	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}
}
