package com.norterix.ap.backend.dao.process;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.common.bean.util.ConvertCollection;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.List;

public class CfgProcessDAO extends SwimDAO {

	public static final String COPYRIGHT = 
			  "Licensed Materials - Property of Sample Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Sample Vendor Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc."
			+ "\n\n"; 

	public CfgProcessDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Retrieve the list of approvers from the given process definition
	 * @param processId the id of the process to load
	 * @return a list of {@link ApproverType} with the selected process
	 * @throws BackendException
	 */
	public List<ApproverType> findApprover(long processId) throws BackendException {
		this.logger.debug("Loading the approvers from the process definition");

		// Retrieve the PROCESS ID and PROCESSACTIVITY.AUTH_MODE
		// ORDER BY PROCESSACTIVITY.COUNTER
		CfgProcessactivity processActivity = new CfgProcessactivity();
		CfgProcess process = new CfgProcess();
		process.setId(processId);
		processActivity.setProcess(process);
		// Restricts the query on authmode using criteria operator 5 with a null value; the rows
		// come back ordered by counter through addOrder with direction 0.
		processActivity.addCriteria("authmode",null,5);
		processActivity.addOrder("counter",0);

		// Execute the request
		List<CfgProcessactivity> list = null;
		List<ApproverType> approverlist = new ArrayList<ApproverType>();
		try {
			list = (List<CfgProcessactivity>) super.find(processActivity);
			// Rows without an approver are skipped, so the returned list can be shorter than the
			// rows found, or empty without error.
			for (CfgProcessactivity current : list) {
				// Add only processes with an approver
				if (current.getApprover() != null) {
					approverlist.add(current.getApprover());
				}
			}

		} catch (BackendException e) {
			String msg = "Could not find any approver from the process definition.";
			this.logger.error(msg);
			throw new BackendException(0, msg);
		}

		logger.debug(String.format("Approvers from process %d loaded. Found %d approver(s)", process.getId(), approverlist.size()));
		return approverlist;
	}

	/**
	 * Return the {@link CfgProcessactivity} that defines the executor activity of the given process
	 * @param processId
	 * @return The executor {@link CfgProcessactivity} defined for the given process
	 * @throws BackendException
	 */
	public CfgProcessactivity findExecutor(long processId) throws BackendException {
		this.logger.debug("Loading the execution activity from process " + processId);
		// Builds a process holding only the id; findExecutor then resolves the full record.
		CfgProcess process = new CfgProcess(processId);
		return findExecutor(process);
	}

	/**
	 * Return the {@link CfgProcessactivity} that defines the generation activity of the given process
	 * @param process 
	 * @return The generation {@link CfgProcessactivity} defined for the given process
	 * @throws BackendException
	 */
	public CfgProcessactivity findGenerator(CfgProcess process) throws BackendException {
		// Check the input parameter
		if (process == null) {
			logger.error("process cannot be null");
			throw new BackendException(0);
		}
		// Resolves the process first so the name is available for logging and the full entity is
		// used as the filter.
		process = (CfgProcess) findUnique(process);

		this.logger.debug("Loading the generation activity from process " + process.getName());

		// Filters on the activity mode GEN together with the process; only the first match is
		// returned if several exist.
		CfgActivity activity = new CfgActivity();
		activity.setMode(Mode.GEN.getValue());
		CfgProcessactivity result = new CfgProcessactivity();
		result.setActivity(activity);
		result.setProcess(process);

		// Execute the request
		List<CfgProcessactivity> toreturn;
		try {
			toreturn = (List<CfgProcessactivity>) find(result);
			// Unlike find, a missing generator is not an error: it is logged at info level and
			// null is returned, so callers must check for null.
			if (toreturn.size() == 0) {
				String msg = "Could not find any generation activity from process " + process.getName();
				this.logger.info(msg);
				return null;
			}
		} catch (BackendException re) {
			this.logger.error("Error find the generator for process " + process.getName(), re);
			throw new BackendException(0, "Error find the generator for process " + process.getName());
		}

		result = toreturn.get(0); 
		this.logger.debug("Generator found: " + result);
		return result;
	}

	/**
	 * Return the {@link CfgProcessactivity} that defines the executor activity of the given process
	 * @param process 
	 * @return The executor {@link CfgProcessactivity} defined for the given process
	 * @throws BackendException
	 */
	public CfgProcessactivity findExecutor(CfgProcess process) throws BackendException {
		// Check the input parameter
		if (process == null) {
			logger.error("process cannot be null");
			throw new BackendException(0);
		}
		// Same resolution as findGenerator; here the filter is on the EXE mode and a missing
		// executor also returns null.
		process = (CfgProcess) findUnique(process);

		this.logger.debug("Loading the execution activity from process " + process.getName());

		CfgActivity activity = new CfgActivity();
		activity.setMode(Mode.EXE.getValue());
		CfgProcessactivity result = new CfgProcessactivity();
		result.setActivity(activity);
		result.setProcess(process);

		// Execute the request
		List<CfgProcessactivity> toreturn;
		try {
			toreturn = (List<CfgProcessactivity>) find(result);
			// Check the result
			if (toreturn.size() == 0) {
				String msg = "Could not find any execution activity from process " + process.getName();
				this.logger.info(msg);
				return null;
			}
		} catch (BackendException re) {
			this.logger.error("Error find the executor for process " + process.getName(), re);
			throw new BackendException(0, "Error find the executor for process " + process.getName());
		}

		result = toreturn.get(0); 
		this.logger.debug("Execution found: " + result);
		return result;
	}

