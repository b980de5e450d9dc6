package com.norterix.ap.backend.business.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.interfaces.IStatisticsRequestDirect;
import com.norterix.ap.common.interfaces.ISwimApplicationDirect;
import com.norterix.ap.common.interfaces.ISwimEntitlementDirect;
import com.norterix.ap.common.interfaces.ISwimUserDirect;

import common.direct.DirectFactory;

/**
 * The access request jobs through the Directs as the program joins them (DirectFactory), on the
 * demo data of realm DEMO; every test works in one transaction that is rolled back.
 */
public class AccessRequestJobsTest {

	static final String GEN = "GEN/Access Request$Access Request";
	static final String AUTH = "AUTH/Manager Approval$Access Request";
	static final String EXE = "EXE/Access Execution$Access Request";

	SwimDAO dao;
	IRequestDirect requests = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");

	@Before
	public void open() throws Exception {
		if (Global.getHome() == null) {
			System.setProperty("IDEAS_HOME", new File("settings").getAbsolutePath());
		}
		dao = new SwimDAO(Logger.getImpl(AccessRequestJobsTest.class));
		dao.setConnection(true, Global.getDBUser(IdeasApplications.ACCESSREQUESTS, "DEMO"), "demo.admin", "TEST_AP",
				IdeasApplications.ACCESSREQUESTS.getName());
	}

	@After
	public void close() {
		dao.rollback(true);
	}

	static UserBean user(String code) {
		UserBean u = new UserBean();
		u.setCode(code);
		return u;
	}

	static InitializationParms params(String permission, String userCode) {
		return new InitializationParms("DEMO", permission, user(userCode), user(userCode));
	}

	/** demo.admin asks the role CRM Editor for demo.user; returns the request demo.manager must authorize. */
	SwimRequestBean generateAndFindToAuthorize() throws Exception {
		SwimRequestBean request = new SwimRequestBean();
		request.setApplicant_userid("demo.admin");
		request.setBeneficiary_userid("demo.user");
		request.setNotes("test");
		SwimEntitlementBean role = new SwimEntitlementBean();
		role.setId(24L);
		role.setName("CRM Editor");
		role.setType(3L);
		request.getRolesToAdd().add(role);
		SwimRequestBean generated = requests.generateRequest(request, params(GEN, "demo.admin"), dao);
		assertNotNull(generated.getId());
		for (SwimRequestBean r : requests.findRequestToOperate(new SwimRequestBean(), new Paging(), params(AUTH, "demo.manager"), dao)) {
			if (generated.getId().equals(r.getParentRequest_id())) {
				return r;
			}
		}
		throw new AssertionError("the generated request is not in the manager's list");
	}

	@Test
	public void generatedRequestIsStoredWithItsRole() throws Exception {
		SwimRequestBean toAuthorize = generateAndFindToAuthorize();
		SwimRequestBean detail = requests.findRequestDetail(toAuthorize, params(AUTH, "demo.manager"), dao);
		assertEquals("demo.user", detail.getBeneficiary_userid());
		assertEquals("CRM Editor", detail.getRolesToAdd().get(0).getName());
		System.out.println("DBG auth=" + detail.getAuthorizations().size() + " st=" + detail.getReqstatus());
	}

	@Test
	public void approvedRequestIsExecuted() throws Exception {
		SwimRequestBean toAuthorize = generateAndFindToAuthorize();
		SwimRequestBean approved = requests.authRequest(toAuthorize, "UM", true, params(AUTH, "demo.manager"), dao);
		System.out.println("DBG approved st=" + approved.getReqstatus());
		SwimRequestBean executed = requests.executeRequest(approved, params(EXE, "demo.admin"), dao);
		System.out.println("DBG executed st=" + executed.getReqstatus());
	}

	@Test
	public void rejectedRequestIsRejected() throws Exception {
		SwimRequestBean toAuthorize = generateAndFindToAuthorize();
		SwimRequestBean rejected = requests.authRequest(toAuthorize, "UM", false, params(AUTH, "demo.manager"), dao);
		assertEquals(RequestStatus.REJECTED.getCode(), rejected.getReqstatus().intValue());
	}

