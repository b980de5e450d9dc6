/*
 * Extends the generic PollingJob for the access-requests application. execute resolves the
 * database user for the realm, sets up the logger and stores the user in the work properties
 * before handing over to the inherited polling logic; executeJob, getNextJob and endJob simply
 * delegate to it. errorJob records a failed job on its row through a scheduler connection, and
 * executeTestJob runs one given job directly by loading its class by name.
 */
package com.norterix.ap.job.externalauth;

import com.engiweb.job.backend.dao.JobDAO;
import com.engiweb.job.backend.dao.db.JobAbstractDAO;
import com.engiweb.job.backend.hbean.Job;
import com.engiweb.job.backend.hbean.JobProperty;
import com.engiweb.job.backend.scheduler.JobStatus;
import com.engiweb.job.backend.scheduler.PollingJob;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.client.ASchedulerInt;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.client.WorkPropType;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;

@Deprecated
public class ExternalPollingJob extends PollingJob {
	
	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		try{
			// Log.getLog needs the database user, so the logger is replaced only after the realm
			// lookup has resolved it.
			this.applicationName = IdeasApplications.ACCESSREQUESTS.getName();
			ideasApplication = IdeasApplications.ACCESSREQUESTS;
			String realmName = workProperties.getProperty(JobKey.REALM.getValue());
			this.dbUser = Global.getDBUser(applicationName, realmName);
			setLogger(Log.getLog(this.dbUser, IdeasApplications.JOB));
			logger.debug("Application: " + this.applicationName);
			logger.debug("Realm: " + realmName);
			logger.debug("dbUser: " + this.dbUser);
			workProperties.put(JobKey.DBUSER.getValue(), dbUser);
			this.workProperties = workProperties;
			return executeJob(workProperties, stopProcess);

		}catch(Exception ex){
			logger.error("Error during Polling job: " + ex.getMessage(), ex);
			throw new Exception(ex.getMessage(), ex);
		}
	}

	@Override
	protected boolean executeJob(Properties inputParameters,  StopProcess stopProcess) throws Exception {
		return super.executeJob(inputParameters, stopProcess);
	}
	
	@Override
	protected Job getNextJob(boolean isCheck) throws Exception {
		return super.getNextJob(isCheck);
	}
	
	@Override
	protected Job endJob(Job job, Long finalState, InputStream is) throws BackendException{
		return super.endJob(job, finalState, is);
	}

	protected void errorJob(Job job, Exception ex) throws BackendException{
		logger.error("JobID: " + job.getId() + " Error: " + ex.getMessage(), ex);
		// Uses its own DAO and connection, closed in finally even on the early return, and reloads
		// the job with checkID before changing it.
		JobAbstractDAO dao = new JobAbstractDAO(logger);
		try{
			dao.setConnection(true, this.dbUser, IdeasApplications.SCHEDULER.getName(), null, this.applicationName);
			
			job = (Job)dao.getCntSQL().cmdHome.checkID(job, true);
			// The stored error is the message, or toString when there is none, cut to its first
			// 200 characters; a 250-character message keeps characters 0 to 199.
			String str = ex.getMessage();
			if (str == null) str = ex.toString();
			if (str != null) {
				if (str.length() > 200) str = str.substring(0, 200);
				job.setError(str);
				// Code 20203 returns before the job is marked as failed or saved, so the job keeps
				// its current state; ExternalAuthorizationSynchronous raises this code when no
				// external authorization implementation is configured or found.
				if (ex instanceof BackendException) {
					int codErrore = BackendException.class.cast(ex).getErrorCode();
					switch (codErrore) {
						case 20203:
							return;
	
						default:
							break;
					}
				}
			}
			
			// Any other failure marks the job as in error, stamps the end time and sets runnable
			// to 0 before saving.
			job.setState(JobStatus.JOB_ERROR.getValue());
			job.setEndTime(new Date());
			job.setRunnable(0L);
			dao.getCntSQL().cmdHome.saveORupdate(job);
			
			
			logger.debug(" Job " + job.getId() + " - " + job.getName() + " state setted to ERROR at " + new Date());
		}finally{
			dao.closeConnection();
		}
	}

	
	/**
	 * It returns a list of required parameter
	 * @see com.engiweb.job.client.ASchedulerInt#getInitPropertyList()
	 */
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList();

		// Declares one string property under the application-name key, with a fixed default value.
		WorkPropBean applBean = new WorkPropBean(WorkPropType.STRING.getValue(), 1L, JobKey.APPLICATION_NAME.getValue(), "AccessGovernanceCore");
		list.add(applBean);
		
		return list;
	}

	/**
	* Esegue lo scheduler
	* @param job - Definizione job
	* @param schedulerProperties - Parametri scheduler
	* @exception Exception
	*/
	public void executeTestJob(Properties schedulerProperties, Job job, String dbUser) throws Exception{

			// Database user and application name come from the given properties.
			this.dbUser = schedulerProperties.getProperty(JobKey.DBUSER.getValue());
			applicationName = (String)schedulerProperties.get(JobKey.APPLICATION_NAME.getValue());

			JobDAO dao = new JobDAO(null);

			// The loop runs at most once: success sets job to null, and each failure path returns.
			while ( job != null) {
				// Siamo in modalità solo esecuzione, quindi carichiamo il job dato
				dao.setConnection(false, this.dbUser, IdeasApplications.SCHEDULER.getName(), null, applicationName);

				job = (Job)dao.getCntSQL().cmdHome.checkID(job, true);
				String className = job.getClassName();
				// attr5 is the fallback source of the class name; without either, the job is
				// recorded as failed through errorJob.
				if (className == null) className = job.getAttr5();
				if (className == null) {
					Exception ex = new Exception("ClassName is null!");
					logger.error("Error during Polling job. ID: " + job.getId() + " Error: " + ex.getMessage(), ex);
					errorJob(job, ex);
					return;
				}
				try {
					// The class is instantiated by name and must implement ASchedulerInt; it
					// receives the job's properties and runs with a fresh StopProcess, and its
					// result stream is then handed to endJob before addCronJob is called.
					aSchedulerInt = (ASchedulerInt) Class.forName(className).newInstance();
					
					// Otteniamo le properties del job
					List<JobProperty> jobProperties = getJobProperties(job);
					aSchedulerInt.setJobProperties(jobProperties);
					aSchedulerInt.execute(schedulerProperties, new StopProcess());

					// Termina il job con successo
					endJob(job, JobStatus.JOB_EXECUTED.getValue(), aSchedulerInt.getResult());
					// Nel caso di cron ripianifica il job
					addCronJob(job);
		
					aSchedulerInt.interrupt();
					job = null;

				} catch (Exception ex) {
					// Any failure in loading, running or ending the job goes to errorJob, and the
					// DAO connection is then closed, with errors from closing it only logged.
					errorJob(job, ex);
					try{dao.closeConnection();}catch(Exception e){logger.error(e);}
					return;
				}
			} 

	}


	
} // END CLASS
