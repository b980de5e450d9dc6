/*
 * Serves request lists and workflow dashboards for the access-request application, on top of the
 * permission DAO it extends. Request searches turn a SwimRequestBean filter into a Hibernate
 * Request criteria object. They narrow it by temporary visibility tables, actor and applicant
 * rules and the activity's request scope, then page it through find, whose result list carries the
 * Paging as its first element. Dashboards are found per admin role: the role and its admin
 * permissions are checked against the logged user, and linked activities become WebDashboardBeans
 * carrying hidden mandatory filters that executeDashboard later reads back to build chart data.
 * The per-organization dashboard path fills temporary tables through the shared Hibernate session,
 * so the TmpJoin saves, the flush, createTmpPerson and the count query must run in that order.
 */
package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.tmp.TmpApp;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiary;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiaryOU;
import com.norterix.ap.backend.hbean.tmp.TmpEntitlement;
import com.norterix.ap.backend.hbean.tmp.TmpJoin;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.LayoutBuilder;
import com.norterix.ap.backend.util.TmpTableUtil;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.backend.util.query.scopes.RequestScope;
import com.norterix.ap.backend.util.query.scopes.RequiredDataScope;
import com.norterix.ap.backend.util.query.scopes.UserScope;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.localizaton.Messages;
import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.enums.ReportChartType;
import com.norterix.crossreport.common.enums.ReportFilterType;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.Axis;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.DashColumn;
import com.engiweb.pm.entity.DashDataType;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Dataset;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.interfaces.IEnvironmentDirect;
import com.engiweb.rpd.common.interfaces.ITaskDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.hibernate.Query;

/**
 * Reads the logged-user, permission and activity-scope state it inherits through
 * getPermissionName, getPermissionType, getActivityScope, isActor and getUserLogged. Helper
 * objects such as SwimRequestDAO, PmService and Visibility are handed this instance through setDAO
 * before use.
 */
public class SwimViewRequestDAO extends PermissionDAO {

	public SwimViewRequestDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Find all Request
	 * 
	 * @param Request bean
	 * @param paging
	 * @return BeanList of request
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public BeanList<SwimRequestBean> findRequest(SwimRequestBean sRequestBean, Paging p) throws BackendException {
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		// Only a permission whose type and name both equal ADMIN, ignoring case, gets results. Any
		// other caller receives an empty BeanList with no paging set, and the filter is never
		// converted.
		if (this.getPermissionType().equalsIgnoreCase("ADMIN") && this.getPermissionName().equalsIgnoreCase("ADMIN")) {

			Request req = (Request) getConverter().convertFB2HB(sRequestBean);
			if (p == null) {
				p = new Paging();
			}
			// add default order
			if (req.getOrder() == null || req.getOrder().isEmpty()) {
				// Falls back to ordering by id with direction code 1 only when the filter brought
				// no order of its own, so a caller's order is kept.
				req.addOrder("id", 1);
			}

			// find returns the matched rows preceded by the updated Paging; remove(0) takes that
			// Paging out so the loop below sees only Request objects.
			List<?> reqs = find(req, p);
			p = (Paging) Paging.class.cast(reqs.remove(0));
			result.setPaging(p);

			// collect data
			SwimRequestDAO dd = new SwimRequestDAO(logger);
			// Each row is read again through SwimRequestDAO.findRequestDetail, using a bean that
			// holds only the id. The returned beans therefore carry the detail view rather than a
			// plain conversion of the found Request, at the cost of one detail lookup per row on
			// the page.
			dd.setDAO(this);
			for (Object r : reqs) {
				SwimRequestBean requestFound = new SwimRequestBean();
				requestFound.setId(Request.class.cast(r).getId());
				SwimRequestBean requestDetails = dd.findRequestDetail(requestFound);
				result.add(requestDetails);
			}

		}

		return result;
	}

	/**
	 * Find the request according if it's accessible to the logged user
	 * 
	 * @param RequestBean
	 * @param Paging
	 * @return BeanList
	 * @throws BackendException
	 */
	public BeanList<SwimRequestBean> findRequestToView(SwimRequestBean sRequestBean, Paging p) throws BackendException {

		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		// getVisibilityTMP reports four flags from the visibility helper, one per temporary-table
		// join. They are passed unchanged to the private overload, which adds a criteria join for
		// each flag that is true.
		Visibility pmVisibility = new Visibility(logger);
		pmVisibility.setDAO(this);
		VisibilityTMPBean visibilityTMPBean = this.getVisibilityTMP(pmVisibility);
		boolean tmpOU = visibilityTMPBean.isTmpOU();
		boolean tmpApp = visibilityTMPBean.isTmpApp();
		boolean tmpSH = visibilityTMPBean.isTmpSH();
		boolean tmpEnt = visibilityTMPBean.isTmpEnt();
		result = findRequestToView(sRequestBean, tmpOU, tmpApp, tmpSH, tmpEnt, p);
		return result;

	}