	/**
	 * Return the {@link CfgProcessactivity} that defines the authorizator activity of the given process
	 * @param process		The process to load
	 * @param activity		The activity(definition) to retrieve from the DB
	 * @return 				The authorizator {@link CfgProcessactivity} defined for the given process
	 * @throws BackendException
	 */
	public CfgProcessactivity findAuthorizator(CfgProcess process, CfgActivity activity) throws BackendException {
		// Check the input parameter
		if (process == null) {
			logger.error("process cannot be null");
			throw new BackendException(0);
		}
		// The activity is not null-checked, unlike the process, and is resolved before use in the
		// filter and in the log messages.
		process = (CfgProcess) findUnique(process);
		activity = (CfgActivity) findUnique(activity);

		this.logger.debug("Loading the authorizator activity from process " + process.getName() + " and activity " + activity.getActivityName());

		CfgProcessactivity result = new CfgProcessactivity();
		result.setActivity(activity);
		result.setProcess(process);

		// Execute the request
		List<CfgProcessactivity> toreturn;
		try {
			toreturn = (List<CfgProcessactivity>) find(result);
			// Check the result
			if (toreturn.size() == 0) {
				String msg = "Could not find any authorizator activity from process " + process.getName() + " and activity " + activity.getActivityName();
				this.logger.info(msg);
				return null;
			}
		} catch (BackendException re) {
			this.logger.error("Error find the authorizator for process " + process.getName() + " and activity " + activity.getActivityName(), re);
			// The thrown message says "executor" although this method looks up the authorizator;
			// the logged message above is the accurate one.
			throw new BackendException(0, "Error find the executor for process " + process.getName() + " and activity " + activity.getActivityName());
		}

		result = toreturn.get(0); 
		this.logger.debug("Authorization found: " + result);
		return result;
	}

	/**
	 * Find process definitions based on filter
	 * 
	 * @param process filter criteria
	 * @return A {@link List} of {@link CfgProcess}
	 * @throws BackendException if no result is found
	 */
	public List<CfgProcess> find(CfgProcess process, String realm) throws BackendException  {
		// Same contract as the activity lookup: the realm argument overwrites the filter's realm,
		// and an empty result becomes a BackendException that loses its message when it is
		// rethrown below.
		if (process == null) {
			process = new CfgProcess();
		}
		// Force research by realm
		process.setRealm(realm);
		this.logger.debug("Process filter " + process);

		List<CfgProcess> processFound = null;

		try {
			processFound = (List<CfgProcess>) super.find(process);

			if (processFound.size() == 0) {
				String msg = "Could not find any process ";
				logger.error(msg);
				throw new BackendException(0, msg);
			}

		} catch (BackendException e) {
			String msg = "Could not find any process ";
			logger.error(msg);
			throw new BackendException();
		}

		return ConvertCollection.toListOf(CfgProcess.class,
				(List<CfgProcess>) processFound);
	}

	/**
	 * Retrieve the list of activity used from the given process
	 * @param process the process to load. Either id or name must be valued
	 * @param realm
	 * @return a list of {@link CfgActivity}
	 * @throws BackendException
	 */
	public List<CfgActivity> findActivity(CfgProcess process, String realm) throws BackendException {
		List<CfgActivity> result = new ArrayList<CfgActivity>();

		// Check the input params
		if (process == null || (process.getName() == null && process.getId() == null)) {
			logger.error("Cannot foud activity fopr null process");
			throw new BackendException(0);
		}
		// Sets the realm on the caller's process object, so the change is visible to the caller
		// afterwards.
		process.setRealm(realm);
		this.logger.debug("Process filter " + process);

		// Retrieve the process activity
		CfgProcessactivity processActivity = new CfgProcessactivity();
		processActivity.setProcess(process);
		// Orders by counter ascending, so the activities come back in the counter order of the
		// process definition.
		processActivity.addOrder("counter",0);

		// Execute the request
		List<CfgProcessactivity> list = null;
		try {
			list = (List<CfgProcessactivity>) super.find(processActivity);
			for (CfgProcessactivity cfgProcessactivity : list) {
				result.add(cfgProcessactivity.getActivity());
			}
		} catch (BackendException e) {
			String msg = "Could not find any activity from process " + process;
			this.logger.error(msg);
			throw new BackendException(0, msg);
		}

		// %d with a null id throws no error; String.format prints "null" when only the name was
		// given.
		logger.debug(String.format("Activity from process %d loaded. Found %d activity(s)", process.getId(), result.size()));
		return result;
	}
}
