package com.engiweb.job.client;

/**
 * Marks a job class of which the scheduler runs one instance at a time.
 */
public interface ISingletonJob {
}
