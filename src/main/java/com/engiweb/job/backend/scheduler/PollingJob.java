package com.engiweb.job.backend.scheduler;

import com.engiweb.job.backend.dao.JobDAO;
import com.engiweb.job.backend.dao.db.JobAbstractDAO;
import com.engiweb.job.backend.hbean.Job;
import com.engiweb.job.backend.hbean.JobProperty;
import com.engiweb.job.client.ASchedulerInt;
import com.engiweb.job.client.ISingletonJob;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;

import org.hibernate.LockMode;

/**
 * Runs the jobs queued in the job table (state JOB_QUEUED, fixed date reached) one after the
 * other: each row is claimed (JOB_RUNNING), its class is instantiated, it gets the row's
 * properties plus JOB_ID, runs, and the row ends JOB_EXECUTED or JOB_ERROR. A row with a cron
 * respawn is queued again. With applicationName null every application's rows are taken.
 */
public abstract class PollingJob extends ASchedulerInt {

	/** The job being run. */
	protected ASchedulerInt aSchedulerInt;

	/** Application whose queued rows are run (null: all). */
	protected String applicationName;

	protected IdeasApplications ideasApplication;

	/** Properties of this run: REALM and DBUSER at least. */
	protected Properties workProperties = new Properties();

	/**
	 * Kept so interrupt(), called from another thread, can end the loop.
	 */
	private StopProcess currentStop;

	/**
	 * Runs queued rows until none is left or a stop is requested.
	 */
	protected boolean executeJob(Properties inputParameters, StopProcess stopProcess) throws Exception {
		// Null keeps the properties already set.
		if (inputParameters != null) {
			this.workProperties = inputParameters;
		}
		if (dbUser == null) {
			dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		}
		// Without a stop process the loop ends only when the queue is empty or interrupt() is
		// called.
		currentStop = stopProcess != null ? stopProcess : new StopProcess();
		int count = 0;
		Job job;
		// A stop request is checked only between jobs. A running job sees it through the stop
		// process it is given.
		while (!currentStop.isStopped() && (job = getNextJob(false)) != null) {
			runJob(job, currentStop);
			count++;
		}
		logger.debug("Polling job: " + count + " queued jobs run");
		// Always false, however many jobs ran.
		return false;
	}

	/**
	 * The oldest queued row whose fixed date has come, or null. Unless isCheck, the row is
	 * claimed (state JOB_RUNNING, start time) in its own transaction, skipping rows another
	 * poller holds.
	 */
	protected Job getNextJob(boolean isCheck) throws Exception {
		JobDAO dao = new JobDAO(logger);
		// Each call opens its own connection and closes it in finally, so the claim does not span
		// the job's run.
		dao.setConnection(true, dbUser, IdeasApplications.SCHEDULER.getName(), null, connectionApplication());
		try {
			StringBuilder hql = new StringBuilder("from " + Job.class.getName() + " j where j.state = :state"
					+ " and (j.fixedDate is null or j.fixedDate <= :now)");
			if (applicationName != null) {
				hql.append(" and j.application = :application");
			}
			hql.append(" order by j.id");
			org.hibernate.query.Query<?> q = dao.getCntSQL().cmdHome.getSession().createQuery(hql.toString());
			q.setParameter("state", JobStatus.JOB_QUEUED.getValue());
			q.setParameter("now", new Date());
			if (applicationName != null) {
				q.setParameter("application", applicationName);
			}
			q.setMaxResults(1);
			if (!isCheck) {
				// Rows locked by another poller are skipped rather than waited for, so two pollers
				// never claim the same row. A check takes no lock and claims nothing.
				q.setLockMode("j", LockMode.UPGRADE_SKIPLOCKED);
			}
			List<?> list = q.list();
			if (list.isEmpty()) {
				return null;
			}
			Job job = (Job) list.get(0);
			if (!isCheck) {
				job.setState(JobStatus.JOB_RUNNING.getValue());
				job.setStartTime(new Date());
				// Clears the error left by an earlier attempt.
				job.setError(null);
				dao.getCntSQL().cmdHome.saveORupdate(job);
			}
			return job;
		} finally {
			dao.closeConnection();
		}
	}

