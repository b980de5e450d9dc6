/*
 * Declares, as an EJB remote view, two methods that each take a List of String named queries plus
 * token and realm and return nothing, matching ContractConfigLocal.
 */
package com.norterix.pd.common.interfaces.remote;

import com.engiweb.toolkit.common.BackendException;
import java.util.List;
import javax.ejb.Remote;

/**
 * Remote view of ContractEJB.
 */
@Remote
public interface ContractConfigRemote {

	void insertProcessIndependentStatements(List<String> queries, String token, String realm) throws BackendException;

	void insertContracts(List<String> queries, String token, String realm) throws BackendException;

}
