package com.norterix;

import java.io.File;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

import com.engiweb.job.backend.scheduler.Scheduler;
import com.engiweb.pm.dao.db.Global;

/**
 * Starts the program: settings read, TomEE embedded up with the project's classes deployed as one
 * web app (EJBs, JAX-RS services, remote EJB calls over HTTP at /tomee/ejb), then the job scheduler;
 * runs until stopped.
 */
public class AccessProvisioningServer {

	public static final String CONTEXT = "/accessprovisioning";

	public static void main(String[] args) throws Exception {
		// The settings must be loaded before the port is read.
		Global.initialize();
		int port = Integer.parseInt(Global.getSetting("server.port", "8080"));
		final Container container = new Container(new Configuration().http(port).withEjbRemote(true));
		File docBase = new File(System.getProperty("java.io.tmpdir"), "accessprovisioning-web");
		// An existing directory is reused.
		docBase.mkdirs();
		container.deployClasspathAsWebApp(CONTEXT, docBase);
		// The scheduler starts only after the web app is deployed.
		Scheduler.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// Shutdown runs in reverse order: the scheduler stops before the container closes.
				Scheduler.stop();
				container.close();
			}
		});
		// This blocks the main thread until the container stops.
		container.await();
	}
}
