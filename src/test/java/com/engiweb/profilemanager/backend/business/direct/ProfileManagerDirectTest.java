/*
 * Exercises the profile-manager Directs looked up by name through DirectFactory, together with the
 * callers that reach them: PmService, PMInvokerHandler, SwimDAO and the access-provisioning
 * Directs. Each test shares one DAO that open() connects to the ACCESSREQUESTS schema of realm
 * DEMO. Every Direct call receives that DAO, so all writes land in one transaction that close()
 * rolls back. Assertions read state back either through the Directs or through sql(), which runs
 * native SQL on the same Hibernate session and so sees the test's uncommitted rows.
 */
package com.engiweb.profilemanager.backend.business.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.ResourceBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.common.enums.IdeasLanguage;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.interfaces.IDashboardDirect;
import com.norterix.ap.common.interfaces.ISwimUserDirect;
import com.norterix.crossreport.common.bean.ReportFilterBean;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.pd.common.handler.PMInvokerHandler;
import com.norterix.pd.common.interfaces.IActivityDirect;

import common.direct.DirectFactory;

/**
 * The profile-manager Directs through DirectFactory and their callers in ap and pd, on the demo
 * data of realm DEMO; every test works in one transaction that is rolled back.
 */
public class ProfileManagerDirectTest {

	/**
	 * Connection used by every call of one test; open() creates it again and close() rolls it
	 * back.
	 */
	private DAO dao;

	/**
	 * IDEAS_HOME is set only when Global has no home yet, so a home configured outside the test
	 * takes precedence. Global.initialize() runs before getDBUser is asked for the schema.
	 */
	@Before
	public void open() throws Exception {
		if (Global.getHome() == null) {
			System.setProperty("IDEAS_HOME", new File("settings").getAbsolutePath());
		}
		Global.initialize();
		// Anonymous subclass whose setCodOperation writes the code straight into the cod_operation
		// field of the object returned by getCntSQL().
		dao = new DAO(null) {
			@Override
			public void setCodOperation(String codOperation) {
				getCntSQL().cod_operation = codOperation;
			}
		};
		// Connects to the ACCESSREQUESTS schema of realm DEMO under operation code TEST_1, the
		// same code the dashboard test later sets on its SwimDAO.
		dao.setConnection(true, Global.getDBUser(IdeasApplications.ACCESSREQUESTS, "DEMO"), "test", "TEST_1", IdeasApplications.ACCESSREQUESTS);
	}

	@After
	public void close() {
		// Undoes every write of the test, including the raw SQL sent through sql(), because both
		// go through this connection.
		dao.rollback(true);
	}

	/**
	 * Reduces entitlements to their names so assertions can check membership with contains.
	 */
	private static List<String> names(List<EntitlementBean> l) {
		List<String> names = new ArrayList<String>();
		for (EntitlementBean e : l) {
			names.add(e.getName());
		}
		return names;
	}

