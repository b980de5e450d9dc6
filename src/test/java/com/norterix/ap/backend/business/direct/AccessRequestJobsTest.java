/*
 * Drives access requests through generation, approval, execution, rejection, redirection and
 * escalation by calling the access-provisioning Directs from DirectFactory. One SwimDAO is passed
 * into every call: open() connects it as demo.admin on the ACCESSREQUESTS schema of realm DEMO,
 * and close() rolls it back, so requests generated by one test are gone in the next. Each call
 * also gets InitializationParms from params(), which binds realm DEMO, the step's permission and
 * the acting user. generate() and generateAndFindToAuthorize() build the pending requests most
 * tests start from. Some tests write rows with raw JDBC on the session's connection, flushing or
 * clearing the session around those writes.
 */
package com.norterix.ap.backend.business.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.business.ExternalRequestEJB;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.display.CfgDisplayEntity;
import com.norterix.ap.backend.hbean.display.CfgDisplayEntityField;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.interfaces.IAuthorizationDirect;
import com.norterix.ap.common.interfaces.IDashboardDirect;
import com.norterix.ap.common.interfaces.IGraphicDirect;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.interfaces.IStatisticsRequestDirect;
import com.norterix.ap.common.interfaces.ISwimApplicationDirect;
import com.norterix.ap.common.interfaces.ISwimEntitlementDirect;
import com.norterix.ap.common.interfaces.ISwimUserDirect;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;

import common.direct.DirectFactory;

/**
 * The access request jobs through the Directs as the program joins them (DirectFactory), on the
 * demo data of realm DEMO (process "Access Request": demo.manager approves, CRM is provisioned
 * automatically); every test works in one transaction that is rolled back (ExternalRequestEJB commits on
 * its own connection).
 */
public class AccessRequestJobsTest {

	/**
	 * Permissions of the generation, manager approval and execution steps of the Access Request
	 * workflow.
	 */
	static final String GEN = "GEN/Access Request$Access Request";
	static final String AUTH = "AUTH/Manager Approval$Access Request";
	static final String EXE = "EXE/Access Execution$Access Request";

	/**
	 * open() creates it again for each test.
	 */
	SwimDAO dao;
	/**
	 * Resolved once per test instance, and JUnit builds a new instance for each test method.
	 */
	IRequestDirect requests = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
	ISwimUserDirect users = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");

	@Before
	public void open() throws Exception {
		// IDEAS_HOME is set only when Global has no home yet.
		if (Global.getHome() == null) {
			System.setProperty("IDEAS_HOME", new File("settings").getAbsolutePath());
		}
		dao = new SwimDAO(Logger.getImpl(AccessRequestJobsTest.class));
		// Connects as demo.admin on the ACCESSREQUESTS schema of DEMO, under operation code
		// TEST_AP.
		dao.setConnection(true, Global.getDBUser(IdeasApplications.ACCESSREQUESTS, "DEMO"), "demo.admin", "TEST_AP",
				IdeasApplications.ACCESSREQUESTS.getName());
	}

	@After
	public void close() {
		// Undoes the test's writes on this connection, including the raw JDBC writes made on the
		// session's connection.
		dao.rollback(true);
	}

	static UserBean user(String code) {
		UserBean u = new UserBean();
		u.setCode(code);
		return u;
	}

	/**
	 * Passes the same user as both user arguments. The permission selects the step the call acts
	 * in, and null is passed where no step applies.
	 */
	static InitializationParms params(String permission, String userCode) {
		return new InitializationParms("DEMO", permission, user(userCode), user(userCode));
	}

	/** demo.admin asks the given roles for demo.user on the workflow of the generation permission. */
	SwimRequestBean generate(String permission, long... roles) throws Exception {
		// demo.admin applies and demo.user is the beneficiary. Each given id becomes a role of
		// type 3 in rolesToAdd; with no ids, the request carries no role.
		SwimRequestBean request = new SwimRequestBean();
		request.setApplicant_userid("demo.admin");
		request.setBeneficiary_userid("demo.user");
		for (long id : roles) {
			SwimEntitlementBean role = new SwimEntitlementBean();
			role.setId(id);
			role.setType(3L);
			request.getRolesToAdd().add(role);
		}
		return requests.generateRequest(request, params(permission, "demo.admin"), dao);
	}

