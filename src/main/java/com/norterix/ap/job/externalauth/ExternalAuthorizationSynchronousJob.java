/*
 * Runs as a singleton scheduler job that works through AUTHORIZABLE requests waiting for a
 * synchronous external answer, one page at a time. execute resolves the database user for the
 * realm and stores it in the work properties. executeJob then reserves each page under a named
 * database lock by setting attr10 and committing, and only afterwards hands each reserved request
 * to executeOperation. executeOperation reloads the request, rechecks its status and attr4 code,
 * and passes it to ExternalAuthorizationPolling. A stop flag set by interrupt is checked before
 * the first page and after each page is committed.
 */
package com.norterix.ap.job.externalauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.external.enums.RequestResponse;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.client.ACrossJob;
import com.engiweb.job.client.ISingletonJob;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.List;
import java.util.Properties;

public class ExternalAuthorizationSynchronousJob extends ACrossJob implements ISingletonJob {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
		
	protected Properties workProperties;
	protected String realm;
	protected String dbUser;
	protected IdeasApplications applicationName; 
	
		
	/**
	 * Number of rows read per findByCriteria call; executeJob builds its Paging from it.
	 */
	protected int PAGE_SIZE = 20;
	
	public ExternalAuthorizationSynchronousJob() {
	}



	@Override
	public List<WorkPropBean> getInitPropertyList() {
		// No initialization properties are declared; realm and database user come from the work
		// properties instead.
		List<WorkPropBean> list = new BeanList();
		
		return list;
	}
	
	
	
	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		// init runs first because it creates the logger that the steps and the catch block below
		// use; the dbUser it reads is then replaced by the one Global resolves for the realm,
		// which is also written back under DBUSER.
		init(workProperties);
		
