package com.norterix.ap.backend.util;

import java.util.Collection;

import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.backend.util.enums.RequestStatus;

/**
 * Computes the status of a parent request from the statuses of its child requests.
 */
public interface ParentRequestCalculator {

	/**
	 * @param childStates the statuses of all the child requests
	 * @param allChildFormalized true if all the child requests were executed
	 * @return the new status of the parent request
	 */
	RequestStatus calculate(Collection<RequestStatus> childStates, boolean allChildFormalized) throws BackendException;
}
