package com.norterix.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.localization.I18NMessageBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.settings.CfgNotificationBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import com.norterix.pd.common.bean.statistics.StatisticsBean;
import com.norterix.pd.common.interfaces.IActivityDirect;
import com.norterix.pd.common.interfaces.IContractConfigDirect;
import com.norterix.pd.common.interfaces.ILayoutConfigDirect;
import com.norterix.pd.common.interfaces.IMenuDirect;
import com.norterix.pd.common.interfaces.IMessageDirect;
import com.norterix.pd.common.interfaces.IProcessDesignerDirect;
import com.norterix.pd.common.interfaces.IStatisitcsDirect;
import com.norterix.pd.common.interfaces.ISystemConfigDirect;

import common.direct.DirectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test per process designer job, each run through the job's Direct the way the EJBs call it:
 * a SwimDAO connected to the realm's schema, InitializationParms of the demo administrator. As
 * between two EJB calls, reads that follow writes run on a new connection (reopen); the names carry
 * a unique suffix.
 */
public class ProcessDesignerJobsTest {

	private static final String REALM = "DEMO";

	private SwimDAO dao;
	private InitializationParms ip;
	private final String suffix = String.valueOf(System.nanoTime());
	private final List<Long> activityIds = new ArrayList<Long>();

	@Before
	public void open() throws Exception {
		if (dao != null) {
			dao.closeConnection();
		}
		String dbUser = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), REALM);
		dao = new SwimDAO(Log.getLog(dbUser, IdeasApplications.PROCESSDESIGNER));
		dao.setConnection(true, dbUser, "demo.admin", "PDTEST", IdeasApplications.PROCESSDESIGNER.getName());
		UserBean user = new UserBean();
		user.setCode("demo.admin");
		ip = new InitializationParms(REALM, null, user);
	}

	@After
	public void close() throws Exception {
		dao.closeConnection();
		dao = null;
	}

	/** Commits what the test wrote and opens a new connection. */
	private void reopen() throws Exception {
		open();
	}

	private static <T> T direct(String name) {
		@SuppressWarnings("unchecked")
		T direct = (T) DirectFactory.getDirectInterface(name);
		return direct;
	}

	private Long insertActivity(String name, Functionality functionality) throws Exception {
		CfgActivityBean activity = new CfgActivityBean();
		activity.setName(name);
		activity.setFunctionality(functionality.name());
		activity.setMode(functionality.getMode().getValue());
		activity.setRealm(REALM);
		activity.setWfStatus("WF");
		IActivityDirect activities = direct("accessprovisioning.ActivityDesignerEJB");
		return activities.insertActivity(activity, new ActivityScopeParams(), ip, dao);
	}

	private CfgProcessBean insertProcess(String name) throws Exception {
		CfgProcessBean process = new CfgProcessBean();
		process.setName(name);
		process.setRealm(REALM);
		process.setFunctionalityContext(Functionality.USER_ACCESS_CHANGE_GEN.getFunctionalityContext().getValue());
		process.setProcessType(ProcessType.WORKFLOW.getValue());
		for (Functionality f : Arrays.asList(Functionality.USER_ACCESS_CHANGE_GEN, Functionality.USER_ACCESS_CHANGE_EXE)) {
			CfgProcessActivityBean step = new CfgProcessActivityBean();
			activityIds.add(insertActivity("pdt-" + f.getMode() + "-" + suffix, f));
			step.setCfgActivityBean(new CfgActivityBean(activityIds.get(activityIds.size() - 1)));
			process.getProcessActivitiesList().add(step);
		}
		IProcessDesignerDirect processes = direct("accessprovisioning.ProcessDesignerEJB");
		CfgProcessBean inserted = processes.insertProcess(process, 0, ip, dao);
		reopen();
		return inserted;
	}

	private List<String> activityNames(String processName) throws Exception {
		CfgProcessBean filter = new CfgProcessBean();
		filter.setName(processName);
		IProcessDesignerDirect processes = direct("accessprovisioning.ProcessDesignerEJB");
		BeanList<FrontendBean> found = processes.findProcess(filter, new Paging(10), ip, dao);
		assertEquals(1, found.size());
		List<String> names = new ArrayList<String>();
		for (CfgProcessActivityBean step : ((CfgProcessBean) found.get(0)).getProcessActivitiesList()) {
			names.add(step.getCfgActivityBean().getName());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void designActivity() throws Exception {
		Long id = insertActivity("pdt-act-" + suffix, Functionality.USER_ACCESS_CHANGE_GEN);
		IActivityDirect activities = direct("accessprovisioning.ActivityDesignerEJB");
		CfgActivityBean filter = new CfgActivityBean();
		filter.setName("pdt-act-" + suffix);
		BeanList<FrontendBean> found = activities.findActivity(filter, new Paging(10), ip, dao);
		assertEquals(1, found.size());
		assertEquals(id.longValue(), ((CfgActivityBean) found.get(0)).getId());
		assertFalse(activities.isActivityInProcess(id, ip, dao));
		assertTrue(activities.findScopeByFunctionality(Functionality.USER_ACCESS_CHANGE_GEN, ip, dao).isShowUserScope());
	}

	@Test
	public void designProcess() throws Exception {
		CfgProcessBean process = insertProcess("pdt-proc-" + suffix);
		assertNotNull(process.getId());
		assertEquals(Arrays.asList("pdt-EXE-" + suffix, "pdt-GEN-" + suffix), activityNames("pdt-proc-" + suffix));
		IProcessDesignerDirect processes = direct("accessprovisioning.ProcessDesignerEJB");
		assertEquals("GEN/pdt-GEN-" + suffix + "$pdt-proc-" + suffix, processes.findGeneratorPermission(process, ip, dao));
		assertEquals("EXE/pdt-EXE-" + suffix + "$pdt-proc-" + suffix, processes.findExecutorPermission(process, ip, dao));
	}

	@Test
	public void exportAndImportProcess() throws Exception {
		CfgProcessBean process = insertProcess("pdt-exp-" + suffix);
		CfgActivityBean generation = generationActivity();
		ISystemConfigDirect config = direct("accessprovisioning.SystemConfigEJB");
		EntitlementBean role = role();
		config.assignRolesToActivity(process, generation, Arrays.asList(role), ip, dao);
		reopen();
		IProcessDesignerDirect processes = direct("accessprovisioning.ProcessDesignerEJB");
		// The process has no stored e-mail notification; the export takes the one given here.
		CfgNotificationBean notification = new CfgNotificationBean();
		notification.setFixedNotifyList("approvers@demo.example");
		notification.setTemplate_id(611L);
		process.setCfgNotificationEMAIL(notification);
		ExportProcessBean exported = processes.buildExportProcessBean(process, Arrays.asList(role), ip, dao);
		String xml = processes.getXmlProcessFromBean(exported, ip, dao);
		File file = File.createTempFile("pdt-export", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();

		ExportProcessBean read = processes.getBeanProcessFromXml(file.getPath(), ip, dao);
		ExpProcess copy = read.getProcessList().get(0);
		assertEquals("pdt-exp-" + suffix, copy.getProcessName());
		assertEquals("approvers@demo.example", copy.getCfgFixedNotifyListEMAIL());
		copy.setProcessName("pdt-imp-" + suffix);
		processes.importProcess(read, IdeasApplications.ACCESSREQUESTS.getName(), ip, dao);
		reopen();
		assertEquals(2, activityNames("pdt-imp-" + suffix).size());
		assertEquals(activityNames("pdt-exp-" + suffix), activityNames("pdt-imp-" + suffix));
		CfgProcessBean imported = new CfgProcessBean();
		imported.setName("pdt-imp-" + suffix);
		imported = (CfgProcessBean) processes.findProcess(imported, new Paging(1), ip, dao).get(0);
		assertTrue(roleNames(imported, generation).contains(role.getName()));
	}

	private CfgActivityBean generationActivity() {
		CfgActivityBean generation = new CfgActivityBean(activityIds.get(0));
		generation.setName("pdt-GEN-" + suffix);
		generation.setMode("GEN");
		return generation;
	}

	/** A business role of its own, held by no user, so the test changes nobody's functionalities. */
	private EntitlementBean role() throws Exception {
		EntitlementBean role = new EntitlementBean();
		role.setName("pdt-role-" + suffix);
		role.setType(EntitlementType.BUSINESS_ROLE.getCode());
		role.setAdministrative(1L);
		role.setPrivilege("PDT");
		role.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		IEntitlementDirect entitlements = direct("profilemanager.administrative.EntitlementAdmEJB");
		role = entitlements.insertEntitlement(role, dao);
		reopen();
		return role;
	}

	private List<String> roleNames(CfgProcessBean process, CfgActivityBean activity) throws Exception {
		ISystemConfigDirect config = direct("accessprovisioning.SystemConfigEJB");
		List<String> roles = new ArrayList<String>();
		for (EntitlementBean role : config.findRolesByActivityAndProcess(process, activity, ip, dao)) {
			roles.add(role.getName());
		}
		return roles;
	}

	@Test
	public void assignRoleToActivity() throws Exception {
		CfgProcessBean process = insertProcess("pdt-role-" + suffix);
		CfgActivityBean generation = generationActivity();
		ISystemConfigDirect config = direct("accessprovisioning.SystemConfigEJB");
		EntitlementBean role = role();
		config.assignRolesToActivity(process, generation, Arrays.asList(role), ip, dao);
		reopen();
		assertTrue(roleNames(process, generation).contains(role.getName()));
		IMenuDirect menus = direct("accessprovisioning.MenuDesignerEJB");
		assertFalse(menus.findMnLinkByProcessAndActivity(process, generation, ip, dao).isEmpty());
		// removed, the role's menu loads without the activity's leaf, and the role can be assigned again
		config.removeRolesToActivity(process, generation, new ArrayList<EntitlementBean>(Arrays.asList(role)), ip, dao);
		reopen();
		assertTrue(menus.loadRoleMenu(role.getName(), ip, dao).getTreeRoot().getMyChildren().isEmpty());
		config.assignRolesToActivity(process, generation, Arrays.asList(role), ip, dao);
		reopen();
		assertEquals(1, menus.loadRoleMenu(role.getName(), ip, dao).getTreeRoot().getMyChildren().size());
	}

	@Test
	public void prioritySettings() throws Exception {
		ISystemConfigDirect config = direct("accessprovisioning.SystemConfigEJB");
		CfgPriorityBean medium = config.findPriorityDetails(WorkflowPriority.MEDIUM.getCode(), ip, dao);
		medium.setReminderFrequencyValue(2L);
		config.updatePriority(medium, ip, dao);
		reopen();
		assertEquals(Long.valueOf(2), config.findPriorityDetails(WorkflowPriority.MEDIUM.getCode(), ip, dao).getReminderFrequencyValue());
		CfgPriorityBean low = config.findPriorityDetails(WorkflowPriority.LOW.getCode(), ip, dao);
		assertEquals(WorkflowPriority.LOW.getCode(), low.getType());
		low.setPriorityValue(7L);
		low.getCfgNotificationEMAIL().setTemplate_id(612L);
		low.getCfgNotificationEMAIL().setTemplate_type(2L);
		low.getCfgNotificationSMS().setTemplate_id(611L);
		config.updatePriority(low, ip, dao);
		reopen();
		CfgPriorityBean updated = config.findPriorityDetails(WorkflowPriority.LOW.getCode(), ip, dao);
		assertEquals(Long.valueOf(7), updated.getPriorityValue());
		assertEquals(Long.valueOf(612), updated.getCfgNotificationEMAIL().getTemplate_id());
	}

	@Test
	public void roleMenu() throws Exception {
		String role = "PDT-Role-" + suffix;
		CfgProcessBean process = insertProcess("pdt-menu-" + suffix);
		MenuStructureBean menu = new MenuStructureBean();
		menu.setRoleName(role);
		MNTreeBean root = new MNTreeBean();
		root.setLabel(role);
		root.setRoot(true);
		MNTreeBean dir = new MNTreeBean();
		dir.setLabel("pdt-dir");
		root.getMyChildren().add(dir);
		MNTreeBean leaf = new MNTreeBean();
		leaf.setLabel("pdt-leaf");
		leaf.setTreeElementType(1);
		leaf.setCfgActivityBean(generationActivity());
		leaf.setProcessName(process.getName());
		leaf.setViewLink(true);
		dir.getMyChildren().add(leaf);
		menu.setTreeRoot(root);
		IMenuDirect menus = direct("accessprovisioning.MenuDesignerEJB");
		menus.saveMenu(menu, ip, dao);
		reopen();
		MenuStructureBean loaded = menus.loadRoleMenu(role, ip, dao);
		assertEquals(1, loaded.getTreeRoot().getMyChildren().size());
		MNTreeBean loadedDir = loaded.getTreeRoot().getMyChildren().get(0);
		assertEquals("pdt-dir", loadedDir.getLabel());
		// a saved leaf resolves to its path as a folder does
		I18NMessageBean code = new I18NMessageBean();
		code.setCode(loadedDir.getMyChildren().get(0).getKeyI18n());
		code.setCodeLocationUsage(1L);
		code.setRealm(REALM);
		IMessageDirect messages = direct("accessprovisioning.MessageDesignerEJB");
		MNTreeBean resolved = (MNTreeBean) messages.findLocalizationCodeReference(code, ip, dao).get(0);
		assertEquals("[/" + role + ", /pdt-dir, /pdt-leaf]", resolved.getPath());
		// deleted by the name it was saved under
		menus.deleteTreeMenu(role, ip, dao);
		reopen();
		assertTrue(menus.loadRoleMenu(role, ip, dao).getTreeRoot().getMyChildren().isEmpty());
	}

	@Test
	public void languages() throws Exception {
		IMessageDirect messages = direct("accessprovisioning.MessageDesignerEJB");
		List<String> names = new ArrayList<String>();
		for (FrontendBean language : messages.findAllLanguage(new Paging(100), ip, dao)) {
			names.add(((LanguageBean) language).getName());
		}
		assertTrue(names.contains("en"));
		String code = "pdt.msg" + suffix;
		dao.getCntSQL().cmdHome.getSession().createSQLQuery("insert into " + dao.getCntSQL().dbUser + ".arm_localization_code (id, code,"
				+ " code_type, code_location_usage, code_realm_usage) values (nextval('" + dao.getCntSQL().dbUser + ".hibernate_sequence'), :code, 1, 1, 1)")
				.setParameter("code", code).executeUpdate();
		reopen();
		I18NMessageBean filter = new I18NMessageBean();
		filter.setCode(code);
		filter.setLanguage("it");
		assertEquals(1, messages.findEmptyMessages(filter, new Paging(10), ip, dao).size());
		filter.setLanguage(null);
		assertEquals(1, messages.findEmptyMessages(filter, new Paging(10), ip, dao).size());
		I18NMessageBean message = new I18NMessageBean();
		message.setCode(code);
		message.setLanguage("it");
		message.setMessage("ciao");
		message.setRealm(REALM);
		messages.saveMessages(new ArrayList<I18NMessageBean>(Arrays.asList(message)), ip, dao);
		reopen();
		assertEquals("ciao", messages.findMessages(filter, new Paging(10), ip, dao).get(0).getCodeMapLanguages().get("it").getMessage());
		assertTrue(messages.getAllLocalizationCodePrefix(DBType.POSTGRE, ip, dao).contains("pdt"));
	}

	@Test
	public void statistics() throws Exception {
		insertActivity("pdt-stat-" + suffix, Functionality.USER_ACCESS_CHANGE_GEN);
		IStatisitcsDirect statistics = direct("accessprovisioning.StatisticsEJB");
		BeanList<FrontendBean> rows = statistics.findActivity4Statistic(new CfgActivityBean(), ip, dao);
		assertFalse(rows.isEmpty());
		assertNotNull(((StatisticsBean) rows.get(0)).getName());
		Object used = dao.getCntSQL().cmdHome.getSession().createSQLQuery("select count(distinct functionality) from "
				+ dao.getCntSQL().dbUser + ".cfg_activity where realm = :realm").setParameter("realm", REALM).uniqueResult();
		assertEquals(String.valueOf(used), ((StatisticsBean) statistics.findFunctionality4Statistics(null, ip, dao).get(0)).getValue());
	}

	@Test
	public void displayEntityLayout() throws Exception {
		dao.getCntSQL().cmdHome.getSession().createSQLQuery("insert into " + dao.getCntSQL().dbUser
				+ ".cfg_display_entity (id, name, position) values (nextval('" + dao.getCntSQL().dbUser + ".hibernate_sequence'), :name, 1)")
				.setParameter("name", "pdt-" + suffix).executeUpdate();
		reopen();
		CfgDisplayEntityBean filter = new CfgDisplayEntityBean();
		filter.setName("pdt-" + suffix);
		ILayoutConfigDirect layout = direct("accessprovisioning.layoutEJB");
		BeanList<CfgDisplayEntityBean> found = layout.findDisplayEntity(filter, new Paging(10), ip, dao);
		assertEquals(1, found.size());
		assertEquals("pdt-" + suffix, found.get(0).getName());
	}

	@Test
	public void contractStatements() throws Exception {
		String table = dao.getCntSQL().dbUser + ".approver_types";
		IContractConfigDirect contracts = direct("accessprovisioning.ContractEJB");
		contracts.insertContracts(Arrays.asList("insert into " + table + " (id, name, code) select coalesce(max(id), 0) + 1, 'pdt-contract',"
				+ " 'PDT' from " + table), ip, dao);
		Object code = dao.getCntSQL().cmdHome.getSession().createSQLQuery("select code from " + table + " where id = (select max(id) from "
				+ table + ")").uniqueResult();
		assertEquals("PDT", code);
	}
}
