/*
 * Declares application operations: find, insert, update and delete, attaching properties, and
 * lookup, insert and delete of functionality types. Each takes the caller's DAO and throws
 * BackendException.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;

/** Applications (profilemanager.ApplicationEJB). */
public interface IApplicationDirect {

	/**
	 * Returns a plain AbstractBean, so callers cast the result back to the type they passed.
	 */
	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	/**
	 * Takes an EntitlementBean besides the filter and paging, so a search can involve an
	 * entitlement as well as application fields.
	 */
	BeanList<ApplicationBean> find(ApplicationBean filter, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

	void insert(ApplicationBean application, DAO dao) throws BackendException;

	/**
	 * update returns an ApplicationBean, while insert returns nothing.
	 */
	ApplicationBean update(ApplicationBean application, DAO dao) throws BackendException;

	void delete(ApplicationBean application, DAO dao) throws BackendException;

	void addProperties(BeanList<PropertyBean> properties, ApplicationBean application, DAO dao) throws BackendException;

	BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean filter, Paging paging, DAO dao) throws BackendException;

	void insertFuntionalityType(FunctionalityTypeBean type, boolean ignoreExisting, DAO dao) throws BackendException;

	void deleteFuntionalityType(FunctionalityTypeBean type, DAO dao) throws BackendException;

}
