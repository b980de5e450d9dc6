/*
 * Reads the field layout of a configured display entity through a caller-supplied DAO and
 * InitializationParms; both methods take the same arguments and return CfgDisplayEntityFieldBean
 * lists.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;

/**
 * Form layout business contract (accessprovisioning.GraphicEJB).
 */
public interface IGraphicDirect {

	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Same signature as findDisplayEntityFields, so a call compiles against either; which fields
	 * the catalog variant keeps is left to the implementation.
	 */
	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFieldsForCatalog(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

}
