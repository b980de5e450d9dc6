/*
 * Local EJB view of the display-field lookups: the same two queries as IGraphicDirect, but an
 * authorization token and a clientInfo string replace InitializationParms and a DAO, so the caller
 * supplies no connection.
 */
package com.norterix.ap.common.interfaces.local;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import javax.ejb.Local;

/**
 * Local business view of GraphicEJB.
 */
@Local
public interface GraphicLocal {

	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String authorizationToken, String clientInfo) throws BackendException;

	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFieldsForCatalog(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String authorizationToken, String clientInfo) throws BackendException;

}
