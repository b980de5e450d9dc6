/*
 * Builds and saves one process-activity configuration record from an exported activity
 * description. The owning process and the activity are resolved by their calculated ids through
 * home.checkID, and the entities that come back are used from then on. The optional next step, the
 * escalation target, the subprocess target and the action list are then attached. The finished
 * record goes to home.saveORupdate, and the saved result is returned. Any failure during the save
 * is logged with its cause and reported to the caller as a BackendException.
 */
package com.norterix.pd.common.handler;

import com.norterix.ap.backend.util.enums.ProcessActivityStatus;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessActivityAction;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.activity.Action;
import com.norterix.pd.common.bean.export.activity.Activity;
import com.norterix.pd.common.bean.export.activity.Escalation;
import com.norterix.pd.common.bean.export.activity.SubProcess;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class ProcessActivityImportHandler {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Transient, so it is not serialized with the handler; the constructor always sets it,
     * substituting the Process Designer log when the caller passes null.
     */
    protected transient ILogger logger = null;

    protected static String[] signatureParams = new String[2];
    
    protected String sourceOperation = IdeasApplications.PROCESSDESIGNER.getAcronym();
    
    public ProcessActivityImportHandler(ILogger l) {
        if (l == null) {
            l = Log.getLog(null, IdeasApplications.PROCESSDESIGNER);
        }
        this.logger = l;
    }

    /**
     * The next parameter is an already imported step that this one points to, or null when there
     * is none; realm scopes the name lookups for the escalation and subprocess targets.
     */
    public CfgProcessactivity importProcessActivity(ExpProcess processToImport, CfgProcessactivity next, Activity attivita, String realm, CmdHome home)
            throws BackendException {
        CfgProcess process = new CfgProcess();
        // The process and the activity are looked up by the ids computed on the export beans, and
        // the objects returned by checkID replace the freshly built ones.
        Long idProcess = processToImport.getCalculateId();
        process.setId(idProcess);
        process = (CfgProcess) home.checkID(process, true);
        CfgActivity activity = new CfgActivity(attivita.getCalculateId());
        activity = (CfgActivity) home.checkID(activity, true);
        CfgProcessactivity cfgProcessActivity = new CfgProcessactivity();
        cfgProcessActivity.setCfgActivity(activity);
        cfgProcessActivity.setCfgProcess(process);
        // The permission is formed from the resolved activity and process as
        // mode/activity$process, so mode "M", activity "Approve" and process "Hire" give
        // "M/Approve$Hire".
        cfgProcessActivity.setPermission(activity.getMode() + "/" + activity.getName() + "$" + process.getName());
        cfgProcessActivity.setAuthmode(attivita.getAuthMode());
        // The next step is linked both as an entity and by its activity id, and both values come
        // from next's activity.
        if (next != null) {
            cfgProcessActivity.setCfgNextActivity(next.getCfgActivity());
            cfgProcessActivity.setProcessActivityNextActivityId(next.getCfgActivity().getId());
        }
        cfgProcessActivity.setCounter(attivita.getCounter());
        cfgProcessActivity.setProcessActivityStatus(ProcessActivityStatus.ENABLED.getValue());
        // The export carries no approver flag, so an imported step requires no approver.
        cfgProcessActivity.setApproverRequired(0L);
        // An escalation is attached only when both its activity name and its process name are
        // present; if either is missing it is skipped without any error.
        if (attivita.getEscalation() != null) {
            Escalation escalationProcess = attivita.getEscalation();
            if(escalationProcess.getActivity() != null && escalationProcess.getProcess() != null){
            CfgActivity escalationActivity = new CfgActivity();
                escalationActivity.setName(escalationProcess.getActivity());
                escalationActivity.setRealm(realm);
                escalationActivity.setFunctionality(escalationProcess.getFunctionality());
                // The escalation activity is matched by name, realm and functionality, while the
                // escalation process below is matched by name and realm only.
                escalationActivity = (CfgActivity) home.checkID(escalationActivity, true);
            CfgProcess esclationProcess = new CfgProcess();
                esclationProcess.setName(escalationProcess.getProcess());
                esclationProcess.setRealm(realm);
                esclationProcess = (CfgProcess) home.checkID(esclationProcess, true);
            CfgProcessactivity cfgEscalation = new CfgProcessactivity();
            cfgEscalation.setCfgProcess(esclationProcess);
            cfgEscalation.setCfgActivity(escalationActivity);
            cfgProcessActivity.setEscalationProcess(esclationProcess);
            cfgProcessActivity.setEscalationActivity(escalationActivity);
        }
        }
        // The subprocess follows the same rule as the escalation: both names must be present,
        // otherwise nothing is attached.
        if (attivita.getSubprocess() != null) {
            SubProcess subProcess = attivita.getSubprocess();
            if(subProcess.getActivity() != null && subProcess.getProcess() != null){
            CfgActivity subbActivity = new CfgActivity();
                subbActivity.setName(subProcess.getActivity());
                subbActivity.setRealm(realm);
                subbActivity.setFunctionality(subProcess.getFunctionality());
                subbActivity = (CfgActivity) home.checkID(subbActivity, true);
            CfgProcess subbProcess = new CfgProcess();
                subbProcess.setName(subProcess.getProcess());
                subbProcess.setRealm(realm);
                subbProcess = (CfgProcess) home.checkID(subbProcess, true);
            CfgProcessactivity cfgSubProcess = new CfgProcessactivity();
            cfgSubProcess.setCfgActivity(subbActivity);
            cfgSubProcess.setCfgProcess(subbProcess);
            cfgProcessActivity.setSubProcess(subbProcess);
            cfgProcessActivity.setSubActivity(subbActivity);
        }
        }
        // Each exported action becomes a new action record with its fields copied one by one,
        // appended in list order; a null list adds nothing.
        if (attivita.getActions() != null) {
        	List<Action> actions = attivita.getActions();
        	for(int i = 0; i<actions.size(); i++){
        		Action action = actions.get(i);
        		CfgProcessActivityAction cfgProcessActivityAction = new CfgProcessActivityAction();
        		cfgProcessActivityAction.setActionClass(action.getActionClass());
        		cfgProcessActivityAction.setActionType(action.getType());
        		cfgProcessActivityAction.setDescription(action.getDescription());
        		cfgProcessActivityAction.setRequestedFor(action.getRequestedFor());
        		cfgProcessActivityAction.setRequestedBy(action.getRequestedBy());
        		cfgProcessActivityAction.setApprovers(action.getApprovers());
        		cfgProcessActivityAction.setFixedNotify(action.getFixedNotify());
        		cfgProcessActivityAction.setFixedNotifyList(action.getFixedNotifyList());
        		// Appending requires that the record's action collection already exists when the
        		// record is created.
        		cfgProcessActivity.getProcessActivityActions().add(cfgProcessActivityAction);
        	}
        }
        
        // Any exception from the save is logged together with its cause, then rethrown as a
        // BackendException that carries only a message naming the activity and process.
        try {
            // Reassigning the parameter leaves the caller's variable unchanged; the saved entity
            // reaches the caller only through the return value.
            next = (CfgProcessactivity) home.saveORupdate(cfgProcessActivity);
		} catch (Exception e) {
			logger.error("Error during import the process activity " 
		+ activity.getName() + " - " + process.getName(), e);
			throw new BackendException("Error during import the process activity " 
					+ activity.getName() + " - " + process.getName());
		}
        return next;
    }
}