	/**
	 * Runs one claimed row.
	 */
	protected void runJob(Job job, StopProcess stopProcess) throws BackendException {
		String className = job.getClassName();
		if (className == null) {
			// Rows without a class name fall back to attr5.
			className = job.getAttr5();
		}
		if (className == null) {
			// A row that cannot run is marked JOB_ERROR and the loop goes on. Nothing is thrown.
			errorJob(job, new Exception("ClassName is null!"));
			return;
		}
		try {
			// The class needs a public no-argument constructor and must extend ASchedulerInt.
			// Otherwise the row ends JOB_ERROR.
			aSchedulerInt = (ASchedulerInt) Class.forName(className).newInstance();
			Properties props = buildProperties(aSchedulerInt, job);
			List<JobProperty> jobProperties = getJobProperties(job);
			for (JobProperty p : jobProperties) {
				// Row properties override everything from buildProperties. JOB_ID entries,
				// including the one getJobProperties appends, never reach props, so the job sees
				// its id only through setJobProperties.
				if (p.getName() != null && p.getValue() != null && !JobKey.JOB_ID.getValue().equals(p.getName())) {
					props.setProperty(p.getName(), p.getValue());
				}
			}
			aSchedulerInt.setJobProperties(jobProperties);
			logger.info("Running queued job " + job.getId() + " " + className);
			// Waits for a singleton already running. Scheduler.run skips instead.
			if (aSchedulerInt instanceof ISingletonJob) {
				Lock lock = Scheduler.singletonLock(className);
				lock.lock();
				try {
					aSchedulerInt.execute(props, stopProcess);
				} finally {
					lock.unlock();
				}
			} else {
				aSchedulerInt.execute(props, stopProcess);
			}
			// The row is re-queued only after a successful run; a failed cron job is not
			// respawned. If endJob or addCronJob throws, the row is marked JOB_ERROR.
			endJob(job, JobStatus.JOB_EXECUTED.getValue(), aSchedulerInt.getResult());
			addCronJob(job);
			aSchedulerInt.interrupt();
		} catch (Throwable ex) {
			// Errors are caught too, so one failing job never ends the loop.
			errorJob(job, ex instanceof Exception ? (Exception) ex : new Exception(ex.toString(), ex));
		}
	}

	/**
	 * The job's declared defaults, then this run's properties, then DBUSER of the row's
	 * application in this realm.
	 */
	protected Properties buildProperties(ASchedulerInt job, Job row) throws BackendException {
		// Precedence: the job's defaults, then this run's properties, then DBUSER and
		// APPLICATION_NAME for the row's application. Without a realm or an application the
		// poller's own DBUSER stays.
		Properties props = new Properties();
		List<WorkPropBean> init = job.getInitPropertyList();
		if (init != null) {
			for (WorkPropBean w : init) {
				if (w.getName() != null && w.getDefaultValue() != null) {
					props.setProperty(w.getName(), w.getDefaultValue());
				}
			}
		}
		props.putAll(workProperties);
		String realm = workProperties.getProperty(JobKey.REALM.getValue());
		if (row.getApplication() != null && realm != null) {
			props.setProperty(JobKey.DBUSER.getValue(), Global.getDBUser(row.getApplication(), realm));
			props.setProperty(JobKey.APPLICATION_NAME.getValue(), row.getApplication());
		}
		return props;
	}

	/**
	 * The row's properties followed by JOB_ID (the row's id).
	 */
	protected List<JobProperty> getJobProperties(Job job) throws Exception {
		JobDAO dao = new JobDAO(logger);
		dao.setConnection(false, dbUser, IdeasApplications.SCHEDULER.getName(), null, connectionApplication());
		try {
			// A mutable copy, so JOB_ID can be appended. JOB_ID is never stored.
			List<JobProperty> list = new ArrayList<JobProperty>(dao.findProperties(job.getId()));
			list.add(new JobProperty(job.getId(), JobKey.JOB_ID.getValue(), String.valueOf(job.getId())));
			return list;
		} finally {
			dao.closeConnection();
		}
	}