	/**
	 * Find the request according if it's accessible to the logged user
	 * 
	 * @param RequestBean
	 * @param tmpOU
	 * @param tmpApp
	 * @param userSH
	 * @param Paging
	 * @return BeanList
	 * @throws BackendException
	 */
	private BeanList<SwimRequestBean> findRequestToView(SwimRequestBean filter, boolean useTmpOU, boolean useTmpApp, boolean userSH,
			boolean useTmpEntitlement, Paging paging) throws BackendException {
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
		// The beneficiary from the filter is held aside and cleared, so the visibility joins and
		// the actor rule below can install their own beneficiary criteria. It is put back at the
		// end only if none of them set one.
		Request req = (Request) getConverter().convertFB2HB(filter);
		User filterBeneficiary = req.getBeneficiary();
		req.setBeneficiary(null);

		// Restricts beneficiaries through the temporary organizational-unit table by attaching an
		// empty TmpBeneficiaryOU join to a beneficiary filter built from the caller's bean.
		if (useTmpOU) {
			User u = buildBeneficiaryFilter(filter);
			u.setTmpOrgUnit(new TmpBeneficiaryOU());
			req.setBeneficiary(u);
		}

		// When both useTmpOU and userSH are true, this block calls setBeneficiary again, so the
		// request ends with the User built here, carrying the TmpBeneficiary person join, as its
		// beneficiary.
		if (userSH) {
			User u = buildBeneficiaryFilter(filter);
			u.setTmpPerson(new TmpBeneficiary());
			req.setBeneficiary(u);
		}

		if (useTmpApp) {

			Application appSwim = new Application();
			appSwim.setTmpApp(new TmpApp());
			// Joins the request's applications to the temporary application table with criteria
			// operator code 4, the same code used for the roles join below.
			req.addCriteria("applications", appSwim, 4);
		}
		if (useTmpEntitlement) {
			Role role = new Role();
			role.setVisibilityViolationFlag(null);
			role.setTmpEntitlement(new TmpEntitlement());
			req.addCriteria("roles", role, 4);
		}

		// An actor sees only requests whose beneficiary is their own swim user. The logged user is
		// re-read through the user EJB to get getSwimUser, and this beneficiary overrides any
		// visibility-table beneficiary set above. If the filter also named a beneficiary that
		// checkGenericFilter rejects, an empty list is returned without querying.
		if (super.isActor()) {
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
			User u = new User();
			u.setId(userLogged.getSwimUser());
			if (filterBeneficiary != null) {
				if (!checkGenericFilter(userLogged, filter)) {
					return new BeanList<SwimRequestBean>();
				}
			}
			req.setBeneficiary(u);
		}
		// Applicant filtering sets the logged user as applicant only when the filter did not
		// already name one, so an explicit applicant from the caller wins.
		if (super.isApplicantFilter()) {
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
			User userBen = new User();
			userBen.setId(userLogged.getSwimUser());
			if( req.getApplicant() == null )
				req.setApplicant(userBen);
		}

		// Restores the caller's beneficiary only when no visibility join or actor rule installed
		// one; otherwise the filter's beneficiary is dropped.
		if (req.getBeneficiary() == null) {
			req.setBeneficiary(filterBeneficiary);
		}

		// Filter by request state, request type

		RequestScope reqScope = this.getActivityScope().getRequestScope();
		// States and types from the activity's request scope are added as IN criteria, one
		// addInCriteria call per value. A null set adds no restriction for that column, and a null
		// scope skips both.
		if (reqScope != null) {

			if (reqScope.getStates() != null) {
				List<Integer> scopes = new ArrayList<Integer>(reqScope.getStates());
				for (Integer scope : scopes)
					req.addInCriteria("reqstatus", scope);
			}

			if (reqScope.getTypes() != null) {
				List<Integer> types = new ArrayList<Integer>(reqScope.getTypes());
				for (Integer type : types)
					req.addInCriteria("reqtype", type);
			}
		}

		// Filter to retrieve only parent request
		req.addCriteria("parentRequest", null, 5);

		// setObjReturn("id") makes find return the ids alone, which is why the loop below casts
		// each row to Long and loads the full Request with findUnique before converting it. The id
		// order fixes the order within a page.
		req.addOrder("id", 1);
		req.setObjReturn("id");

		// As in findRequest, the first element of the find result is the Paging and is removed
		// before the rows are read.
		List<?> reqs = find(req, paging);
		Paging p = (Paging) Paging.class.cast(reqs.remove(0));
		result.setPaging(p);

		for (Object r : reqs) {
			Request rq = (Request) findUnique(new Request((Long) Long.class.cast(r)));
			result.add((SwimRequestBean) converter.convertHB2FB(rq));
		}

		return result;
	}

