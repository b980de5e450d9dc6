package com.engiweb.profilemanager.backend.business.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.engiweb.logger.Logger;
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

import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.common.bean.SwimEntitlementBean;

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
	public void userWithRolesIsFoundAndRoleAssignedByRequestExecutionIsStored() throws Exception {
		IUserDirect users = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		UserBean probe = new UserBean();
		probe.setCode("demo.user");
		UserBean user = (UserBean) users.checkAB(probe, true, dao);
		assertEquals("OU_IT", user.getOrganizationalunit_code());
		assertTrue(names(users.findEntitlement(null, null, user, new Paging(Integer.MAX_VALUE), "1", dao)).contains("Employee"));
		// CRM Editor (24) is offered by the user's unit; drop it first in case an earlier run assigned it
		EntitlementBean crmEditor = new EntitlementBean();
		crmEditor.setId(24L);
		BeanList<EntitlementBean> drop = new BeanList<EntitlementBean>();
		drop.add(crmEditor);
		users.removeEntitlement(drop, null, user, dao);
		assertTrue(!names(users.findEntitlement(null, null, user, new Paging(Integer.MAX_VALUE), "1", dao)).contains("CRM Editor"));

		// request execution: PmService.assignEntitlement -> UserEJB.findGroup / GroupEJB / UserEJB.addEntitlementByGroup
		PmService pm = new PmService(Logger.getImpl(getClass()));
		pm.setDAO(dao);
		User beneficiary = new User();
		beneficiary.setUserid("demo.user");
		Request request = new Request();
		request.setId(1L);
		request.setBeneficiary(beneficiary);
		request.setApplicant(beneficiary);
		request.setResources(new HashSet<Resource>());
		request.setRoles(new HashSet<Role>());
		SwimEntitlementBean editor = new SwimEntitlementBean();
		editor.setId(24L);
		pm.assignEntitlement(request, Collections.singletonList(editor));
		GroupBean ou = (GroupBean) users.findGroup(null, new HierarchyBean(1L), user, "1", dao).get(0);
		assertTrue(names(users.findEntitlement(null, null, ou, user, new Paging(Integer.MAX_VALUE), "1", dao)).contains("CRM Editor"));
		EntitlementBean write = new EntitlementBean();
		write.setCode("CRM/WRITE");
		assertEquals(1, users.findProfile(write, user, new Paging(1), dao).getPaging().getCount());
	}

	@Test
	public void accountIsCreatedAndFound() throws Exception {
		IAccountDirect accounts = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
		AccountBean account = new AccountBean();
		String code = "crm.manager." + System.nanoTime();
		account.setCode(code);
		account.setPwdcfg_name("CRM");
		account.setPerson_code("demo.manager");
		AccountBean created = accounts.add(account, true, dao);
		assertTrue(created.getId() >= 1000 && created.getPassword().length() >= 8);

		AccountBean filter = new AccountBean();
		filter.setPerson_code("demo.manager");
		filter.setPwdcfg_name("CRM");
		filter.setCode(code);
		BeanList<AccountBean> found = accounts.find(filter, new Paging(10), dao);
		assertEquals(1, found.size());
		assertEquals(created.getId(), found.get(0).getId());
		assertEquals("000000", found.get(0).getBlock().getInsert());
	}
}
