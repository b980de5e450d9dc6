/*
 * Starts an embedded TomEE container on a free port, deploys the classpath as the web application
 * and drives its REST services with plain HttpURLConnection calls carrying bearer tokens that
 * SignIn issues for demo users. Each call returns status and body as one string; tests check it by
 * prefix and substring and pull ids out of it with regular expressions to build the paths of later
 * calls. The container and its base URL are set once before all tests and shared by them; the push
 * test sets two system properties and clears them in its finally block.
 */
package com.norterix.ap.backend.business.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.engiweb.pm.dao.db.Global;
import com.ibm.scimdefinition.rest.v2.utils.Base64Utils;
import com.norterix.AccessProvisioningServer;

import push.PushStub;
import signin.SignIn;

/**
 * Each REST service answers over HTTP, as the start deploys it, with data from the demo database;
 * a missing token and a malformed request get their error answers.
 */
public class RestServicesTest {

	/**
	 * The encoded string is what the workflows service returns as a workflow id and what the /v2
	 * paths take to name that workflow.
	 */
	static final String GEN = Base64Utils.encode("GEN/Access Request$Access Request");

	/**
	 * Set once by deploy and read by every call and test.
	 */
	static Container container;
	static String base;
	static String admin;

	@BeforeClass
	public static void deploy() throws Exception {
		// The settings directory under the working directory is used only when Global finds no
		// home of its own.
		if (Global.getHome() == null) {
			System.setProperty("IDEAS_HOME", new File("settings").getAbsolutePath());
		}
		Global.initialize();
		int port;
		// Port 0 lets the system pick a free port; the socket is closed at once so the container
		// can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		container = new Container(new Configuration().http(port));
		// A fixed directory under the temp directory is the document base; mkdirs leaves it as it
		// is when it already exists.
		File docBase = new File(System.getProperty("java.io.tmpdir"), "accessprovisioning-rest-test-web");
		docBase.mkdirs();
		container.deployClasspathAsWebApp(AccessProvisioningServer.CONTEXT, docBase);
		// Every path given to call is appended to this base.
		base = "http://localhost:" + port + AccessProvisioningServer.CONTEXT + RestApplication.BASE_PATH;
		// Token of demo.admin, reused by most tests; other users get their own tokens where a test
		// needs them.
		admin = SignIn.issue("demo.admin");
	}

	@AfterClass
	public static void undeploy() throws Exception {
		// The null check covers a deploy that failed before the container was created.
		if (container != null) {
			container.close();
		}
	}

