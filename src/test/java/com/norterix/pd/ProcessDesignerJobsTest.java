package com.norterix.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import com.norterix.pd.common.bean.statistics.StatisticsBean;
import com.norterix.pd.common.interfaces.IActivityDirect;
import com.norterix.pd.common.interfaces.IContractConfigDirect;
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
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test per process designer job, each run through the job's Direct the way the EJBs call it:
 * a SwimDAO connected to the realm's schema, InitializationParms of the demo administrator. Every
 * test rolls back what it wrote.
 */
public class ProcessDesignerJobsTest {

	private static final String REALM = "DEMO";

	private SwimDAO dao;
	private InitializationParms ip;
	private final String suffix = String.valueOf(System.nanoTime());

	@Before
	public void open() throws Exception {
		String dbUser = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), REALM);
		dao = new SwimDAO(Log.getLog(dbUser, IdeasApplications.PROCESSDESIGNER));
		dao.setConnection(true, dbUser, "demo.admin", "PDTEST", IdeasApplications.PROCESSDESIGNER.getName());
		UserBean user = new UserBean();
		user.setCode("demo.admin");
		ip = new InitializationParms(REALM, null, user);
	}

	@After
	public void close() {
		dao.rollback(true);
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
		process.setProcessType(0L);
		for (Functionality f : Arrays.asList(Functionality.USER_ACCESS_CHANGE_GEN, Functionality.USER_ACCESS_CHANGE_EXE)) {
			CfgProcessActivityBean step = new CfgProcessActivityBean();
			step.setCfgActivityBean(new CfgActivityBean(insertActivity("pdt-" + f.getMode() + "-" + suffix, f)));
			process.getProcessActivitiesList().add(step);
		}
		IProcessDesignerDirect processes = direct("accessprovisioning.ProcessDesignerEJB");
		return processes.insertProcess(process, 0, ip, dao);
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
		java.util.Collections.sort(names);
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
	}

	@Test
	public void exportAndImportProcess() throws Exception {
		CfgProcessBean process = insertProcess("pdt-exp-" + suffix);
		IProcessDesignerDirect processes = direct("accessprovisioning.ProcessDesignerEJB");
		ExportProcessBean exported = processes.buildExportProcessBean(process, new ArrayList<EntitlementBean>(), ip, dao);
		String xml = processes.getXmlProcessFromBean(exported, ip, dao);
		File file = File.createTempFile("pdt-export", ".xml");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();

		ExportProcessBean read = processes.getBeanProcessFromXml(file.getPath(), ip, dao);
		ExpProcess copy = read.getProcessList().get(0);
		assertEquals("pdt-exp-" + suffix, copy.getProcessName());
		copy.setProcessName("pdt-imp-" + suffix);
		processes.importProcess(read, IdeasApplications.ACCESSREQUESTS.getName(), ip, dao);
		assertEquals(activityNames("pdt-exp-" + suffix), activityNames("pdt-imp-" + suffix));
	}

	@Test
	public void prioritySettings() throws Exception {
		ISystemConfigDirect config = direct("accessprovisioning.SystemConfigEJB");
		CfgPriorityBean low = config.findPriorityDetails(WorkflowPriority.LOW.getCode(), ip, dao);
		assertEquals(WorkflowPriority.LOW.getCode(), low.getType());
		assertEquals(Long.valueOf(10), low.getPriorityValue());
	}

	@Test
	public void roleMenu() throws Exception {
		String role = "pdt-role-" + suffix;
		MenuStructureBean menu = new MenuStructureBean();
		menu.setRoleName(role);
		MNTreeBean root = new MNTreeBean();
		root.setLabel(role);
		root.setRoot(true);
		MNTreeBean dir = new MNTreeBean();
		dir.setLabel("pdt-dir");
		root.getMyChildren().add(dir);
		menu.setTreeRoot(root);
		IMenuDirect menus = direct("accessprovisioning.MenuDesignerEJB");
		menus.saveMenu(menu, ip, dao);
		MenuStructureBean loaded = menus.loadRoleMenu(role, ip, dao);
		assertEquals(1, loaded.getTreeRoot().getMyChildren().size());
		assertEquals("pdt-dir", loaded.getTreeRoot().getMyChildren().get(0).getLabel());
	}

	@Test
	public void languages() throws Exception {
		IMessageDirect messages = direct("accessprovisioning.MessageDesignerEJB");
		List<String> names = new ArrayList<String>();
		for (FrontendBean language : messages.findAllLanguage(new Paging(100), ip, dao)) {
			names.add(((LanguageBean) language).getName());
		}
		assertTrue(names.contains("en"));
	}

	@Test
	public void statistics() throws Exception {
		insertActivity("pdt-stat-" + suffix, Functionality.USER_ACCESS_CHANGE_GEN);
		IStatisitcsDirect statistics = direct("accessprovisioning.StatisticsEJB");
		BeanList<FrontendBean> rows = statistics.findActivity4Statistic(new CfgActivityBean(), ip, dao);
		assertFalse(rows.isEmpty());
		assertNotNull(((StatisticsBean) rows.get(0)).getName());
	}

	@Test
	public void contractStatements() throws Exception {
		String table = dao.getCntSQL().dbUser + ".arm_approver_type";
		IContractConfigDirect contracts = direct("accessprovisioning.ContractEJB");
		contracts.insertContracts(Arrays.asList("insert into " + table + " (id, name, code) values (999, 'pdt-" + suffix + "', 'PDT')"), ip, dao);
		Object name = dao.getCntSQL().cmdHome.getSession().createSQLQuery("select name from " + table + " where id = 999").uniqueResult();
		assertEquals("pdt-" + suffix, name);
	}
}
