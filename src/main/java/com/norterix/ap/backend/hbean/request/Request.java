package com.norterix.ap.backend.hbean.request;

import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Request entity.
 *
 */
public class Request extends BackendBean implements
        java.io.Serializable {

    /**
     * This notice is exposed as a public constant, so the text is part of the class's public
     * surface and is shown in full as it stands.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" +
            "5725-T18\n" +
            "(C)Copyright Acme Ltd. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n" +
            "\n";

    // Fields    

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = -7641694320743572870L;
    private Long id;
    private java.lang.Long requestId;
    private User applicant;
    private User beneficiary;
    private User delegant;
    private User executor;

    private Date lastModTime;
    private Date lastNotificationReminder;
    private Request parentRequest;

    /**
     * The CfgProcessactivity element for the activity workflow (AUT, ROL,UR).
     */
    private CfgProcessactivity processActivity;

    /**
     * The CfgProcessactivity element for the on-the-fly sub workflow (APP).
     */
    private CfgProcessactivity subProcessActivity;

    /**
     * The CfgProcessactivity element for the escalation workflow (DOA).
     */
    private CfgProcessactivity escalationProcessActivity;
    private RequestNotification requestNotification;
    private Date createdOn;
    /**
     * This attribute is deprecated.<br>
     * Kept for older requests.
     *
     * @deprecated
     */
    @Deprecated
    private String realm;
    private Integer reqtype;
    private RequestStatus requestStatus;

    private String reason;
    private Integer reasonCode;
    private Integer exceptionality = null;
    private Integer incompatibility;
    private Integer inconsistent;
    private String notes;
    private String applicantNotes;
    private String beneficiaryNotes;
    private Date executedOn;
    private Date completedOn;
    private String wfStatus;
    private String expiredGenerationProcess;
    private Integer version;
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
    private String localeTag;
    /**
     * Every collection starts as an empty set, so its getter returns a non-null set until a setter
     * replaces it with null.
     */
    private java.util.Set<Application> applications = new java.util.HashSet<>(0);
    private java.util.Set<Authorization> authorizations = new java.util.HashSet<>(0);
    private java.util.Set<AdditionalData> additionalData = new java.util.HashSet<>(0);
    private java.util.Set<Resource> resources = new java.util.HashSet<>(0);
    private java.util.Set<Request> childRequests = new java.util.HashSet<>(0);
    private java.util.Set<Role> roles = new java.util.HashSet<>(0);
    private java.util.Set<Remediation> riskRemedations = new java.util.HashSet<>(0);
    private Date startDate;
    private Date endDate;
    private java.util.Set<EntityFields> entityFieldses = new java.util.HashSet<>(0);
    private java.util.Set<ArmAuthSUser> armAuthSUsers = new java.util.HashSet<>(0);
    private java.util.Set<ArmRequestHistory> armRequestHistories = new java.util.HashSet<>(0);

    //Priority
    private CfgPriority cfgPriority;
    /**
     * The redirect and sender fields start as null, and nothing in this class assigns them except
     * their own setters.
     */
    private String redirectUserid = null;
    private String senderUserid = null;   
    private Date redirectDate = null;
    
    /**
     * Constructor
     */
    public Request() {
    }

    /**
     * Constructor to add some data (AP)
     *
     * @param primaryKey
     * @param applicantUser
     * @param beneficiaryUser
     * @param createdOn
     * @param reqtype
     * @param reqStatus
     */
    public Request(long primaryKey, User applicantUser, User beneficiaryUser, Date createdOn, int reqtype,
            int reqStatus) {
        // The primary key is boxed into the Long id, so equals and hashCode treat this instance as
        // persisted from the start.
        this.id = primaryKey;
        this.applicant = applicantUser;
        this.beneficiary = beneficiaryUser;
        this.createdOn = createdOn;
        this.reqtype = reqtype;
        // The raw int status code is turned into the enum through RequestStatus.get. Whatever that
        // lookup returns for an unknown code is stored as is.
        this.requestStatus = RequestStatus.get(reqStatus);

    }

    /**
     * @param primaryKey
     */
    public Request(final Long primaryKey) {
        // Only the key is set here. All other fields keep their defaults, so the instance is
        // enough for equals and hashCode comparisons.
        this.id = primaryKey;
    }

    /**
     * Method 'ProcessActivity'
     *
     * @return the {@link CfgProcessactivity} element for the activity workflow (AUT, ROL,UR).
     */
    public CfgProcessactivity getProcessActivity() {
        return processActivity;
    }

    /**
     * Setter method for {@link #processActivity}
     * The {@link CfgProcessactivity} element for the activity workflow (AUT, ROL,UR).
     *
     * @param processActivity the element for the activity workflow (AUT, ROL,UR).
     */
    public void setProcessActivity(CfgProcessactivity processActivity) {
        this.processActivity = processActivity;
    }

    /**
     * Method 'SubProcessActivity'
     *
     * @return the {@link CfgProcessactivity} element for the on-the-fly sub workflow (APP).
     */
    public CfgProcessactivity getSubProcessActivity() {
        return subProcessActivity;
    }

    /**
     * Setter method for {@link #subProcessActivity}
     *
     * @param subProcessActivity the {@link CfgProcessactivity} element for the on-the-fly sub-workflow (APP).
     */
    public void setSubProcessActivity(CfgProcessactivity subProcessActivity) {
        this.subProcessActivity = subProcessActivity;
    }

    /**
     * Method 'EscalationProcessActivity'
     *
     * @return the {@link CfgProcessactivity} element for the escalation workflow (DOA).
     */
    public CfgProcessactivity getEscalationProcessActivity() {
        return escalationProcessActivity;
    }

    /**
     * Setter for {@link #escalationProcessActivity}
     *
     * @param escalationProcessActivity escalation {@link CfgProcessactivity} element for escalation workflow (DOA)
     */
    public void setEscalationProcessActivity(CfgProcessactivity escalationProcessActivity) {
        this.escalationProcessActivity = escalationProcessActivity;
    }
    
    /**
     * Add the exceptionality
     */
    public void addExceptionality() {
        // Marks the request as exceptional with the value 1, which is the only value isExceptional
        // accepts as true.
        this.setExceptionality(1);
    }

    /**
     * Add the incompatibility
     */
    public void addIncompatibility() {
        // Marks the request as incompatible with the value 1, which is the only value
        // isIncompatible accepts as true.
        this.setIncompatibility(1);
    }

    /**
     * Checks if an object is equal to this entity (two objects are equal if
     * they have the same primary keys).
     *
     * @param other
     * @return true if the object "other" is equal to this entity, otherwise
     * false (if the object is null or is
     * not a instance of Request a false will
     * be returned)
     */
    @Override
    public boolean equals(Object other) {
        // Identity follows the primary key only. Any two Request instances with the same id are
        // equal, whatever their other fields hold.
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (other instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) other;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            other = (Request) li.getImplementation();
        }
        // isAssignableFrom accepts other when it is this class or a subclass of it. A subclass
        // instance compared against a plain Request can therefore give a different answer in each
        // direction.
        if (!getClass().isAssignableFrom(other.getClass())) {
            return false;
        }
        Request castedOther = (Request) Request.class.cast(other);
        // Two requests that both have a null id compare equal. This matches hashCode, which
        // returns the same constant 629 for every null id.
        return ((this.getId() == null) && (castedOther.getId() == null))
                || ((this.getId() != null) && this.getId().equals(castedOther.getId()));
    }

    /**
     * Getter method for {@link #additionalData}
     *
     * @return a Set of AdditionalData
     */
    public java.util.Set<AdditionalData> getAdditionalData() {
        return additionalData;
    }

    /**
     * Getter method for applicant {@link #applicant} User
     *
     * @return applicant User
     */
    public User getApplicant() {
        return this.applicant;
    }

    /**
     * Getter for {@link #applicantNotes}
     *
     * @return the notes given in input by applicant to the request creation
     */
    public String getApplicantNotes() {
        return applicantNotes;
    }

    /**
     * Method 'ApplicantNotesAppend'<br>
     * <b>Note:</b> as this method does not read the applicantNotes attribute value, it can be called
     * from a write-only expression to append text to notes without problems
     *
     * @return an empty text for forcing the append
     */
    public String getApplicantNotesAppend() {
        // Always returns an empty string without reading applicantNotes. A read-then-write
        // expression therefore appends only the new text through setApplicantNotesAppend and never
        // re-sends the old notes.
        return "";
    }

    /**
     * Method GetApplication.<br>
     * This method returns the first {@link Application} element stored within a {@link Request}
     *
     * @return the first {@link Application} element stored within a {@link Request}
     */
    public Application getApplication() {
        // "First" means the first element in the set's iteration order. With a hash-based set that
        // element is not tied to insertion order. Returns null when the set is null or empty.
        return getApplications() != null && !getApplications().isEmpty() ? getApplications().iterator().next() : null;
    }

    /**
     * Method GetApplication.<br>
     * This method returns the {@link Application} element with a specific name stored within a {@link Request}
     *
     * @param name
     * @return the first {@link Application} element with a specific name stored within a {@link Request}
     */
    public Application getApplication(String name) {
        // The name is checked before the collection, so a blank name throws even when the request
        // has no applications. Whitespace-only names count as blank.
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("Application name cannot be null or empty");
        }
        if (getApplications() == null || getApplications().isEmpty()) {
            return null;
        }
        Application app = null;
        for (Application current : getApplications()) {
            // Matching is exact and case-sensitive, and the first hit in iteration order wins. The
            // search returns null when no application has that name.
            if (name.equals(current.getName())) {
                app = current;
                break;
            }
        }
        return app;
    }

    /**
     * Method "getApplications"<br>
     * This method returns Applications list
     *
     * @return A Set of {@link Application}
     */
    public Set<Application> getApplications() {
        return applications;
    }

    /**
     * Method 'Authorization'<br>
     * This method returns the Authorization list (steps)
     *
     * @return A Set of {@link Authorization} (steps)
     */
    public java.util.Set<Authorization> getAuthorizations() {
        return authorizations;
    }

    /**
     * Getter for {@link #beneficiary}
     *
     * @return the beneficiary User
     */
    public User getBeneficiary() {
        return beneficiary;
    }

    /**
     * Getter method for {@link #beneficiaryNotes}
     *
     * @return a text with the notes related to the beneficiary
     */
    public String getBeneficiaryNotes() {
        return beneficiaryNotes;
    }

    /**
     * Method 'BeneficiaryNotesAppend'<br>
     * <b>Note:</b> as this method does not read the beneficiaryNotes attribute value, it can be called
     * from a write-only expression to append text to notes without problems
     *
     * @return an empty text for forcing the append
     */
    public String getBeneficiaryNotesAppend() {
        // Always returns an empty string so that append expressions do not re-send the existing
        // beneficiary notes.
        return "";
    }

    /**
     * Getter for {@link #childRequests} form this request
     *
     * @return a Set of child requests for this request
     */
    public java.util.Set<Request> getChildRequests() {
        return childRequests;
    }

    /**
     * Getter method for {@link #completedOn}
     *
     * @return a Date that represents the completion date of this request
     */
    public Date getCompletedOn() {
        return completedOn;
    }

    /**
     * Getter method for {@link #createdOn}
     *
     * @return a Date that represents the creation date of this request
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * Getter methd for {@link #delegant}
     *
     * @return the delegant User
     */
    public User getDelegant() {
        return delegant;
    }

    /**
     * This utility method gets the end date value from the first resource role
     *
     * @return a {@link Date} representing the end date of a access request role
     */
    public Date getEndDate() {
        // The loop body runs at most once. It copies the first role's validTo, in set iteration
        // order, into the endDate field. When roles is empty, the value last stored in endDate is
        // returned unchanged.
        for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
            Role role = (Role) iterator.next();
            endDate = role.getValidTo();
            break;
        }
        return endDate;
    }

    /**
     * Getter method for {@link #exceptionality}
     *
     * @return the exceptionality flag
     */
    public Integer getExceptionality() {
        return exceptionality;
    }

    /**
     * Getter method for {@link #inconsistent}
     *
     * @return the flag
     */
    @Deprecated
    public Integer getInconsistent() {
        return this.inconsistent;
    }

    /**
     * Getter for {@link #executedOn}
     *
     * @return a Date that represents the execution date of this request
     */
    public Date getExecutedOn() {
        return executedOn;
    }

    /**
     * Getter for {@link #executor}
     *
     * @return the executor User
     */
    public User getExecutor() {
        return executor;
    }

    /**
     * Getter method for {@link #expiredGenerationProcess}
     *
     * @return the expiredGenerationProcess
     */
    public String getExpiredGenerationProcess() {
        return expiredGenerationProcess;
    }

    /**
     * Getter method for {@link #id}
     *
     * @return the request primary Key
     */
    public Long getId() {
        return id;
    }

    /**
     * Getter method for {@link #incompatibility}
     *
     * @return the incompatibility flag
     */
    public Integer getIncompatibility() {
        return incompatibility;
    }

    /**
     * Method GetNotes.<br>
     * This method provides the text of the generic notes
     *
     * @return a text with the notes related to the request
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Method 'NotesAppend'<br>
     * <b>Note:</b> as this method does not read the notes attribute value, it can be called
     * from a write-only expression to append text to notes without problems
     *
     * @return an empty text for forcing the append
     */
    public String getNotesAppend() {
        // Always returns an empty string so that append expressions do not re-send the existing
        // request notes.
        return "";
    }

    /**
     * Returns the Authorization list sorted in natural order (steps)
     *
     * @return List the ordered list of which DTO of
     * {@link Authorization} DTO steps
     */
    public List<Authorization> getOrderAuthorizations() {

        // A null set yields null and an empty set yields an empty list. The stored set is never
        // reordered; only the copy is sorted.
        if (authorizations != null) {
            List<Authorization> autorizationList = new ArrayList<Authorization>(authorizations);

            // Sorting relies on Authorization's natural ordering, so Authorization must implement
            // Comparable or the sort throws ClassCastException.
            java.util.Collections.sort(autorizationList);
            
            return autorizationList;
        }
        return null;
    }
    
    /**
     * Returns the {@link #authorizations} list sorted in natural order (steps)
     *
     * @return the ordered {@link List} of sorted {@link Authorization} steps from the {@link #authorizations} field of this {@link Request} 
     */
    public List<Authorization> getOrderedAuthorizations() {

        // Same result as getOrderAuthorizations: a sorted copy of the set, or null when the set is
        // null.
        if (authorizations != null) {
            List<Authorization> autorizationList = new ArrayList<Authorization>(authorizations);

            java.util.Collections.sort(autorizationList);
            
            return autorizationList;
        }
        
        return null;
    }
    

    /**
     * Getter for {@link #parentRequest}
     *
     * @return a Request that represents the parent of this request (if any)
     */
    public Request getParentRequest() {
        return parentRequest;
    }

    /**
     * <b>Getter method for {@link #realm}.<br>
     * Note: this attribute is DEPRECATED</b>
     *
     * @return the realm
     * @deprecated
     */
    @Deprecated
    public String getRealm() {
        return realm;
    }

    /**
     * Getter method for {@link #reason}
     *
     * @return a text with the request reason
     */
    public String getReason() {
        return reason;
    }

    /**
     * Getter method for reason code {@link #reasonCode}
     *
     * @return the code of the reason
     */
    public Integer getReasonCode() {
        return reasonCode;
    }

    /**
     * Getter method for {@link #requestStatus}
     *
     * @return an Integer corresponding to the request status
     */
    public Integer getReqstatus() {
        // A null status maps to a null code and not to a default value.
        return requestStatus != null ? requestStatus.getCode() : null;
    }

    /**
     * Getter method for {@link #requestStatus} as enum
     *
     * @return the {@link RequestStatus} of the request
     */
    public RequestStatus getRequestStatus() {
        return this.requestStatus;
    }

    /**
     * Getter method for {@link #reqtype}
     *
     * @return an Integer corresponding to the request type
     */
    public Integer getReqtype() {
        return reqtype;
    }

    /**
     * Getter method for {@link #resources}
     *
     * @return the resources object for this request
     */
    public java.util.Set<Resource> getResources() {
        return resources;
    }

    /**
     * Method 'getResourcesWithALLFilter'
     *
     * <p>This method in the initial implementation will return null</p>
     *
     * @return null
     */
    public Set<Resource> getResourcesWithALLFilter() {
        // Always returns null, whatever resources the request holds.
        return null;
    }

    /**
     * Getter method for {@link #roles}
     *
     * @return a set of Role that represents the required roles
     */
    public java.util.Set<Role> getRoles() {
        return roles;
    }

    /**
     * This utility method gets the start date value from the first resource role
     *
     * @return a {@link Date} representing the start date of a access request role
     */
    public Date getStartDate() {
        // Unlike getEndDate, a null roles set is tolerated here, and the last stored startDate is
        // returned. The first role's validFrom, in iteration order, overwrites the field.
        if (roles != null) {
            for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
                Role role = (Role) iterator.next();
                startDate = role.getValidFrom();
                break;
            }
        }
        return startDate;
    }

    /**
     * Getter for {@link #version}
     *
     * @return the version
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * Getter method for {@link #wfStatus}
     *
     * @return the wfStatus
     */
    public String getWfStatus() {
        return wfStatus;
    }

    @Override
    public int hashCode() {
        // The null-id constant keeps every unsaved request in the same bucket, which is consistent
        // with equals treating null ids as equal.
        if (id == null) {
            return 629;
        } else {
            int result = 17;
            // The long id is folded into an int by XOR-ing its high and low halves. For example,
            // id 5 gives 37*17 + (5 ^ 0) = 634.
            result = 37 * result + (int) (id ^ (id >>> 32));
            return result;
        }
    }

    /**
     * Method IsExceptional. When this method returns true,
     * the request has been marked as exceptional
     *
     * @return true if the request has been marked as exceptional
     */
    public boolean isExceptional() {
        // Both the Integer and the literal are compared after unboxing. Null, 0 and any value
        // other than 1 read as not exceptional.
        return getExceptionality() != null && getExceptionality() == 1;
    }

    /**
     * Method IsIncompatible. When this method returns true,
     * the request has been marked as incompatible
     *
     * @return true if the request has been marked as incompatible
     */
    public boolean isIncompatible() {
        return getIncompatibility() != null && getIncompatibility() == 1;
    }

    /**
     * Method IsInconsistent. When this method returns true,
     * the request has been marked as inconsistent
     *
     * @return true if the request has been marked as inconsistent
     */
    public boolean isInconsistent() {
        // The flag is true only for the value 1. setInconsistent discards its argument, so no call
        // made through this class's setters changes the result.
        return inconsistent != null && inconsistent == 1;
    }

    /**
     * Method RemoveExceptionality
     */
    public void removeExceptionality() {
        // Writes 0 rather than null, so the flag stays explicitly set but isExceptional returns
        // false.
        this.setExceptionality(0);
    }

    /**
     * Set the {@link #additionalData}
     *
     * @param data the Set to set
     */
    public void setAdditionalData(java.util.Set<AdditionalData> data) {
        this.additionalData = data;
    }

    /**
     * Setter for a request applicant User
     *
     * @param user the applicant
     */
    public void setApplicant(User user) {
        this.applicant = user;
    }

    /**
     * Setter method for {@link #applicantNotes}
     *
     * @param notes the notes given by applicant to the request creation
     */
    public void setApplicantNotes(String notes) {
        this.applicantNotes = notes;
    }

    /**
     * Method 'SetApplicantNotesAppend'<br>
     * This method appends text to the existing applicant notes
     *
     * @param notes           the text of notes to insert (append) to existing notes
     * @param currentUserCode {@link String} with account name of current logged on user
     */
    public void setApplicantNotesAppend(String notes, String currentUserCode) {
        // Null or empty text leaves the notes untouched, and no separator is added.
        if (notes == null || notes.isEmpty()) {
            return;
        }
        // Existing notes get one "\r\n" here, and the formatted entry adds another. For example,
        // null plus ("u1","hi") gives "\r\nu1: hi". Existing text "old" gives "old\r\n\r\nu1: hi".
        applicantNotes = applicantNotes == null ? "" : applicantNotes.concat("\r\n");
        // A null currentUserCode is printed by String.format as the literal "null".
        String toAppend = String.format("\r\n%s: %s", currentUserCode, notes);
        applicantNotes = applicantNotes.concat(toAppend);
    }

    /**
     * Method "SetApplications"<br>
     * Set the {@link Application} list
     *
     * @param requiredApplications the Set of Application to set
     */
    public void setApplications(java.util.Set<Application> requiredApplications) {
        this.applications = requiredApplications;
    }

    /**
     * Method SetAuthorizations
     * Set the authorization steps
     *
     * @param authorizationSteps the Set of Authorization to set
     */
    public void setAuthorizations(java.util.Set<Authorization> authorizationSteps) {
        this.authorizations = authorizationSteps;
    }

    /**
     * Setter for this request beneficiary
     *
     * @param requestBeneficiary the User to set as beneficiary
     */
    public void setBeneficiary(User requestBeneficiary) {
        this.beneficiary = requestBeneficiary;
    }

    /**
     * Setter for {@link #beneficiaryNotes}
     *
     * @param notes the notes given in input by the beneficiary
     */
    public void setBeneficiaryNotes(String notes) {
        this.beneficiaryNotes = notes;
    }

    /**
     * Method 'BeneficiaryNotesAppend'<br>
     * This method appends text to the existing beneficiary notes
     *
     * @param notes           the text of notes to insert (append) to existing notes for a request for beneficiary
     * @param currentUserCode {@link String} with account name of current logged on user
     */
    public void setBeneficiaryNotesAppend(String notes, String currentUserCode) {
        // Null or empty text leaves the beneficiary notes untouched.
        if (notes == null || notes.isEmpty()) {
            return;
        }
        // Same layout as the applicant notes. For example, "old" plus ("u1","hi") gives
        // "old\r\n\r\nu1: hi", and null notes give "\r\nu1: hi".
        beneficiaryNotes = beneficiaryNotes == null ? "" : beneficiaryNotes.concat("\r\n");
        String toAppend = String.format("\r\n%s: %s", currentUserCode, notes);
        beneficiaryNotes = beneficiaryNotes.concat(toAppend);
    }

    /**
     * Setter for {@link #childRequests}
     *
     * @param children the children to set
     */
    public void setChildRequests(java.util.Set<Request> children) {
        this.childRequests = children;
    }

    /**
     * Setter for {@link #completedOn}
     *
     * @param completionDate the completion
     */
    public void setCompletedOn(Date completionDate) {
        this.completedOn = completionDate;
    }

    /**
     * Setter for {@link #createdOn}
     *
     * @param creationDate the createdOn to set
     */
    public void setCreatedOn(Date creationDate) {
        this.createdOn = creationDate;
    }

    /**
     * Setter for {@link #delegant}
     *
     * @param delegantUser the delgant to set
     */
    public void setDelegant(User delegantUser) {
        this.delegant = delegantUser;
    }

    /**
     * This utility method sets the end date value to all resource roles
     *
     * @param endDate the {@link Date} to set (the new end date of resource roles)
     */
    public void setEndDate(Date endDate) {
        // The endDate field itself is not written here. Only each role's validTo changes, and
        // getEndDate later reads it back from the first role. A null roles set throws
        // NullPointerException.
        for (Role role : roles) {
            role.setValidTo(endDate);
        }
    }

    /**
     * Setter for {@link #exceptionality}
     *
     * @param exceptionalityCondition the exceptionality to set
     */
    public void setExceptionality(Integer exceptionalityCondition) {
        this.exceptionality = exceptionalityCondition;
    }

    /**
     * <b>(Method NOT to be USED)<br>
     * Setter for {@link #inconsistent}</b>
     *
     * @param inconsistent the flag to set
     */
    public void setInconsistent(Integer inconsistent) {
        /*
         * This method is intentionally empty
         */
    }

    /**
     * Setter for {@link #executedOn}
     *
     * @param executionDate the executedOn to set
     */
    public void setExecutedOn(Date executionDate) {
        this.executedOn = executionDate;
    }

    /**
     * Setter for {@link #executor}
     *
     * @param executorUser the executor to set
     */
    public void setExecutor(User executorUser) {
        this.executor = executorUser;
    }

    /**
     * Setter for {@link #expiredGenerationProcess}
     *
     * @param processName the process name to set
     */
    public void setExpiredGenerationProcess(String processName) {
        this.expiredGenerationProcess = processName;
    }

    /**
     * Setter for {@link #id}
     *
     * @param primaryKey the id to set
     */
    public void setId(Long primaryKey) {
        this.id = primaryKey;
    }

    /**
     * Setter for {@link #incompatibility}
     *
     * @param incompatibilityCondition the incompatibility to set
     */
    public void setIncompatibility(Integer incompatibilityCondition) {
        this.incompatibility = incompatibilityCondition;
    }

    /**
     * Setter for request {@link #notes}
     *
     * @param requestNotes the text of notes for the request
     */
    public void setNotes(String requestNotes) {
        this.notes = requestNotes;
    }

    /**
     * Method 'NotesAppend'<br>
     * This method appends text to the existing request notes
     *
     * @param notes the text of notes to insert (append) to existing notes for a
     *              request
     */
    public void setNotesAppend(String notes, String currentUserCode) {
        // Null or empty text leaves the notes untouched.
        if (notes == null || notes.isEmpty()) {
            return;
        }
        // Request notes use a single "\r\n" separator, unlike the applicant and beneficiary
        // variants. For example, "old" plus ("u1","hi") gives "old\r\nu1: hi", and null notes give
        // "u1: hi".
        this.notes = this.notes == null ? "" : this.notes.concat("\r\n");
        String toAppend = String.format("%s: %s", currentUserCode, notes);

        this.notes = this.notes.concat(toAppend);
    }

    /**
     * Appends notes with a header built from the user and acting-as codes. A null or empty text
     * leaves the notes untouched.
     */
    public void setNotesAppend(String notes, String currentUserCode, String actingAs) {
        if (notes == null || notes.isEmpty()) {
            return;
        }
        // With no user code the text is appended without any prefix. For example, ("hi", null,
        // null) on null notes gives "hi".
        String toAppend = "";
        this.notes = this.notes == null ? "" : this.notes.concat("\r\n");
        if (currentUserCode != null && !currentUserCode.isEmpty())
            toAppend = String.format("%s: ", currentUserCode);
        // When actingAs is given and differs from currentUserCode ignoring case, it replaces the
        // plain prefix. For example, ("hi","u1","u2") gives "u2 (acting as u1): hi". When both
        // codes match, the prefix stays "u1: ".
        if (actingAs != null && !actingAs.isEmpty() && currentUserCode != null && !currentUserCode.equalsIgnoreCase(actingAs))
            toAppend = String.format("%s (acting as %s): ", actingAs, currentUserCode);
        toAppend = toAppend.concat(notes);
        this.notes = this.notes.concat(toAppend);
    }

    /**
     * This variant separates entries with "\n" only and adds no user prefix. Null notes start from
     * an empty string, and with newLine false the text is joined directly. For example, "a" plus
     * ("b", true) gives "a\nb".
     */
    public void appendNote(String text, boolean newLine) {
        if (this.getNotes() == null)
            this.setNotes("");
        if (newLine)
            this.setNotes(this.getNotes().concat("\n"));
        this.setNotes(this.getNotes().concat(text));
    }

    /**
     * Setter for {@link #parentRequest}
     *
     * @param request the parent request to set
     */
    public void setParentRequest(Request request) {
        this.parentRequest = request;
    }

    /**
     * <b>Setter method for {@link #realm}.<br>
     * Note: this attribute is DEPRECATED</b>
     *
     * @param userRealm the realm to set
     * @deprecated
     */
    @Deprecated
    public void setRealm(String userRealm) {
        this.realm = userRealm;
    }

    /**
     * Setter for {@link #reason}
     *
     * @param reasonMessage the reason to set
     */
    public void setReason(String reasonMessage) {
        this.reason = reasonMessage;
    }

    /**
     * Setter for a request reason code {@link #reasonCode}
     *
     * @param code
     */
    public void setReasonCode(Integer code) {
        this.reasonCode = code;
    }

    /**
     * Setter for {@link #requestStatus}
     *
     * @param reqstatus the reqstatus to set
     */
    public void setReqstatus(Integer reqstatus) {
        // A null code is ignored and keeps the current status. setRequestStatus(null), by
        // contrast, clears it.
        if (reqstatus != null) {
            requestStatus = RequestStatus.get(reqstatus);
        }
    }

    /**
     * Setter for {@link #requestStatus}
     *
     * @param requestStatus the requestStatus to set
     */
    public void setRequestStatus(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }

    /**
     * Setter for {@link #reqtype}
     *
     * @param type the request type code to set
     */
    public void setReqtype(Integer type) {
        this.reqtype = type;
    }

    /**
     * Setter for {@link #resources}
     *
     * @param requiredResources the resources to set
     */
    public void setResources(java.util.Set<Resource> requiredResources) {
        this.resources = requiredResources;
    }

    /**
     * Setter for {@link #roles}
     *
     * @param requiredRoles the roles to set
     */
    public void setRoles(java.util.Set<Role> requiredRoles) {
        this.roles = requiredRoles;
    }

    /**
     * This utility method sets the start date value to all resource roles
     *
     * @param startDate the {@link Date} to set (the new start date of resource roles)
     */
    public void setStartDate(Date startDate) {
        // Writes each role's validFrom and leaves the startDate field as it is. A null roles set
        // throws NullPointerException.
        for (Role role : roles) {
            role.setValidFrom(startDate);
        }
    }

    /**
     * Setter for {@link #wfStatus}
     *
     * @param wfStatus the wfStatus to set
     */
    public void setWfStatus(String wfStatus) {
        this.wfStatus = wfStatus;
    }

    /**
     * Getter method for the current used primary key, just to implement abstract class methods
     */
    @Override
    public Serializable getKey() {
        // Ids below 1 count as no key. For example, 0 or -3 return null, while 7 returns 7.
        if ((this.id != null) && (this.id >= 1)) {
            return this.id;
        } else {
            return null;
        }
    }

    /**
     * ToString
     */
    @Override
    public String toString() {

        StringBuilder out = new StringBuilder();
        out.append("Request[");
        // The %d conversion prints "null" for a null id instead of throwing. reqtype behaves the
        // same way.
        out.append(String.format("id=%d,", id));
        out.append(String.format("realm=%s,", realm));
        out.append(String.format("type=%d,", reqtype));
        out.append(String.format("status=%s,", requestStatus));
        out.append(String.format("createdOn=%s,", createdOn));
        out.append(String.format("executedOn=%s,", executedOn));
        out.append(String.format("version=%s]", version));
        return out.toString();
    }

    /**
     * Accessor pair for the remediation set. The field name is used as it stands in the
     * mapping-style getter and setter.
     */
    public java.util.Set<Remediation> getRiskRemedations() {
        return riskRemedations;
    }

    public void setRiskRemedations(java.util.Set<Remediation> riskRemedations) {
        this.riskRemedations = riskRemedations;
    }

    public java.util.Set<EntityFields> getEntityFieldses() {
        return this.entityFieldses;
    }

    public void setEntityFieldses(java.util.Set<EntityFields> entityFieldses) {
        this.entityFieldses = entityFieldses;
    }

    /**
     * requestId is a separate value from the primary key id, and equals and hashCode ignore it.
     */
    public java.lang.Long getRequestId() {
        return requestId;
    }

    public void setRequestId(java.lang.Long requestId) {
        this.requestId = requestId;
    }

    public String getAttr1() {
        return this.attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr2() {
        return this.attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getAttr3() {
        return this.attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getAttr4() {
        return this.attr4;
    }

    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    public String getAttr5() {
        return this.attr5;
    }

    public void setAttr5(String attr5) {
        this.attr5 = attr5;
    }

    public java.util.Set<ArmAuthSUser> getArmAuthSUsers() {
        return this.armAuthSUsers;
    }

    public void setArmAuthSUsers(java.util.Set<ArmAuthSUser> armAuthSUsers) {
        this.armAuthSUsers = armAuthSUsers;
    }

    public java.util.Set<ArmRequestHistory> getArmRequestHistories() {
        return this.armRequestHistories;
    }

    public void setArmRequestHistories(
            java.util.Set<ArmRequestHistory> armRequestHistories) {
        this.armRequestHistories = armRequestHistories;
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

    public void setAttr10(String attr10) {
        this.attr10 = attr10;
    }

    public RequestNotification getRequestNotification() {
        return requestNotification;
    }

    public void setRequestNotification(RequestNotification requestNotification) {
        this.requestNotification = requestNotification;
    }

    public Date getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(Date lastModTime) {
        this.lastModTime = lastModTime;
    }

    /**
     * @return Returns the cfgPriority.
     * @uml.property name="cfgPriority"
     */
    public CfgPriority getCfgPriority() {
        return cfgPriority;
    }

    /**
     * @param cfgPriority The cfgPriority to set.
     * @uml.property name="cfgPriority"
     */
    public void setCfgPriority(CfgPriority cfgPriority) {
        this.cfgPriority = cfgPriority;
    }

    public String getLocaleTag() {
        return localeTag;
    }

    public void setLocaleTag(String localeTag) {
        this.localeTag = localeTag;
    }

    public Date getLastNotificationReminder() {
        return lastNotificationReminder;
    }

    public void setLastNotificationReminder(Date lastNotificationReminder) {
        this.lastNotificationReminder = lastNotificationReminder;
    }

    public String getRedirectUserid() {
        return redirectUserid;
    }

    public void setRedirectUserid(String redirectUserid) {
        this.redirectUserid = redirectUserid;
    }

    public Date getRedirectDate() {
        return redirectDate;
    }

    public void setRedirectDate(Date redirectDate) {
        this.redirectDate = redirectDate;
    }

	public String getSenderUserid() {
		return senderUserid;
	}

	public void setSenderUserid(String senderUserid) {
		this.senderUserid = senderUserid;
	}

}
