/*
 * Starts an embedded TomEE with remote EJB enabled, deploys the classpath as the web app under
 * AccessProvisioningServer.CONTEXT, and reaches the EJBs through an OpenEJB remote InitialContext
 * over HTTP. The container and context are static: deploy() creates them once and all tests share
 * them. Each remote call carries a token from SignIn.issue and the realm DEMO. The tests drive
 * approval, rejection, forwarding and the incompatibility step remotely, check that the other
 * remote interfaces answer, and check that a bad token gives code 401.
 */
package com.norterix.ap.backend.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.AuthorizationException;
import com.norterix.AccessProvisioningServer;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.interfaces.remote.InfoRemote;
import com.norterix.ap.common.interfaces.remote.RequestRemote;
import com.norterix.ap.common.interfaces.remote.StatisticsRequestRemote;
import com.norterix.ap.common.interfaces.remote.SwimApplicationRemote;
import com.norterix.ap.common.interfaces.remote.SwimEntitlementRemote;
import com.norterix.ap.common.interfaces.remote.SwimUserRemote;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.crossreport.common.interfaces.remote.WebDashboardRemote;

import signin.SignIn;

/**
 * The access provisioning EJBs deployed as the start deploys them answer remote calls made with a
 * sign-in token, and refuse a call with a bad token.
 */
public class RemoteEjbTest {

	/**
	 * Shared by all tests of the class; undeploy() closes it.
	 */
	static Container container;
	static InitialContext remote;

	/**
	 * Global is initialized before the container starts, with IDEAS_HOME set only when no home is
	 * configured.
	 */
	@BeforeClass
	public static void deploy() throws Exception {
		if (Global.getHome() == null) {
			System.setProperty("IDEAS_HOME", new File("settings").getAbsolutePath());
		}
		Global.initialize();
		int port;
		// Binding port 0 lets the system pick a free port. The socket closes at once, so the
		// container can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// http(port) with withEjbRemote(true) serves the EJBs over HTTP on that port, which the
		// provider URL below targets.
		container = new Container(new Configuration().http(port).withEjbRemote(true));
		File docBase = new File(System.getProperty("java.io.tmpdir"), "accessprovisioning-test-web");
		// The document base directory is created under the JVM temp directory if it is missing.
		docBase.mkdirs();
		container.deployClasspathAsWebApp(AccessProvisioningServer.CONTEXT, docBase);
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		// Remote lookups go to /tomee/ejb on the chosen port.
		p.put(Context.PROVIDER_URL, "http://localhost:" + port + "/tomee/ejb");
		remote = new InitialContext(p);
	}

	@AfterClass
	public static void undeploy() throws Exception {
		// container is null when deploy failed before building it.
		if (container != null) {
			container.close();
		}
	}

	/**
	 * Unchecked cast to the type the caller assigns, so a wrong interface fails with
	 * ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	static <T> T lookup(String name) throws Exception {
		return (T) remote.lookup(name);
	}

	/**
	 * Permissions of the generation step and the manager approval step of the Access Request
	 * workflow.
	 */
	static final String GEN = "GEN/Access Request$Access Request";
	static final String AUTH = "AUTH/Manager Approval$Access Request";

	/** demo.admin asks CRM Editor for demo.user; returns the sub-request demo.manager has to authorize. */
	static SwimRequestBean generateToAuthorize(RequestRemote requests, String admin, String manager) throws Exception {
		// Adds role 24 with type 3 to the request before generating it.
		SwimRequestBean request = new SwimRequestBean();
		request.setApplicant_userid("demo.admin");
		request.setBeneficiary_userid("demo.user");
		SwimEntitlementBean role = new SwimEntitlementBean();
		role.setId(24L);
		role.setType(3L);
		request.getRolesToAdd().add(role);
		// admin is the applicant's token; the returned id identifies the parent request.
		Long id = requests.generateRequest(request, GEN, admin, "DEMO").getId();
		// Scans the manager's list for the sub-request whose parent is the generated request, and
		// throws AssertionError if there is none.
		for (SwimRequestBean r : requests.findRequestToOperate(new SwimRequestBean(), AUTH, new Paging(), manager, "DEMO")) {
			if (id.equals(r.getParentRequest_id())) {
				return r;
			}
		}
		throw new AssertionError("the generated request is not in the manager's list");
	}

