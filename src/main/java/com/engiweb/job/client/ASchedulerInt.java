package com.engiweb.job.client;

import com.engiweb.job.backend.hbean.JobProperty;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Base of every job the scheduler runs. A job has a public no-argument constructor; the
 * scheduler builds its properties (defaults from getInitPropertyList, then the settings, then
 * REALM and DBUSER), hands it the rows' job properties and calls execute.
 */
public abstract class ASchedulerInt {

	/**
	 * Named after the runtime subclass, so each job logs under its own class name.
	 */
	protected ILogger logger = Logger.getImpl(getClass());

	protected String dbUser;

	/**
	 * Runs the job.
	 * @return true when the job asks to be run again at once
	 */
	public abstract boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception;

	/**
	 * Properties the job reads, with their type, mandatory flag and default value.
	 */
	public abstract List<WorkPropBean> getInitPropertyList();

	/**
	 * Output of the last run, or null.
	 */
	public InputStream getResult() {
		// Jobs with no output keep this default, so callers must accept null.
		return null;
	}

	/**
	 * Receives the properties stored with a queued job row (and JOB_ID).
	 */
	public void setJobProperties(List<JobProperty> jobProperties) {
	}

	/**
	 * Asks a running job to stop.
	 */
	public void interrupt() throws Exception {
	}

	public ILogger getLogger() {
		return logger;
	}

	public void setLogger(ILogger logger) {
		// A null argument is ignored, so a job's logger is never null once it is built.
		if (logger != null) {
			this.logger = logger;
		}
	}
}
