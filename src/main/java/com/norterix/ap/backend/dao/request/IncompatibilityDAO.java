package com.norterix.ap.backend.dao.request;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.ReasonCodeType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;

import java.util.Date;
import java.util.Set;

/**
 * 
 * This class is used for managing incompatibility request result
 * 
 */
public class IncompatibilityDAO extends SwimDAO {

    /**
     * Class copyright message
     */
    static final public String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Constants of request status
     */
    public static final int INCOMPATIBILITYREPORT_PENDING_INCOMPATIBILITY = 0;
    public static final int INCOMPATIBILITYREPORT_INCOMPATIBILITY_APPROVED = 1;
    public static final int INCOMPATIBILITYREPORT_INCOMPATIBILITY_REJECTED = 2;
    public static final int INCOMPATIBILITYREPORT_INCOMPATIBILITY_MODIFIEDROLES = 3;
    public static final int INCOMPATIBILITYREPORT_INCOMPATIBILITY_MODIFIEDAPPLICATIONS = 4;

    /**
     * Odd values for the stage at which an incompatibility is raised: generation, modification,
     * authorization, execution.
     */
    public static final int INCOMPATIBILITY_ON_GEN = 17;
    public static final int INCOMPATIBILITY_ON_MOD = 19;
    public static final int INCOMPATIBILITY_ON_AUTH = 21;
    public static final int INCOMPATIBILITY_ON_EXE = 23;

    public static final int ENDED_WAITING_FOR_ROLE_ADD_TO_OU_WITH_INCOMP = 10;
    public static final int WAITING_FOR_ROLE_ADD_TO_OU_WITH_INCOMP = 26;

    /**
     * Default ctor
     * 
     * @param logger
     *            current thread logger
     */
    public IncompatibilityDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Rejects the incompatible request and every pending child request
     * 
     * @param incompatibleRequest
     *            the request for which incompatibility was found
     * @throws BackendException
     *             if the request has no children
     */
    public void rejectExtended(Request incompatibleRequest) throws BackendException {

        // The source request is always marked rejected with the incompatibility reason, even
        // though an exception may follow for missing children.
        incompatibleRequest.setRequestStatus(RequestStatus.REJECTED);
        incompatibleRequest.setReasonCode(ReasonCodeType.INCOMPATIBILITY.getValue());
        incompatibleRequest.setCompletedOn(new Date());
        incompatibleRequest.setLastModTime(new Date());

        Set<Request> children = incompatibleRequest.getChildRequests();

        // if no children are defined the data may be corrupted
        if (children == null || children.size() == 0) {
            // A source with no children is treated as corrupted data; its own status is already
            // changed in memory when this is thrown.
            throw new BackendException("Source incompatible request " + incompatibleRequest.getId()
                    + " has no children request, cannot reject incompatibility, maybe data corrupted");
        }

        // Set status to every pending children
        for (Request currentChild : children) {
            RequestStatus status = currentChild.getRequestStatus();
            // Every child gets the source notes, including children already in an end state.
            currentChild.setNotes(incompatibleRequest.getNotes());
            // Only children not yet in an end state are rejected, so completed or already rejected
            // children keep their outcome and completion time.
            if (!status.isEndState()) {
                currentChild.setRequestStatus(RequestStatus.REJECTED);
                currentChild.setReason("Incompatibility");
                currentChild.setCompletedOn(new Date());
                currentChild.setLastModTime(new Date());
                // Clearing the escalation activity stops a rejected child from being escalated
                // later.
                currentChild.setEscalationProcessActivity(null);
            }
        }
    }
}
