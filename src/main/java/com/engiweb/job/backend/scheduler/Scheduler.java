package com.engiweb.job.backend.scheduler;

import com.engiweb.job.backend.dao.JobDAO;
import com.engiweb.job.backend.hbean.Job;
import com.engiweb.job.client.ASchedulerInt;
import com.engiweb.job.client.ISingletonJob;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler of the program. It runs every job named in the settings at its interval and,
 * at scheduler.queue.interval, the jobs queued in the job table. Settings: a system property of
 * the key, else the key in $IDEAS_HOME/job/scheduler.properties, else in the general settings
 * (Global.getSetting); "-Dscheduler.jobs= -Dscheduler.queue.interval=0" runs nothing:
 * <pre>
 * scheduler.realm=DEMO                       (realm the jobs work on; default realm.default)
 * scheduler.queue.interval=30                (seconds; 0 = no queue polling)
 * scheduler.jobs=notification,reminder       (names of the configured jobs)
 * job.&lt;name&gt;.class=fully.qualified.JobClass
 * job.&lt;name&gt;.interval=60                     (seconds between the end of a run and the next)
 * job.&lt;name&gt;.delay=10                        (seconds before the first run, default 5)
 * job.&lt;name&gt;.application=AccessRequests     (application of DBUSER, default AccessRequests)
 * job.&lt;name&gt;.properties=KEY=value;KEY2=v2    (job properties, over the job's defaults)
 * </pre>
 * A configured job's run is recorded in the JOB row named after it (application Scheduler):
 * JOB_RUNNING, then JOB_EXECUTED or JOB_ERROR with the error text. An ISingletonJob class runs
 * one instance at a time; a run that finds it busy is skipped.
 */
public final class Scheduler {

	private static final ILogger LOGGER = Log.getLog(null, IdeasApplications.SCHEDULER);

	/**
	 * One lock per class name, shared with PollingJob. Entries are never removed.
	 */
	private static final ConcurrentMap<String, Lock> LOCKS = new ConcurrentHashMap<String, Lock>();

	/**
	 * Running jobs by name, and "queue" for the poller, so stop() can interrupt them. Two runs of
	 * one name share one entry, and the first to finish removes it.
	 */
	private static final ConcurrentMap<String, ASchedulerInt> RUNNING = new ConcurrentHashMap<String, ASchedulerInt>();

	private static final StopProcess NO_STOP = new StopProcess();

	private static ScheduledExecutorService executor;

	/**
	 * Replaced at each start, so a restart after stop() gets a stop process that has not been
	 * stopped.
	 */
	private static StopProcess stopProcess = NO_STOP;

	/** Settings given to start(Properties), else those of the settings file (read once). */
	private static Properties settings;

	private Scheduler() {
	}

	public static final String SETTINGS_FILE = "job" + File.separator + "scheduler.properties";

	/**
	 * Starts the scheduler with $IDEAS_HOME/job/scheduler.properties and the general settings.
	 */
	public static void start() {
		start(loadSettings());
	}

	/**
	 * The scheduler settings file, or null when there is none.
	 */
	public static Properties loadSettings() {
		// Null when the home or the file is missing. A read error is logged and whatever was read
		// is returned.
		String home = Global.getHome();
		File f = home == null ? null : new File(home, SETTINGS_FILE);
		if (f == null || !f.isFile()) {
			return null;
		}
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(f);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOGGER.error("Cannot read " + f, e);
		}
		return p;
	}

	/**
	 * Starts the scheduler with the given settings (null: the general settings). A second
	 * start is ignored.
	 */
	public static synchronized void start(Properties schedulerSettings) {
		// A second start keeps the first settings.
		if (executor != null) {
			return;
		}
		// Null settings are loaded from the file on first use by setting().
		settings = schedulerSettings;
		stopProcess = new StopProcess();
		List<String> names = jobNames();
		final AtomicInteger count = new AtomicInteger();
		// One thread per configured job plus one for the queue, so no task waits for another's
		// thread.
		executor = Executors.newScheduledThreadPool(names.size() + 1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "scheduler-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
		for (final String name : names) {
			long interval = seconds("job." + name + ".interval", 60);
			long delay = seconds("job." + name + ".delay", 5);
			// Fixed delay: the next run is counted from the end of the last, so runs of one job
			// never overlap. An interval of 0 or below becomes 1 second.
			executor.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					runJob(name);
				}
			}, delay, Math.max(interval, 1), TimeUnit.SECONDS);
			LOGGER.info("Scheduler: job " + name + " (" + setting("job." + name + ".class", null) + ") every " + interval + " s");
		}
		// 0 or below disables polling of the queue.
		long queueInterval = seconds("scheduler.queue.interval", 30);
		if (queueInterval > 0) {
			executor.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					pollQueue();
				}
			}, seconds("scheduler.queue.delay", 5), queueInterval, TimeUnit.SECONDS);
			LOGGER.info("Scheduler: queued jobs every " + queueInterval + " s");
		}
		LOGGER.info("Scheduler started for realm " + realm());
	}

	/**
	 * Stops the scheduler: running jobs are interrupted and no new run starts.
	 */
	public static synchronized void stop() {
		if (executor == null) {
			return;
		}
		// The stop is flagged first, so loops end at their next check, then running jobs are
		// interrupted.
		stopProcess.stop();
		for (ASchedulerInt job : RUNNING.values()) {
			try {
				job.interrupt();
			} catch (Exception e) {
				LOGGER.warn("Error interrupting " + job.getClass().getName(), e);
			}
		}
		// Waits at most 5 seconds. Jobs still running after that keep running, but start() may be
		// called again.
		executor.shutdownNow();
		try {
			executor.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		executor = null;
		LOGGER.info("Scheduler stopped");
	}

	public static synchronized boolean isStarted() {
		return executor != null;
	}

	/**
	 * Runs the configured job once, now, in the calling thread, and records its state.
	 * @return false when it did not run (unknown, or a singleton already running)
	 */
	public static boolean runJob(String name) {
		String className = setting("job." + name + ".class", null);
		if (className == null) {
			LOGGER.error("Scheduler: no class for job " + name);
			return false;
		}
		String application = setting("job." + name + ".application", IdeasApplications.ACCESSREQUESTS.getName());
		Map<String, String> overrides = new LinkedHashMap<String, String>();
		// "A=1; B=x=y" gives A → "1" and B → "x=y". Pairs without '=' or starting with it are
		// dropped, and a later duplicate wins.
		for (String pair : setting("job." + name + ".properties", "").split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				overrides.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return run(name, className, application, overrides);
	}

	/**
	 * Runs the job class once, now, in the calling thread, with the given properties over its
	 * defaults, and records its state in the JOB row named name.
	 */
	public static boolean run(String name, String className, String application, Map<String, String> overrides) {
		ASchedulerInt job;
		try {
			// The class is created before the lock is taken, so even a skipped run builds an
			// instance.
			job = (ASchedulerInt) Class.forName(className).newInstance();
		} catch (Exception e) {
			LOGGER.error("Scheduler: cannot create job " + name + " (" + className + ")", e);
			return false;
		}
		Lock lock = null;
		if (job instanceof ISingletonJob) {
			lock = singletonLock(className);
			// A singleton already running skips this run instead of waiting.
			if (!lock.tryLock()) {
				LOGGER.info("Scheduler: " + name + " still running, run skipped");
				return false;
			}
		}
		Long rowId = null;
		try {
			Properties props = new Properties();
			List<WorkPropBean> init = job.getInitPropertyList();
			if (init != null) {
				for (WorkPropBean w : init) {
					if (w.getName() != null && w.getDefaultValue() != null) {
						props.setProperty(w.getName(), w.getDefaultValue());
					}
				}
			}
			if (overrides != null) {
				props.putAll(overrides);
			}
			// REALM, DBUSER and APPLICATION_NAME are set after the overrides, so these three can
			// never be overridden.
			String realm = realm();
			props.setProperty(JobKey.REALM.getValue(), realm);
			props.setProperty(JobKey.DBUSER.getValue(), Global.getDBUser(application, realm));
			props.setProperty(JobKey.APPLICATION_NAME.getValue(), application);
			// If recording fails, rowId stays null and the job still runs. The final record then
			// finds the row by name.
			rowId = record(name, className, null, JobStatus.JOB_RUNNING, null);
			RUNNING.put(name, job);
			LOGGER.info("Scheduler: running " + name);
			job.execute(props, stopProcess);
			record(name, className, rowId, JobStatus.JOB_EXECUTED, null);
			return true;
		} catch (Throwable e) {
			LOGGER.error("Scheduler: job " + name + " failed: " + e.getMessage(), e);
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			record(name, className, rowId, JobStatus.JOB_ERROR, msg);
			return true;
		} finally {
			RUNNING.remove(name);
			if (lock != null) {
				lock.unlock();
			}
		}
	}

	/**
	 * Runs the jobs queued in the job table, now, in the calling thread.
	 */
	public static void pollQueue() {
		QueuePoller poller = new QueuePoller();
		RUNNING.put("queue", poller);
		try {
			Properties props = new Properties();
			String realm = realm();
			props.setProperty(JobKey.REALM.getValue(), realm);
			// The poller connects as the Scheduler application's DBUSER. Each queued row gets its
			// own application's DBUSER in buildProperties.
			props.setProperty(JobKey.DBUSER.getValue(), Global.getDBUser(IdeasApplications.SCHEDULER.getName(), realm));
			poller.execute(props, stopProcess);
		} catch (Throwable e) {
			LOGGER.error("Scheduler: polling of queued jobs failed: " + e.getMessage(), e);
		} finally {
			RUNNING.remove("queue");
		}
	}

	static Lock singletonLock(String className) {
		Lock lock = LOCKS.get(className);
		if (lock == null) {
			Lock created = new ReentrantLock();
			// When two threads race, putIfAbsent makes both use the lock stored first.
			lock = LOCKS.putIfAbsent(className, created);
			if (lock == null) {
				lock = created;
			}
		}
		return lock;
	}

	/**
	 * Returns the row id so the end of the run updates the same row. Failures are logged and the
	 * rowId passed in is returned, so recording never stops a job.
	 */
	private static Long record(String name, String className, Long rowId, JobStatus status, String error) {
		String scheduler = IdeasApplications.SCHEDULER.getName();
		JobDAO dao = new JobDAO(LOGGER);
		try {
			dao.setConnection(true, Global.getDBUser(scheduler, realm()), scheduler, null, scheduler);
			try {
				Job row = rowId != null ? dao.findJob(rowId) : null;
				if (row == null) {
					// Without a known id, the lowest-id row with this name and application
					// Scheduler is reused, or a new row is made.
					List<?> rows = dao.getCntSQL().cmdHome.getSession()
							.createQuery("from " + Job.class.getName() + " j where j.name = :name and j.application = :app order by j.id")
							.setParameter("name", name).setParameter("app", scheduler).list();
					row = rows.isEmpty() ? new Job() : (Job) rows.get(0);
				}
				row.setName(name);
				row.setClassName(className);
				row.setApplication(scheduler);
				row.setRunnable(1L);
				row.setState(status.getValue());
				if (status == JobStatus.JOB_RUNNING) {
					row.setStartTime(new Date());
					row.setEndTime(null);
					row.setError(null);
				} else {
					row.setEndTime(new Date());
					row.setError(error == null ? null : (error.length() > 200 ? error.substring(0, 200) : error));
				}
				row = (Job) dao.getCntSQL().cmdHome.saveORupdate(row);
				return row.getId();
			} finally {
				dao.closeConnection();
			}
		} catch (Exception e) {
			LOGGER.error("Scheduler: cannot record state " + status + " of job " + name, e);
			return rowId;
		}
	}

	/**
	 * Names are trimmed and blanks skipped. A name listed twice is scheduled twice.
	 */
	private static List<String> jobNames() {
		List<String> names = new ArrayList<String>();
		String jobs = setting("scheduler.jobs", "");
		for (String n : jobs.split(",")) {
			if (!n.trim().isEmpty()) {
				names.add(n.trim());
			}
		}
		return names;
	}

	private static String setting(String key, String def) {
		// A system property wins. Set but blank, it gives the default without consulting the
		// settings, which is how "-Dscheduler.jobs=" disables all jobs.
		String sys = System.getProperty(key);
		if (sys != null) {
			return sys.trim().isEmpty() ? def : sys.trim();
		}
		Properties p = settings;
		if (p == null) {
			// Loaded once under the class lock. A missing file leaves empty settings, so it is not
			// read again.
			synchronized (Scheduler.class) {
				if (settings == null) {
					settings = loadSettings();
					if (settings == null) {
						settings = new Properties();
					}
				}
				p = settings;
			}
		}
		String v = p.getProperty(key);
		if (v == null) {
			// The general settings are consulted only when the file lacks the key. A blank value
			// in the file gives the default.
			v = Global.getSetting(key);
		}
		return v == null || v.trim().isEmpty() ? def : v.trim();
	}

	private static String realm() {
		return setting("scheduler.realm", Global.getSetting("realm.default"));
	}

	private static long seconds(String key, long def) {
		String v = setting(key, null);
		if (v == null || v.trim().isEmpty()) {
			return def;
		}
		// A non-numeric value throws NumberFormatException.
		return Long.parseLong(v.trim());
	}

	/**
	 * Runs the queued rows of every application.
	 */
	static class QueuePoller extends PollingJob {

		@Override
		public boolean execute(Properties workProperties, StopProcess stop) throws Exception {
			this.dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
			this.workProperties = workProperties;
			return executeJob(workProperties, stop);
		}

		@Override
		public List<WorkPropBean> getInitPropertyList() {
			return new ArrayList<WorkPropBean>();
		}
	}
}
