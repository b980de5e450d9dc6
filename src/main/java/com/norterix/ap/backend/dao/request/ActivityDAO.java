package com.norterix.ap.backend.dao.request;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.util.Assert;
import com.norterix.ap.backend.util.enums.Mode;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.List;

public class ActivityDAO extends SwimDAO {

  public static final String COPYRIGHT =
          "Licensed Materials - Property of IBM\n" +
          "5725-T18\n" +
          "(C)Copyright IBM Corp. 2014-2016.\n" +
          "US Government Users Restricted Rights - Use, duplication or\n" +
          "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public ActivityDAO(ILogger logger) {
    super(logger);
  }

  /**
   * Returns the process activity that follows the given activity in the
   * process, or <code>null</code> if the process or the activity are not
   * specified or have no valid identifier.
   */
  public CfgProcessactivity nextActivity(CfgProcess process, CfgActivity activity)
          throws BackendException {

    // Any missing process or activity, or an identifier of zero or below, ends the lookup here
    // with null before a query is issued.
    if (process == null || process.getId() <= 0 || activity == null || activity.getId() <= 0)
      return null;

    CfgProcessactivity cfgProcessActivity = new CfgProcessactivity(process, activity);
    // The second argument to checkID is true here and in the lookup below; the stored row it
    // returns supplies the configured next activity.
    cfgProcessActivity = cntSQL.cmdHome.checkID(cfgProcessActivity, true);

    CfgActivity nextActivity = cfgProcessActivity.getNextActivity();
    if (nextActivity == null)
      return null;
    // The next activity is paired with the same process, so the result is that activity's own
    // configuration row within this process, not the bare activity.
    CfgProcessactivity nextProcessActivity = new CfgProcessactivity(process, nextActivity);
    nextProcessActivity = cntSQL.cmdHome.checkID(nextProcessActivity, true);

    return nextProcessActivity;
  }

  /**
   * This method queries the authorization rules associated to the process to
   * return the list of approver types that can authorize the request loaded in
   * the activity.
   * 
   * @param process
   *          The process to query for retrieving the approvers
   * @return A not null and ordered list of the {@link ApproverType} to traverse
   *         to reach the end of the authorization flow
   * @throws BackendException
   */
  public List<ApproverType> findApprovers(CfgProcess process) throws BackendException {
    logger.debug("Loading the approvers from the process definition");
    Assert.notNull(process, "CfgProcess cannot be null");
    Assert.notNull(process.getId(), "CfgProcess id cannot be null");

    CfgProcessactivity processActivity = new CfgProcessactivity();
    processActivity.setProcess(process);
    // Ordering by counter is what makes the returned approver list follow the configured flow
    // order; later sorting relies on this order.
    processActivity.addOrder("counter", 0);
    List<CfgProcessactivity> paList = new ArrayList<>();
    paList = cntSQL.cmdHome.findByCriteria(processActivity);

    List<ApproverType> toreturn = new ArrayList<>();
    // Rows without an approver are skipped, so the list can be shorter than the number of process
    // activities and may be empty.
    for (CfgProcessactivity currentPA : paList)
      if (currentPA.getApprover() != null)
        toreturn.add(currentPA.getApprover());
    logger.debug(String.format("Approvers from process %d loaded. Found %d approver(s)",
            process.getId(), toreturn.size()));

    return toreturn;
  }

  /**
   * This method queries the authorization rules with approver required
   * associated to the process to return the list of approver types that can
   * authorize the request loaded in the activity.
   * 
   * @param process
   *          The process to query for retrieving the approvers
   * @return A not null and ordered list of the {@link ApproverType} to traverse
   *         to reach the end of the authorization flow
   * @throws BackendException
   */
  public List<ApproverType> findRequiredApprovers(CfgProcess process) throws BackendException {
    logger.debug("Loading the approvers from the process definition");
    Assert.notNull(process, "CfgProcess cannot be null");
    Assert.notNull(process.getId(), "CfgProcess id cannot be null");

    CfgProcessactivity processActivity = new CfgProcessactivity();
    processActivity.setProcess(process);
    // Only rows flagged with approverRequired equal to 1 are kept; otherwise the query matches
    // findApprovers.
    processActivity.setApproverRequired(1L);
    processActivity.addOrder("counter", 0);

    List<CfgProcessactivity> paList = new ArrayList<>();
    paList = cntSQL.cmdHome.findByCriteria(processActivity);

    List<ApproverType> toreturn = new ArrayList<>();
    for (CfgProcessactivity currentPA : paList)
      if (currentPA.getApprover() != null)
        toreturn.add(currentPA.getApprover());

    logger.debug(String.format("Approvers from process %d loaded. Found %d approver(s)",
            process.getId(), toreturn.size()));

    return toreturn;
  }

  /**
   * This method retrieves from the specified process the execution activity
   * in order to gather informations to execute the service.
   * 
   * @param process
   *          The process that holds the execution activity.
   * @return A {@link CfgProcessactivity} object that represents the execution
   *         activity in the process
   * @throws BackendException 
   *           If the process is not specified or a generic error occurs in
   *           this search method
   */
  public CfgProcessactivity findExecutor(CfgProcess process) throws BackendException {
    if (process == null) {
      logger.error("process cannot be null");
      throw new BackendException(0);
    }

    logger.debug("Loading the execution activity from process " + process.getId());
    CfgActivity activity = new CfgActivity();
    // The execution activity is picked by its mode alone, so the process is expected to hold
    // exactly one activity in EXE mode.
    activity.setMode(Mode.EXE.getValue());
    CfgProcessactivity result = new CfgProcessactivity();
    result.setActivity(activity);
    result.setProcess(process);

    result = getCntSQL().cmdHome.checkID(result, true);
    logger.debug("Execution activity found: " + result);

    return result;
  }

}