	/**
	 * Sets the final state and end time of the row, re-read so changes the job made to it are kept.
	 */
	protected Job endJob(Job job, Long finalState, InputStream is) throws BackendException {
		JobDAO dao = new JobDAO(logger);
		dao.setConnection(true, dbUser, IdeasApplications.SCHEDULER.getName(), null, connectionApplication());
		try {
			Job stored = dao.findJob(job.getId());
			// A row deleted meanwhile is not written. The job passed in comes back unchanged.
			if (stored == null) {
				return job;
			}
			// Only state and end time change, so anything the job wrote to its row stays.
			stored.setState(finalState);
			stored.setEndTime(new Date());
			dao.getCntSQL().cmdHome.saveORupdate(stored);
			logger.debug("Job " + stored.getId() + " - " + stored.getName() + " ended with state " + JobStatus.get(finalState));
			return stored;
		} finally {
			dao.closeConnection();
		}
	}

	/**
	 * Queues the row again when it carries a cron respawn: a new row with the same class,
	 * attributes and properties, due at its fixed date if that lies ahead, else at the next
	 * time of the cron expression.
	 */
	protected void addCronJob(Job job) throws Exception {
		JobDAO dao = new JobDAO(logger);
		dao.setConnection(true, dbUser, IdeasApplications.SCHEDULER.getName(), null, connectionApplication());
		try {
			Job stored = dao.findJob(job.getId());
			if (stored == null || stored.getCronRespawn() == null || stored.getCronRespawn().trim().isEmpty()) {
				return;
			}
			Date now = new Date();
			// The id, times and error are not copied, so the new row starts clean.
			Job next = new Job();
			next.setName(stored.getName());
			next.setDescription(stored.getDescription());
			next.setClassName(stored.getClassName());
			next.setApplication(stored.getApplication());
			next.setOperation(stored.getOperation());
			next.setRunnable(stored.getRunnable());
			next.setCronRespawn(stored.getCronRespawn());
			next.setAttr1(stored.getAttr1());
			next.setAttr2(stored.getAttr2());
			next.setAttr3(stored.getAttr3());
			next.setAttr4(stored.getAttr4());
			next.setAttr5(stored.getAttr5());
			next.setState(JobStatus.JOB_QUEUED.getValue());
			Date due = stored.getFixedDate();
			// A fixed date still ahead is kept. Otherwise the next cron time after now is used.
			if (due == null || !due.after(now)) {
				due = CronExpression.next(stored.getCronRespawn(), now);
			}
			next.setFixedDate(due);
			// Saved first, because its id is what the copied properties point to.
			next = (Job) dao.getCntSQL().cmdHome.saveORupdate(next);
			// Properties are copied from the stored rows. The JOB_ID added at run time is not
			// among them.
			for (JobProperty p : dao.findProperties(stored.getId())) {
				dao.getCntSQL().cmdHome.saveORupdate(new JobProperty(next.getId(), p.getName(), p.getValue()));
			}
			logger.debug("Job " + stored.getId() + " queued again as " + next.getId() + " at " + due);
		} finally {
			dao.closeConnection();
		}
	}

	/**
	 * Marks the row JOB_ERROR with the error text (200 characters at most).
	 */
	protected void errorJob(Job job, Exception ex) throws BackendException {
		logger.error("JobID: " + job.getId() + " Error: " + ex.getMessage(), ex);
		JobAbstractDAO dao = new JobAbstractDAO(logger);
		dao.setConnection(true, dbUser, IdeasApplications.SCHEDULER.getName(), null, connectionApplication());
		try {
			Job stored = dao.getCntSQL().cmdHome.getSession().get(Job.class, job.getId());
			if (stored == null) {
				return;
			}
			// A null message falls back to toString(). Text over 200 characters is cut to its
			// first 200.
			String str = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			if (str.length() > 200) {
				str = str.substring(0, 200);
			}
			stored.setError(str);
			stored.setState(JobStatus.JOB_ERROR.getValue());
			stored.setEndTime(new Date());
			// The row is also marked not runnable.
			stored.setRunnable(0L);
			dao.getCntSQL().cmdHome.saveORupdate(stored);
		} finally {
			dao.closeConnection();
		}
	}

	@Override
	public void interrupt() throws Exception {
		// The stop comes first, so the loop takes no further row.
		if (currentStop != null) {
			currentStop.stop();
		}
		// aSchedulerInt still holds the last job after that job ends, so the call reaches it too.
		if (aSchedulerInt != null) {
			aSchedulerInt.interrupt();
		}
	}

	/**
	 * Without an application the connection is opened as AccessRequests.
	 */
	private String connectionApplication() {
		return applicationName != null ? applicationName : IdeasApplications.ACCESSREQUESTS.getName();
	}
}
