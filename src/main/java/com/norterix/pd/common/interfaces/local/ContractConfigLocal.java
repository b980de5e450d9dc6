/*
 * Declares two methods that each take a List of String named queries, then token and realm, and
 * return nothing; ContractConfigRemote declares the same pair with identical signatures.
 */
package com.norterix.pd.common.interfaces.local;

import com.engiweb.toolkit.common.BackendException;
import java.util.List;
import javax.ejb.Local;

/**
 * Local view of ContractEJB.
 */
@Local
public interface ContractConfigLocal {

	void insertProcessIndependentStatements(List<String> queries, String token, String realm) throws BackendException;

	void insertContracts(List<String> queries, String token, String realm) throws BackendException;

}
