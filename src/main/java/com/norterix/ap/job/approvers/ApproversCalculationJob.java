/*
 * Recomputes which users may act as approvers on pending authorization steps and stores them as
 * rows of arm_auth_s_user. execute runs four stages in a fixed order, each in its own transaction
 * or connection. It purges rows flagged deletable, then maps each permission to the user codes of
 * people whose employment reaches an administrative entitlement named after it. Next it deletes
 * the unflagged approver rows of the authorizations tied to each permission, then recreates rows
 * per user and request and stamps the matching authorizations. When setJobProperties has supplied
 * an authorization id, each stage adds a filter on that authorization.
 */
package com.norterix.ap.job.approvers;

import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ArmAuthSUser;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.job.backend.hbean.JobProperty;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.client.ASchedulerInt;
import com.engiweb.job.client.ISingletonJob;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class ApproversCalculationJob extends ASchedulerInt implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Null means a full run over all authorizations; a value comes only from setJobProperties and
	 * switches every stage to on-demand filtering.
	 */
	private Long authorizationId = null;

	/**
	 * Returns false at the end of each completed run. Exceptions in stages 0 to 2 propagate and
	 * stop the job, while stage 3 logs them and moves on.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(final Properties workProperties, final StopProcess stopProcess) throws Exception {
		
		final String applicationName = IdeasApplications.ACCESSGOVERNANCECORE.getName();
		logger.debug("instance CmdHome applicationName: " + applicationName);

		final String realm = workProperties.getProperty(JobKey.REALM.getValue());
		// The inherited dbUser is used as the schema prefix of every table name built below, so it
		// must be set before any query string is assembled.
		dbUser = Global.getDBUser(applicationName, realm);

		logger.debug("open connection dbUser: " + dbUser);

		boolean isOnDemand = authorizationId != null ;
		CmdHome cmd = new CmdHome(applicationName, logger);
		Connection c = null;
		PreparedStatement pS = null;
		// STEP 0 DELETE DISCARDED RECORDS
		try {
			cmd.openTransaction(dbUser);
			c = cmd.getSession().connection();
			// Only rows with deletable = 1 go here; stage 2 deletes only rows whose deletable is
			// null, so the two deletes never touch the same rows.
			String sqlScheduler = "delete from " + dbUser + ".arm_auth_s_user arm where arm.deletable = 1";
			if ( isOnDemand ) {
				sqlScheduler += " and arm.arm_authorizations = " + authorizationId ;
			}
			pS = c.prepareStatement(sqlScheduler);
			pS.executeUpdate();
			pS.close();
		} catch (Exception e) {
			logger.error("Error while deleting discarded approvers of ApproversCalculationJob: " + e.getMessage(), e);
			throw e;
		} finally {
			// Each stage ends its transaction in finally, so a failing statement still closes it
			// before the exception is rethrown.
			cmd.closeTransaction(true);
		}
		// STEP 1 CREATE TEMPORARY MAP
		HashMap <String, List<String>> permUserCodeMap = new HashMap <String, List<String>> ();
		try {
			cmd.openTransaction(dbUser);
			c = cmd.getSession().connection();
			// Two branches are joined by UNION. Branch 1 covers process type 1 and needs an
			// activity counter equal to auth_step_order + 2, plus an activity whose required data
			// has nextApprover = true. Branch 2 covers process type 2 with auth_step_order + 1.
			// For step order 0 that gives counters 2 and 1. Users come from employment on the
			// parent of the entitlement, through entitlement_flat_hier with parent_int_type 3.
			String sqlProAct = "(select distinct proact.permission, per.code from "+dbUser+".cfg_processactivity   proact,"+
					" "+dbUser+".cfg_process           proc,"+
					" "+dbUser+".entitlement           ent,"+
					" "+dbUser+".employment            emp,"+
					" "+dbUser+".entitlement_flat_hier efh,"+
					" "+dbUser+".person                per,"+
					" "+dbUser+".approver_types        at,"+
					" "+dbUser+".arm_authorizations    auth";
			// The request table is joined only on demand, because only then do the extra
			// conditions below refer to it.
			if ( isOnDemand ) sqlProAct += ", " + dbUser + ".request    r";
			sqlProAct +=" where proc.id = proact.process"+
			" and proc.process_type = 1"+
			" and proact.counter = (auth.auth_step_order + 2)"+
			" and proc.process_status in (1, 6)"+
			" and auth.approver_type = at.id"+
			" and proact.permission = concat('AUTH/', ent.name)"+
			" and ent.administrative = 1"+
			" and ent.id = efh.child"+
			" and efh.parent_int_type = 3"+
			" and emp.entitlement = efh.parent"+
			" and emp.person = per.id"+

	" and proc.id in (select pact.process from "+dbUser+".cfg_processactivity pact, "+dbUser+".cfg_activity actv, "+dbUser+".cfg_activity_requireddata reqdata"+
			" where pact.activity = actv.id and reqdata.activity_id= actv.id and reqdata.required_key='nextApprover' and reqdata.required_value='true')";
			// Ties the single authorization to its request and requires that request's process
			// activity to belong to the same process as the matched activity.
			if ( isOnDemand ) sqlProAct += " and auth.id=" + authorizationId + " and auth.request=r.id and r.processactivity in (select id from "+dbUser+".cfg_processactivity where process = proc.id)";
			sqlProAct += ")"+
			" UNION ("+
				" select distinct proact.permission, per.code"+ 
				"  from "+dbUser+".cfg_processactivity   proact,"+
				" "+dbUser+".cfg_process           proc,"+
				" "+dbUser+".entitlement           ent,"+
				" "+dbUser+".employment            emp,"+
				" "+dbUser+".entitlement_flat_hier efh,"+
				" "+dbUser+".person                per,"+
				" "+dbUser+".approver_types        at,"+
				" "+dbUser+".arm_authorizations    auth";
			if ( isOnDemand ) sqlProAct += ", " + dbUser + ".request    r";
			sqlProAct +="  where proc.id = proact.process"+ 
			" and proc.process_type = 2"+ 
			" and proact.counter = (auth.auth_step_order + 1)"+ 
			" and proc.process_status in (1, 6)"+ 
			" and auth.approver_type = at.id"+ 
			" and proact.permission = concat('AUTH/', ent.name)"+ 
			" and ent.administrative = 1"+ 
			" and ent.id = efh.child"+ 
			" and efh.parent_int_type = 3"+ 
			" and emp.entitlement = efh.parent"+ 
			" and emp.person = per.id";
			// Same restriction as branch 1, but through the request's escalation activity, because
			// type 2 processes are escalations.
			if ( isOnDemand ) sqlProAct += " and auth.id=" + authorizationId + " and auth.request=r.id and r.escalation_processactivity in (select id from "+dbUser+".cfg_processactivity where process = proc.id)";
 			sqlProAct += ")";
			pS = c.prepareStatement(sqlProAct);
			ResultSet rs = pS.executeQuery();

			// Groups rows by permission. UNION removes duplicate pairs, so (AUTH/X,u1) and
			// (AUTH/X,u2) become {AUTH/X:[u1,u2]} with each user once.
			while (rs.next()) {
				String permissionName = rs.getString(1);
				String userCode = rs.getString(2);
				if ( !permUserCodeMap.containsKey(permissionName) ) permUserCodeMap.put(permissionName, new ArrayList<String>());
				permUserCodeMap.get(permissionName).add(userCode);
			}
			rs.close();
			pS.close();

		} catch (Exception e) {
			logger.error("Error while searching approvers of ApproversCalculationJob: " + e.getMessage(), e);
			throw e;
		} finally {
			cmd.closeTransaction(true);
		}
		// STEP 2 DELETE APPROVERS
		for ( String currentPermissionName : permUserCodeMap.keySet() ){
			try {
				cmd.openTransaction(dbUser);
				c = cmd.getSession().connection();

				String sqlProAct = getDeleteQuery(currentPermissionName);
				// The appended filter sits after the closing parenthesis of the IN list, so it
				// narrows the outer delete rather than the subquery.
				if ( isOnDemand ) sqlProAct += " and t.arm_authorizations = " + authorizationId;
				pS = c.prepareStatement(sqlProAct);
				// the permission appears once in each branch of the union
				pS.setString(1, currentPermissionName);
				pS.setString(2, currentPermissionName);
				pS.executeUpdate();
				pS.close();
			} catch (Exception e) {
				logger.error("Error while deleting approvers of ApproversCalculationJob: " + e.getMessage(), e);
				throw e;
			} finally {
				cmd.closeTransaction(true);
			}
		};
		// STEP 3 create approvers
		SwimRequestDAO requestDAO = new SwimRequestDAO(logger);
		for ( String currentPermissionName : permUserCodeMap.keySet() ){
			List<String> userCodes = permUserCodeMap.get(currentPermissionName);
			for ( String currentUser : userCodes ) {
				try {
					// A fresh connection is opened for each user and permission pair and closed in
					// finally, so one failure does not leak into the next pair.
					requestDAO.setConnection(true, dbUser, "Job", "approvers", applicationName);
					User suser = new User();
					suser.setUserid(currentUser);

					suser = (User) requestDAO.getCntSQL().cmdHome.checkID(suser, true);
					
					UserBean user = new UserBean();
					user.setId(suser.getPerson_id());
					user.setCode(currentUser);

					// The DAO is set up with this realm, permission and user before
					// findRequestToWork uses it.
					requestDAO.initialize(realm, currentPermissionName, user);

					SwimRequestBean requestFilter = new SwimRequestBean();

					Long authId = null;
					Authorization auth = new Authorization();
					// On demand, the request filter is narrowed to the request that owns the given
					// authorization, so only that request is returned.
					if ( isOnDemand ) {
						auth = new Authorization();
						auth.setId(authorizationId);
						auth = (Authorization) requestDAO.getCntSQL().cmdHome.checkID(auth, true);
						requestFilter.setId(auth.getRequest().getId());
						
					}
					List<SwimRequestBean> userRequests = requestDAO.findRequestToWork(requestFilter, currentPermissionName, true, new Paging());
					for ( SwimRequestBean currentRequest : userRequests )  {
						// Looked up through cmd in its own transaction, separate from the
						// requestDAO connection; a null result skips the request.
						authId = getAuthorizationId(currentPermissionName, currentRequest.getId(), cmd);
						ArmAuthSUser possibleApprover = new ArmAuthSUser();
						Request r = new Request();
						System.out.println("");
						r.setId(currentRequest.getId());
						if (authId != null) {
							auth = new Authorization();
							auth.setId(authId);

							auth = (Authorization) requestDAO.getCntSQL().cmdHome.checkID(auth, true);

							AuthorizationStatus status = AuthorizationStatus.get(auth.getState());
							// Authorizations already in a final or suspended state get no approver
							// row; every other state gets one with deletable null, so a later
							// stage 2 can remove it.
							switch ( status ) {
							case APPROVED :
							case SUSPENDED :
							case REJECTED :
							case APPROVED_FOR_EXPIRATION :
							case APPROVED_FOR_REDIRECT :
							case REJECTED_FOR_EXPIRATION :
							case REJECTED_FOR_REDIRECT :
								break;
							default :
								possibleApprover.setRequest(r);
								possibleApprover.setArmAuthorizations(auth);
								possibleApprover.setsUser(suser);
								possibleApprover.setDeletable(null);

								requestDAO.getCntSQL().cmdHome.saveORupdate(possibleApprover);
								
								// Flushing after each save sends the row before the next request
								// is processed.
								requestDAO.getCntSQL().cmdHome.getSession().flush();
								break;
							}


						} // authId not null;						
					}


				} catch (Exception e) {
					// Failures are only logged here, so the remaining users and permissions are
					// still processed.
					logger.error("Error while creating approvers on ApproversCalculationJob: " + e.getMessage(), e);
				} finally {
					requestDAO.closeConnection();
				}
			}
			// Runs once per permission after all its users, to stamp the authorizations still
			// awaiting approval.
			try {
				requestDAO.setConnection(true, dbUser, "Job", "approvers", applicationName);
				CfgProcessactivity pact = new CfgProcessactivity();
				pact.setPermission(currentPermissionName);
				pact = (CfgProcessactivity) requestDAO.getCntSQL().cmdHome.checkID(pact,false);
				boolean isEscalation = false;
				// Process type 2 marks an escalation, matching stage 1's second branch, and
				// decides which request field the activity is matched on.
				if ( pact.getProcess() != null && pact.getProcess().getProcessType() != null && pact.getProcess().getProcessType().intValue() == 2 ) isEscalation = true;

				Request r = new Request();
				if ( ! isEscalation ) r.setProcessActivity(pact);
				else r.setEscalationProcessActivity(pact);

				Authorization au = new Authorization();
				// The three calls collect the statuses AUTHORIZABLE, NOT_AUTHORIZABLE and
				// PARTIALLY_APPROVED under the state property of the search.
				au.addInCriteria("state",AuthorizationStatus.AUTHORIZABLE.getCode());
				au.addInCriteria("state",AuthorizationStatus.NOT_AUTHORIZABLE.getCode());
				au.addInCriteria("state",AuthorizationStatus.PARTIALLY_APPROVED.getCode());

				au.setRequest(r);
				if ( isOnDemand ) au.setId(authorizationId);
				// One timestamp is shared by all authorizations found for this permission.
				Date jobUploadDate = new Date();
				List<Authorization> listAuth = (List<Authorization>)requestDAO.find(au);
				for (Authorization authorization : listAuth) {
					authorization.setLastApproverCalculation(jobUploadDate);
					authorization.setCalculationRequested(null);
				}

			} catch ( Exception e ) {
				// The error is logged without the exception, and the loop continues with the next
				// permission.
				logger.error("Error uploading arm authorizations.");
			} finally {
				requestDAO.closeConnection();
			}
		}
		

		return false;
	}

	private String getDeleteQuery(String permission) {
		// Removes the unflagged approver rows of every authorization the subquery finds for the
		// permission. The string carries two ? placeholders that the caller must bind.
		String sqlProAct = "delete from "+dbUser+".arm_auth_s_user t where t.arm_authorizations in (" + getAuthorizationListQuery(permission) + ") and t.deletable is null";
		return sqlProAct;
	}

	// the permission is bound as the two statement parameters
	private String getAuthorizationListQuery(String permission) {
		// Unlike stage 1, this matches the approver type through proact.approver and links each
		// authorization to its request. Normal requests use counter = step + 2 through
		// processactivity; escalations use step + 1 through escalation_processactivity.
		String sqlProAct = "(select distinct auth.id from "+dbUser+".cfg_processactivity   proact,"+
		" "+dbUser+".cfg_process           proc,"+
		" "+dbUser+".approver_types        at,"+
		" "+dbUser+".request      		 r,"+
		" "+dbUser+".arm_authorizations    auth"+
		" where proc.id = proact.process "+
		"and proc.process_type = 1 "+
		"and proact.counter = (auth.auth_step_order + 2) "+
		"and proc.process_status in (1, 6) "+
		"and proact.approver = at.id "+
		"and proact.permission = ? "+
		"and auth.request = r.id  and r.processactivity in (select id from "+dbUser+".cfg_processactivity where process = proc.id) "+
		") UNION ("+
		" select distinct auth.id from "+dbUser+".cfg_processactivity   proact,"+
		" "+dbUser+".cfg_process           proc,"+
		" "+dbUser+".approver_types        at,"+
		" "+dbUser+".request      		 r,"+
		" "+dbUser+".arm_authorizations    auth"+
		" where proc.id = proact.process "+
		"and proc.process_type = 2 "+
		"and proact.counter = (auth.auth_step_order + 1) "+
		"and proc.process_status in (1, 6) "+
		"and proact.approver = at.id "+
		"and proact.permission = ? "+
		"and auth.request = r.id  and r.escalation_processactivity in (select id from "+dbUser+".cfg_processactivity where process = proc.id))";
		return sqlProAct;
	}

	/**
	 * Builds the same two-branch query as getAuthorizationListQuery, optionally limited to one
	 * request, and returns the first id read, or null when no row matches. Without an ORDER BY,
	 * the database decides which id comes first when several match.
	 */
	private Long getAuthorizationId(String permission, Long requestId, CmdHome cmd) throws Exception {
		Long toReturn = null;
		try {
			cmd.openTransaction(dbUser);
			Connection c = cmd.getSession().connection();
			PreparedStatement pS = null;

			String sqlProAct = "(select distinct auth.id from "+dbUser+".cfg_processactivity   proact,"+
			" "+dbUser+".cfg_process           proc,"+
			" "+dbUser+".approver_types        at,"+
			" "+dbUser+".request      		 r,"+
			" "+dbUser+".arm_authorizations auth "+
			" where proc.id = proact.process "+
			"and proc.process_type = 1 "+
			"and proact.counter = (auth.auth_step_order + 2) "+
			"and proc.process_status in (1, 6) "+
			"and proact.approver = at.id "+
			"and proact.permission =? "+
			"and auth.request = r.id and r.processactivity in (select id from "+dbUser+".cfg_processactivity where process = proc.id)";
			// A null requestId leaves the branch unfiltered by request; the same choice is
			// repeated for the second branch.
			if (requestId != null) sqlProAct += " and auth.request = " + requestId;
			sqlProAct += " ) UNION (" +
			"select distinct auth.id from "+dbUser+".cfg_processactivity   proact,"+
			" "+dbUser+".cfg_process           proc,"+
			" "+dbUser+".approver_types        at,"+
			" "+dbUser+".request      		 r,"+
			" "+dbUser+".arm_authorizations auth "+
			" where proc.id = proact.process "+
			"and proc.process_type = 2 "+
			"and proact.counter = (auth.auth_step_order + 1) "+
			"and proc.process_status in (1, 6) "+
			"and proact.approver = at.id "+
			"and proact.permission =? "+
			"and auth.request = r.id and r.escalation_processactivity in (select id from "+dbUser+".cfg_processactivity where process = proc.id)";
			if (requestId != null) sqlProAct += " and auth.request = " + requestId;
			sqlProAct += ")";

			pS = c.prepareStatement(sqlProAct);
			// Both branches test proact.permission, so the same value is bound to both
			// placeholders.
			pS.setString(1, permission);
			pS.setString(2, permission);
			ResultSet rs = pS.executeQuery();

			if ( rs.next()  ) {
				toReturn = rs.getLong(1);
			}
			rs.close();
			pS.close();

		} catch (Exception e) {
			logger.error("Error while deleting approvers of ApproversCalculationJob: " + e.getMessage(), e);
			throw e;
		} finally {
			cmd.closeTransaction(true);
		}

		return toReturn;
	}

	/**
	 * The job declares no initial properties, so an empty list is returned.
	 */
	public List<WorkPropBean> getInitPropertyList() {
		@SuppressWarnings("unchecked")
		List<WorkPropBean> list = (new BeanList());
		return list;
	}

	@Override
	public InputStream getResult() {
		// The job produces no result stream.
		return null;
	}
	
	@Override
	public void setJobProperties(List<JobProperty> listProp) {
		// Each property named ARM_AUTHORIZATION_ON_DEMAND with a non-null value overwrites
		// authorizationId, so the last one wins. A non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		for ( JobProperty jP : listProp ) {
			if ( JobKey.ARM_AUTHORIZATION_ON_DEMAND.getValue().equals(jP.getName()) ) {
				String val = jP.getValue();
				if ( val != null ) authorizationId = Long.valueOf(val);
			}
		}		
	}
	
}