	/**
	 * Find the web dashboard defined for the given process activity
	 * 
	 * @param adminRoleName
	 * @param language
	 * @return the web dashboard, or null if none is available
	 * @throws BackendException
	 */
	public WebDashboardBean findWebDashboard(String adminRoleName, Locale language) throws BackendException {

		// Builds the single dashboard for the DAO's current permission under the named admin role.
		// A null name fails with code 310 before any lookup.
		if (adminRoleName == null) {
			logger.error("The adminRole name cannot be null");
			throw new BackendException(310);
		}

		// look for the user logged
		UserBean userLogged = getUserLogged();
		// Each sample EntitlementBean below is replaced by what PmService.checkAB returns, and
		// those returned beans feed the two EJB checks. Both searches use the administrative flag
		// 1; the permission is also bound to the ACCESSREQUESTS application.
		PmService pmService = new PmService(logger);
		pmService.setDAO(this);

		// look for the current admin permission
		EntitlementBean adminPermission = new EntitlementBean();
		adminPermission.setAdministrative(1L);
		adminPermission.setType(EntitlementType.PERMISSION.getCode());
		adminPermission.setName(getPermissionName());
		adminPermission.setFunctionalityType_name(getPermissionType());
		adminPermission.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		adminPermission = (EntitlementBean) pmService.checkAB(adminPermission, true);
		// look for the selected admin role
		EntitlementBean adminRole = new EntitlementBean();
		adminRole.setAdministrative(1L);
		adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
		adminRole.setName(adminRoleName);
		adminRole = (EntitlementBean) pmService.checkAB(adminRole, true);

		// check if the admin role is associated with the admin permission
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
		// Paging(1) is enough because only emptiness matters. If the permission is not found as a
		// child of this admin role, code 407 is thrown.
		BeanList<EntitlementBean> authChildren = iEntitlementDirect.findEntitlementChild(adminPermission, adminRole, new Paging(1), this);
		if (authChildren.isEmpty()) {
			logger.warn("Unable to find the dashboard " + adminPermission.getName() + " because the admin role " + adminRole
					+ " does not contains the permission " + permission);
			throw new BackendException(407);
		}

		// check if the given admin role is assigned to the user logged
		BeanList<UserBean> userEntitlements = iEntitlementDirect.findUser(userLogged, adminRole, null, true, new Paging(1), "1", this);
		// Second gate: the logged user must hold the admin role. Again one row suffices, and an
		// empty result throws 407.
		if (userEntitlements.isEmpty()) {
			logger.warn("Unalbe to find the dashboard " + adminPermission.getName() + " because the user logged " + userLogged.getCode()
					+ " is not authorized");
			throw new BackendException(407);
		}

		// The context map is built from a one-element list holding the inherited permission value,
		// so contextMap.get(permission) below uses the same key. An empty map means no activity is
		// linked, and the method returns null rather than throwing.
		List<String> permissions = new ArrayList<String>();
		permissions.add(permission);

		// look for the activities linked to the permission
		LinkedHashMap<String, LinkedActivityBean> contextMap = getContextMap(permissions, adminRoleName, language);
		if (contextMap.isEmpty()) {
			logger.info("no activity to use for role " + adminRoleName);
			return null;
		}

		EntitlementBean perm = new EntitlementBean();
		perm.setName(getPermissionName());
		// isValid returning false, meaning there is no EnableDashboard entry set to true in the
		// activity's required data, also yields null, so callers must treat null as no dashboard.
		if (!isValid(perm)) {
			return null;
		}
		// A map that is not empty but has no entry for this permission is reported as code 310.
		LinkedActivityBean aa = contextMap.get(permission);
		if (aa == null) {
			throw new BackendException(310);
		}

		// look for the selected current activity
		CfgProcessactivity cfgProcessActivity = new CfgProcessactivity(new CfgProcess(processid), new CfgActivity(activityid));
		// The process activity is loaded from the inherited processid and activityid. Its id
		// becomes the dashboard id, which executeDashboard later uses to load the same row.
		cfgProcessActivity = CfgProcessactivity.class.cast(findUnique(cfgProcessActivity));

		// Chart type follows the activity's functionality: DAILY_WORK gives a pie,
		// USER_ACCESS_CHANGE_GEN a bar, and every other functionality a table. For example, a
		// DAILY_WORK activity yields ReportChartType.PIE.
		Functionality f = Functionality.get(cfgProcessActivity.getActivity().getFunctionality());
		ReportChartType chartType = ReportChartType.TABLE;
		switch (f) {
		case DAILY_WORK:
			chartType = ReportChartType.PIE;
			break;
		case USER_ACCESS_CHANGE_GEN:
			chartType = ReportChartType.BAR;
			break;

		default:
			chartType = ReportChartType.TABLE;
			break;
		}

		// create the web dashboard
		WebDashboardBean result = new WebDashboardBean();
		result.setId(cfgProcessActivity.getId());
		result.setName(permission);
		result.setTitle(aa.getLabel());
		result.setLanguage(aa.getLanguage());
		result.setCountry(aa.getCountry());
		result.setChartType(chartType);
		result.setShowLegend(true);
		// add the needed filters
		// add the admin role filter
		ReportFilterBean filterAdmin = new ReportFilterBean();
		// The four filters below are hidden (visible 0), mandatory (1) text filters.
		// executeDashboard throws if ADMIN_ROLE is missing, and it also uses that value as the
		// action-link menu.
		filterAdmin.setFilter("ADMIN_ROLE");
		filterAdmin.setValue(adminRoleName);
		filterAdmin.setVisible(0L);
		filterAdmin.setMandatory(1L);
		filterAdmin.setType((long) ReportFilterType.TEXT.getCode());
		result.getReportFilters().add(filterAdmin);

		// add the context filter
		ReportFilterBean filterContext = new ReportFilterBean();
		filterContext.setFilter("CONTEXT");
		// The context value comes from the loaded process and FUNCTIONALITY carries the activity's
		// functionality code; SHOW_AS_DASHBOARD is always the string true.
		filterContext.setValue(cfgProcessActivity.getProcess().getProcessContext());
		filterContext.setVisible(0L);
		filterContext.setMandatory(1L);
		filterContext.setType((long) ReportFilterType.TEXT.getCode());
		result.getReportFilters().add(filterContext);

		// add the functionality filter
		ReportFilterBean filterFunctionality = new ReportFilterBean();
		filterFunctionality.setFilter("FUNCTIONALITY");
		filterFunctionality.setValue(cfgProcessActivity.getActivity().getFunctionality());
		filterFunctionality.setVisible(0L);
		filterFunctionality.setMandatory(1L);
		filterFunctionality.setType((long) ReportFilterType.TEXT.getCode());
		result.getReportFilters().add(filterFunctionality);

		// add the isDashBoardabel flag
		ReportFilterBean filterIsDashbordable = new ReportFilterBean();
		filterIsDashbordable.setFilter("SHOW_AS_DASHBOARD");
		filterIsDashbordable.setValue("true");
		filterIsDashbordable.setVisible(0L);
		filterIsDashbordable.setMandatory(1L);
		filterIsDashbordable.setType((long) ReportFilterType.TEXT.getCode());
		result.getReportFilters().add(filterIsDashbordable);

		return result;
	}

