package com.norterix.ap.backend.util;

import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.ArmRequestHistory;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.norterix.ap.common.bean.ArmRequestHistoryBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimResourceBean;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.norterix.pd.backend.hbean.FixedEntityScopeNew;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.Bean;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the class responsible of convert the Hibernate objects in to backoffice objects and convert the backoffice
 * objects in to Hibernate objects.
 * 
 */
public class SwimConverter<H, F> extends ABConverter {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp.\n\n";

	/**
	 * This contains the relation between the Hibernate Beans name and the Backoffice Beans name.
	 * 
	 */
	protected HashMap<String, String> abFromHB = new HashMap<String, String>();

	/**
	 * This contains the relation between the Backoffice Beans name and the Hibernate Beans name.
	 * 
	 */
	protected HashMap<String, String> HBFromAb = new HashMap<String, String>();

	public SwimConverter() {
		init();
	}

	/**
	 * This method initialize the different maps, related between Bean and Hibernate Bean and corresponding methods.
	 * 
	 */
	private void init() {
		// The two maps must be kept as inverses of each other, so every pair added to one needs
		// its reverse added to the other.
		abFromHB.put(EntityFields.class.getName(), EntityScopeFieldBean.class.getName());
		abFromHB.put(AdditionalData.class.getName(), AdditionalDataBean.class.getName());
		abFromHB.put(Resource.class.getName(), SwimResourceBean.class.getName());
		abFromHB.put(ArmRequestHistory.class.getName(), ArmRequestHistoryBean.class.getName());
		abFromHB.put(FixedEntityScopeNew.class.getName(), FixedEntityScopeBean.class.getName());

		HBFromAb.put(EntityScopeFieldBean.class.getName(), EntityFields.class.getName());
		HBFromAb.put(AdditionalDataBean.class.getName(), AdditionalData.class.getName());
		HBFromAb.put(SwimResourceBean.class.getName(), Resource.class.getName());
		HBFromAb.put(ArmRequestHistoryBean.class.getName(), ArmRequestHistory.class.getName());
		HBFromAb.put(FixedEntityScopeBean.class.getName(), FixedEntityScopeNew.class.getName());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getHBClassNameFromAB(final String AbclassName) {
		// A class name found in HBFromAb takes precedence over the mapping in the parent
		// converter. Any name not listed here falls through to super.
		if (null == AbclassName) {
			return null;
		}
		if (null != HBFromAb.get(AbclassName)) {
			return HBFromAb.get(AbclassName);
		}
		return super.getHBClassNameFromAB(AbclassName);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getABClassNameFromHB(String hbClassName) {
		if (null == hbClassName) {
			return null;
		}
		// A class name found in abFromHB takes precedence over the parent mapping. Any other name
		// falls through to super.
		if (null != abFromHB.get(hbClassName)) {
			return abFromHB.get(hbClassName);
		}
		return super.getABClassNameFromHB(hbClassName);
	}

	/**
	 * This method converts a Hibernate persistence object to a Backoffice bean instance relative to entity.
	 * 
	 * @param hbean
	 *          represents an instance of BackendBean
	 * @return abstract Backoffice bean instance
	 */
	public AbstractBean convertHB2FB(BackendBean hbean) {
		if (hbean instanceof Request) {
			return convertRequest2SwimRequestBean((Request) Request.class.cast(hbean));
		} else if (hbean instanceof Role) {
			return convertRole2SwimRoleBean((Role) Role.class.cast(hbean));
		} else if (hbean instanceof FixedEntityScopeNew) {
			return convertFixedEntityScopeNew2FixedEntityScopeBean((FixedEntityScopeNew) FixedEntityScopeNew.class
					.cast(hbean));
		}

		// Any other type, and null, yields null instead of a bean, so convertListHB2FB can hold
		// null elements.
		return null;

	}

	/**
	 * This method converts a Backoffice bean instance to relative Hibernate Beans. Relation is defined by the beans names. The
	 * names must be coherent.
	 * 
	 * @param fbean
	 *          represents an instance of FrontendBean
	 * @return Hibernate bean instance
	 */
	@SuppressWarnings({ "unchecked" })
	public BackendBean convertFB2HB(AbstractBean fbean) {
		// Starts as an empty BackendBean so that a bean matching none of the three types still
		// comes back non-null and can still carry the order-by entries below.
		BackendBean result = new BackendBean();

		if (fbean instanceof SwimRequestBean) {
			result = convertSwimRequestBean2Request((SwimRequestBean) SwimRequestBean.class.cast(fbean));
		}

		// These are independent ifs, not else-ifs, so a bean that is an instance of more than one
		// of these types ends up with the result of the last matching conversion.
		if (fbean instanceof SwimEntitlementBean) {
			result = convertSwimRoleBean2Role((SwimEntitlementBean) SwimEntitlementBean.class.cast(fbean));
		}

		if (fbean instanceof FixedEntityScopeBean) {
			result = convertFixedEntityScopeBean2FixedEntityScopeNew((FixedEntityScopeBean) FixedEntityScopeBean.class
					.cast(fbean));
		}

		// fbean must not be null and getOrderByClause must return a non-null map, otherwise this
		// throws NullPointerException. Entries whose order is null are skipped, and no order is
		// added.
		if (!fbean.getOrderByClause().isEmpty()) {
			Map<String, Integer> orderby = (Map<String, Integer>) fbean.getOrderByClause();
			for (Map.Entry<String, Integer> entry : orderby.entrySet()) {
				String field = (String) entry.getKey();
				Integer order = (Integer) entry.getValue();
				if (order != null) {
					// Underscores in the key become dots, so a key such as "applicant_userid"
					// becomes the path "applicant.userid".
					result.addOrder(field.replaceAll("_", "."), order);
				}
			}
		}

		return result;
	}

	/**
	 * This method converts a list of persistence entity objects to a list of frontend beans of entities.
	 * 
	 * @param list
	 *          represents the entity object list
	 * @return the frontend bean list corresponding to the entity object list in input
	 */
	public List<? extends FrontendBean> convertListHB2FB(final List<? extends BackendBean> list) {
		if (list == null) {
			return null;
		}

		List<FrontendBean> convList = new ArrayList<FrontendBean>();

		for (BackendBean backendBean : list) {
			convList.add(convertHB2FB(backendBean));
		}
		return convList;
	}

	/**
	 * This method converts a list of frontend beans of entities to a list persistence entity objects.
	 * 
	 * @param list
	 *          represents the frontend bean list
	 * @return the entity object list corresponding to the frontend bean list in input
	 */
	public List<?> convertListFB2HB(final List<? extends FrontendBean> list) {
		if (list == null) {
			return null;
		}

		List<Object> convList = new ArrayList<Object>();

		for (FrontendBean bean : list) {
			convList.add(convertFB2HB(bean));
		}

		return convList;
	}

	/**
	 * Converts a hibernate object of type FixedEntityScopeNew to FixedEntityScopeBean
	 * 
	 * @param fes
	 * @return the FixedEntityScopeBean object
	 */
	private FixedEntityScopeBean convertFixedEntityScopeNew2FixedEntityScopeBean(FixedEntityScopeNew fes) {
		FixedEntityScopeBean fesBean = new FixedEntityScopeBean();
		// FIELDS THAT HAVE TO BE SET
		fesBean.setCfgActivityId(fes.getCfgActivityId());
		fesBean.setColumnType(fes.getColumnType());
		fesBean.setDefaultValue(fes.getDefaultValue());
		fesBean.setEditable(fes.getEditable());
		fesBean.setEntity(fes.getEntity());
		fesBean.setField(fes.getField());
		fesBean.setLocalization(fes.getLocalization());
		fesBean.setMandatory(fes.getMandatory());
		fesBean.setPosition(fes.getPosition());
		fesBean.setRepository(fes.getRepository());
		fesBean.setVisible(fes.getVisible());
		fesBean.setAttr1(fes.getAttr1());
		fesBean.setAttr2(fes.getAttr2());
		fesBean.setAttr3(fes.getAttr3());
		fesBean.setAttr4(fes.getAttr4());
		fesBean.setAttr5(fes.getAttr5());
		return fesBean;
	}

	/**
	 * Converts a FixedEntityScopeBean bean to a hibernate object of type FixedEntityScopeNew
	 * 
	 * @param fesBean
	 *          (the backoffice bean)
	 * @return the BackendBean converted (FixedEntityScopeNew)
	 */
	private BackendBean convertFixedEntityScopeBean2FixedEntityScopeNew(FixedEntityScopeBean fesBean) {
		FixedEntityScopeNew fes = new FixedEntityScopeNew();
		// FIELDS THAT HAVE TO BE SET
		fes.setCfgActivityId(fesBean.getCfgActivityId());
		fes.setColumnType(fesBean.getColumnType());
		fes.setDefaultValue(fesBean.getDefaultValue());
		fes.setEditable(fesBean.getEditable());
		fes.setEntity(fesBean.getEntity());
		fes.setField(fesBean.getField());
		fes.setLocalization(fesBean.getLocalization());
		fes.setMandatory(fesBean.getMandatory());
		fes.setPosition(fesBean.getPosition());
		fes.setRepository(fesBean.getRepository());
		fes.setVisible(fesBean.getVisible());
		fes.setAttr1(fesBean.getAttr1());
		fes.setAttr2(fesBean.getAttr2());
		fes.setAttr3(fesBean.getAttr3());
		fes.setAttr4(fesBean.getAttr4());
		fes.setAttr5(fesBean.getAttr5());
		return fes;
	}

	/**
	 * Converts a hibernate object of type Request to SwimRequestBean
	 * 
	 * @param request
	 *          (the hibernate object)
	 * @return the FrontendBean converted (SwimRequestBean)
	 */
	private SwimRequestBean convertRequest2SwimRequestBean(Request request) {
		SwimRequestBean requestBean = new SwimRequestBean();
		requestBean.setId(request.getId());
		if (request.getApplicant() != null) {
			requestBean.setApplicant_id(request.getApplicant().getId());
			requestBean.setApplicant_userid(request.getApplicant().getUserid());
			requestBean.setApplicant_name(request.getApplicant().getFirstname());
			requestBean.setApplicant_surname(request.getApplicant().getLastname());
			// getUserstatus must not be null here. Only a status of 1 counts as existing. The same
			// rule applies to the beneficiary and the delegant below.
			requestBean.setApplicantExist(request.getApplicant().getUserstatus().intValue() == 1);

		}
		if (request.getBeneficiary() != null) {
			requestBean.setBeneficiary_id(request.getBeneficiary().getId());
			requestBean.setBeneficiary_userid(request.getBeneficiary().getUserid());
			requestBean.setBeneficiary_name(request.getBeneficiary().getFirstname());
			requestBean.setBeneficiary_surname(request.getBeneficiary().getLastname());
			requestBean.setBeneficiaryExist(request.getBeneficiary().getUserstatus().intValue() == 1);
		}
		if (request.getDelegant() != null) {
			requestBean.setDelegant_id(request.getDelegant().getId());
			requestBean.setDelegant_userid(request.getDelegant().getUserid());
			requestBean.setDelegant_name(request.getDelegant().getFirstname());
			requestBean.setDelegant_surname(request.getDelegant().getLastname());
			requestBean.setDelegantExist(request.getDelegant().getUserstatus().intValue() == 1);
		}
		requestBean.setExecutedOn(request.getExecutedOn());
		requestBean.setParentRequest_id(request.getParentRequest() == null ? null : request.getParentRequest().getId());
		if (request.getParentRequest() != null) {
			// This sets only a flag telling whether a grandparent request exists. No id is copied.
			requestBean.setGrandParentRequest_id(request.getParentRequest().getParentRequest() != null);
		}
		requestBean.setRedirectUserid(request.getRedirectUserid());
		requestBean.setSenderUserid(request.getSenderUserid());
		requestBean.setRedirectDate(request.getRedirectDate());
		requestBean.setReqtype(request.getReqtype());
		requestBean.setReqstatus(request.getReqstatus());
		requestBean.setCreatedOn(request.getCreatedOn());
		requestBean.setCompletedOn(request.getCompletedOn());
		requestBean.setNotes(request.getNotes());
		requestBean.setReasonCode(request.getReasonCode());
		requestBean.setIncompatibility(request.getIncompatibility());

		requestBean.setAttr1(request.getAttr1());
		requestBean.setAttr2(request.getAttr2());
		if (request.isIncompatible()) {
			if (request.getEscalationProcessActivity() != null) {
				requestBean.setEscalationProcessActivity_id(request.getEscalationProcessActivity().getId());
				requestBean.setEscalationPermission(request.getEscalationProcessActivity().getPermission());
				// This assumes the activity always has a process. A null process throws
				// NullPointerException.
				requestBean.setEscalationContext(Context.get(request.getEscalationProcessActivity().getProcess()
						.getProcessContext()));
			} else {
				// The marker replaces the request's own attr2.
				requestBean.setAttr2("ESCALATION PROCESS DELETED");
			}
		}

		if (request.getProcessActivity() != null) {
			requestBean.setProcessActivity_id(request.getProcessActivity().getId());
			requestBean.setPermission(request.getProcessActivity().getPermission());
			requestBean.setContext(Context.get(request.getProcessActivity().getProcess().getProcessContext()));
		} else {
			// The marker replaces the request's own attr1.
			requestBean.setAttr1("PROCESS DELETED");
		}
		requestBean.setAttr3(request.getAttr3());
		requestBean.setAttr4(request.getAttr4());
		requestBean.setAttr5(request.getAttr5());
		requestBean.setAttr6(request.getAttr6());
		requestBean.setAttr7(request.getAttr7());
		requestBean.setAttr8(request.getAttr8());
		requestBean.setAttr9(request.getAttr9());
		requestBean.setAttr10(request.getAttr10());
		if (request.getCfgPriority() != null) {
			requestBean.setWorkflowPriority(WorkflowPriority.get(request.getCfgPriority().getType()));
		}

		return requestBean;
	}

	/**
	 * Convert SwimRequestBean to hibernate request object
	 * 
	 * @param requestBean
	 *          (the backoffice object)
	 * @return the BackendBean corresponding to the SwimRequestBean
	 */
	private Request convertSwimRequestBean2Request(SwimRequestBean requestBean) {
		Request request = new Request();
		// The parent holds only its id and is attached only when a parent id is given.
		Request parent = new Request();

		request.setRequestId(requestBean.getId());
		if (requestBean.getParentRequest_id() != null) {
			parent.setRequestId(requestBean.getParentRequest_id());
			request.setParentRequest(parent);
		}
		request.setCompletedOn(requestBean.getCompletedOn());
		request.setCreatedOn(requestBean.getCreatedOn());
		request.setExecutedOn(requestBean.getExecutedOn());

		// Each party becomes a filter User, or null when the bean gives no filter values for it.
		request.setApplicant(buildApplicantFilter(requestBean));
		request.setBeneficiary(buildBeneficiaryFilter(requestBean));
		request.setDelegant(buildDelegantFilter(requestBean));
		request.setIncompatibility(requestBean.getIncompatibility());
		request.setInconsistent(requestBean.getInconsistent());
		request.setNotes(requestBean.getNotes());
		request.setReqtype(requestBean.getReqtype());
		request.setReqstatus(requestBean.getReqstatus());
		request.setReasonCode(requestBean.getReasonCode());

		// criteria operator 1 is the lower bound, 2 the upper bound of a date range
		if (requestBean.getCreatedOnStartDate() != null) {
			// A start date or end date in the bean replaces any exact-match value on the field
			// with a range criterion. The exact value set above is cleared, so the two filters
			// cannot apply together.
			request.setCreatedOn(null);
			request.addCriteria("createdOn", requestBean.getCreatedOnStartDate(), 1);
		}
		if (requestBean.getCreatedOnEndDate() != null) {
			request.setCreatedOn(null);
			request.addCriteria("createdOn", requestBean.getCreatedOnEndDate(), 2);
		}
		if (requestBean.getCompletedOnStartDate() != null) {
			request.setCompletedOn(null);
			request.addCriteria("completedOn", requestBean.getCompletedOnStartDate(), 1);
		}
		if (requestBean.getCompletedOnEndDate() != null) {
			request.setCompletedOn(null);
			request.addCriteria("completedOn", requestBean.getCompletedOnEndDate(), 2);
		}
		if (requestBean.getExecutedOnStartDate() != null) {
			request.setExecutedOn(null);
			request.addCriteria("executedOn", requestBean.getExecutedOnStartDate(), 1);
		}
		if (requestBean.getExecutedOnEndDate() != null) {
			request.setExecutedOn(null);
			request.addCriteria("executedOn", requestBean.getExecutedOnEndDate(), 2);
		}

		request.setAttr1(requestBean.getAttr1());
		request.setAttr2(requestBean.getAttr2());
		request.setAttr3(requestBean.getAttr3());
		request.setAttr4(requestBean.getAttr4());
		request.setAttr5(requestBean.getAttr5());
		request.setAttr6(requestBean.getAttr6());
		request.setAttr7(requestBean.getAttr7());
		request.setAttr8(requestBean.getAttr8());
		request.setAttr9(requestBean.getAttr9());
		request.setAttr10(requestBean.getAttr10());

		request.setRedirectUserid(requestBean.getRedirectUserid());
		request.setSenderUserid(requestBean.getSenderUserid());
		request.setRedirectDate(requestBean.getRedirectDate());

		if (requestBean.getWorkflowPriority() != null) {
			// Only the priority type code is filled in. This CfgPriority is a filter or reference,
			// not a complete entity.
			CfgPriority priority = new CfgPriority();
			priority.setType(requestBean.getWorkflowPriority().getCode());
			request.setCfgPriority(priority);
		}

		return request;
	}

	/**
	 * Build the User object representing the Delegant of the Request, through the filtering fields set in SwimRequestBean
	 * 
	 * @param requestBean
	 * @return the User object representing the Delegant, null if there is no filtering fields set on Delegant
	 */
	private User buildDelegantFilter(SwimRequestBean requestBean) {
		User delegant = null;
		// A generic filter takes precedence over id and userid. The filter text is OR-matched,
		// using operator 3, against userid, lastname and firstname, and only users with status 1
		// are considered. The exact-match fields are nulled so that they do not also narrow the
		// match.
		if (requestBean.getDelegantGenericFilter() != null) {
			delegant = new User();
			delegant.setUserstatus(1);
			String filter = requestBean.getDelegantGenericFilter();
			delegant.setUserid(null);
			delegant.addOrCriteria("userid", filter, 3);
			delegant.setLastname(null);
			delegant.addOrCriteria("lastname", filter, 3);
			delegant.setFirstname(null);
			delegant.addOrCriteria("firstname", filter, 3);
		} else if ((requestBean.getDelegant_id() != null) || (requestBean.getDelegant_userid() != null)) {
			delegant = new User();
			delegant.setUserstatus(1);
			delegant.setId(requestBean.getDelegant_id());
			delegant.setUserid(requestBean.getDelegant_userid());
		}
		return delegant;
	}

	/**
	 * Build the User object representing the Beneficiary of the Request, through the filtering fields set in SwimRequestBean
	 * 
	 * @param requestBean
	 * @return the User object representing the Beneficiary, null if there is no filtering fields set on Beneficiary
	 */
	private User buildBeneficiaryFilter(SwimRequestBean requestBean) {
		User beneficiary = null;
		// Follows the same rules as buildDelegantFilter: a generic filter wins, otherwise id and
		// userid are used, and only users with status 1 are matched.
		if (requestBean.getBeneficiaryGenericFilter() != null) {
			beneficiary = new User();
			beneficiary.setUserstatus(1);
			String filter = requestBean.getBeneficiaryGenericFilter();
			beneficiary.setUserid(null);
			beneficiary.addOrCriteria("userid", filter, 3);
			beneficiary.setLastname(null);
			beneficiary.addOrCriteria("lastname", filter, 3);
			beneficiary.setFirstname(null);
			beneficiary.addOrCriteria("firstname", filter, 3);
		} else if (requestBean.getBeneficiary_id() != null || requestBean.getBeneficiary_userid() != null) {
			beneficiary = new User();
			beneficiary.setUserstatus(1);
			beneficiary.setId(requestBean.getBeneficiary_id());
			beneficiary.setUserid(requestBean.getBeneficiary_userid());
		}
		return beneficiary;
	}

	/**
	 * Build the User object representing the applicant of the Request, through the filtering fields set in SwimRequestBean
	 * 
	 * @param requestBean
	 * @return the User object representing the Applicant, null if there is no filtering fields set on applicant
	 */
	private User buildApplicantFilter(SwimRequestBean requestBean) {
		User applicant = null;
		// Follows the same rules as buildDelegantFilter: a generic filter wins, otherwise id and
		// userid are used, and only users with status 1 are matched.
		if (requestBean.getApplicantGenericFilter() != null) {
			applicant = new User();
			applicant.setUserstatus(1);
			String filter = requestBean.getApplicantGenericFilter();
			applicant.setUserid(null);
			applicant.addOrCriteria("userid", filter, 3);
			applicant.setLastname(null);
			applicant.addOrCriteria("lastname", filter, 3);
			applicant.setFirstname(null);
			applicant.addOrCriteria("firstname", filter, 3);
		} else if ((requestBean.getApplicant_id() != null) || (requestBean.getApplicant_userid() != null)) {
			applicant = new User();
			applicant.setUserstatus(1);
			applicant.setId(requestBean.getApplicant_id());
			applicant.setUserid(requestBean.getApplicant_userid());
		}
		return applicant;
	}

	/**
	 * Converts a SwimRoleBean Object to an hibernate object of type Role
	 * 
	 * @param roleBean
	 *          (the backoffice bean)
	 * @return the BackendBean corresponding to the SwimRoleBean
	 */
	private Role convertSwimRoleBean2Role(SwimEntitlementBean roleBean) {
		Role role = new Role();

		// When there is no plain name, the localized name is used as a fallback.
		role.setName(roleBean.getName() == null ? roleBean.getNameI18n() : roleBean.getName());
		role.setDescription(roleBean.getDescription());
		role.setFamily(roleBean.getEntitlementFamily_name());
		role.setPmEntitlementType(roleBean.getType());
		role.setValidFrom(roleBean.getStartdate());
		role.setValidTo(roleBean.getEnddate());
		role.setPmId(roleBean.getId());
		role.setPmApplicationName(roleBean.getApplication_name());
		role.setPmProfileTypeName(roleBean.getFunctionalityType_name());
		role.setNotes(roleBean.getNote());
		// Only a value of exactly 1 sets the flag. Any other value leaves it at the default on
		// Role.
		if (roleBean.getVisibilityViolation() != null && roleBean.getVisibilityViolation().longValue() == 1) {
			role.setVisibilityViolationFlag(1);
		}
		role.setAttr1(roleBean.getAttr1());
		role.setAttr3(roleBean.getAttr3());
		role.setAttr4(roleBean.getAttr4());
		role.setAttr5(roleBean.getAttr5());
		// attr2 holds the group id as text. It is parsed back with Long.valueOf in
		// convertRole2SwimRoleBean, so the two directions must stay symmetric.
		role.setAttr2(roleBean.getGroup_id() == null ? null : String.valueOf(roleBean.getGroup_id()));
		if (roleBean.getOperation() != null) {
			role.setOperation(roleBean.getOperation().longValue());
		}
		return role;
	}

	/**
	 * Converts a Role Object to SwimRoleBean
	 * 
	 * @param role
	 *          (The hibernate object)
	 * @return the equivalent FrontendBean (a swimEntitlementBean)
	 */
	private SwimEntitlementBean convertRole2SwimRoleBean(Role role) {

		SwimEntitlementBean roleBean = new SwimEntitlementBean();
		roleBean.setId(role.getPmId());
		roleBean.setName(role.getName());
		roleBean.setDescription(role.getDescription());
		roleBean.setEntitlementFamily_name(role.getFamily());
		roleBean.setType(role.getPmEntitlementType());
		roleBean.setStartdate(role.getValidFrom());
		roleBean.setEnddate(role.getValidTo());
		roleBean.setNote(role.getNotes());
		// getVisibilityViolationFlag must not be null here. Any value other than 1 maps to 0.
		roleBean.setVisibilityViolation(role.getVisibilityViolationFlag().intValue() == 1 ? 1L : 0L);
		roleBean.setAttr1(role.getAttr1());
		roleBean.setAttr3(role.getAttr3());
		roleBean.setAttr4(role.getAttr4());
		roleBean.setAttr5(role.getAttr5());
		// attr2, attr3 and attr4 must hold decimal numbers. Any other text throws
		// NumberFormatException. attr3 and attr4 are also copied above as plain strings.
		roleBean.setGroup_id(role.getAttr2() == null ? null : Long.valueOf(role.getAttr2()));
		roleBean.setEmploymentId(role.getAttr3() == null ? null : Long.valueOf(role.getAttr3()));
		roleBean.setAccountId(role.getAttr4() == null ? null : Long.valueOf(role.getAttr4()));
		roleBean.setOperation(role.getOperation());
		return roleBean;
	}

	/**
	 * Maps a Hibernate field name to the backoffice field name by upper-casing it.
	 */
	protected String getABFieldNamebyHib(final String hFieldName, final String hbClassName) {
		// Every field name maps to its upper-case form, whatever the class, so "userid" becomes
		// "USERID". A null hFieldName throws.
		return hFieldName.toUpperCase();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Bean customConvertAB2HB(AbstractBean ab, Bean hb) {
		if (ab instanceof EntityScopeFieldBean) {
			EntityScopeFieldBean entityScopeFieldBean = (EntityScopeFieldBean) EntityScopeFieldBean.class.cast(ab);
			EntityFields entityFields = (EntityFields) EntityFields.class.cast(hb);
			// The entity type enum is stored as its raw value, and a null enum becomes null.
			entityFields.setEntity(entityScopeFieldBean.getEntityTypeEnum() == null ? null : entityScopeFieldBean
					.getEntityTypeEnum().getValue());
		}
		return super.customConvertAB2HB(ab, hb);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AbstractBean customConvertHB2AB(Bean hb, AbstractBean ab) {
		if (hb instanceof EntityFields) {
			EntityFields entityFields = (EntityFields) EntityFields.class.cast(hb);
			EntityScopeFieldBean entityScopeFieldBean = (EntityScopeFieldBean) EntityScopeFieldBean.class.cast(ab);
			// The reverse step rebuilds the enum from the stored value through
			// EntityRequestType.get.
			entityScopeFieldBean.setEntityTypeEnum(EntityRequestType.get(entityFields.getEntity()));
		}
		return super.customConvertHB2AB(hb, ab);
	}
}
