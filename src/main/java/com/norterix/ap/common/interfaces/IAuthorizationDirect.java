/*
 * Declares three authorization operations, each taking an InitializationParms and a
 * caller-supplied DAO connection and able to throw BackendException. Two of them take a
 * SwimRequestBean and an approved flag and return a SwimRequestBean, one for incompatibility and
 * one for expiry. checkAuthorizationAlias takes a request id and returns a String.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;

/**
 * Authorization business contract (accessprovisioning.AuthorizationEJB).
 */
public interface IAuthorizationDirect {

	String checkAuthorizationAlias(Long requestId, InitializationParms params, DAO connDao) throws BackendException;

	SwimRequestBean authorizeIncompatibility(SwimRequestBean swimRequestBean, boolean approved, InitializationParms params, DAO connDao) throws BackendException;

	SwimRequestBean authorizeExpired(SwimRequestBean swimRequestBean, boolean approved, InitializationParms params, DAO connDao) throws BackendException;

}