	/**
	 * Build the web dashboards for the given permissions of the admin role
	 * 
	 * @param listPermissions
	 * @param adminRole
	 * @param language
	 * @return the list of web dashboard founded
	 * @throws BackendException
	 */
	private List<WebDashboardBean> findWebDashboard1(List<EntitlementBean> listPermissions, EntitlementBean adminRole, Locale language)
			throws BackendException {
		// Builds one dashboard per permission key that passes isValid for the given admin role. It
		// follows the same steps as findWebDashboard but loads each process activity by the id
		// stored in its LinkedActivityBean.
		List<WebDashboardBean> dashboards = new ArrayList<WebDashboardBean>();
		PmService pmService = new PmService(logger);
		pmService.setDAO(this);

		// Keys have the form functionalityType/name; for example, a permission of type GEN named
		// P1 becomes GEN/P1. An empty input list returns the empty result without building the
		// context map.
		List<String> permissions = new ArrayList<String>();

		for (EntitlementBean pBean : listPermissions) {
			permissions.add(pBean.getFunctionalityType_name() + "/" + pBean.getName());
		}

		if (permissions.isEmpty()) {
			return dashboards;
		}

		// look for the activities linked to the permissions
		LinkedHashMap<String, LinkedActivityBean> contextMap = getContextMap1(permissions, adminRole.getName(), language);
		if (contextMap.isEmpty()) {
			logger.info("no activity to use for role " + adminRole.getName());
			return dashboards;
		}

		// Runs initialize for each key first, so the permission name and activity scope read below
		// are read after it in every iteration.
		for (String armPermission : contextMap.keySet()) {
			// init the detection for the found permission
			initialize(realm, armPermission, getUserLogged());
			EntitlementBean perm = new EntitlementBean();
			perm.setName(getPermissionName());
			// Permissions whose activity has no EnableDashboard entry set to true are skipped
			// rather than failing the whole list.
			if (!isValid(perm)) {
				continue;
			}
			LinkedActivityBean aa = contextMap.get(armPermission);
			if (aa == null) {
				throw new BackendException(310);
			}

			// look for the selected current activity
			CfgProcessactivity cfgProcessActivity = new CfgProcessactivity(Long.valueOf(aa.getProcessActivity_ID()));
			// Unlike findWebDashboard, the process activity comes from the id recorded in the
			// linked activity, so each key can point to a different process.
			cfgProcessActivity = CfgProcessactivity.class.cast(findUnique(cfgProcessActivity));

			// Same functionality-to-chart mapping as findWebDashboard: pie for DAILY_WORK, bar for
			// USER_ACCESS_CHANGE_GEN, table otherwise.
			Functionality f = Functionality.get(cfgProcessActivity.getActivity().getFunctionality());
			ReportChartType chartType = ReportChartType.TABLE;
			switch (f) {
			case DAILY_WORK:
				chartType = ReportChartType.PIE;
				break;
			case USER_ACCESS_CHANGE_GEN:
				chartType = ReportChartType.BAR;
				break;

			default:
				chartType = ReportChartType.TABLE;
				break;
			}
			// create the web dashboard
			WebDashboardBean result = new WebDashboardBean();
			result.setId(cfgProcessActivity.getId());
			result.setName(permission);
			result.setTitle(aa.getLabel());
			result.setLanguage(aa.getLanguage());
			result.setCountry(aa.getCountry());
			result.setChartType(chartType);
			result.setShowLegend(true);
			// add the needed filters

			// add the admin role filter
			ReportFilterBean filterAdmin = new ReportFilterBean();
			// Filters match those of findWebDashboard, with the role name taken from the adminRole
			// bean. findDashboards later adds an ADMIN_ROLE filter only when an equal one is not
			// already present.
			filterAdmin.setFilter("ADMIN_ROLE");
			filterAdmin.setValue(adminRole.getName());
			filterAdmin.setVisible(0L);
			filterAdmin.setMandatory(1L);
			filterAdmin.setType((long) ReportFilterType.TEXT.getCode());
			result.getReportFilters().add(filterAdmin);

			// add the context filter
			ReportFilterBean filterContext = new ReportFilterBean();
			filterContext.setFilter("CONTEXT");
			filterContext.setValue(cfgProcessActivity.getProcess().getProcessContext());
			filterContext.setVisible(0L);
			filterContext.setMandatory(1L);
			filterContext.setType((long) ReportFilterType.TEXT.getCode());
			result.getReportFilters().add(filterContext);

			// add the functionality filter
			ReportFilterBean filterFunctionality = new ReportFilterBean();
			filterFunctionality.setFilter("FUNCTIONALITY");
			filterFunctionality.setValue(cfgProcessActivity.getActivity().getFunctionality());
			filterFunctionality.setVisible(0L);
			filterFunctionality.setMandatory(1L);
			filterFunctionality.setType((long) ReportFilterType.TEXT.getCode());
			result.getReportFilters().add(filterFunctionality);

			// add the isDashboardable filter
			ReportFilterBean filterIsDashbordable = new ReportFilterBean();
			filterIsDashbordable.setFilter("SHOW_AS_DASHBOARD");
			filterIsDashbordable.setValue("true");
			filterIsDashbordable.setVisible(0L);
			filterIsDashbordable.setMandatory(1L);
			filterIsDashbordable.setType((long) ReportFilterType.TEXT.getCode());
			result.getReportFilters().add(filterIsDashbordable);
			// Only dashboards that reach this point are collected. A 310 thrown above aborts the
			// whole list, and findDashboards catches it.
			dashboards.add(result);
		}
		return dashboards;
	}

