package com.norterix.ap.backend.util;

import com.norterix.ap.backend.util.enums.RequestStatus;
import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.toolkit.common.BackendException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

public class ParentRequestStatusCalculatorImpl implements Serializable, ParentRequestCalculator {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final long serialVersionUID = 4201803847252248017L;

	/**
	 * Distinct modes for the switch in calculateForAllChildFormalized. They are matched for
	 * equality only, never combined as flags.
	 */
	private static final short ALL_COMPLETED = 0x00000001;
	private static final short NONE_COMPLETED = 0x00000002;
	private static final short MIXED_COMPLETION = 0x00000004;
	
	/**
	 * The logger is transient because it is not serialized. After deserialization this field is
	 * null.
	 */
	private transient ILogger logger = Logger.getImpl(ParentRequestStatusCalculatorImpl.class);

	/**
	 * <p>
	 * Public default constructor
	 */
	public ParentRequestStatusCalculatorImpl() {
		super();
	}
	
	/**
	 * Calculates the status of the parent request, based on:<br>
	 * <ul>
	 * 	<li>Statuses of all the child requests</li>
	 * 	<li>True if all the child requests were executed (regardless of whether it was successful)</li>
	 * </ul>
	 */
	@Override
	public RequestStatus calculate(Collection<RequestStatus> childStates, boolean allChildFormalized) throws BackendException {
		if (logger == null) {
			logger = Logger.getImpl(ParentRequestStatusCalculatorImpl.class);
		}
		logger.debug(String.format("Input parameters: childStates=%s, allChildFormalized=%b", childStates, allChildFormalized));
		
		// precondition checks
		if (childStates == null) {
			// A null collection is treated as having no children.
			childStates = Collections.emptyList();
		}
		
		for (RequestStatus requestStatus : childStates) {
			// Negative weights are rejected. getMostAdvanced starts from -1 and relies on every
			// status having a weight of 0 or more.
			Assert.isTrue(requestStatus.getWeight() >= 0, String.format("The request status %s is not allowed here", requestStatus));
		}
		
		
		RequestStatus output = allChildFormalized ? calculateForAllChildFormalized(childStates) : calculateForNotAllChildFormalized(childStates);
		
		logger.debug("Calculated request status is " + output);
		
		return output;
	}
	
	/**
	 * Compute the status for the case of all child requests formalized
	 * @see ParentRequestStatusCalculatorImpl#calculate(Collection, boolean)
	 * 
	 * @param states all request statuses
	 * @return the new status for the parent request
	 */
	private RequestStatus calculateForAllChildFormalized(Collection<RequestStatus> states) {
		// now we have to compute the statistical order
		short mode = allCompleted(states) ? ALL_COMPLETED : (noneCompleted(states) ? NONE_COMPLETED : MIXED_COMPLETION);
		
		RequestStatus finalStatus = null;
		switch(mode) {
			case ALL_COMPLETED:
				finalStatus = getStatusForAllCompleted(states);
				break;
				
			case NONE_COMPLETED:
				finalStatus = getStatusForNoneCompleted(states, true);
				break;
				
			default:
				finalStatus = getStatusForMixedCompletion(states);
				break;
		}
		
		return finalStatus;
	}
	
	/**
	 * Compute the status for the case of not all child requests formalized
	 * @see ParentRequestStatusCalculatorImpl#calculate(Collection, boolean)
	 * 
	 * @param states all request statuses
	 * @return the new status for the parent request
	 */
	private RequestStatus calculateForNotAllChildFormalized(Collection<RequestStatus> states) {
		// now we have to compute the statistical order
		RequestStatus status = RequestStatus.PENDING;
		
		// With no children, PENDING is kept.
		if (!states.isEmpty()) {
			status = noneCompleted(states) ? getStatusForNoneCompleted(states, false) : getStatusForMixedCompletion(states);
		}
		
		return status;
	}
	
	/**
	 * For when all the child requests were completed
	 * 
	 * @param states all request statuses
	 * @return the new status for the parent request
	 */
	private RequestStatus getStatusForAllCompleted(Collection<RequestStatus> states) {
		RequestStatus status = null;
		
		// The order matters. Any faulty child skips COMPLETED, and a mix of different faulty
		// states ends in TERMINATED_WITH_RESERVATION.
		if (allOK(states)) {
			status = RequestStatus.COMPLETED;
		} else if (allRejected(states)) {
			status = RequestStatus.REJECTED;
		} else if (allFailed(states)) {
			status = RequestStatus.FAILED_COMPLETION;
		} else {
			status = RequestStatus.TERMINATED_WITH_RESERVATION;
		}
		
		return status;
	}
	
