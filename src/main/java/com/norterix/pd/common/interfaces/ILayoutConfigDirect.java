/*
 * Declares the display-layout operations: find display entities, find the fields of one entity,
 * and write back changed fields. Each takes the caller's InitializationParms and DAO and reports
 * failure as BackendException.
 */
package com.norterix.pd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;

/**
 * Operations of the LayoutConfigDirect facade (looked up through DirectFactory).
 */
public interface ILayoutConfigDirect {

	BeanList<CfgDisplayEntityBean> findDisplayEntity(CfgDisplayEntityBean bean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Takes an example field bean plus the parent CfgDisplayEntityBean. Its BeanList result has
	 * the same element type that updateFields accepts.
	 */
	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityFieldBean example, CfgDisplayEntityBean ent, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	void updateFields(BeanList<CfgDisplayEntityFieldBean> fieldsToUpdate, InitializationParms params, DAO connDao) throws BackendException;

}