	/**
	 * Execute the query for the given dashboard
	 * 
	 * @param dashboard
	 * @param paging
	 * @return the data of the dashboard
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public DataList executeDashboard(WebDashboardBean dashboard, Paging paging) throws BackendException {
		// A dashboard without an id cannot locate its process activity, so a null dashboard or id
		// fails with DBMSException 310. An empty filter list fails with code 0, since the hidden
		// system filters set when the dashboard was built are expected.
		if (dashboard == null || dashboard.getId() == null) {
			logger.error("The dashboard cannot be null");
			throw new DBMSException(310);
		}

		if (dashboard.getReportFilters().isEmpty()) {
			logger.error("Cannot execute the workflow dashboard without the system filter");
			throw new DBMSException(0);
		}

		String adminRole = null;
		// Scans every filter and keeps the last one named ADMIN_ROLE, compared ignoring case.
		// Without it the method stops with code 0.
		for (ReportFilterBean filterBean : dashboard.getReportFilters()) {
			String filterName = filterBean.getFilter();
			if (filterName.equalsIgnoreCase("ADMIN_ROLE")) {
				adminRole = filterBean.getValue();
			}
		}

		if (adminRole == null) {
			logger.error("Cannot execute the workflow dashboard without the admin role filter");
			throw new DBMSException(0);
		}

		// look for the selected current activity
		CfgProcessactivity cfgProcessActivity = new CfgProcessactivity(dashboard.getId());
		// The dashboard id is the process-activity id set when the dashboard was built, so this
		// reloads that activity. Its permission feeds the action link and the request-to-work
		// query.
		cfgProcessActivity = CfgProcessactivity.class.cast(findUnique(cfgProcessActivity));

		// look for the user logged
		UserBean userLogged = getUserLogged();
		PmService pmService = new PmService(logger);
		pmService.setDAO(this);
		// look for the current admin permission
		EntitlementBean adminPermission = new EntitlementBean();
		adminPermission.setAdministrative(1L);
		adminPermission.setType(EntitlementType.PERMISSION.getCode());
		adminPermission.setName(getPermissionName());
		adminPermission.setFunctionalityType_name(getPermissionType());

		userLogged = (UserBean) pmService.checkAB(userLogged, true);
		adminPermission = (EntitlementBean) pmService.checkAB(adminPermission, true);

		// check if the admin permission is assigned to the user logged
		IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		// Unlike findWebDashboard, authorization here checks that the admin permission itself is
		// in the user's profile, reading one row, rather than the admin role. It throws 407 when
		// the permission is absent.
		BeanList<EntitlementBean> userEntitlements = userDirect.findProfile(adminPermission, userLogged, new Paging(1), this);

		if (userEntitlements.isEmpty()) {
			logger.warn("Unable to find the dashboard " + adminPermission.getName() + " because the user logged " + userLogged.getCode()
					+ " is not authorized");
			throw new BackendException(407);
		}

		DataList result = new DataList();

		// Dispatch is on the activity scope's process type first, then, for non-direct processes,
		// on the Mode parsed from the permission type, then on the functionality context. For
		// example, a DIRECT process with DAILY_WORK functionality charts the admin role's
		// daily-work requests, while any other DIRECT functionality returns the empty DataList.
		ProcessType pt = getActivityScope().getType();
		Functionality f = getActivityScope().getFunctionality();
		BeanList<? extends AbstractBean> requests = null;
		switch (pt) {
		case DIRECT:
			switch (f) {

			case DAILY_WORK:
				SwimRequestDAO requestDAO = new SwimRequestDAO(logger);
				requestDAO.setDAO(this);
				requests = requestDAO.findDailyWorkRequest(null, adminRole, paging);
				result = LayoutBuilder.buildChart(dashboard, requests);
				break;

			default:
				logger.info("this direct workflow is not valid to show Dashboard");
				return result;
			}
			break;

		default:
			// Every path inside the GEN case returns, so control never falls through into the
			// default case below.
			Mode mode = Mode.get(getPermissionType());
			switch (mode) {
			case GEN:
				switch (f.getFunctionalityContext()) {
				case USER_ACCESS_REQUEST:
					logger.info("this workflow is valid to show Dashboard as it regards a " + mode + " of a " + f.getFunctionalityContext());
					// Actors get a chart of their own tasks, all fetched in one page of
					// Integer.MAX_VALUE. Each task adds its own row with the count 1; rows are not
					// grouped here, so a repeated task name gives repeated rows.
					if (super.isActor()) {
						result = new DataList();
						ITaskDirect taskDirect = (ITaskDirect) DirectFactory.getDirectInterface("rpd.TaskEJB");
						BeanList<TaskBean> tasks = taskDirect.findTaskByUser(null, null, userLogged, new Paging(Integer.MAX_VALUE), this);

						// set up the data columns (the chart x-axis and datasets
						// keys)
						DashColumn first = new DashColumn();
						first.setDataType(DashDataType.TEXT);
						first.setName("TASK_NAME");
						first.setTitle(Messages.getString("businessactivities.activity.name", new Locale(dashboard.getLanguage(),
								dashboard.getCountry())));
						first.setAxis(Axis.X_AXIS);

						// set up the data columns (the chart y-axis)
						DashColumn second = new DashColumn();
						second.setDataType(DashDataType.NUMBER);
						second.setName("USERS_COUNT");
						second.setTitle(Messages.getString("businessactivities.user.count", new Locale(dashboard.getLanguage(),
								dashboard.getCountry())));
						second.setAxis(Axis.Y_AXIS);

						result.getColumns().add(first);
						result.getColumns().add(second);

						// With no tasks the two columns are still returned, so the result has
						// column definitions but no data and no action link.
						if (tasks.isEmpty()) {
							return result;
						}

						for (TaskBean taskBean : tasks) {
							Dataset d = new Dataset();
							d.getValues().add(taskBean.getName());
							d.getValues().add(String.valueOf(1));
							result.add(d);
						}

						// Set-up the action-link
						String role = null;
						for (ReportFilterBean filterBean : dashboard.getReportFilters()) {
							String filterName = filterBean.getFilter();
							if (filterName.equalsIgnoreCase("ADMIN_ROLE")) {
								role = filterBean.getValue();
								break;
							}
						}
						// The action link uses the role as menu and an item of the form
						// role@CONTEXT/permission. For example, role ADM, context
						// USER_ACCESS_REQUEST and permission P1 give ADM@USER_ACCESS_REQUEST/P1.
						// This scan stops at the first ADMIN_ROLE filter.
						String menuItem = role + "@" + f.getFunctionalityContext().name() + "/" + cfgProcessActivity.getPermission();
						result.getActionLink().setMenu(role);
						result.getActionLink().setItem(menuItem);
						return result;
					}
					Visibility pmVisibility = new Visibility(logger);
					pmVisibility.setDAO(this);

					// Non-actors build a set of group ids describing what they can see, plus a
					// flag telling whether each id is expanded as an organizational-unit
					// hierarchy.
					boolean inHier = false;
					Set<Long> groupIds = new HashSet<Long>();
					UserScope userScope = getActivityScope().getUserScope();
					switch (userScope.getType()) {
					// FULL user scope uses the single group id 1 with hierarchy expansion.
					case FULL:
						groupIds.add(1L);
						inHier = true;
						break;

					default:
						// Otherwise the OU visibility list is taken first, with the helper's
						// hierarchy flag. If a group visibility list also exists, it replaces the
						// OU ids and turns hierarchy off. With both lists null the set stays
						// empty, and no ids are written to the temporary tables.
						List<OrgUnitBean> listOU = pmVisibility.getOUVisibility(getUserLogged());
						List<GroupBean> listScope = pmVisibility.getHSVisibility(getUserLogged());
						if (listOU != null) {
							groupIds = new HashSet<Long>();
							inHier = pmVisibility.isOUVisibilityInHier();
							for (OrgUnitBean orgUnitBean : listOU) {
								groupIds.add(orgUnitBean.getId());
							}
						}

						if (listScope != null) {
							groupIds = new HashSet<Long>();
							inHier = false;
							for (GroupBean orgUnitBean : listScope) {
								groupIds.add(orgUnitBean.getId());
							}
						}
						break;
					}

					logger.debug("group id count " + groupIds.size() + " with hier: " + inHier);

					// create tmpUser
					TmpTableUtil tmpTableUtil = new TmpTableUtil(this, logger);
					// Hierarchical ids are handed to createTmpOU; flat ids are saved as TmpJoin
					// rows in the Hibernate session.
					for (Long idOU : groupIds) {
						if (inHier) {
							tmpTableUtil.createTmpOU(idOU, true);
						} else {
							TmpJoin tmpJoin = new TmpJoin(idOU);
							this.getCntSQL().cmdHome.getSession().save(tmpJoin);
						}
					}
					// Flushing sends the pending TmpJoin inserts to the database before
					// createTmpPerson reads the group table through a raw JDBC statement, which
					// would not see unflushed saves.
					this.getCntSQL().cmdHome.getSession().flush();
					// createTmpPerson qualifies the temporary table names and fills the person
					// table from the group table; executeDashboardSQL, called next, depends on
					// both.
					createTmpPerson();

					// Create datalist

					result = executeDashboardSQL(new Locale(dashboard.getLanguage(), dashboard.getCountry()));
					// Set-up the action-link
					String role = null;
					for (ReportFilterBean filterBean : dashboard.getReportFilters()) {
						String filterName = filterBean.getFilter();
						if (filterName.equalsIgnoreCase("ADMIN_ROLE")) {
							role = filterBean.getValue();
							break;
						}
					}
					String menuItem = role + "@" + f.getFunctionalityContext().name() + "/" + cfgProcessActivity.getPermission();
					result.getActionLink().setMenu(role);
					result.getActionLink().setItem(menuItem);
					return result;
				// A GEN permission for any other functionality context returns an empty DataList.
				default:
					logger.info("The generation step is not valid to show Dashboard");
					return new DataList();
				}

			default:
				// Every other mode lists the requests to work for this process activity's
				// permission and charts them through LayoutBuilder with the dashboard's settings.
				SwimRequestDAO requestDAO = new SwimRequestDAO(logger);
				requestDAO.setDAO(this);
				requests = requestDAO.findRequestToWork(null, cfgProcessActivity.getPermission(), paging);
				result = LayoutBuilder.buildChart(dashboard, requests);
				break;
			}

		}
		return result;

	}

	private DataList executeDashboardSQL(Locale locale) throws BackendException {
		// Produces a three-column DataList: task name on the x axis, person count on the y axis,
		// and the task path kept off the axes.
		DataList result = new DataList();
		// set up the data columns (the chart x-axis and datasets keys)
		DashColumn first = new DashColumn();
		first.setDataType(DashDataType.TEXT);
		first.setName("TASK_NAME");
		first.setTitle(Messages.getString("businessactivities.activity.name", locale));
		first.setAxis(Axis.X_AXIS);

		// set up the data columns (the chart y-axis)
		DashColumn second = new DashColumn();
		second.setDataType(DashDataType.NUMBER);
		second.setName("USERS_COUNT");
		second.setTitle(Messages.getString("businessactivities.user.count", locale));
		second.setAxis(Axis.Y_AXIS);

		// set up the data columns (not shown on any axis)
		DashColumn third = new DashColumn();
		third.setDataType(DashDataType.TEXT);
		third.setName("TASK_PATH");
		third.setTitle(Messages.getString("businessactivities.activity.path", locale));
		third.setAxis(Axis.NO_AXIS);

		result.getColumns().add(first);
		result.getColumns().add(second);
		result.getColumns().add(third);

		// Only tasks in the working environment are counted. The environment is found by checkAB
		// on a bean with working set to 1, and its id binds the env parameter.
		IEnvironmentDirect environmentDirect = (IEnvironmentDirect) DirectFactory.getDirectInterface("rpd.EnvironmentEJB");
		EnvironmentBean environmentBean = new EnvironmentBean();
		environmentBean.setWorking(1L);
		environmentBean = (EnvironmentBean) environmentDirect.checkAB(environmentBean, true, this);

		// The native query joins the temporary user table to task_person and task in the database
		// user's schema, groups by task name and path, and sorts by ascending count. For example,
		// three listed persons on task T and one on task U give U's row before T's. TMP_USER_TABLE
		// must already be qualified when this string is built.
		String SQL = "select ta.name, count(1) as cnt, ta.path as person_on_task from " + TMP_USER_TABLE + " t, " + this.getCntSQL().dbUser
				+ ".task_person tp, " + this.getCntSQL().dbUser
				+ ".task ta where tp.environment = :env and tp.environment = ta.environment and tp.person = t.id  and tp.task = ta.id group by ta.name, ta.path order by cnt asc";
		Query hql = this.getCntSQL().cmdHome.getSession().createSQLQuery(SQL);
		hql.setParameter("env", environmentBean.getId());

		List<Object[]> listField = (List<Object[]>) hql.list();
		// Each row's values are stored as strings in column order; String.valueOf turns a null
		// path into the text null.
		for (Object[] fields : listField) {
			Dataset d = new Dataset();
			Object task = fields[0];
			Object personCount = fields[1];
			Object taskPath = fields[2];
			d.getValues().add(String.valueOf(task));
			d.getValues().add(String.valueOf(personCount));
			d.getValues().add(String.valueOf(taskPath));
			result.add(d);
		}
		return result;
	}

	/**
	 * Unqualified names of the temporary person and group tables. createTmpPerson prefixes them in
	 * place, so their values depend on whether it has already run on this instance.
	 */
	String TMP_USER_TABLE = "TMP_JOIN1";
	String TMP_GROUP_TABLE = "TMP_JOIN";

