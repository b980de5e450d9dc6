/*
 * Registers two Echo implementations under test names and calls them through DirectFactory, which
 * wraps each one in the interceptors its @Interceptors lists. After the AuditedEcho call, the test
 * reads audit_log directly over JDBC to find the record written for it. SecuredEcho is first
 * called with a signed token and then with broken ones, each of which must be refused.
 */
package com.engiweb.toolkit.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.AuthorizationException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.interceptor.Interceptors;

import org.junit.Test;

/**
 * DirectFactory runs a Direct's interceptors in their declared order: the toolkit interceptors
 * share the trailing (token, realm) of the call, AuthInterceptor refuses a bad token, and
 * AuditInterceptor writes an audit record that can be read back.
 */
public class DirectInterceptorsTest {

	/**
	 * The last two parameters are the token and realm that the interceptors read.
	 */
	public interface Echo {
		String echo(String value, String token, String realm) throws Exception;
	}

	@Direct(name = "test.AuditedEcho")
	@Interceptors({ Interceptor.class, AuditInterceptor.class })
	public static class AuditedEcho implements Echo {
		// TARGET FIRST and WHAT USER_LOGGED are checked below: the record's target key is the
		// first argument, and its obj1 key is the token's subject, demo.admin.
		@Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.USER_LOGGED, OTHER = AuditSigns.NONE,
				APPLICATION = IdeasApplications.PROCESSDESIGNER, EVENT = EVENTS.INSERT_WORKFLOW)
		public String echo(String value, String token, String realm) {
			return value;
		}
	}

	@Direct(name = "test.SecuredEcho")
	@Interceptors({ Interceptor.class, AuthInterceptor.class })
	public static class SecuredEcho implements Echo {
		public String echo(String value, String token, String realm) {
			return value;
		}
	}

	/**
	 * Signs the subject, realm and applications. The subject is the name the audit record must
	 * carry.
	 */
	private static String token() {
		Map<String, String> claims = new LinkedHashMap<String, String>();
		claims.put("sub", "demo.admin");
		claims.put("realm", "DEMO");
		claims.put("apps", "ACCESSREQUESTS");
		return Token.sign(claims);
	}

	@Test
	public void auditInterceptorWritesTheRecord() throws Exception {
		Echo echo = (Echo) DirectFactory.getDirectInterface("test.AuditedEcho");
		// The nanoTime suffix makes the value unique, so the audit_log lookup by target key finds
		// only this call's record.
		String value = "audit-" + System.nanoTime();
		assertEquals(value, echo.echo(value, token(), "DEMO"));

		// A separate JDBC connection sees only committed rows, so the test passes only if the
		// interceptor chain committed the record.
		Connection c = DriverManager.getConnection(Global.getSetting("db.url"), Global.getSetting("db.user"),
				Global.getSetting("db.password"));
		try {
			// The schema is the PROCESSDESIGNER schema for DEMO, matching the application named in
			// @Audit.
			PreparedStatement ps = c.prepareStatement("select event_id, realm, obj1_key_name from "
					+ Global.getDBUser(IdeasApplications.PROCESSDESIGNER.getName(), "DEMO")
					+ ".audit_log where target_key_name = ?");
			ps.setString(1, value);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(EVENTS.INSERT_WORKFLOW.getValue().longValue(), rs.getLong(1));
			assertEquals("DEMO", rs.getString(2));
			assertEquals("demo.admin", rs.getString(3));
		} finally {
			c.close();
		}
	}

	@Test
	public void authInterceptorRefusesABadToken() throws Exception {
		Echo echo = (Echo) DirectFactory.getDirectInterface("test.SecuredEcho");
		String token = token();
		assertEquals("ok", echo.echo("ok", token, "DEMO"));
		// Replaces the last two characters with BB when the token ends in A, and with AA
		// otherwise. Either way the final character differs from the signed one.
		String forged = token.substring(0, token.length() - 2) + (token.endsWith("A") ? "BB" : "AA");
		// A tampered, a missing and a malformed token must each raise INVALID_TOKEN; fail is
		// reached only if such a call succeeds.
		for (String bad : new String[] { forged, null, "garbage" }) {
			try {
				echo.echo("ok", bad, "DEMO");
				fail("token accepted: " + bad);
			} catch (AuthorizationException e) {
				assertEquals(Token.INVALID_TOKEN, e.getErrorCode());
			}
		}
	}
}