	/**
	 * Rereads the request by id on the approval permission, so each action's effect on status,
	 * notes and redirect is seen.
	 */
	static SwimRequestBean detail(RequestRemote requests, SwimRequestBean request, String token) throws Exception {
		SwimRequestBean filter = new SwimRequestBean();
		filter.setId(request.getId());
		return requests.findRequestDetail(filter, AUTH, token, "DEMO");
	}

	@Test
	public void managerApprovesRejectsAndForwardsWithSignInTokens() throws Exception {
		// Tokens for both actors; each call passes the token of the user who acts.
		String manager = SignIn.issue("demo.manager", "DEMO");
		String admin = SignIn.issue("demo.admin", "DEMO");
		RequestRemote requests = lookup("accessprovisioning.RequestEJBRemote");
		SwimRequestBean approved = generateToAuthorize(requests, admin, manager);
		approved.setNotes("fine");
		// "UM" with true approves, and the detail must then already show EXECUTED, with no
		// separate execution call.
		requests.authRequest(approved, "UM", true, AUTH, manager, "DEMO");
		approved = detail(requests, approved, manager);
		assertEquals(RequestStatus.EXECUTED.getCode(), approved.getReqstatus().intValue());
		// The assertion message prints the actual notes when they do not end with the approver's
		// label, code and note.
		assertTrue(approved.getNotes(), approved.getNotes().endsWith("Max Manager [demo.manager]: fine"));
		SwimRequestBean rejected = generateToAuthorize(requests, admin, manager);
		requests.authRequest(rejected, "UM", false, AUTH, manager, "DEMO");
		assertEquals(RequestStatus.REJECTED.getCode(), detail(requests, rejected, manager).getReqstatus().intValue());

		// Forwards to demo.admin through role 21 "Manager". The come-back by demo.admin under the
		// ARM permission clears the redirect, and demo.manager can still approve afterwards.
		SwimRequestBean forwarded = generateToAuthorize(requests, admin, manager);
		forwarded.setNotes("on holiday");
		EntitlementBean role = new EntitlementBean();
		role.setId(21L);
		role.setName("Manager");
		UserBean to = new UserBean();
		to.setCode("demo.admin");
		requests.forwardRequest(forwarded, role, to, AUTH, manager, "DEMO");
		assertEquals("demo.admin", detail(requests, forwarded, manager).getRedirectUserid());
		requests.comeBackRequest(forwarded, SwimConstants.getADPersonamARMPermission(), admin, "DEMO");
		assertNull(detail(requests, forwarded, manager).getRedirectUserid());
		requests.authRequest(forwarded, "UM", true, AUTH, manager, "DEMO");
		assertEquals(RequestStatus.EXECUTED.getCode(), detail(requests, forwarded, manager).getReqstatus().intValue());
	}

	@Test
	public void managerApprovesAFlaggedRequestThroughItsIncompatibilityStep() throws Exception {
		String manager = SignIn.issue("demo.manager", "DEMO");
		RequestRemote requests = lookup("accessprovisioning.RequestEJBRemote");
		// CRM Editor with CRM Discount Approver raises the demo risk: the request waits for the escalation
		SwimRequestBean request = new SwimRequestBean();
		// demo.admin applies for demo.user, as in generateToAuthorize.
		request.setApplicant_userid("demo.admin");
		request.setBeneficiary_userid("demo.user");
		// Roles 24 and 25, each of type 3.
		for (long id : new long[] { 24L, 25L }) {
			SwimEntitlementBean role = new SwimEntitlementBean();
			role.setId(id);
			role.setType(3L);
			request.getRolesToAdd().add(role);
		}
		// The sensitive workflow leaves the flagged request in ESCALATION right at generation.
		SwimRequestBean flagged = requests.generateRequest(request, "GEN/Access Request$Sensitive Access Request", SignIn.issue("demo.admin", "DEMO"), "DEMO");
		assertEquals(RequestStatus.ESCALATION.getCode(), flagged.getReqstatus().intValue());
		String incompatibility = "AUTH/Incompatibility Approval$Incompatibility Review";
		SwimRequestBean filter = new SwimRequestBean();
		filter.setId(flagged.getId());
		// "AO" with true at the incompatibility step clears the flag (incompatibility 0) and
		// returns the request to AUTHORIZABLE.
		requests.authRequest(filter, "AO", true, incompatibility, manager, "DEMO");
		SwimRequestBean approved = requests.findRequestDetail(filter, incompatibility, manager, "DEMO");
		assertEquals(Integer.valueOf(0), approved.getIncompatibility());
		assertEquals(RequestStatus.AUTHORIZABLE.getCode(), approved.getReqstatus().intValue());
		// rejected at the step, it has no escalation activity left and is still listed by id
		request.setBeneficiary_userid("demo.manager");
		// The bean is reused with both roles still in rolesToAdd, now for beneficiary
		// demo.manager.
		filter.setId(requests.generateRequest(request, "GEN/Access Request$Sensitive Access Request", SignIn.issue("demo.admin", "DEMO"), "DEMO").getId());
		requests.authRequest(filter, "AO", false, incompatibility, manager, "DEMO");
		StatisticsRequestRemote search = lookup("accessprovisioning.StatisticsRequestEJBRemote");
		// Searched by id as ADMIN/ADMIN, the rejected request reports "ESCALATION PROCESS DELETED"
		// in attr2.
		assertEquals("ESCALATION PROCESS DELETED", search.findRequest(filter, "ADMIN/ADMIN", new Paging(), SignIn.issue("demo.admin", "DEMO"), "DEMO").get(0).getAttr2());
	}

