/*
 * Declares access to settings and external repositories: one settings record read and written
 * whole, a paged repository search, and the mapping rows chosen for a repository.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ConfigurationBean;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.toolkit.common.BackendException;

/** Profile-manager settings and external repositories (profilemanager.ConfigurationEJB). */
public interface IConfigurationDirect {

	/**
	 * Returns a single ConfigurationBean rather than a list, unlike the other finders here.
	 */
	ConfigurationBean find(ConfigurationBean filter, DAO dao) throws BackendException;

	void update(ConfigurationBean configuration, DAO dao) throws BackendException;

	BeanList<RepositoryBean> findRepository(RepositoryBean filter, Paging paging, DAO dao) throws BackendException;

	BeanList<ExternalMappingBean> getSelectedUserData(ExternalMappingBean filter, RepositoryBean repository, DAO dao) throws BackendException;

}