	private void createTmpPerson() {
		// qualify the temporary table names for the database in use
		DBType dbType = Global.getDBType();
		switch (dbType) {
		case POSTGRE:
			this.TMP_USER_TABLE = "pg_temp." + this.TMP_USER_TABLE;
			this.TMP_GROUP_TABLE = "pg_temp." + this.TMP_GROUP_TABLE;
			break;

		default:
			this.TMP_USER_TABLE = this.getCntSQL().dbUser + "." + this.TMP_USER_TABLE;
			this.TMP_GROUP_TABLE = this.getCntSQL().dbUser + "." + this.TMP_GROUP_TABLE;
			break;
		}
		logger.debug("START ");
		PreparedStatement pS = null;

		// Inserts each distinct person from group_person whose organizational unit appears among
		// the codes in the group table populated by the caller before this runs.
		String sql = "insert into " + this.TMP_USER_TABLE + " select distinct gp.person from " + this.getCntSQL().dbUser
				+ ".group_person gp where gp.organizational_unit in ( select t.code from " + this.TMP_GROUP_TABLE + " t )";
		try {

			// The statement runs on the Hibernate session's own JDBC connection, which keeps it in
			// the same database session as the flushed temporary rows. The statement is closed in
			// the finally block whether or not the insert succeeded.
			pS = this.getCntSQL().cmdHome.getSession().connection().prepareStatement(sql);
			int b = pS.executeUpdate();
			logger.debug("execute: " + b);
		} catch (Exception e) {
			logger.error("ps execute error ", e);
		} finally {
			if (pS != null) {
				try {
					pS.close();
				} catch (SQLException e) {
					logger.error("ps close error ", e);
				}
			}
		}
		logger.debug("STOP ");

	}