	/**
	 * Replaces each "$." with the connection's schema plus a dot, so "select erc_status from
	 * $.event_out" targets the DEMO access-requests schema, then runs the query natively on the
	 * test's own session. uniqueResult returns null for no row and fails on more than one. For
	 * that reason the update and insert statements end in "returning": they must yield exactly one
	 * row to pass through here.
	 */
	private Object sql(String query) {
		return dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.replace("$.", dao.getCntSQL().dbUser + ".")).uniqueResult();
	}

	@Test
	public void userWithRolesIsFoundAndRoleAssignedByRequestExecutionIsStored() throws Exception {
		IUserDirect users = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		UserBean probe = new UserBean();
		probe.setCode("demo.user");
		// Looks the user up by code alone; the returned bean carries the organizational unit
		// asserted next.
		UserBean user = (UserBean) users.checkAB(probe, true, dao);
		assertEquals("OU_IT", user.getOrganizationalunit_code());
		// Paging(Integer.MAX_VALUE) fetches all entitlements in one page, so contains sees every
		// assigned role.
		assertTrue(names(users.findEntitlement(null, null, user, new Paging(Integer.MAX_VALUE), "1", dao)).contains("Employee"));
		// CRM Editor (24) is offered by the user's unit; drop it first in case an earlier run assigned it
		EntitlementBean crmEditor = new EntitlementBean();
		// Only the id is set, so removal identifies the role by id 24.
		crmEditor.setId(24L);
		BeanList<EntitlementBean> drop = new BeanList<EntitlementBean>();
		drop.add(crmEditor);
		users.removeEntitlement(drop, null, user, dao);
		// Confirms the precondition: the role is absent now, so the row counted below can only
		// come from this request.
		assertTrue(!names(users.findEntitlement(null, null, user, new Paging(Integer.MAX_VALUE), "1", dao)).contains("CRM Editor"));

		// request execution: PmService.assignEntitlement -> UserEJB.findGroup / GroupEJB / UserEJB.addEntitlementByGroup
		PmService pm = new PmService(Logger.getImpl(getClass()));
		// PmService uses the test DAO, so the assignment joins the rolled-back transaction.
		pm.setDAO(dao);
		User beneficiary = new User();
		beneficiary.setUserid("demo.user");
		Request request = new Request();
		request.setId(1L);
		request.setBeneficiary(beneficiary);
		request.setApplicant(beneficiary);
		request.setResources(new HashSet<Resource>());
		// The role set stays empty: the role goes to assignEntitlement as a separate list, and the
		// request only carries the resource that scopes it.
		request.setRoles(new HashSet<Role>());
		// the role is scoped on the demo risk (RiskEJB)
		Resource risk = new Resource();
		risk.setEntitlement(24L);
		risk.setInternalResource(4L);
		risk.setResource(1L);
		request.getResources().add(risk);
		SwimEntitlementBean editor = new SwimEntitlementBean();
		editor.setId(24L);
		pm.assignEntitlement(request, Collections.singletonList(editor));
		// Expects exactly one employment_resource row joining entitlement 24 to internal resource
		// 4 and resource 1, the values set on the Resource above.
		assertEquals(1, ((Number) sql("select count(*) from $.employment_resource r join $.employment e on e.id = r.employment"
				+ " where e.person = 3 and e.entitlement = 24 and r.int_resource = 4 and r.resource_id = 1")).intValue());
		// Takes the user's first group in hierarchy 1 and checks that the role is now listed under
		// that group too.
		GroupBean ou = (GroupBean) users.findGroup(null, new HierarchyBean(1L), user, "1", dao).get(0);
		assertTrue(names(users.findEntitlement(null, null, ou, user, new Paging(Integer.MAX_VALUE), "1", dao)).contains("CRM Editor"));
		EntitlementBean write = new EntitlementBean();
		write.setCode("CRM/WRITE");
		// The assertion reads the count that the paging reports, so a page size of 1 is enough to
		// learn that one CRM/WRITE profile reaches the user.
		assertEquals(1, users.findProfile(write, user, new Paging(1), dao).getPaging().getCount());
	}

	@Test
	public void accountIsCreatedAndFound() throws Exception {
		IAccountDirect accounts = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
		AccountBean account = new AccountBean();
		// The nanoTime suffix gives a code that no existing account can share.
		String code = "crm.manager." + System.nanoTime();
		account.setCode(code);
		account.setPwdcfg_name("CRM");
		account.setPerson_code("demo.manager");
		// The bean sets no id or password, so both come from add. The id is expected to be 1000 or
		// above and the password at least 8 characters long.
		AccountBean created = accounts.add(account, true, dao);
		assertTrue(created.getId() >= 1000 && created.getPassword().length() >= 8);

		AccountBean filter = new AccountBean();
		filter.setPerson_code("demo.manager");
		filter.setPwdcfg_name("CRM");
		filter.setCode(code);
		// Filters on person, password configuration and the unique code, so exactly one match is
		// expected, and it must be the account just created.
		BeanList<AccountBean> found = accounts.find(filter, new Paging(10), dao);
		assertEquals(1, found.size());
		assertEquals(created.getId(), found.get(0).getId());
		// The found account's block must report the insert value "000000".
		assertEquals("000000", found.get(0).getBlock().getInsert());
	}

	@Test
	public void executionClosesTheEventAndStoresLocalizationAndRemediation() throws Exception {
		// RequestUtility (manual fulfilment, remediations) and EntitlementExecution through PmService
		PmService pm = new PmService(Logger.getImpl(getClass()));
		pm.setDAO(dao);
		// Event 1 of the demo data must start with erc status 0. The update is then read back with
		// raw SQL in the same transaction.
		EventOutBean event = pm.findEventOut(1L, 1L);
		assertEquals(Long.valueOf(0), event.getErcStatus());
		event.setErcStatus(1L);
		pm.updateEventOut(1L, event);
		assertEquals(1, ((Number) sql("select erc_status from $.event_out where id = 1")).intValue());

		EntitlementBean italian = new EntitlementBean();
		italian.setNameI18n("Editore CRM");
		SwimEntitlementBean editor = new SwimEntitlementBean();
		editor.setId(24L);
		Request child = new Request();
		child.setId(1L);
		// The localization map is keyed by language. The Italian name must end up in
		// entitlement_i18n for entitlement 24 under language code 'it'.
		pm.updateEntityLocalization(child, Collections.singletonMap(IdeasLanguage.ITALIAN, italian), editor);
		assertEquals("Editore CRM", sql("select name from $.entitlement_i18n where entitlement = 24 and language = 'it'"));

		RemediationBean remediation = new RemediationBean();
		remediation.setCode("REM_DISCOUNT_REVIEW");
		// checkRemediation resolves the remediation from its code alone and returns a bean
		// carrying the stored name.
		assertEquals("Monthly discount review", pm.checkRemediation(remediation).getName());
	}

	@Test
	public void processDesignerReadsUserTypesAndScopesAndSavesResources() throws Exception {
		// PMInvokerHandler takes the test DAO the same way PmService does.
		PMInvokerHandler pm = new PMInvokerHandler(Logger.getImpl(getClass()));
		pm.setDAO(dao);
		// The demo data holds two user types, and both fit in a page of 10.
		assertEquals(2, pm.findUserType(null, new Paging(10)).size());
		HierarchyBean projects = new HierarchyBean();
		projects.setName("Projects");
		// The scope is found by hierarchy name, and the first match must have id 2.
		assertEquals(Long.valueOf(2), pm.findGroupScope(projects, new Paging(1)).get(0).getId());
		ResourceBean west = new ResourceBean();
		west.setResourcefamily_name("Region");
		west.setResourcetype_name("Sales region");
		west.setName("WEST");
		// Insert, find, delete, find: the resource is matched by family, type and name, so the
		// count can only drop from 1 to 0 through deleteResource.
		pm.insertResource(west);
		assertEquals(1, pm.findResources(west, new Paging(10)).size());
		pm.deleteResource(west);
		assertEquals(0, pm.findResources(west, new Paging(10)).size());
	}

	@Test
	public void generationDashboardCountsTasksOrListsTheActorsOwn() throws Exception {
		// the temporary tables of an access-request connection
		SwimDAO swim = new SwimDAO(Logger.getImpl(getClass()));
		// Wraps the test DAO and uses the operation code TEST_1, the same one open() passed when
		// connecting.
		swim.setDAO(dao);
		swim.setCodOperation("TEST_1");
		IDashboardDirect dashboards = (IDashboardDirect) DirectFactory.getDirectInterface("accessprovisioning.WebDashboardEJB");
		WebDashboardBean dashboard = new WebDashboardBean();
		dashboard.setId(111L);
		// The name matches the generation permission that parms also uses, and the ADMIN_ROLE
		// filter selects the Administrator role.
		dashboard.setName("GEN/Access Request$Access Request");
		dashboard.setLanguage("en");
		dashboard.setCountry("");
		ReportFilterBean role = new ReportFilterBean();
		role.setFilter("ADMIN_ROLE");
		role.setValue("Administrator");
		dashboard.getReportFilters().add(role);
		// a full user scope counts the people per task of the working environment (EnvironmentEJB)
		DataList counts = dashboards.executeDashboard(dashboard, new Paging(), parms("demo.admin"), dao);
		// Each dataset row holds the task name, the people count and the task's path. The admin
		// sees 2 people for Customer care.
		assertEquals(Arrays.asList("Customer care", "2", "/Sales/Customer care"), counts.getDatasets().get(0).getValues());
		// an actor (punctual user scope) sees the tasks of its own (TaskEJB)
		sql("update $.cfg_activity set userscope = 5 where id = 101 returning id");
		// The update above changed activity 101 behind Hibernate's back. Clearing the session
		// discards the entities cached by the first run, so the second run rereads the activity.
		dao.getCntSQL().cmdHome.getSession().clear();
		DataList own = dashboards.executeDashboard(dashboard, new Paging(), parms("demo.sales"), dao);
		// demo.sales sees only its own task: the same task with a count of 1 and no path value.
		assertEquals(Arrays.asList("Customer care", "1"), own.getDatasets().get(0).getValues());
	}

	@Test
	public void extendedUserDataOfTheGenerationStepIsRead() throws Exception {
		// the generation step shows the user data of the repository Swim_UserErc (ExternalErcEJB)
		sql("insert into $.cfg_fixed_entity_scope (cfg_activity, entity, repository, field, visible, mandatory, editable, position)"
				+ " values (101, 'USER', 'Swim_UserErc', 'department', 1, 0, 1, 1) returning cfg_activity");
		// The row inserted above adds a visible, editable department field of entity USER, from
		// repository Swim_UserErc, to activity 101.
		UsrErcBean filter = new UsrErcBean();
		filter.setCode("demo.sales");
		ISwimUserDirect users = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
		// Once that field is configured, attr1 of the first match for demo.sales must be Sales.
		assertEquals("Sales", users.findErcUser(filter, new Paging(10), parms("demo.admin"), dao).get(0).getAttr1());
	}

	@Test
	public void accountFieldOfAnActivityIsShownLocalized() throws Exception {
		// the designer's account fields of "Account Creation": the CRM key department, localized (localizationService)
		sql("with f as (insert into $.cfg_fixed_entity_scope (cfg_activity, entity, repository, field, visible, mandatory, editable, position)"
				+ " values (131, 'ACCOUNT', 'CRM', 'REMOTE', 1, 0, 1, 1), (131, 'ACCOUNT', 'CRM', 'REMOTE.department', 1, 0, 1, 2) returning 1),"
				+ " k as (update $.pwdcfg_attr_key set localization = 901 where id = 1 returning 1)"
				+ " insert into $.i18n_message (id, localization, language_code, language_country, message) values (901, 901, 'it', '', 'Reparto') returning id");
		// The statement above is a single SQL command with two CTEs, so sql() gets one row back. f
		// adds the REMOTE field and its department subfield to activity 131, k points attribute
		// key 1 at localization 901, and the final insert stores the Italian message for 901.
		IActivityDirect activities = (IActivityDirect) DirectFactory.getDirectInterface("accessprovisioning.ActivityDesignerEJB");
		// The returned map is keyed by the part after "REMOTE.", so "department" picks the
		// subfield inserted above, localized for Locale.ITALIAN.
		assertEquals("Reparto", activities.findCfgFixedAccountEntityScope("CRM", 131L, "REMOTE", Locale.ITALIAN, parms("demo.admin"), dao)
				.get("department").getLocalizedName());
	}

	/**
	 * Builds parameters for realm DEMO on the generation permission, passing the same user bean as
	 * both user arguments.
	 */
	private static InitializationParms parms(String code) {
		UserBean user = new UserBean();
		user.setCode(code);
		return new InitializationParms("DEMO", "GEN/Access Request$Access Request", user, user);
	}
}
