/*
 * Holds process-level workflow settings for an activity: context, process status, process type,
 * and a priority with a flag saying whether overriding it is enabled. Every field is set through a
 * setter with no checks, so references start null and the flag starts false.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.common.external.enums.WorkflowPriority;

/**
 * Process-level settings of the activity's workflow.
 */
public class WorkFlowScope implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Context and type repeat fields that ActivityScope also has; this class neither reads nor
	 * syncs those.
	 */
	private Context context;
	private ProcessStatus processStatus;
	private ProcessType type;
	/**
	 * A primitive, so it reads false until set; workflowPriority is stored independently and may
	 * be non-null while overriding is disabled.
	 */
	private boolean overridePriorityEnabled;
	private WorkflowPriority workflowPriority;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ProcessStatus getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(ProcessStatus processStatus) {
		this.processStatus = processStatus;
	}

	public ProcessType getType() {
		return type;
	}

	public void setType(ProcessType type) {
		this.type = type;
	}

	public boolean isOverridePriorityEnabled() {
		return overridePriorityEnabled;
	}

	public void setOverridePriorityEnabled(boolean overridePriorityEnabled) {
		this.overridePriorityEnabled = overridePriorityEnabled;
	}

	public WorkflowPriority getWorkflowPriority() {
		return workflowPriority;
	}

	public void setWorkflowPriority(WorkflowPriority workflowPriority) {
		this.workflowPriority = workflowPriority;
	}

	@Override
	public String toString() {
		return "WorkFlowScope[" + "context=" + context + ", " + "processStatus=" + processStatus + ", " + "type=" + type + ", " + "overridePriorityEnabled=" + overridePriorityEnabled + ", " + "workflowPriority=" + workflowPriority + "]";
	}
}
