package com.engiweb.job.client;

import com.engiweb.job.backend.scheduler.StopProcess;

import java.util.Properties;

/**
 * Base of the jobs that work across the realm's data and stop at the next check of the
 * stop flag once interrupted.
 */
public abstract class ACrossJob extends ASchedulerInt {

	/**
	 * Volatile because interrupt() runs on a different thread than execute. Subclasses must read
	 * this flag themselves to stop.
	 */
	protected volatile boolean stop = false;

	@Override
	public void interrupt() throws Exception {
		stop = true;
	}

	/**
	 * Runs the job once with the given properties.
	 */
	public void executeTestJob(Properties schedulerProperties) throws Exception {
		// The StopProcess is new and held by no one else, so nothing outside this call can stop
		// it.
		execute(schedulerProperties, new StopProcess());
	}
}
