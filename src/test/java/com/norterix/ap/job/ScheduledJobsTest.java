/*
 * Runs the scheduled jobs of the AccessRequests application against fixed demo rows and checks the
 * rows each job changes. Each test first resets the rows it uses with plain JDBC through sql. It
 * then starts a job with Scheduler.run, or for approver calculation queues work through
 * SwimRequestDAO and drains it with Scheduler.pollQueue. Afterwards it reads single values back
 * with value. An HTTP listener on port 8091 is started once for the external authorization jobs,
 * and tests that change shared configuration restore it in finally blocks.
 */
package com.norterix.ap.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.engiweb.job.backend.scheduler.Scheduler;
import com.engiweb.pm.dao.db.Global;
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.sun.net.httpserver.HttpServer;

/**
 * Each job run by the scheduler on the demo rows of db/data/50-job.sql (reset first), checking the rows it changes.
 */
public class ScheduledJobsTest {

	/**
	 * Stays null when the port was already taken at start, and the existing listener is then left
	 * running after the class.
	 */
	private static HttpServer extAuth;

	@BeforeClass
	public static void startExternalAuthorization() throws Exception {
		try {
			// The external authorization jobs below need a listener on port 8091; a BindException
			// is ignored so the tests still run against whatever already holds the port.
			extAuth = extauth.ExtAuthStub.start(8091);
		} catch (BindException e) {
			// a stand-in already listens on the port
		}
	}

	@AfterClass
	public static void stopExternalAuthorization() {
		if (extAuth != null) {
			// Stops at once, with zero delay, and only the server this class started.
			extAuth.stop(0);
		}
	}

	@Test
	public void approversCalculationQueuedOnDemand() throws Exception {
		// Clears the calculated approvers, the job row and both calculation columns of
		// authorization 550, so the count below reflects this run only.
		sql("delete from swim_demo.arm_auth_s_user where arm_authorizations = 550; delete from swim_demo.job where id = 550;"
				+ " update swim_demo.arm_authorizations set calculation_requested = null, last_approver_calculation = null where id = 550");
		SwimRequestDAO dao = new SwimRequestDAO(null);
		dao.setConnection(true, "SWIM_DEMO", "junit", null, "AccessRequests");
		SwimAuthorizationBean auth = new SwimAuthorizationBean();
		auth.setId(550L);
		// The DAO call only records the request. The approvers appear after Scheduler.pollQueue
		// processes the queue, and calculation_requested must then be back to null.
		dao.raiseApproversCalculation(auth);
		dao.closeConnection();
		Scheduler.pollQueue();
		assertEquals("1", value("select count(*) from swim_demo.arm_auth_s_user where arm_authorizations = 550 and s_user = 2"));
		assertEquals(null, value("select calculation_requested from swim_demo.arm_authorizations where id = 550"));
	}

	@Test
	public void notificationStoresEmail() throws Exception {
		sql("update swim_demo.request_notification set status = 0, notes = null where id = 501; delete from swim_demo.email_message where cod_operation = 'AR_501'");
		// Scheduler.run takes the job name, the job class and the application name; the last
		// argument is null in every call here.
		Scheduler.run("notification", "com.norterix.ap.job.notification.NotificationJob", "AccessRequests", null);
		assertEquals("2", value("select status from swim_demo.request_notification where id = 501"));
		assertEquals("demo.user@example.com", value("select to_addresses from swim_demo.email_message where cod_operation = 'AR_501'"));
	}

	@Test
	public void reminderExpiresAndReminds() throws Exception {
		// Requests 511 and 512 are set back to status 1 and aged three days. Afterwards 511 is
		// expected at status 14 in sub-activity 516, and 512 is expected to produce a reminder
		// email.
		sql("update swim_demo.request set req_status = 1, sub_processactivity = null, last_notification_reminder = null, last_mod_time = now() - interval '3 days'"
				+ " where id in (511, 512); delete from swim_demo.email_message where cod_operation = 'AR_512'");
		// The current setting is saved and written back in the finally block, because the
		// configuration row outlives this test.
		String enabled = value("select value from swim_demo.pm_configuration where name = 'WF_ENABLE_REMINDER'");
		sql("update swim_demo.pm_configuration set value = 'true' where name = 'WF_ENABLE_REMINDER'");
		try {
			Scheduler.run("reminder", "com.norterix.ap.job.notification.ReminderJob", "AccessRequests", null);
		} finally {
			sql("update swim_demo.pm_configuration set value = ? where name = 'WF_ENABLE_REMINDER'", enabled);
		}
		assertEquals("14", value("select req_status from swim_demo.request where id = 511"));
		assertEquals("516", value("select sub_processactivity from swim_demo.request where id = 511"));
		assertEquals("demo.user@example.com", value("select to_addresses from swim_demo.email_message where cod_operation = 'AR_512'"));
	}

