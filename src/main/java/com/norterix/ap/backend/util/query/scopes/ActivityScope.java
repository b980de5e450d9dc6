/*
 * Gathers into one mutable holder everything that bounds an activity: user scopes for
 * beneficiaries, delegants and redirect targets, application, entitlement and resource scopes,
 * request and entity scopes, the set of required data, e-mail and workflow settings, and the
 * action strings. There is no constructor logic, so every reference starts null and
 * applicantFilter starts false until a setter runs, and nothing checks that the parts agree with
 * one another. Getters hand out the stored objects themselves, so a caller that changes a returned
 * set or map changes this scope too.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.ProcessActivityAction;
import com.norterix.ap.backend.util.enums.ProcessType;

/**
 * What the activity of the current permission may see and do, read from its configuration.
 */
public class ActivityScope implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The three user scopes share the UserScope type but are set and read independently, and any
	 * of them may stay null.
	 */
	private UserScope userScope;
	private UserScope delegantScope;
	private UserScope redirectScope;
	private ApplicationScope applicationScope;
	private EntitlementScope entitlementScope;
	private RequestScope requestScope;
	private ResourceScope resourceScope;
	/**
	 * RequiredDataScope equals and hashCode use only the name, so under the Set contract this set
	 * keeps at most one entry per required-data key and a second scope with the same name is not
	 * added.
	 */
	private Set<RequiredDataScope> requiredDataScope;
	private EntityScope entityScope;
	private EmailScope emailScope;
	private WorkFlowScope workFlowScope;
	/**
	 * Context and type here are separate from the fields of the same names in WorkFlowScope;
	 * nothing in this class keeps them in step.
	 */
	private Context context;
	private Functionality functionality;
	private ProcessType type;
	private boolean applicantFilter;
	/**
	 * Maps each configured action to a string; it is null until setActions runs, so a lookup must
	 * allow for a null map.
	 */
	private Map<ProcessActivityAction, String> actions;

	public UserScope getUserScope() {
		return userScope;
	}

	public void setUserScope(UserScope userScope) {
		this.userScope = userScope;
	}

	public UserScope getDelegantScope() {
		return delegantScope;
	}

	public void setDelegantScope(UserScope delegantScope) {
		this.delegantScope = delegantScope;
	}

	public UserScope getRedirectScope() {
		return redirectScope;
	}

	public void setRedirectScope(UserScope redirectScope) {
		this.redirectScope = redirectScope;
	}

	public ApplicationScope getApplicationScope() {
		return applicationScope;
	}

	public void setApplicationScope(ApplicationScope applicationScope) {
		this.applicationScope = applicationScope;
	}

	public EntitlementScope getEntitlementScope() {
		return entitlementScope;
	}

	public void setEntitlementScope(EntitlementScope entitlementScope) {
		this.entitlementScope = entitlementScope;
	}

	public RequestScope getRequestScope() {
		return requestScope;
	}

	public void setRequestScope(RequestScope requestScope) {
		this.requestScope = requestScope;
	}

	public ResourceScope getResourceScope() {
		return resourceScope;
	}

	public void setResourceScope(ResourceScope resourceScope) {
		this.resourceScope = resourceScope;
	}

	public Set<RequiredDataScope> getRequiredDataScope() {
		return requiredDataScope;
	}

	public void setRequiredDataScope(Set<RequiredDataScope> requiredDataScope) {
		this.requiredDataScope = requiredDataScope;
	}

	public EntityScope getEntityScope() {
		return entityScope;
	}

	public void setEntityScope(EntityScope entityScope) {
		this.entityScope = entityScope;
	}

	public EmailScope getEmailScope() {
		return emailScope;
	}

	public void setEmailScope(EmailScope emailScope) {
		this.emailScope = emailScope;
	}

	public WorkFlowScope getWorkFlowScope() {
		return workFlowScope;
	}

	public void setWorkFlowScope(WorkFlowScope workFlowScope) {
		this.workFlowScope = workFlowScope;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Functionality getFunctionality() {
		return functionality;
	}

	public void setFunctionality(Functionality functionality) {
		this.functionality = functionality;
	}

	public ProcessType getType() {
		return type;
	}

	public void setType(ProcessType type) {
		this.type = type;
	}

	public boolean isApplicantFilter() {
		return applicantFilter;
	}

	public void setApplicantFilter(boolean applicantFilter) {
		this.applicantFilter = applicantFilter;
	}

	public Map<ProcessActivityAction, String> getActions() {
		return actions;
	}

	public void setActions(Map<ProcessActivityAction, String> actions) {
		this.actions = actions;
	}

	@Override
	public String toString() {
		// Builds the text from every field in declaration order, calling each nested scope's own
		// toString, so an unset part prints as "null".
		return "ActivityScope[" + "userScope=" + userScope + ", " + "delegantScope=" + delegantScope + ", " + "redirectScope=" + redirectScope + ", " + "applicationScope=" + applicationScope + ", " + "entitlementScope=" + entitlementScope + ", " + "requestScope=" + requestScope + ", " + "resourceScope=" + resourceScope + ", " + "requiredDataScope=" + requiredDataScope + ", " + "entityScope=" + entityScope + ", " + "emailScope=" + emailScope + ", " + "workFlowScope=" + workFlowScope + ", " + "context=" + context + ", " + "functionality=" + functionality + ", " + "type=" + type + ", " + "applicantFilter=" + applicantFilter + ", " + "actions=" + actions + "]";
	}
}
