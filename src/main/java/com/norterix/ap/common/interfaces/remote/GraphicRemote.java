/*
 * Remote EJB view of the display-field lookups, with the same two signatures as GraphicLocal. An
 * authorization token and clientInfo stand where IGraphicDirect takes InitializationParms and a
 * DAO, so no connection is passed across the remote boundary.
 */
package com.norterix.ap.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import javax.ejb.Remote;

/**
 * Remote business view of GraphicEJB.
 */
@Remote
public interface GraphicRemote {

	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String authorizationToken, String clientInfo) throws BackendException;

	BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFieldsForCatalog(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, String authorizationToken, String clientInfo) throws BackendException;

}
