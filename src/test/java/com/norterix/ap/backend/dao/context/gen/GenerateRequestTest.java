/*
 * Drives the request workflow DAOs end to end against the SWIM_DEMO schema and checks their
 * effects with native SQL in the same Hibernate session. One GenerateRequest opens the connection.
 * The authorize and execute DAOs are attached to it with setDAO, so their writes share its session
 * and are read back before the rollback in the finally block. After each write step the session is
 * flushed so native queries see pending changes, and cleared where later DAO loads must not reuse
 * cached entities.
 */
package com.norterix.ap.backend.dao.context.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.dao.context.auth.AuthorizeRequest;
import com.norterix.ap.backend.dao.context.exe.ExecuteRequest;
import com.norterix.ap.backend.dao.context.exe.ExecuteRuleRequest;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Generates an access request on the demo process "Access Request" (as TestAP does), then has the
 * user manager approve it; an operator request for it then waits in the execution step and is
 * executed. Each step is read back from the database; everything runs in one transaction that is
 * rolled back.
 */
public class GenerateRequestTest {

	@Test
	public void generateApproveThenExecuteAccessRequest() throws Exception {
		UserBean admin = new UserBean();
		admin.setCode("demo.admin");
		// The DAO is built with null and gets its connection only from setConnection below;
		// initialize binds the realm, the generation permission and the acting admin.
		GenerateRequest gen = new GenerateRequest(null);
		gen.initialize("DEMO", "GEN/Access Request$Access Request", admin);
		gen.setConnection(true, "SWIM_DEMO", "demo.admin", null, IdeasApplications.ACCESSREQUESTS.getName());
		try {
			SwimRequestBean input = new SwimRequestBean();
			input.setApplicant_userid("demo.admin");
			input.setBeneficiary_userid("demo.user");
			SwimEntitlementBean crmEditor = new SwimEntitlementBean();
			crmEditor.setId(24L);
			List<SwimEntitlementBean> roles = new ArrayList<SwimEntitlementBean>();
			roles.add(crmEditor);
			input.setRolesToAdd(roles);

			// generate returns the parent request; the role assignment is stored as a separate row
			// linked through its parent column, which is why the next query filters on r.parent.
			SwimRequestBean parent = gen.generate(input);
			assertNotNull(parent.getId());
			// Flushing pushes pending inserts to the database so the native SQL in row sees them;
			// clear drops cached entities so the next DAO reads fresh state.
			gen.getCntSQL().cmdHome.getSession().flush();
			gen.getCntSQL().cmdHome.getSession().clear();

			// Exactly one child is expected because one role (id 24) was requested; row fails with
			// the SQL as message otherwise.
			Object[] child = row(gen, "select r.id, r.req_type, r.req_status, pa.permission from swim_demo.request r"
					+ " join swim_demo.cfg_processactivity pa on pa.id = r.processactivity where r.parent = :id", parent.getId());
			long childId = ((Number) child[0]).longValue();
			assertEquals(RequestType.ROLE_ASSIGN.getCode(), ((Number) child[1]).intValue());
			assertEquals(RequestStatus.AUTHORIZABLE.getCode(), ((Number) child[2]).intValue());
			assertEquals("AUTH/Manager Approval$Access Request", child[3]);
			// The child's single authorization must be open and addressed to the approver type
			// named UM, the same code later passed to authorize.
			Object[] auth = row(gen, "select a.state, t.name from swim_demo.arm_authorizations a"
					+ " join swim_demo.approver_types t on t.id = a.approver_type where a.request = :id", childId);
			assertEquals(AuthorizationStatus.AUTHORIZABLE.getCode(), ((Number) auth[0]).intValue());
			assertEquals("UM", auth[1]);

			UserBean manager = new UserBean();
			manager.setCode("demo.manager");
			AuthorizeRequest authorize = new AuthorizeRequest(null);
			// Attached to gen's connection, so the approval is written in the same session and
			// undone by the same rollback.
			authorize.setDAO(gen);
			authorize.initialize("DEMO", "AUTH/Manager Approval$Access Request", manager);
			SwimRequestBean toApprove = new SwimRequestBean();
			toApprove.setId(childId);
			// With the UM approver type and true, the later assertion expects the authorization to
			// read APPROVED.
			authorize.authorize(toApprove, "UM", true);
			gen.getCntSQL().cmdHome.getSession().flush();
			gen.getCntSQL().cmdHome.getSession().clear();

			assertEquals(AuthorizationStatus.APPROVED.getCode(), ((Number) row(gen,
					"select state from swim_demo.arm_authorizations where request = :id", childId)[0]).intValue());
			// CRM is an automatically connected application: the approved request is sent to it.
			assertEquals(RequestStatus.EXECUTED.getCode(), ((Number) row(gen,
					"select req_status from swim_demo.request where id = :id", childId)[0]).intValue());

			// The operator request waits in the execution step until ExecuteRequest completes it.
			ExecuteRuleRequest rule = new ExecuteRuleRequest(null);
			// Shares gen's session like the approval step above.
			rule.setDAO(gen);
			rule.initialize("DEMO", "EXE/Access Execution$Access Request", admin);
			SwimRequestBean forOperator = new SwimRequestBean();
			forOperator.setId(childId);
			forOperator.setRolesToAdd(roles);
			// The returned bean's child requests hold the operator request; the first one is
			// taken. Only a flush follows, since the next reads are native SQL.
			SwimRequestBean operator = rule.generateRuleRequestToEXE(forOperator).getChildRequests().iterator().next();
			gen.getCntSQL().cmdHome.getSession().flush();
			Object[] waiting = row(gen, "select r.req_status, pa.permission from swim_demo.request r"
					+ " join swim_demo.cfg_processactivity pa on pa.id = r.processactivity where r.id = :id", operator.getId());
			assertEquals(RequestStatus.PENDING.getCode(), ((Number) waiting[0]).intValue());
			assertEquals("EXE/Access Execution$Access Request", waiting[1]);

			ExecuteRequest execute = new ExecuteRequest(null);
			execute.setDAO(gen);
			execute.initialize("DEMO", "EXE/Access Execution$Access Request", admin);
			// Runs on the operator bean returned above; after the flush its row must read
			// COMPLETED.
			execute.execute(operator, null, true);
			gen.getCntSQL().cmdHome.getSession().flush();
			assertEquals(RequestStatus.COMPLETED.getCode(), ((Number) row(gen,
					"select req_status from swim_demo.request where id = :id", operator.getId())[0]).intValue());
		} finally {
			// Runs even when an assertion fails.
			gen.rollback(true);
		}
	}