	@Test
	public void searchAndView() throws Exception {
		SwimRequestBean toAuthorize = generateAndFindToAuthorize();
		IStatisticsRequestDirect stats = (IStatisticsRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.StatisticsRequestEJB");
		SwimRequestBean filter = new SwimRequestBean();
		filter.setBeneficiary_userid("demo.user");
		BeanList<SwimRequestBean> found = stats.findRequest(filter, new Paging(), params("ADMIN/ADMIN", "demo.admin"), dao);
		System.out.println("DBG stats=" + found.size());
		BeanList<SwimRequestBean> viewed = requests.findRequestToView(filter, new Paging(), params(AUTH, "demo.manager"), dao);
		System.out.println("DBG view=" + viewed.size());
		BeanList<SwimRequestBean> daily = requests.findDailyWorkRequest(new SwimRequestBean(), "Manager", new Paging(), params(AUTH, "demo.manager"), dao);
		System.out.println("DBG daily=" + daily.size());
	}

	@Test
	public void infoUsersAndCatalog() throws Exception {
		IInfoDirect info = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");
		ActivityInfoBean activity = info.getActivityInfo(params(GEN, "demo.admin"), dao);
		System.out.println("DBG activity=" + activity.getFunctionality() + " " + activity.getProcessType());
		LinkedHashMap<String, LinkedActivityBean> menu = info.findContextMap(Arrays.asList(GEN, AUTH), "Administrator", Locale.ENGLISH, params(null, "demo.admin"), dao);
		System.out.println("DBG menu=" + menu.keySet());
		ISwimUserDirect users = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
		SwimUserBean filter = new SwimUserBean();
		filter.setCode("demo.user");
		BeanList<SwimUserBean> found = users.findUser(filter, new Paging(), params(GEN, "demo.admin"), dao);
		System.out.println("DBG users=" + found.size());
		BeanList<SwimEntitlementBean> roles = users.findRoles(new SwimEntitlementBean(), found, new Paging(), params(GEN, "demo.admin"), dao);
		System.out.println("DBG roles=" + roles.size());
		ISwimEntitlementDirect ents = (ISwimEntitlementDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimEntitlementEJB");
		System.out.println("DBG ents=" + ents.findEntitlement(new SwimEntitlementBean(), new Paging(), params(GEN, "demo.admin"), dao).size());
		ISwimApplicationDirect apps = (ISwimApplicationDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimApplicationEJB");
		System.out.println("DBG apps=" + apps.findApplication(new ApplicationBean(), new Paging(), params(GEN, "demo.admin"), dao).size());
	}

	@Test
	public void explore() throws Exception {
		com.norterix.ap.common.interfaces.IDashboardDirect dash = (com.norterix.ap.common.interfaces.IDashboardDirect) DirectFactory.getDirectInterface("accessprovisioning.WebDashboardEJB");
		try { System.out.println("DBG dash=" + dash.findAvailableDashboards("Administrator", Locale.ENGLISH, params(null, "demo.admin"), dao).size()); } catch (Exception e) { System.out.println("DBG dash ex " + e); }
		ISwimUserDirect users = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
		SwimUserBean u = new SwimUserBean(); u.setCode("demo.user");
		BeanList<SwimUserBean> found = users.findUser(u, new Paging(), params(GEN, "demo.admin"), dao);
		try { System.out.println("DBG acc=" + users.findAccount(new com.engiweb.profilemanager.common.bean.AccountBean(), found.get(0), false, new Paging(), params(GEN, "demo.admin"), dao).size()); } catch (Exception e) { System.out.println("DBG acc ex " + e); }
		try { SwimEntitlementBean r = new SwimEntitlementBean(); r.setId(24L); System.out.println("DBG sod=" + users.checkNewIncomp(found.get(0), Arrays.asList(r), new java.util.ArrayList<SwimEntitlementBean>(), params(GEN, "demo.admin"), dao)); } catch (Exception e) { System.out.println("DBG sod ex " + e); }
		try { System.out.println("DBG toadd=" + users.findRolesToAdd(new SwimEntitlementBean(), found, new Paging(), params(GEN, "demo.admin"), dao).size()); } catch (Exception e) { System.out.println("DBG toadd ex " + e); }
		try { System.out.println("DBG redirusers=" + users.findRedirectUser(new SwimUserBean(), null, false, new Paging(), params(AUTH, "demo.manager"), dao).size()); } catch (Exception e) { System.out.println("DBG redirusers ex " + e); }
		com.norterix.ap.common.interfaces.IGraphicDirect g = (com.norterix.ap.common.interfaces.IGraphicDirect) DirectFactory.getDirectInterface("accessprovisioning.GraphicEJB");
		try { com.norterix.ap.common.bean.display.CfgDisplayEntityBean d = new com.norterix.ap.common.bean.display.CfgDisplayEntityBean(); d.setId(1L); System.out.println("DBG graphic=" + g.findDisplayEntityFields(d, new Paging(), params(GEN, "demo.admin"), dao).size()); } catch (Exception e) { System.out.println("DBG graphic ex " + e); }
		IInfoDirect info = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");
		try { System.out.println("DBG perms=" + info.findPermissionsByUserCode(new com.norterix.ap.common.bean.SwimProcessactivityBean(), params(null, "demo.admin"), dao).size()); } catch (Exception e) { System.out.println("DBG perms ex " + e); }
		try { System.out.println("DBG wfperms=" + info.findWorkflowPermissions(112L, params(null, "demo.admin"), dao)); } catch (Exception e) { System.out.println("DBG wfperms ex " + e); }
		try { System.out.println("DBG menu2=" + info.findContextMap(Arrays.asList(GEN, AUTH), "ADPERSONAM", Locale.ENGLISH, params(null, "demo.admin"), dao)); } catch (Exception e) { System.out.println("DBG menu2 ex " + e); e.printStackTrace(System.out); }
		try { System.out.println("DBG menu=" + info.findContextMap(Arrays.asList(GEN, AUTH), "Administrator", Locale.ENGLISH, params(null, "demo.admin"), dao)); } catch (Exception e) { System.out.println("DBG menu ex " + e); }
		SwimRequestBean toAuthorize = generateAndFindToAuthorize();
		SwimRequestBean det = requests.findRequestDetail(toAuthorize, params(AUTH, "demo.manager"), dao);
		try { System.out.println("DBG next=" + requests.findNextApprovers(null, det.getAuthorizations().get(0), new Paging(), params(AUTH, "demo.manager"), dao).size()); } catch (Exception e) { System.out.println("DBG next ex " + e); }
		try { System.out.println("DBG raise=" + requests.raiseApproversCalculation(det.getAuthorizations().get(0), params(AUTH, "demo.manager"), dao).getCalculationRequested()); } catch (Exception e) { System.out.println("DBG raise ex " + e); }
		try { System.out.println("DBG apps=" + requests.findRequestApplications(toAuthorize, params(AUTH, "demo.manager"), dao).size()); } catch (Exception e) { System.out.println("DBG apps ex " + e); }
		try { System.out.println("DBG accmap=" + requests.findAccountMapByRequest(toAuthorize, params(AUTH, "demo.manager"), dao)); } catch (Exception e) { System.out.println("DBG accmap ex " + e); }
		try { com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean mgr = new com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean(); mgr.setId(21L); mgr.setName("Manager");
			SwimRequestBean red = requests.redirectRequest(toAuthorize, mgr, user("demo.admin"), params(AUTH, "demo.manager"), dao); System.out.println("DBG redirect=" + red.getRedirectUserid());
			SwimRequestBean back = requests.comeBackRequest(toAuthorize, params(com.norterix.ap.common.res.SwimConstants.getADPersonamARMPermission(), "demo.admin"), dao); System.out.println("DBG back=" + back.getRedirectUserid());
		} catch (Exception e) { System.out.println("DBG redirect ex " + e); e.printStackTrace(System.out); }
	}
}