	/**
	 * For when none of the child requests were completed
	 * <p>
	 * Here we assume we have rights to freely change the status of the parent to match the status of one of the 
	 * children, or update it to just one step forward. 
	 * 	
	 * @param states all request statuses
	 * @param allChildFormalized true if all the child requests were executed (regardless of whether it was successful)
	 * @return the new status for the parent request
	 */
	private RequestStatus getStatusForNoneCompleted(Collection<RequestStatus> states, boolean allChildFormalized) {
		RequestStatus status = null;
		
		// With a single shared state, the parent copies it, except for INCOMPATIBILITY, which is
		// advanced one step. Otherwise the parent moves one step past the most advanced child.
		if (allChildFormalized && areIdenticalStates(states)) {
			status = states.iterator().next();
			
			// an incompatibility status is moved on to its follower
			if (status.getWeight() == RequestStatus.INCOMPATIBILITY.getWeight()) {
				status = status.getFollower();
			}
		} else {
			status = getMostAdvanced(states).getFollower();
		}
		 
		return status;
	}
	
	/** 
	 * For when some child request were completed and some were not
	 * 
	 * @param states all request statuses
	 * @return the new status for the parent request
	 */
	private RequestStatus getStatusForMixedCompletion(Collection<RequestStatus> states) {
		boolean allCompletedAreOK = true;
		for (RequestStatus status : states) {
			// Only children in an end state are inspected. A single faulty finished child turns
			// the result into PARTIALLY_TERMINATED.
			if (status.isEndState()) {
				if (status.isFaulty()) {
					allCompletedAreOK = false;
					break;
				}
			}
		}
		
		return allCompletedAreOK ? RequestStatus.PARTIALLY_COMPLETED : RequestStatus.PARTIALLY_TERMINATED;
	}
	
	/**
	 * @param states all request statuses
	 * @return true if all child requests have failed
	 */
	private boolean allFailed(Collection<RequestStatus> states) {
		boolean allFailed = true;
		for (RequestStatus status : states) {
			if (status != RequestStatus.FAILED_COMPLETION) {
				allFailed = false;
				break;
			}
		}
		
		return allFailed;
	}
	
	/**
	 * @param states all request statuses
	 * @return true if all child requests are rejected
	 */
	private boolean allRejected(Collection<RequestStatus> states) {
		boolean allRejected = true;
		for (RequestStatus status : states) {
			if (status != RequestStatus.REJECTED) {
				allRejected = false;
				break;
			}
		}
		
		return allRejected;
	}
	
	/**
	 * @param states all request statuses
	 * @return true if none of the child requests is faulty
	 */
	private boolean allOK(Collection<RequestStatus> states) {
		boolean allOK = true;
		for (RequestStatus status : states) {
			if (status.isFaulty()) {
				allOK = false;
				break;
			}
		}
		
		return allOK;
	}
	
	/**
	 * @param states all request statuses
	 * @return true if all of the child requests are in the end state
	 */
	private boolean allCompleted(Collection<RequestStatus> states) {
		boolean allCompleted = true;
		for (RequestStatus status : states) {
			if (!status.isEndState()) {
				allCompleted = false;
				break;
			}
		}
		
		return allCompleted;
	}
	
	/**
	 * @param states all request statuses
	 * @return true if none of the children is completed
	 */
	private boolean noneCompleted(Collection<RequestStatus> states) {
		boolean noneCompleted = true;
		for (RequestStatus status : states) {
			if (status.isEndState()) {
				noneCompleted = false;
				break;
			}
		}
		
		return noneCompleted;
	}
	
	/**
	 * @param states all request statuses
	 * @return the status with the highest weight, or PENDING if there is none
	 */
	private RequestStatus getMostAdvanced(Collection<RequestStatus> states) {
		int weight = -1;
		RequestStatus mostAdvanced = RequestStatus.PENDING;
		
		for (RequestStatus status : states) {
			// Strict comparison, so on equal weights the first child in iteration order wins.
			// Starting from -1 lets a weight-0 status be chosen.
			if (status.getWeight() > weight) {
				mostAdvanced = status;
				weight = status.getWeight();
			}
		}
		
		return mostAdvanced;
	}
	
	/**
	 * @param states all request statuses
	 * @return true if all of the child requests are in the identical state
	 */
	private boolean areIdenticalStates(Collection<RequestStatus> states) {
		boolean oneStatusPresent = true;
		RequestStatus status = null;
		// Enum constants are compared by identity. An empty or single-element collection counts as
		// identical.
		for (RequestStatus currentStatus : states) {
			if (status == null) {
				status = currentStatus;
				continue;
			} else if (status != currentStatus) {
				oneStatusPresent = false;
				break;
			}
		}
		
		return oneStatusPresent;
	}
}
