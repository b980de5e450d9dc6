package com.engiweb.profilemanager.backend.business.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

/**
 * The profile-manager Directs through DirectFactory on the demo data of realm DEMO; every test
 * works in one transaction that is rolled back.
 */
public class ProfileManagerDirectTest {

	private DAO dao;

	@Before
	public void open() throws Exception {
		if (Global.getHome() == null) {
			System.setProperty("IDEAS_HOME", new File("settings").getAbsolutePath());
		}
		Global.initialize();
		dao = new DAO(null) {
			@Override
			public void setCodOperation(String codOperation) {
				getCntSQL().cod_operation = codOperation;
			}
		};
		dao.setConnection(true, Global.getDBUser(IdeasApplications.ACCESSREQUESTS, "DEMO"), "test", "TEST_1", IdeasApplications.ACCESSREQUESTS);
	}

	@After
	public void close() {
		dao.rollback(true);
	}

	private static List<String> names(List<EntitlementBean> l) {
		List<String> names = new ArrayList<String>();
		for (EntitlementBean e : l) {
			names.add(e.getName());
		}
		return names;
	}

	@Test
	public void userWithRolesIsFoundAndRoleAssignedByGroupIsStored() throws Exception {
		IUserDirect users = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		UserBean probe = new UserBean();
		probe.setCode("demo.user");
		UserBean user = (UserBean) users.checkAB(probe, true, dao);
		assertEquals("OU_IT", user.getOrganizationalunit_code());
		List<String> roles = names(users.findEntitlement(null, null, user, new Paging(Integer.MAX_VALUE), "1", dao));
		assertTrue(roles.contains("Employee") && roles.contains("CRM Viewer") && !roles.contains("CRM Editor"));

		// as PmService.assignEntitlement does it
		GroupBean ou = (GroupBean) users.findGroup(null, new HierarchyBean(1L), user, "1", dao).get(0);
		EntitlementBean editor = new EntitlementBean();
		editor.setId(24L);
		BeanList<EntitlementBean> toAdd = new BeanList<EntitlementBean>();
		toAdd.add(editor);
		users.addEntitlementByGroup(toAdd, null, new BeanList<>(), null, probe, ou, false, true, "1", dao);
		assertTrue(names(users.findEntitlement(null, null, ou, user, new Paging(Integer.MAX_VALUE), "1", dao)).contains("CRM Editor"));
		EntitlementBean write = new EntitlementBean();
		write.setCode("CRM/WRITE");
		assertEquals(1, users.findProfile(write, user, new Paging(1), dao).getPaging().getCount());
	}

	@Test
	public void accountIsCreatedAndFound() throws Exception {
		IAccountDirect accounts = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
		AccountBean account = new AccountBean();
		account.setCode("crm.manager");
		account.setPwdcfg_name("CRM");
		account.setPerson_code("demo.manager");
		AccountBean created = accounts.add(account, true, dao);
		assertTrue(created.getId() >= 1000 && created.getPassword().length() >= 8);

		AccountBean filter = new AccountBean();
		filter.setPerson_code("demo.manager");
		filter.setPwdcfg_name("CRM");
		BeanList<AccountBean> found = accounts.find(filter, new Paging(10), dao);
		assertEquals(1, found.size());
		assertEquals("crm.manager", found.get(0).getCode());
		assertEquals("000000", found.get(0).getBlock().getInsert());
	}
}
