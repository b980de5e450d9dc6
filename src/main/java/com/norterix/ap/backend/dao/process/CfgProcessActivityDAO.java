package com.norterix.ap.backend.dao.process;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.util.enums.Mode;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;

public class CfgProcessActivityDAO extends SwimDAO {

	public static final String COPYRIGHT = 
			  "Licensed Materials - Property of Sample Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc."
			+ "\n\n"; 

	public CfgProcessActivityDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Find a CfgProcessactivity by activity id and process id
	 * 
	 * @param activity entity CfgActivity
	 * @param process entity CfgProcess
	 * @return the matching {@link CfgProcessactivity}
	 * @throws BackendException
	 */
	public CfgProcessactivity findUnique(CfgActivity activity, CfgProcess process) throws BackendException {
		// Both ids are required because the lookup is by the process and activity key; a null
		// activity or process argument fails before these checks.
		if (activity.getId() == null) {
			logger.error("activity id cannot be null");
			throw new BackendException(0);
		}
		if (process.getId() == null) {
			logger.error("process id cannot be null");
			throw new BackendException(0);
		}

		CfgProcessactivity processActivity = new CfgProcessactivity(process, activity);

		try {
			// Replaces the freshly built key object with the instance returned by checkID, so the
			// caller gets the loaded record rather than the key.
			processActivity = (CfgProcessactivity) this.cntSQL.cmdHome.checkID(processActivity, true);
		} catch (DBMSException e) {
			logger.error("Error during find process activity " + processActivity, e);
			throw e;
		}
		return processActivity;
	}

	/**
	 * Returns the instance resolved by checkID for the given key, not the argument itself.
	 */
	public CfgProcessactivity findUnique(CfgProcessactivity processActivity) throws BackendException {
		if (processActivity == null) {
			logger.error("process activity cannot be null");
			throw new BackendException(0);
		}
		try {
			processActivity = (CfgProcessactivity) this.cntSQL.cmdHome.checkID(processActivity, true);
		} catch (DBMSException e) {
			logger.error("Error during find process activity " + processActivity, e);
			throw e;
		}
		return processActivity;
	}

	/**
	 * Retrieve the Activity AUTH_MODE value
	 * @param cfgProcessActivity the process activity to analyze
	 * @return The auth mode of the process activity
	 * @throws BackendException if no approver can be found
	 */
	public int getAuthModeFirstApprover(CfgProcessactivity cfgProcessActivity) throws BackendException {
		// Check the input parameter
		if (cfgProcessActivity == null) {
			logger.error("process cannot be null");
			throw new BackendException(0);
		}
		logger.info("cfgProcessActivity = "+cfgProcessActivity);
		try {
			// Any lookup failure is reported as "no approvers", and the original exception is
			// dropped. The message reads the process name from the unresolved input, so the input
			// must carry a process.
			cfgProcessActivity = this.findUnique(cfgProcessActivity);
		} catch (BackendException e) {
			throw new BackendException(0, "No approvers found for process " + cfgProcessActivity.getProcess().getName());
		}

		return cfgProcessActivity.getAuthmode();
	}

	/**
	 * Return the {@link CfgProcessactivity} that defines the generation activity of the given process
	 * @param process
	 * @return The generation {@link CfgProcessactivity} defined for the given process
	 * @throws BackendException
	 */
	public CfgProcessactivity findGenerator(CfgProcess process) throws BackendException {
		// Delegates to CfgProcessDAO, sharing this DAO's state through setDAO so the lookup runs
		// in the same context.
		CfgProcessDAO dao = new CfgProcessDAO(this.logger);
		dao.setDAO(this);
		return dao.findGenerator(process);
	}

	/**
	 * Perform a HQL query to load the activities
	 * @param cmdHome
	 * @param counter
	 * @param processId
	 * @param skipApprovers
	 * @return The result of the query
	 * @throws HibernateException
	 */
	@SuppressWarnings("unused")
	private CfgProcessactivity loadActivityHQLQuery(CmdHome cmdHome, int counter, long processId, boolean skipApprovers) throws HibernateException {

		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("select pa");
		sbQuery.append(" from com.norterix.ap.backend.hbean.process.CfgProcessactivity pa ");
		// With skipApprovers, picks the row whose counter is the highest one not above the given
		// counter among activities whose mode is not AUTH. For example, with counters 1 GEN, 2
		// AUTH, 3 AUTH and counter 3, it returns the row at counter 1.
		if (skipApprovers) {
			sbQuery.append("where pa.process.id=:processId and pa.counter in ");
			sbQuery.append("(select max(p.counter) ");
			sbQuery.append("from com.norterix.ap.backend.hbean.process.CfgProcessactivity p ");
			sbQuery.append("where p.counter<=:counter and p.process.id=:processId and ");
			sbQuery.append("p.activity.mode!='");
			sbQuery.append(Mode.AUTH.getValue());
			sbQuery.append("')");	
		} else {
			sbQuery.append("where pa.counter=:counter and pa.process.id=:processId ");
		}
		

		// Both named parameters are bound in either branch, since each query text uses processId
		// and counter.
		Query query = cmdHome.getSession().createQuery(sbQuery.toString());
		query.setLong("processId", processId);
		query.setLong("counter", counter);

		List<?> result = query.list();

		// Return the first activity found, otherwise fail
		if ((result != null) && (!result.isEmpty())) {
			final CfgProcessactivity activity = CfgProcessactivity.class.cast(result.get(0));
			return activity;
		} else {
			throw new HibernateException("No activities found for process " + processId + " with counter " + counter);
		}

	}
}