	/** demo.admin asks the role CRM Editor for demo.user; returns the request demo.manager has to authorize. */
	SwimRequestBean generateAndFindToAuthorize() throws Exception {
		// Role 24 on the plain generation permission.
		SwimRequestBean generated = generate(GEN, 24L);
		// Looks in the manager's list for the sub-request whose parent id is the generated
		// request. The tests approve, reject and redirect that sub-request, not the parent.
		for (SwimRequestBean r : requests.findRequestToOperate(new SwimRequestBean(), new Paging(), params(AUTH, "demo.manager"), dao)) {
			if (generated.getId().equals(r.getParentRequest_id())) {
				return r;
			}
		}
		throw new AssertionError("the generated request is not in the manager's list");
	}

	/**
	 * Finds demo.user by code under the generation permission; the tests expect exactly one match.
	 */
	BeanList<SwimUserBean> demoUser() throws Exception {
		SwimUserBean filter = new SwimUserBean();
		filter.setCode("demo.user");
		return users.findUser(filter, new Paging(), params(GEN, "demo.admin"), dao);
	}

	@Test
	public void generatedRequestIsStoredWithItsRoleAndApprovalStep() throws Exception {
		SwimRequestBean toAuthorize = generateAndFindToAuthorize();
		// demo.manager reads the detail on the approval permission. It must show beneficiary
		// demo.user, the role CRM Editor, a first authorization of approver type UM and status
		// AUTHORIZABLE.
		SwimRequestBean detail = requests.findRequestDetail(toAuthorize, params(AUTH, "demo.manager"), dao);
		assertEquals("demo.user", detail.getBeneficiary_userid());
		assertEquals("CRM Editor", detail.getRolesToAdd().get(0).getName());
		assertEquals("UM", detail.getAuthorizations().get(0).getApproverType_name());
		assertEquals(RequestStatus.AUTHORIZABLE.getCode(), detail.getReqstatus().intValue());
		assertNotNull(requests.findNextApprovers(null, detail.getAuthorizations().get(0), new Paging(), params(AUTH, "demo.manager"), dao));
		// Requesting a recalculation of approvers for that authorization reports
		// calculationRequested as 1.
		assertEquals(Integer.valueOf(1), requests.raiseApproversCalculation(detail.getAuthorizations().get(0), params(AUTH, "demo.manager"), dao).getCalculationRequested());
		IAuthorizationDirect authorizations = (IAuthorizationDirect) DirectFactory.getDirectInterface("accessprovisioning.AuthorizationEJB");
		// The alias reported for the sub-request matches the approver type UM seen in its detail.
		assertEquals("UM", authorizations.checkAuthorizationAlias(toAuthorize.getId(), params(AUTH, "demo.manager"), dao));
	}

	@Test
	public void approvedRequestIsExecutedAndTheRoleAssigned() throws Exception {
		SwimRequestBean done = requests.authRequest(generateAndFindToAuthorize(), "UM", true, params(AUTH, "demo.manager"), dao);
		// Approval may leave the request APPROVED, in which case it is executed explicitly on the
		// execution permission; either path must end in EXECUTED.
		if (done.getReqstatus().intValue() == RequestStatus.APPROVED.getCode()) {
			done = requests.executeRequest(done, params(EXE, "demo.admin"), dao);
		}
		assertEquals(RequestStatus.EXECUTED.getCode(), done.getReqstatus().intValue());
		boolean assigned = false;
		for (SwimEntitlementBean role : users.findRoles(new SwimEntitlementBean(), demoUser(), new Paging(), params(GEN, "demo.admin"), dao)) {
			// |= keeps the flag true once any role named CRM Editor has been seen.
			assigned |= "CRM Editor".equals(role.getName());
		}
		assertTrue(assigned);
	}

