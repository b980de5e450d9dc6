/*
 * Declares two batch operations that each take a List of statement strings with the caller's
 * InitializationParms and DAO. Both return nothing, so failures surface only as BackendException.
 */
package com.norterix.pd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import java.util.List;

/**
 * Operations of the ContractConfigDirect facade (looked up through DirectFactory).
 */
public interface IContractConfigDirect {

	void insertProcessIndependentStatements(List<String> queries, InitializationParms params, DAO connDao) throws BackendException;

	void insertContracts(List<String> queries, InitializationParms params, DAO connDao) throws BackendException;

}
