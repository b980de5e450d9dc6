package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.BeneficiaryScopeParams;
import com.norterix.pd.common.RedirectUserScopeParams;
import com.norterix.pd.common.RepresentedScopeParams;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgApplicationFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserRepFixedScopeOUBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.FixedEmailScopeBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.interfaces.IHierarchyDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;
import java.util.List;

/**
 * Validation helper for activity configuration. It relies on the inherited logger and realm.
 */
public class ActivityHome extends SwimConsoleHome {

	/**
	 * Checks run in a fixed order and stop at the first failure: beneficiary, redirect and
	 * represented user scopes, then application scope, entitlement scope and email template. Each
	 * group throws its own code: 20111 for OUs, 20112 for hierarchies, 20113 for applications,
	 * 20114 for entitlements and 20115 for the email template. A null activity bean gives 310.
	 * activityScopeParams is dereferenced at least for the email check, so it must not be null.
	 * The params for each scope that is set on the bean must not be null either.
	 */
	public void validateActivityData(CfgActivityBean activityBean, ActivityScopeParams activityScopeParams) throws BackendException {
		if (activityBean == null) {
			logger.error("Error: the activity bean is null");
			throw new BackendException(310);
		}
		
		Long userScope = activityBean.getUserscope();
		if (userScope != null) {
			BeneficiaryScopeParams scopeParams = activityScopeParams.getBeneficiaryScopeParams();
			List<CfgUserFixedScopeBean> fixedDataList = scopeParams.getListOU();
			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);
			
			// Only scope types that name fixed targets are checked. Every other type passes
			// without looking at the list.
			switch(userScopeType) {
			// FIXED_WITH_HIERARCHY falls through to FIXED, so both types need the same non-empty
			// list of existing OUs.
			case FIXED_WITH_HIERARCHY:
			case FIXED:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty beneficiary OU fixed list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20111);
				}
				// The HIERARCHY case below reuses this id variable because both cases share the
				// switch scope. Moving or removing this declaration breaks that case.
				Long id;
				IGroupDirect iGroupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null beneficiary fixed OU id");
						throw new BackendException(20111);
					}
					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);
					// Only whether the result is empty matters. One match is enough to prove the
					// OU exists.
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean, new HierarchyBean(1L), null, new Paging(1), "1", this);
					if (groups.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with beneficiary fixed OU ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}
				break;
			// In this case the OU list holds hierarchy ids, which are still read through getOuId.
			case HIERARCHY:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty beneficiary fixed Hierarchy list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20112);
				}
				IHierarchyDirect iHierDirect = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null beneficiary fixed Hierarchy id");
						throw new BackendException(20112);
					}
					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);
					// A hierarchy that is not found here rejects the whole activity.
					BeanList<HierarchyBean> results = iHierDirect.find(bean, true, new Paging(1), this);
					if (results.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with beneficiary fixed Hierarchy ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// The redirect scope follows the same rules and error codes as the beneficiary scope
		// above. It reads its list from the redirect params.
		userScope = activityBean.getRedirectscope();
		if (userScope != null) {
			RedirectUserScopeParams scopeParams = activityScopeParams.getRedirectScopeParams();
			List<CfgUserFixedScopeBean> fixedDataList = scopeParams.getListOU();
			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);
			
			switch(userScopeType) {
			case FIXED_WITH_HIERARCHY:
			case FIXED:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty redirect OU fixed list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20111);
				}
				Long id;
				IGroupDirect iGroupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null redirect fixed OU id");
						throw new BackendException(20111);
					}
					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean, new HierarchyBean(1L), null, new Paging(1), "1", this);
					if (groups.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with redirect fixed OU ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}
				break;
			case HIERARCHY:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty redirect fixed Hierarchy list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20112);
				}
				IHierarchyDirect iHierDirect = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null redirect fixed Hierarchy id");
						throw new BackendException(20112);
					}
					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);
					BeanList<HierarchyBean> results = iHierDirect.find(bean, true, new Paging(1), this);
					if (results.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with redirect fixed Hierarchy ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// The represented scope uses the same rules again, over CfgUserRepFixedScopeOUBean entries
		// from the represented params.
		userScope = activityBean.getRepresentedscope();
		if (userScope != null) {
			RepresentedScopeParams scopeParams = activityScopeParams.getRepresentedParams();
			List<CfgUserRepFixedScopeOUBean> fixedDataList = scopeParams.getListOU();
			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);
			
			switch(userScopeType) {
			case FIXED_WITH_HIERARCHY:
			case FIXED:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty represented fixed OU list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20111);
				}
				Long id;
				IGroupDirect iGroupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
				for (CfgUserRepFixedScopeOUBean fixedScopeBean : fixedDataList) {
					id = fixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null represented fixed OU id");
						throw new BackendException(20111);
					}
					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean, new HierarchyBean(1L), null, new Paging(1), "1", this);
					if (groups.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with represented fixed OU ID=" + id + " CODE=" + fixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}
				break;
			case HIERARCHY:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty represented fixed Hierarchy list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20112);
				}
				IHierarchyDirect iHierDirect = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
				for (CfgUserRepFixedScopeOUBean fixedScopeBean : fixedDataList) {
					id = fixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null represented fixed Hierarchy id");
						throw new BackendException(20112);
					}
					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);
					BeanList<HierarchyBean> results = iHierDirect.find(bean, true, new Paging(1), this);
					if (results.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with represented fixed Hierarchy ID=" + id + " CODE=" + fixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// The application scope uses ScopeTypes, not UserScopeTypes. Only FIXED needs a list.
		Long applicationScopeType = activityBean.getAppscope();
		if (applicationScopeType != null) {
			ScopeTypes scopeType = ScopeTypes.get(applicationScopeType);
			List<CfgApplicationFixedScopeBean> fixedBeans = activityScopeParams.getFixedApplicationScopeBeans();
			
			switch(scopeType) {
			case FIXED:
				if (fixedBeans==null || fixedBeans.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty fixed Application list"
							+ " but " + scopeType + " scope type");
					throw new BackendException(20113);
				}
				Long id;
				String name;
				IApplicationDirect direct = (IApplicationDirect)DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
				for (CfgApplicationFixedScopeBean fixedScopeBean : fixedBeans) {
					// The application id may be null. Only the name is required before the lookup.
					id = fixedScopeBean.getApplicationId();
					name = fixedScopeBean.getApplicationName();
					if (name==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null Application fixed name");
						throw new BackendException(20113);
					}
					ApplicationBean bean = new ApplicationBean();
					bean.setId(id);
					bean.setName(name);
					// The lookup uses both id and name. A returned id of null or 0 means no
					// matching application.
					bean = (ApplicationBean)direct.checkAB(bean, false, this);
					// The null test must come first, because comparing a null Long with 0 unboxes
					// it and throws NullPointerException.
					if (bean.getId()==null || bean.getId()==0) {
						logger.error("Activity " + activityBean.getName() + " is not valid with fixed Application ID=" + id + " NAME=" + name);
						throw new BackendException(20113);
					}
				}
				break;
			default:
				break;
			}
		}
		
		Long entitlementScopeType = activityBean.getEntitlscope();
		if (entitlementScopeType != null) {
			ScopeTypes scopeType = ScopeTypes.get(entitlementScopeType);
			List<CfgFixedEntitlementScopeBean> fixedBeans = activityScopeParams.getFixedEntitlementScopeBeans();
			
			switch(scopeType) {
			case FIXED:
				if (fixedBeans==null || fixedBeans.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty fixed Entitlement list"
							+ " but " + scopeType + " scope type");
					throw new BackendException(20114);
				}
				Long id;
				IEntitlementDirect direct = (IEntitlementDirect)DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
				for (CfgFixedEntitlementScopeBean fixedScopeBean : fixedBeans) {
					// Entitlements are matched by their pmId, not by name. The name is used only
					// in the log message.
					id = fixedScopeBean.getPmId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null Entitlement fixed id");
						throw new BackendException(20114);
					}
					EntitlementBean bean = new EntitlementBean();
					bean.setId(id);
					bean = (EntitlementBean)direct.checkAB(bean, false, this);
					// As with applications, a null or 0 id after checkAB means the entitlement was
					// not found.
					if (bean.getId()==null || bean.getId()==0) {
						logger.error("Activity " + activityBean.getName() + " is not valid with fixed Entitlement ID=" + id + " NAME=" + fixedScopeBean.getName());
						throw new BackendException(20114);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// The email template is checked only when a fixed template bean is supplied, whatever
		// scopes are set on the activity.
		FixedEmailScopeBean fixedEmailScopeBean = activityScopeParams.getFixedEmailScopeBean();
		if (fixedEmailScopeBean != null) {
			Long id = fixedEmailScopeBean.getTemplateId();
			EmailTemplateDAO dao = new EmailTemplateDAO(logger);
			try {
				String emailApplication = IdeasApplications.EMAILSERVICE.getName();
				// Templates live under the email service application's own database user for this
				// realm. They are not read through this object's connection.
				String emailDBUser = Global.getDBUser(emailApplication, this.realm);
				dao.setConnection(false, emailDBUser, "report", "ReportJob", emailApplication);
				EmailTemplateBean bean = new EmailTemplateBean();
				bean.setId(id);
				// A template id that matches nothing gives an empty list and rejects the activity.
				BeanList<EmailTemplateBean> beans = dao.findEmailTemplates(bean, new Paging(1));
				if (beans.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with fixed EmailTemplate ID=" + id + " NAME=" + fixedEmailScopeBean.getTemplateName());
					throw new BackendException(20115);
				}
			} catch (Exception e) {
				logger.error("Error during find email template " + fixedEmailScopeBean.getTemplateName(), e);
				throw new BackendException(20115);
			} finally {
				// Closing happens on success and on every failure, including a failure of
				// setConnection itself.
				dao.closeConnection();
			}
		}
	}
}