	/**
	 * Find all the available dashboards for the user logged
	 * 
	 * @param adminRoleName
	 * @param language
	 * @return the list of web dashboard founded
	 * @throws BackendException
	 */
	public List<WebDashboardBean> findAvailableDashboard(String adminRoleName, Locale language) throws BackendException {

		// check if the user is authenticated
		UserBean userLogged = getUserLogged();
		// Collects dashboards for one named admin role or, when the name is null, for every
		// administrative business role the logged user holds in the access-request application. A
		// user without a code fails with 310 before any EJB call.
		String userid = userLogged.getCode();

		if (userid == null) {
			logger.error("Cannot find dashboard for null user id");
			throw new BackendException(310);
		}

		// Role lookups here go through the administrative entitlement EJB, unlike
		// findWebDashboard, which uses the plain entitlement EJB.
		IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
				.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		List<WebDashboardBean> result = new ArrayList<WebDashboardBean>();

		// get the user entry
		userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);

		// With a name, the role must be assigned to the logged user or 407 is thrown; only then
		// are its dashboards built.
		if (adminRoleName != null) {
			// look for the selected admin role
			EntitlementBean adminRole = new EntitlementBean();
			adminRole.setAdministrative(1L);
			adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
			adminRole.setName(adminRoleName);
			adminRole = (EntitlementBean) iEntitlementDirect.checkAB(adminRole, true, this);

			// check if the given admin role is assigned to the user logged
			BeanList<UserBean> userEntitlements = iEntitlementDirect.findUser(userLogged, adminRole, null, true, new Paging(1), "1", this);
			if (userEntitlements.isEmpty()) {
				logger.warn("Unable to find any the dashboard because the user logged " + userLogged.getCode()
						+ " is not authorized. He does not have the admin role " + adminRole.getName() + " assigned");
				throw new BackendException(407);
			}

			result = findDashboards(adminRole, language, this);
		}