	@Test
	public void generateAccountResetRequest() throws Exception {
		UserBean admin = new UserBean();
		admin.setCode("demo.admin");
		GenerateRequest gen = new GenerateRequest(null);
		// Uses the account creation step of the account management process; the input carries an
		// account to reset instead of roles to add.
		gen.initialize("DEMO", "GEN/Account Creation$Account Management", admin);
		gen.setConnection(true, "SWIM_DEMO", "demo.admin", null, IdeasApplications.ACCESSREQUESTS.getName());
		try {
			SwimRequestBean input = new SwimRequestBean();
			input.setApplicant_userid("demo.admin");
			input.setBeneficiary_userid("demo.user");
			AccountBean crm = new AccountBean();
			crm.setPwdcfg_name("CRM");
			crm.setCode("crm.ulla");
			crm.setPassword("Secret12x");
			// Copying the singleton into an ArrayList hands setToReset a modifiable list.
			input.setToReset(new ArrayList<AccountBean>(Collections.singletonList(crm)));

			SwimRequestBean parent = gen.generate(input);
			gen.getCntSQL().cmdHome.getSession().flush();
			// One account to reset gives exactly one child request, whose type must be
			// PASSWORD_RESET.
			assertEquals(RequestType.PASSWORD_RESET.getCode(), ((Number) row(gen,
					"select req_type from swim_demo.request where parent = :id", parent.getId())[0]).intValue());
		} finally {
			gen.rollback(true);
		}
	}

	/**
	 * Runs a native query with one :id parameter and returns its single row as an array. A
	 * one-column query yields a bare value, which is wrapped so callers can index [0] either way.
	 * Zero or several rows fail the assertion, with the SQL as message.
	 */
	private static Object[] row(GenerateRequest dao, String sql, Long id) {
		List<?> rows = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sql).setParameter("id", id).list();
		assertEquals(sql, 1, rows.size());
		Object r = rows.get(0);
		return r instanceof Object[] ? (Object[]) r : new Object[] { r };
	}
}