	@Test
	public void rejectedRequestIsRejected() throws Exception {
		SwimRequestBean rejected = requests.authRequest(generateAndFindToAuthorize(), "UM", false, params(AUTH, "demo.manager"), dao);
		assertEquals(RequestStatus.REJECTED.getCode(), rejected.getReqstatus().intValue());
	}

	@Test
	public void redirectedRequestComesBack() throws Exception {
		SwimRequestBean toAuthorize = generateAndFindToAuthorize();
		toAuthorize.setNotes("on holiday");
		EntitlementBean manager = new EntitlementBean();
		manager.setId(21L);
		manager.setName("Manager");
		// Redirecting to demo.admin through role 21 "Manager" sets redirectUserid; the come-back
		// by demo.admin under the ARM permission clears it.
		assertEquals("demo.admin", requests.redirectRequest(toAuthorize, manager, user("demo.admin"), params(AUTH, "demo.manager"), dao).getRedirectUserid());
		assertNull(requests.comeBackRequest(toAuthorize, params(SwimConstants.getADPersonamARMPermission(), "demo.admin"), dao).getRedirectUserid());
	}

	@Test
	public void requestsAreSearchedViewedAndListedAsDailyWork() throws Exception {
		// Creates a pending request for demo.user so each of the three listings has something to
		// return.
		generateAndFindToAuthorize();
		SwimRequestBean filter = new SwimRequestBean();
		filter.setBeneficiary_userid("demo.user");
		IStatisticsRequestDirect search = (IStatisticsRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.StatisticsRequestEJB");
		assertFalse(search.findRequest(filter, new Paging(), params("ADMIN/ADMIN", "demo.admin"), dao).isEmpty());
		assertFalse(requests.findRequestToView(filter, new Paging(), params(AUTH, "demo.manager"), dao).isEmpty());
		// Daily work is listed for the role name "Manager".
		assertFalse(requests.findDailyWorkRequest(new SwimRequestBean(), "Manager", new Paging(), params(AUTH, "demo.manager"), dao).isEmpty());
	}

	@Test
	public void activityInfoMenuAndPermissions() throws Exception {
		IInfoDirect info = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");
		assertEquals(Functionality.USER_ACCESS_CHANGE_GEN, info.getActivityInfo(params(GEN, "demo.admin"), dao).getFunctionality());
		// The context map for the AD personam role must contain the ARM permission as a key.
		assertTrue(info.findContextMap(Arrays.asList(GEN), SwimConstants.AD_PERSONAM_ROLE, Locale.ENGLISH, params(null, "demo.admin"), dao)
				.containsKey(SwimConstants.getADPersonamARMPermission()));
		// Workflow 112's permissions are grouped by step prefix, and the AUTH entry lists only the
		// manager approval permission.
		assertEquals(Arrays.asList(AUTH), info.findWorkflowPermissions(112L, params(null, "demo.admin"), dao).get("AUTH"));
		assertFalse(info.findPermissionsByUserCode(new SwimProcessactivityBean(), params(null, "demo.admin"), dao).isEmpty());
	}

	@Test
	public void usersRolesAccountsAndCatalog() throws Exception {
		BeanList<SwimUserBean> user = demoUser();
		assertEquals(1, user.size());
		assertFalse(users.findRoles(new SwimEntitlementBean(), user, new Paging(), params(GEN, "demo.admin"), dao).isEmpty());
		// findAccount is called with false as its third argument, and demo.user must have at least
		// one account.
		assertFalse(users.findAccount(new AccountBean(), user.get(0), false, new Paging(), params(GEN, "demo.admin"), dao).isEmpty());
		// Empty lists are passed for both role lists, and only a non-null result is required.
		assertNotNull(users.checkNewIncomp(user.get(0), new ArrayList<SwimEntitlementBean>(), new ArrayList<SwimEntitlementBean>(), params(GEN, "demo.admin"), dao));
		ISwimEntitlementDirect entitlements = (ISwimEntitlementDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimEntitlementEJB");
		assertFalse(entitlements.findEntitlement(new SwimEntitlementBean(), new Paging(), params(GEN, "demo.admin"), dao).isEmpty());
		ISwimApplicationDirect applications = (ISwimApplicationDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimApplicationEJB");
		assertFalse(applications.findApplication(new ApplicationBean(), new Paging(), params(GEN, "demo.admin"), dao).isEmpty());
	}

	@Test
	public void formLayoutListsTheFieldsOfAnEntity() throws Exception {
		CfgDisplayEntity entity = new CfgDisplayEntity();
		entity.setName("USER");
		// saveORupdate returns the stored entity, whose generated id the field and the filter then
		// use.
		entity = (CfgDisplayEntity) dao.getCntSQL().cmdHome.saveORupdate(entity);
		CfgDisplayEntityField field = new CfgDisplayEntityField();
		field.setCfgDisplayEntity(entity);
		field.setField("email");
		// Status and catalog status are 1 and position is 0, and findDisplayEntityFields must
		// return this field first.
		field.setStatus(1L);
		field.setCatalogStatus(1L);
		field.setPosition(0L);
		dao.getCntSQL().cmdHome.saveORupdate(field);
		CfgDisplayEntityBean filter = new CfgDisplayEntityBean();
		filter.setId(entity.getId());
		IGraphicDirect graphic = (IGraphicDirect) DirectFactory.getDirectInterface("accessprovisioning.GraphicEJB");
		assertEquals("email", graphic.findDisplayEntityFields(filter, new Paging(), params(GEN, "demo.admin"), dao).get(0).getField());
	}

	@Test
	public void menuAndDashboardOfAnAdminRole() throws Exception {
		// a menu of the role Manager opening the approval activity, shown as a dashboard
		String schema = dao.getCntSQL().dbUser + ".";
		// The statement runs on the Hibernate session's own connection, so these rows belong to
		// the test transaction and are rolled back.
		try (java.sql.Statement st = dao.getCntSQL().cmdHome.getSession().connection().createStatement()) {
			// Role mapping 9001 for role Manager in realm DEMO, which the tree and link rows below
			// reference.
			st.executeUpdate("insert into " + schema + "mn_role_mapping (id, rolename, realm) values (9001, 'Manager', 'DEMO')");
			// Menu node 9002 under mapping 9001, labelled through localization code 9003.
			st.executeUpdate("insert into " + schema + "mn_tree (id, label, position, localization_code, mn_role_mapping) values (9002, 'Approvals', 1, 9003, 9001)");
			// Link 9004 from node 9002 to activity 102, the Manager Approval activity of Access
			// Request.
			st.executeUpdate("insert into " + schema + "mn_link (id, pmtypefunction, pmnamefunction, viewlink, mn_role_mapping, mn_tree, cfg_activity)"
					+ " values (9004, 'Access Request', 'Manager Approval', 1, 9001, 9002, 102)");
			// Message 'Approvals' for localization code 9003.
			st.executeUpdate("insert into " + schema + "arm_i18n_message (id, message, localization_code, language) values (9005, 'Approvals', 9003, 1)");
			// Sets EnableDashboard to true on activity 102.
			st.executeUpdate("insert into " + schema + "cfg_activity_requireddata (activity_id, required_key, required_value) values (102, 'EnableDashboard', 'true')");
		}
		IInfoDirect info = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");
		// The context map entry of the approval permission takes its label, Approvals, from the
		// menu rows inserted above.
		assertEquals("Approvals", info.findContextMap(Arrays.asList(AUTH), "Manager", Locale.ENGLISH, params(null, "demo.manager"), dao).get(AUTH).getLabel());
		IDashboardDirect dashboards = (IDashboardDirect) DirectFactory.getDirectInterface("accessprovisioning.WebDashboardEJB");
		assertFalse(dashboards.findAvailableDashboards("Manager", Locale.ENGLISH, params(null, "demo.manager"), dao).isEmpty());
		// The dashboard found for role Manager is named after the approval permission, the
		// activity whose EnableDashboard flag was set.
		WebDashboardBean dashboard = dashboards.findWebDashboard("Manager", Locale.ENGLISH, params(AUTH, "demo.manager"), dao);
		assertEquals(AUTH, dashboard.getName());
		assertNotNull(dashboards.executeDashboard(dashboard, new Paging(), params(AUTH, "demo.manager"), dao));
	}

	@Test
	public void incompatibleRequestIsApprovedOnItsEscalation() throws Exception {
		// CRM Editor with CRM Discount Approver raises the demo risk: the request waits for the escalation
		SwimRequestBean generated = generate("GEN/Access Request$Sensitive Access Request", 24L, 25L);
		// Roles 24 and 25 together make generation end in ESCALATION.
		assertEquals(RequestStatus.ESCALATION.getCode(), generated.getReqstatus().intValue());
		// "AO" approval under the incompatibility permission clears the flag and moves the request
		// to AUTHORIZABLE. Afterwards the manager approval step of the sensitive workflow lists a
		// sub-request of it.
		SwimRequestBean approved = requests.authRequest(generated, "AO", true, params("AUTH/Incompatibility Approval$Incompatibility Review", "demo.manager"), dao);
		assertEquals(Integer.valueOf(0), approved.getIncompatibility());
		assertEquals(RequestStatus.AUTHORIZABLE.getCode(), approved.getReqstatus().intValue());
		BeanList<SwimRequestBean> toAuthorize = requests.findRequestToOperate(new SwimRequestBean(), new Paging(), params("AUTH/Manager Approval$Sensitive Access Request", "demo.manager"), dao);
		assertEquals(generated.getId(), toAuthorize.get(0).getParentRequest_id());
	}

	@Test
	public void expiredRequestIsApprovedOnItsExpirationEscalation() throws Exception {
		SwimRequestBean generated = generate("GEN/Access Request$Reviewed Access Request", 24L);
		// expired and redirected to the expiration escalation as ReminderJob leaves it
		SwimRequestBean expired = new SwimRequestBean();
		// The flush writes the pending generated rows to the database before the raw update, which
		// would not see them otherwise.
		dao.getCntSQL().cmdHome.getSession().flush();
		// Sets every sub-request of the generated request to EXPIRED at process activity 177.
		// returning id hands back the sub-request id for the approval below.
		try (java.sql.PreparedStatement st = dao.getCntSQL().cmdHome.getSession().connection().prepareStatement("update "
				+ dao.getCntSQL().dbUser + ".request set req_status = ?, sub_processactivity = 177 where parent = ? returning id")) {
			st.setInt(1, RequestStatus.EXPIRED.getCode());
			st.setLong(2, generated.getId());
			java.sql.ResultSet rs = st.executeQuery();
			// Only the first returned id is used.
			rs.next();
			expired.setId(rs.getLong(1));
		}
		// Clears the session so Hibernate loads the sub-request with its new status and not a
		// cached copy.
		dao.getCntSQL().cmdHome.getSession().clear();
		// "UM" approval under the expiration escalation permission takes the expired sub-request
		// to EXECUTED.
		SwimRequestBean approved = requests.authRequest(expired, "UM", true, params("AUTH/Expired Approval$Expiration Escalation", "demo.manager"), dao);
		assertEquals(RequestStatus.EXECUTED.getCode(), approved.getReqstatus().intValue());
	}

	@Test
	public void externalServiceApprovesTheRequestWaitingForIt() throws Exception {
		// the EJB works on its own connection and commits: sub-request 186 of the demo data waits for the token
		SwimRequestBean approved = new ExternalRequestEJB().authorizeRequest(true, "ok", "EXT-TOKEN-186", "DEMO");
		// Approved with true, the returned request must be sub-request 186 in status COMPLETED.
		assertEquals(Long.valueOf(186), approved.getId());
		assertEquals(RequestStatus.COMPLETED.getCode(), approved.getReqstatus().intValue());
	}
}
