package com.norterix.ap.common.interfaces.external;

import com.engiweb.toolkit.common.HTTPRestException;
import com.norterix.ap.common.external.bean.EntitlementDetail;
import com.norterix.ap.common.external.bean.RequestDetail;
import com.norterix.ap.common.external.bean.UserDetail;
import com.norterix.ap.common.external.enums.RequestResponse;

import java.io.Serializable;
import java.util.List;

/**
 * An external authorization service: it receives a request with its roles and users and answers
 * whether it is authorized, rejected or still waiting.
 */
public interface IExternalRequest extends Serializable {

	/**
	 * Formal authorization: every role of the request in one list.
	 */
	RequestResponse sendRequest4ExternalAuthorizaton(RequestDetail request, List<EntitlementDetail> roles,
			UserDetail applicant, UserDetail beneficiary, String realm) throws HTTPRestException, IllegalArgumentException;

	/**
	 * Informal authorization: the roles to add, to remove and to renew apart.
	 */
	RequestResponse sendRequest4ExternalAuthorizaton(RequestDetail request, List<EntitlementDetail> rolesToAdd,
			List<EntitlementDetail> rolesToRemove, List<EntitlementDetail> rolesToRenew, UserDetail applicant,
			UserDetail beneficiary, String realm) throws HTTPRestException, IllegalArgumentException;
}