		try{
			applicationName = IdeasApplications.ACCESSREQUESTS;
			logger.debug("Application: " + applicationName);
			String realmName = workProperties.getProperty(JobKey.REALM.getValue());
			logger.debug("Realm: " + realmName);
			dbUser = Global.getDBUser(applicationName.getName(), realmName);
	      	logger.debug("dbUser: " + dbUser);
	      	workProperties.put(JobKey.DBUSER.getValue(), dbUser);
	      	this.workProperties = workProperties;
	      	return executeJob(workProperties, stopProcess);

		}catch(Exception ex){
			logger.error("Error during email job: " + ex.getMessage(), ex);
			throw new Exception(ex.getMessage(), ex);
		}
	}


	/**
	* Inizializzazione elementi istanza
	* @param schedulerProperties - Parametri
	* 
	*/	
	private void init(Properties schedulerProperties){

		dbUser = schedulerProperties.getProperty(JobKey.DBUSER.getValue());
		realm = schedulerProperties.getProperty(JobKey.REALM.getValue());
		this.applicationName = IdeasApplications.ACCESSREQUESTS;
				
		logger = Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS);
	
	}

	
	
	/**
	* Elabora le richieste in attesa di autorizzazione esterna sincrona
	* @param inputParameters - Parametri
	* @param stopProcess - Flag arresto
	* @return sempre false
	* @exception Exception
	*/
	protected boolean executeJob(Properties inputParameters, StopProcess stopProcess) throws Exception {
		if (stop) {
			logger.info("-----> Stop is requested!");
			return false;
		} 		

		SwimDAO dao = new SwimDAO(this.logger);
		// The connection opens under the scheduler application name with the resolved user and is
		// closed in the finally block on every exit, including a stop request.
		dao.setConnection(true, this.dbUser, IdeasApplications.SCHEDULER.getName(), null, applicationName);
		
		try {
			Request searchCriteria = getRequestSynchCriteria();
			Paging paging = new Paging(PAGE_SIZE);
			do{
				// The named lock together with setting attr10 and committing reserves the batch:
				// rows with a non-null attr10 no longer match the criteria, so a concurrent run
				// cannot pick them up. As reserved rows drop out, each page is the first one past
				// the last request read, not a later page number.
				dao.lock("EXT_AUTH_LOCK");
				List<?> result = dao.getCntSQL().cmdHome.findByCriteria(searchCriteria, paging);
				// findByCriteria returns the updated Paging as the first element, followed by the
				// rows, so it is removed before the rows are used; it then drives the loop
				// condition.
				paging = (Paging) result.remove(0);
				for(Object obj : result) {
					Request request = Request.class.cast(obj);
					request.setAttr10("10");
					dao.getCntSQL().cmdHome.saveORupdate(request);
				}
				if (!result.isEmpty())
					searchCriteria.addCriteria("id", Request.class.cast(result.get(result.size() - 1)).getId() + 1, 1);
				// This commit makes the reservations of the whole page durable before any request
				// is sent to the external service.
				dao.commit();
				for(Object obj : result) {
					Request request = Request.class.cast(obj);
					// A failure on one request is logged and skipped so the rest of the page is
					// still processed; its reservation is released so that a later run retries it.
					try {
						logger.debug("Sending request: '" + request.getId() + " to external service with status " + request.getRequestStatus());
						request = executeOperation(request, dao);
						logger.debug("Received request: '" + request.getId() + " to external service with status " + request.getRequestStatus());
					} catch (Throwable e) {
						logger.error("Error during operate request " + request.getId(), e);
						request.setAttr10(null);
					}						
				}
				// This commit stores the work done for the page; the stop check comes only after
				// it, so a page that has started is always finished.
				dao.commit();
				if (stop) {
					logger.info("-----> Stop is requested!");
					return false;
				} 
			} while (paging.hasMorePage());

		} finally {
			dao.closeConnection();
		}
			
		logger.debug("\t\t\tEnd -executeJob- " + this.getClass().getCanonicalName());
		return false;
		
		
	}



	private Request getRequestSynchCriteria() {
		Request criteria = getCommonRequestCriteria();
		return criteria;
	}
	private Request getFormalRequestSynchCriteria() {
		Request criteria = getCommonRequestCriteria();
		criteria.addCriteria("parentRequest", null, 5);
		return criteria;
	}
	/**
	 * Every search shares these conditions: AUTHORIZABLE status, attr4 compared with the
	 * WAITING_SYNCHRONOUS code, attr10 compared with null so reserved rows drop out, attr2 set to
	 * "1", and ordering by id, which lets executeJob continue from the last id read.
	 */
	private Request getCommonRequestCriteria() {
		Request criteria = new Request();
		criteria.setRequestStatus(RequestStatus.AUTHORIZABLE);
		criteria.addCriteria("attr4", String.valueOf(RequestResponse.WAITING_SYNCHRONOUS.getCode()), 4);
		criteria.addCriteria("attr10", null, 6);
		criteria.setAttr2("1");
		criteria.addOrder("id", 0);
		return criteria;
	}



	/**
	 * The request is reloaded because its status or attr4 may have changed since the page was
	 * read. Only an AUTHORIZABLE request whose attr4 parses to WAITING_SYNCHRONOUS goes to
	 * ExternalAuthorizationPolling, built with this job's logger, database user and realm. A null
	 * or non-numeric attr4 makes parseInt throw, and executeJob catches that for this request
	 * alone.
	 */
	private Request executeOperation(Request request, SwimDAO dao) throws Exception, BackendException {
		Request requestTmp = new Request();
		requestTmp.setRequestId(request.getId());
		request =  Request.class.cast(dao.findUnique(request));
		
		RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
		switch (requestStatus) {
		case AUTHORIZABLE:
			RequestResponse currentRequestResponse = RequestResponse.get(Integer.parseInt(request.getAttr4()));
			switch (currentRequestResponse) {
				case WAITING_SYNCHRONOUS:
					ExternalAuthorizationPolling externalAuthorizationPollingJob = new ExternalAuthorizationPolling(this.logger, this.dbUser, this.realm);
					request = externalAuthorizationPollingJob.execute(request, dao);
					break;
		
				default:
					break;
			}
			break;

		default:
			logger.info("The request " + request.getId() + " is not workable now because is in " + requestStatus + " status. " + RequestStatus.AUTHORIZABLE + " status is required"); 
			break;
		}
		
		return request;
	
	}
	
	
	
	
	/**
	 * It interrupts this job thread
	 * @see com.engiweb.job.client.ASchedulerInt#interrupt()
	 */
	public void interrupt() {
		// Only sets the flag; executeJob notices it before the first page or after the current
		// page is committed, never in the middle of a page.
		stop = true;
	}


	 @Override
	public void executeTestJob(Properties schedulerProperties) throws Exception {
		// Takes the database user straight from the properties instead of resolving it from the
		// realm, and runs with a fresh StopProcess, which executeJob does not consult.
		this.dbUser = schedulerProperties.getProperty(JobKey.DBUSER.getValue());
		this.workProperties = schedulerProperties;
		executeJob(schedulerProperties, new StopProcess());
 }
}