		else {
			// get all the admin roles assigned to the user logged
			EntitlementBean adminRole = new EntitlementBean();
			// With the name left null, findEntitlement is asked for the user's administrative
			// business roles in the ACCESSREQUESTS application, all in one page. An empty result
			// gives an empty list rather than an error.
			adminRole.setAdministrative(1L);
			adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
			adminRole.setName(null);
			ApplicationBean aBean = new ApplicationBean();
			aBean.setName(IdeasApplications.ACCESSREQUESTS.getName());
			BeanList<EntitlementBean> userEntitlements = iUserDirect.findEntitlement(adminRole, aBean, userLogged, new Paging(
					Integer.MAX_VALUE), "1", this);
			if (userEntitlements.isEmpty()) {
				logger.warn("Unable to find any the dashboard because the user logged " + userLogged.getCode()
						+ " does not have any the admin role assigned");
				return new ArrayList<WebDashboardBean>();
			}
			
			// Dashboards from each role are appended in the order the roles were returned.
			for (EntitlementBean entitlementBean : userEntitlements) {
				long startTime = System.currentTimeMillis();
				result.addAll(findDashboards(entitlementBean, language, this));
				
			}
			
		}
		return result;
	}

	/**
	 * Find the available dashboards for the given admin role
	 * 
	 * @param adminRole
	 * @return the list of WebDashboardBean available
	 * @throws BackendException
	 */
	private List<WebDashboardBean> findDashboards(EntitlementBean adminRole, Locale language, DAO dao) throws BackendException {

		// Gathers the administrative ACCESSREQUESTS permissions linked under the role, using the
		// name pattern shown with no functionality type, and turns them into dashboards through
		// findWebDashboard1.
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
				.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");

		// look for the admin permissions of the application
		EntitlementBean adminPermission = new EntitlementBean();
		adminPermission.setAdministrative(1L);
		adminPermission.setType(EntitlementType.PERMISSION.getCode());
		adminPermission.setName("%$%");
		adminPermission.setFunctionalityType_name(null);
		adminPermission.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		// look for the admin permissions associated with the admin role
		BeanList<EntitlementBean> authChildren = iEntitlementDirect.findEntitlementChild(adminPermission, adminRole,
				new Paging(Integer.MAX_VALUE), dao);
		// A role with no such permissions gives an empty list.
		if (authChildren.isEmpty()) {
			logger.warn("Unable to find available the dashboard for the admin role " + adminRole);
			return new BeanList<WebDashboardBean>();
		}
		String adminRoleName = adminRole.getName();
		List<WebDashboardBean> dashboards = new ArrayList<WebDashboardBean>();
		
		// Any exception from findWebDashboard1, including its 310, is printed and leaves the list
		// empty, so one failing role does not stop findAvailableDashboard from collecting the
		// others.
		try {
			dashboards = findWebDashboard1(authChildren, adminRole, language);
			if (dashboards == null) {
				return dashboards;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// set the system filter on found workflow dashboards
		for (WebDashboardBean webDashboardBean2 : dashboards) {
			// Each dashboard gets an ADMIN_ROLE filter for this role unless its list already
			// contains one equal to it under ReportFilterBean's equality. The filter built here
			// has no type set.
			ReportFilterBean filterAdmin = new ReportFilterBean();
			filterAdmin.setFilter("ADMIN_ROLE");
			filterAdmin.setValue(adminRoleName);
			filterAdmin.setVisible(0L);
			filterAdmin.setMandatory(1L);
			if (!webDashboardBean2.getReportFilters().contains(filterAdmin)) {
				webDashboardBean2.getReportFilters().add(filterAdmin);
			}
		}

		return dashboards;
	}

	/**
	 * Tells if the dashboard is enabled for the current activity
	 * 
	 * @param entitlement
	 * @return true if the dashboard is enabled, false otherwise
	 * @throws BackendException
	 */
	private boolean isValid(EntitlementBean entitlement) throws BackendException {
		// Decides from the activity's required data alone; the entitlement argument appears only
		// in the log message. If reading the process type throws, the result is false.
		ProcessType pt = null;
		try {
			pt = getActivityScope().getType();
		} catch (Exception e) {
			logger.warn("Error during detect the workflow " + entitlement.getName() + "\n" + e.getMessage());
			return false;
		}
		Set<RequiredDataScope> requiredDataScope = null;
		requiredDataScope = getActivityScope().getRequiredDataScope();
		if (requiredDataScope == null) {
			return false;
		}
		// The first entry whose name maps to EnableDashboard decides: false when its values are
		// null, otherwise true only when its value is true ignoring case, so TRUE passes and yes
		// fails. Unknown names are skipped, and with no EnableDashboard entry the answer is false.
		for (RequiredDataScope reqDataScope : requiredDataScope) {
			RequiredData enumRequiredData = RequiredData.get(reqDataScope.getName());
			if (enumRequiredData == null) {
				continue;
			}
			switch (enumRequiredData) {
			case EnableDashboard:
				if (reqDataScope.getValues() == null) {
					return false;
				}
				return reqDataScope.getValue().equalsIgnoreCase("true");
			default:
				continue;
			}
		}
		return false;
	}

}
