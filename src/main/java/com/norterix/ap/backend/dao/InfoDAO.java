/*
 * Fills an ActivityInfoBean describing what an activity can see. The ad personam variant uses
 * fixed constants: an online workflow with unassigned priority and both hierarchy flags true. The
 * general variant reads the activity scope through a Visibility helper bound to this DAO. It maps
 * visible organizational units for the logged user, user types and hierarchy flags from the user
 * scope, and represented flags from the delegant scope. It also maps request states and types,
 * required data, entity fields and the workflow scope.
 */
package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.ap.backend.util.query.scopes.EntityScope;
import com.norterix.ap.backend.util.query.scopes.RequestScope;
import com.norterix.ap.backend.util.query.scopes.RequiredDataScope;
import com.norterix.ap.backend.util.query.scopes.UserScope;
import com.norterix.ap.backend.util.query.scopes.WorkFlowScope;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.logger.ILogger;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class InfoDAO extends SwimDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	public InfoDAO(ILogger logger) {
		super(logger);
	}

	public ActivityInfoBean getADPersonamActivityInfoBean()
			throws BackendException {

		ActivityInfoBean activityInfoBean = new ActivityInfoBean();
		activityInfoBean.setProcessType(SwimConstants.AD_PERSONAM_PROCESSTYPE);
		activityInfoBean
				.setFunctionality(SwimConstants.AD_PERSONAM_FUNCTIONALITY);

		Visibility dao = new Visibility(logger);
		dao.setDAO(this);
		// For ad personam the organizational unit and user type lists are null, while both
		// hierarchy flags are set true.
		activityInfoBean.setListOUBean(null);

		activityInfoBean.setOuHier(true);

		activityInfoBean.setListUserType(null);

		activityInfoBean.setRepresentedOuHier(true);

		// Fixed workflow scope: ad personam context and type, online status, unassigned priority
		// and no priority override.
		WorkFlowScope wfScope = new WorkFlowScope();
		wfScope.setContext(SwimConstants.AD_PERSONAM_CONTEXT);
		wfScope.setOverridePriorityEnabled(false);
		wfScope.setProcessStatus(ProcessStatus.ONLINE);
		wfScope.setType(SwimConstants.AD_PERSONAM_PROCESSTYPE);
		wfScope.setWorkflowPriority(WorkflowPriority.UNASSIGNED);
		activityInfoBean.setWorkFlowScope(wfScope);

		return activityInfoBean;
	}

	public ActivityInfoBean getActivityInfoBean() throws BackendException {

		Visibility dao = new Visibility(logger);
		// The helper is bound to this DAO before any scope or visibility is read from it.
		dao.setDAO(this);

		ActivityInfoBean activityInfoBean = new ActivityInfoBean();

		activityInfoBean.setProcessType(dao.getActivityScope().getType());
		activityInfoBean.setFunctionality(dao.getActivityScope()
				.getFunctionality());

		// userLogged is the logged user held by the inherited SwimDAO state.
		List<OrgUnitBean> listOU = dao.getOUVisibility(userLogged);

		activityInfoBean.setListOUBean(listOU);

		// Stays null when there is no user scope or it has no user types; an empty type set gives
		// an empty list.
		List<UserTypeBean> listUserTypeBean = null;
		boolean hier = false;

		UserScope userScope = dao.getActivityScope().getUserScope();
		if (userScope != null) {

			Set<String> userType = userScope.getUserTypes();
			if (userType != null) {
				listUserTypeBean = new ArrayList<UserTypeBean>();
				// Each type name becomes a bean with only its name set.
				for (String t : userType) {
					UserTypeBean usB = new UserTypeBean();
					usB.setName(t);
					listUserTypeBean.add(usB);
				}
			}

			UserScopeTypes userScopeType = userScope.getType();
			// A null user scope type is skipped, because a switch on a null enum fails. The
			// delegant scope below checks for null first. Any other scope type leaves both flags
			// false.
			if (userScopeType != null)
			switch (userScopeType) {
			// For example, FIXED_WITH_HIERARCHY sets the hierarchy flag, while PUNCTUAL sets the
			// punctual flag and leaves the hierarchy flag false.
			case ADMIN_WITH_HIERARCHY:
			case FIXED_WITH_HIERARCHY:
			case FULL:
				hier = true;
				break;
			case PUNCTUAL:
				activityInfoBean.setPunctual(true);
				break;
			}
		}

		activityInfoBean.setOuHier(hier);
		activityInfoBean.setListUserType(listUserTypeBean);

		// The same scope-type mapping is applied to the delegant scope, filling the represented
		// flags; a missing scope or type leaves both false.
		boolean representedHier = false;
		UserScope delegantScope = dao.getActivityScope().getDelegantScope();
		if (delegantScope != null) {
			UserScopeTypes delegantScopeType = delegantScope.getType();
			if (delegantScopeType != null) {
				switch (delegantScopeType) {
				case ADMIN_WITH_HIERARCHY:
				case FIXED_WITH_HIERARCHY:
				case FULL:
					representedHier = true;
					break;
				case PUNCTUAL:
					activityInfoBean.setRepresentedPunctual(true);
					break;
				}
			}
		}
		activityInfoBean.setRepresentedOuHier(representedHier);

		/* ************* REQUEST SCOPE ************* */
		RequestScope reqScope = dao.getActivityScope().getRequestScope();
		if (reqScope != null) {

			// States and types are turned into strings with String.valueOf; a null collection
			// leaves the matching bean field unset.
			if (reqScope.getStates() != null)
				activityInfoBean.setRequestStatus(reqScope.getStates().stream().map(String::valueOf).collect(Collectors.toList()));

			if (reqScope.getTypes() != null)
				activityInfoBean.setRequestTypes(reqScope.getTypes().stream().map(String::valueOf).collect(Collectors.toList()));
		}
		/* ************* REQUIRED DATA SCOPE ************* */
		Set<RequiredDataScope> requiredDataScope = dao.getRequiredDataVisibility();
		// Required data is keyed by scope name; if two scopes share a name, the one iterated later
		// replaces the earlier values.
		Map<String, List<String>> requiredData = new HashMap<String, List<String>>();
		for (RequiredDataScope reqDataScope : requiredDataScope) {
			requiredData.put(reqDataScope.getName(), reqDataScope.getValues());
		}
		activityInfoBean.setRequiredData(requiredData);

		/* ************* ENTITY SCOPE ************* */
		EntityScope entityScope = dao.getEntityScopeVisibility();
		// Entity fields and the request type derived from the scope's entity are copied only when
		// an entity scope exists.
		if (entityScope != null) {
			activityInfoBean
					.setEntityFields(dao.getEntityScopeVisibility().getFields());
			activityInfoBean.setEntityRequestType(EntityRequestType
					.get(entityScope.getEntity()));
		}

		/* ************* WF SCOPE ************* */
		activityInfoBean.setWorkFlowScope(dao.getActivityScope()
				.getWorkFlowScope());

		// The workflow scope is copied as returned by the activity scope, without changes.
		return activityInfoBean;
	}

}
