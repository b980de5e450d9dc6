package com.engiweb.job.backend.scheduler;

/**
 * Stop flag shared between the scheduler and a running job.
 */
public class StopProcess {

	/**
	 * Volatile so that a stop() made on the scheduler's thread is seen by the job's thread without
	 * locking.
	 */
	private volatile boolean stopped = false;

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void throwExceptionifStopped() throws InterruptedException {
		if (stopped) {
			throw new InterruptedException("Job stop requested");
		}
	}
}
