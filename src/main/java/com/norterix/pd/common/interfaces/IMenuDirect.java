/*
 * Declares menu operations keyed by a role String or by a menu node. They load and save a role's
 * whole MenuStructureBean, delete a role's tree or a single MNTreeBean node, and find links or
 * nodes. Each call runs on the caller's DAO and reports failure as BackendException.
 */
package com.norterix.pd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.menu.MenuStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;

/**
 * Operations of the MenuDirect facade (looked up through DirectFactory).
 */
public interface IMenuDirect {

	BeanList<FrontendBean> findMnLinkByProcessAndActivity(CfgProcessBean cfgProcessBean, CfgActivityBean activity, InitializationParms params, DAO connDao) throws BackendException;

	MNTreeBean findMnTreeBeanById(Long id, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Returns the same MenuStructureBean type that saveMenu takes, so a loaded menu can be edited
	 * and passed back.
	 */
	MenuStructureBean loadRoleMenu(String role, InitializationParms params, DAO connDao) throws BackendException;

	void saveMenu(MenuStructureBean menuStructureJSONBean, InitializationParms params, DAO connDao) throws BackendException;

	void deleteTreeMenu(String role, InitializationParms params, DAO connDao) throws BackendException;

	void deleteMenuNode(MNTreeBean mnTreeBean, InitializationParms params, DAO connDao) throws BackendException;

}