	@Test
	public void jobsAnswerRemoteCallsWithATokenAndRefuseABadOne() throws Exception {
		String manager = SignIn.issue("demo.manager", "DEMO");
		String admin = SignIn.issue("demo.admin", "DEMO");
		RequestRemote requests = lookup("accessprovisioning.RequestEJBRemote");
		// A valid manager token returns a list, which may be empty.
		assertNotNull(requests.findRequestToOperate(new SwimRequestBean(), "AUTH/Manager Approval$Access Request", new Paging(), manager, "DEMO"));
		try {
			// The string "bad" is not a token. The call must throw AuthorizationException with
			// code 401 and never reach the AssertionError.
			requests.findRequestToOperate(new SwimRequestBean(), "AUTH/Manager Approval$Access Request", new Paging(), "bad", "DEMO");
			throw new AssertionError("a bad token was accepted");
		} catch (AuthorizationException expected) {
			assertEquals(401, expected.getErrorCode());
		}

		// The remaining remote interfaces are each called once, with the admin token except the
		// dashboard. GraphicEJBRemote and externalRequestEJBRemote are only looked up.
		StatisticsRequestRemote search = lookup("accessprovisioning.StatisticsRequestEJBRemote");
		assertFalse(search.findRequest(new SwimRequestBean(), "ADMIN/ADMIN", new Paging(), admin, "DEMO").isEmpty());
		InfoRemote info = lookup("accessprovisioning.InfoEJBRemote");
		assertEquals(Functionality.USER_ACCESS_CHANGE_GEN, info.getActivityInfo("GEN/Access Request$Access Request", admin, "DEMO").getFunctionality());
		SwimUserRemote users = lookup("accessprovisioning.SwimUserEJBRemote");
		SwimUserBean user = new SwimUserBean();
		user.setCode("demo.user");
		assertEquals(1, users.findUser(user, new Paging(), "GEN/Access Request$Access Request", admin, "DEMO").size());
		SwimEntitlementRemote entitlements = lookup("accessprovisioning.SwimEntitlementEJBRemote");
		assertFalse(entitlements.findEntitlement(new SwimEntitlementBean(), new Paging(), "GEN/Access Request$Access Request", admin, "DEMO").isEmpty());
		SwimApplicationRemote applications = lookup("accessprovisioning.SwimApplicationEJBRemote");
		assertFalse(applications.findApplication(new ApplicationBean(), new Paging(), "GEN/Access Request$Access Request", admin, "DEMO").isEmpty());
		assertNotNull(lookup("accessprovisioning.GraphicEJBRemote"));
		assertNotNull(lookup("accessprovisioning.externalRequestEJBRemote"));
		WebDashboardRemote dashboards = lookup("accessprovisioning.WebDashboardEJBRemote");
		assertNotNull(dashboards.findAvailableDashboards("Manager", Locale.ENGLISH, manager, "DEMO"));
	}
}