	/** @return "status body" */
	static String call(String method, String path, String token, String body) throws Exception {
		// The path is appended as is, so it carries its own query string.
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		if (token != null) {
			c.setRequestProperty("Authorization", "Bearer " + token);
		}
		// With a body, output is enabled and the JSON is written as UTF-8 before getResponseCode
		// sends the request and reads the status.
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// From status 400 up the body comes from the error stream, which can be null; the loop
		// then reads nothing and the body stays empty.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) {
				text.write(b, 0, n);
			}
		}
		// A 401 with no body gives "401 ", which is why tests compare the status together with the
		// following space.
		return status + " " + new String(text.toByteArray(), StandardCharsets.UTF_8);
	}

	/** @return the path of the sub-request of request id that the token's user finds to work under auth */
	static String subRequestPath(String auth, String token, String id) throws Exception {
		// The leading greedy .* makes the regex keep the last "id" whose object, with no "{" in
		// between, has parentRequest_id equal to id; \D stops 12 from matching 123. For
		// ...{"id":41,"x":1,"parentRequest_id":40}... and id 40 the path ends in /41. With no
		// match the whole answer stays in the path and the later calls fail.
		return "/v2/Requests/" + auth + "/" + call("GET", "/v2/Requests/" + auth + "?startIndex=1&count=500", token, null)
				.replaceAll("(?s).*\"id\":(\\d+),[^{]*\"parentRequest_id\":" + id + "\\D.*", "$1");
	}

	@Test
	public void requestServicesAnswerTheTokenAndTheDailyWorkAndRefuseNoToken() throws Exception {
		assertTrue(call("GET", "/request/token/roles", admin, null).startsWith("200 {\"response\":[\"Administrator\""));
		// The same call without a token is refused.
		assertTrue(call("GET", "/request/token/roles", null, null).startsWith("401 "));
		assertTrue(call("GET", "/request/mobile/notification/530", SignIn.issue("demo.user"), null).startsWith("200 "));
		// An empty JSON object is a valid filter and still answers with a response array; a
		// malformed body gets 400.
		String own = call("POST", "/request/self?paging=1", admin, "{}");
		assertTrue(own, own.startsWith("200 {\"response\":["));
		assertTrue(call("POST", "/request/self", admin, "{not json").startsWith("400 "));
	}

	@Test
	public void dashboardServicesListTheDashboardsOfARole() throws Exception {
		assertTrue(call("GET", "/dashboard?adminRole=Administrator&language=en", admin, null)
				.startsWith("200 {\"response\":["));
	}

	@Test
	public void dashboardServicesExecuteTheListedDashboard() throws Exception {
		String list = call("GET", "/dashboard?adminRole=Administrator&language=en", admin, null);
		// The text between the first "[" and the last "]" of the list, the dashboard objects
		// themselves, is posted back as the body, so execute runs what the list returned.
		String data = call("POST", "/dashboard/execute?paging=50", admin, list.substring(list.indexOf('[') + 1, list.lastIndexOf(']')));
		assertTrue(data, data.startsWith("200 ") && data.contains("\"datasets\":[{\"values\":["));
	}

	@Test
	public void requestServicesGenerateAccountCreationAndUserModifyRequests() throws Exception {
		String account = call("POST", "/v2/Requests/" + Base64Utils.encode("GEN/Account Creation$Account Management") + "/AccountCreation", admin,
				"{\"beneficiary_id\":3,\"extension\":{\"toCreate\":{\"pwdcfg_id\":2,\"pwdcfg_name\":\"CRM\",\"code\":\"crm.new\",\"password\":\"Secret12x\",\"block\":{}}}}");
		assertTrue(account, account.startsWith("200 ") && account.contains("\"requestType\":7"));
		String created = call("POST", "/v2/Requests/" + Base64Utils.encode("GEN/User Modify$User Management") + "/UserModify", admin,
				"{\"beneficiary_id\":3,\"extension\":{\"entityFields\":[{\"field\":\"userid\",\"entityType\":\"USER\",\"repository\":\"Swim_UserErc\",\"newValue\":\"demo.user\"},"
						+ "{\"field\":\"department\",\"entityType\":\"USER\",\"repository\":\"Swim_UserErc\",\"newValue\":\"Sales\"}]}}");
		assertTrue(created, created.startsWith("200 ") && created.contains("\"requestType\":6"));
		String attributes = "/v2/Users/" + Base64Utils.encode("GEN/User Modify$User Management") + "/3/Attributes";
		assertTrue(call("GET", attributes, admin, null).contains("\"field\":\"department\",\"localization\":\"USER.DEPARTMENT.text\",\"mandatory\":false,\"oldValue\":\"IT\""));
		// The greedy leading .* keeps the digits of the last "id" in the answer.
		String id = created.replaceAll("(?s).*\"id\":(\\d+).*", "$1");
		assertTrue(call("GET", "/v2/Requests/Detail/" + id, admin, null).startsWith("200 "));
		// demo.manager approves; the process ends at the approval, which writes the change
		String auth = Base64Utils.encode("AUTH/User Modify Approval$User Management");
		String manager = SignIn.issue("demo.manager");
		String path = subRequestPath(auth, manager, id);
		assertTrue(call("PUT", path + "/Auth?approve=true", manager, null).contains("\"requestStatus\":6"));
		assertTrue(call("GET", attributes, admin, null).contains("\"field\":\"department\",\"localization\":\"USER.DEPARTMENT.text\",\"mandatory\":false,\"oldValue\":\"Sales\""));
	}

	@Test
	public void requestServicesSendBackOnlyARequestRedirectedToTheCaller() throws Exception {
		String auth = Base64Utils.encode("AUTH/Manager Approval$Access Request");
		String manager = SignIn.issue("demo.manager");
		String id = call("POST", "/v2/Requests/" + GEN, admin, "{\"beneficiary_userid\":\"demo.user\",\"rolesToAdd\":[{\"id\":23}]}")
				.replaceAll("(?s).*\"id\":(\\d+).*", "$1");
		String path = subRequestPath(auth, manager, id);
		// Before the redirect, admin's send back answers with 140009; after the manager redirects
		// to user 1 the same call answers 200.
		assertTrue(call("PUT", path + "/SendBack?notes=back", admin, null).contains("140009"));
		assertTrue(call("PUT", path + "/Redirect?userId=1&notes=to%20admin", manager, null).startsWith("200 "));
		assertTrue(call("PUT", path + "/SendBack?notes=back", admin, null).startsWith("200 "));
	}

	@Test
	public void workflowServicesListTheCallersWorkflows() throws Exception {
		String manager = call("GET", "/v2/Workflows", SignIn.issue("demo.manager"), null);
		assertTrue(manager, manager.contains("\"id\":\"" + GEN + "\""));
		assertTrue(manager.contains("\"permission\":\"AUTH/Manager Approval$Access Request\""));
		// The decoded filter is activityName eq "none", which matches no workflow.
		String none = call("GET", "/v2/Workflows?filter=activityName%20eq%20%22none%22", admin, null);
		assertTrue(none, none.startsWith("200 ") && none.contains("\"totalResults\":0"));
	}

	@Test
	public void userServicesFindUsersByFilterAndRefuseABadFilter() throws Exception {
		// The decoded filter is code eq "demo.user"; the filter "code" alone, with no operator and
		// value, is answered with invalidFilter.
		String users = call("GET", "/v2/Users/" + GEN + "?filter=code%20eq%20%22demo.user%22", admin, null);
		assertTrue(users, users.startsWith("200 ") && users.contains("\"totalResults\":1"));
		assertTrue(users.contains("\"userName\":\"demo.user\""));
		assertTrue(call("GET", "/v2/Users/" + GEN + "?filter=code", admin, null).contains("\"invalidFilter\""));
	}

	@Test
	public void userServicesListTheAssignableAccountsThatTheFilterMatches() throws Exception {
		String accounts = "/v2/Users/" + Base64Utils.encode("GEN/Account Creation$Account Management") + "/3/Accounts";
		assertTrue(call("GET", accounts, admin, null).contains("\"name\":\"CRM\""));
		// A filter on a name no account has must leave out the CRM account listed without a
		// filter.
		String none = call("GET", accounts + "?filter=name%20eq%20%22none%22", admin, null);
		assertTrue(none, none.startsWith("200 ") && !none.contains("\"name\":\"CRM\""));
	}

	@Test
	public void accountCfgServicesGiveTheAccountForm() throws Exception {
		String form = call("GET", "/v2/AccountCfgs/" + GEN + "/1/Attributes?userId=1", admin, null);
		assertTrue(form, form.startsWith("200 ") && form.contains("\"field\":\"CODE\""));
	}

	@Test
	public void requestServicesGenerateARequestWhoseSubRequestReachesThePushService() throws Exception {
		Path received = Files.createTempFile("push", ".log");
		// The stub listens on a free port and writes what it receives to the temp file; the test
		// expects the server to push to push.url, addressed to the device in
		// IDEAS_MOBILE_PUSH_DEVICE.
		PushStub push = new PushStub(0, received);
		push.start();
		System.setProperty("push.url", "http://127.0.0.1:" + push.getPort() + "/push");
		System.setProperty("IDEAS_MOBILE_PUSH_DEVICE", "test-device");
		try {
			String created = call("POST", "/v2/Requests/" + GEN, admin,
					"{\"beneficiary_userid\":\"demo.user\",\"notes\":\"rest test\",\"rolesToAdd\":[{\"id\":23}]}");
			assertTrue(created, created.startsWith("200 ") && created.contains("\"beneficiary_id\":3"));
			String id = created.replaceAll("(?s).*\"id\":(\\d+).*", "$1");
			assertTrue(call("GET", "/v2/Requests/Detail/" + id, admin, null).startsWith("200 "));
			// The pushed text must name the device and the id of the request just created.
			String pushed = new String(Files.readAllBytes(received), StandardCharsets.UTF_8);
			assertTrue(pushed, pushed.contains("\"to\":\"test-device\"") && pushed.contains("\"requestID\":" + id));
			// A non-numeric id gets 404; substring keeps the status and its space.
			assertEquals("404 ", call("GET", "/v2/Requests/Detail/x", admin, null).substring(0, 4));
		} finally {
			// Clearing both properties and stopping the stub runs even when an assertion fails, so
			// no later test pushes to a stopped stub.
			System.clearProperty("push.url");
			System.clearProperty("IDEAS_MOBILE_PUSH_DEVICE");
			push.stop();
			Files.delete(received);
		}
	}
}