	@Test
	public void reminderKeepsThePriorityOfAnExpiredRequestWithoutOpenAuthorization() throws Exception {
		// Read before the job runs and restored afterwards, since the assertion is that the job
		// leaves the priority unchanged.
		String priority = value("select cfg_priority from swim_demo.request where id = 511");
		// Authorization 511 gets state 2 so the request has no open authorization, and process 510
		// gets expiration_action 1. The finally block puts back state 1 and expiration_action 3.
		sql("update swim_demo.request set req_status = 1, sub_processactivity = null, last_mod_time = now() - interval '3 days' where id = 511;"
				+ " update swim_demo.arm_authorizations set state = 2 where id = 511; update swim_demo.cfg_process set expiration_action = 1 where id = 510");
		try {
			Scheduler.run("reminder", "com.norterix.ap.job.notification.ReminderJob", "AccessRequests", null);
			assertEquals(priority, value("select cfg_priority from swim_demo.request where id = 511"));
		} finally {
			sql("update swim_demo.arm_authorizations set state = 1 where id = 511; update swim_demo.cfg_process set expiration_action = 3 where id = 510");
			// The saved text is turned back into a number for the bind.
			sql("update swim_demo.request set cfg_priority = ? where id = 511", Long.valueOf(priority));
		}
	}

	@Test
	public void feedbackCompletesExecutedRequest() throws Exception {
		sql("update swim_demo.request set req_status = 5, completed_on = null where id = 521; update swim_demo.request set req_status = 9 where id = 520;"
				+ " update swim_demo.feedback set status = 1 where id = 521");
		// Afterwards feedback 521 must be at status 11, and both requests 521 and 520 at status 6.
		Scheduler.run("feedback", "com.norterix.ap.job.feedback.FeedBackJob", "AccessRequests", null);
		assertEquals("11", value("select status from swim_demo.feedback where id = 521"));
		assertEquals("6", value("select req_status from swim_demo.request where id = 521"));
		assertEquals("6", value("select req_status from swim_demo.request where id = 520"));
	}

	@Test
	public void externalAuthorizationSynchronous() throws Exception {
		resetExternal(531);
		// The job is expected to move authorization 531 to state 2 and clear attr4.
		sql("update swim_demo.request set attr2 = '1', attr4 = '5' where id = 531");
		Scheduler.run("extauthsync", "com.norterix.ap.job.externalauth.ExternalAuthorizationSynchronousJob", "AccessRequests", null);
		assertEquals("2", value("select state from swim_demo.arm_authorizations where id = 531"));
		assertEquals(null, value("select attr4 from swim_demo.request where id = 531"));
	}

	@Test
	public void externalAuthorizationSynchronousAsksForEveryPageOfWaitingRequests() throws Exception {
		resetExternal(531);
		// Adds 25 waiting requests (ids 900001 to 900025) under request 530, each with attr2 and
		// attr4 set. Every one must end with attr3 set, and the finally block deletes them.
		sql("insert into swim_demo.request (id, created_on, last_mod_time, realm, req_type, req_status, applicant, beneficiary, parent, processactivity,"
				+ " locale_tag, attr2, attr4, version) select 900000 + n, now(), now(), 'DEMO', 10, 1, 1, 3, 530, 532, 'en', '1', '5', 0 from generate_series(1, 25) n");
		try {
			Scheduler.run("extauthsync", "com.norterix.ap.job.externalauth.ExternalAuthorizationSynchronousJob", "AccessRequests", null);
			assertEquals("0", value("select count(*) from swim_demo.request where id > 900000 and attr3 is null"));
		} finally {
			sql("delete from swim_demo.request where id > 900000");
		}
	}

	@Test
	public void externalPollingRunsQueuedAuthorizationJob() throws Exception {
		resetExternal(532);
		// Job 540 is put back to state 0 with its result fields cleared so the polling job runs it
		// again.
		sql("update swim_demo.job set state = 0, attr1 = null, error = null, fixed_date = null where id = 540");
		Scheduler.run("extpolling", "com.norterix.ap.job.externalauth.ExternalPollingJob", "AccessRequests", null);
		assertEquals("2", value("select state from swim_demo.job where id = 540"));
		assertEquals("2", value("select state from swim_demo.arm_authorizations where id = 532"));
		// Only checks that the request moved past status 1, without fixing the exact status.
		assertTrue(Integer.parseInt(value("select req_status from swim_demo.request where id = 532")) > 1);
	}

	/**
	 * Returns request 530 and the given request to status 1 in activity 532 with their attributes
	 * cleared. It reopens the authorization and removes its approvers; the request id is also used
	 * as the authorization id.
	 */
	private static void resetExternal(long request) throws Exception {
		sql("update swim_demo.request set req_status = 1, processactivity = 532, attr2 = null, attr3 = null, attr4 = null, attr10 = null"
				+ " where id in (530, ?)", request);
		sql("update swim_demo.arm_authorizations set state = 1 where id = ?", request);
		sql("delete from swim_demo.arm_auth_s_user where arm_authorizations = ?", request);
	}

	private static Connection connect() throws Exception {
		// Opens a new connection on each call, using the URL and credentials from the Global
		// settings.
		return DriverManager.getConnection(Global.getSetting("db.url"), Global.getSetting("db.user"), Global.getSetting("db.password"));
	}

	/**
	 * Binds values to the ? placeholders in order and runs the whole text at once; callers pass
	 * several semicolon-separated statements in one string. No commit is issued, since JDBC
	 * connections start in auto-commit mode.
	 */
	private static void sql(String statements, Object... values) throws Exception {
		try (Connection c = connect(); PreparedStatement s = c.prepareStatement(statements)) {
			for (int i = 0; i < values.length; i++) {
				s.setObject(i + 1, values[i]);
			}
			s.execute();
		}
	}

	/**
	 * Returns the first column of the first row as text, null for SQL NULL, and "<no row>" for an
	 * empty result, so a missing row never matches an expected null.
	 */
	private static String value(String query) throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : "<no row>";
		}
	}
}
