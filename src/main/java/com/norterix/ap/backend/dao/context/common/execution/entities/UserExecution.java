/*
 * Turns a user child request into PmService calls. finalizeUser first maps every entity field both
 * to a UserBean attribute and to an external-info label and value pair, taking the repository from
 * the first field that has one. It then creates, deletes or updates the user according to the
 * request type. Create and update use the external-info path when a repository is known and the
 * UserBean path otherwise. Create also adds hidden defaults from the generator activity of the
 * request's process.
 */
package com.norterix.ap.backend.dao.context.common.execution.entities;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.process.CfgProcessDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.process.FixedEntityScope;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.logger.ILogger;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserExecution {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Software\n" + "5725-T18\n" + "(C)Copyright Example Software 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Software.\n\n";

	private transient ILogger logger = null;

	public UserExecution(ILogger l) {
		this.logger = l;
	}

	/**
	 * Returns the same childRequest. Any other request type is logged and throws
	 * BackendException(0).
	 */
	public Request finalizeUser(Request childRequest, PmService pmService, SwimDAO dao) throws BackendException {
		UserBean userBean = new UserBean();
		ArrayList<UserExtInfoBean> userExtInfoBeanList = new ArrayList<UserExtInfoBean>();
		String repositoy = null;
		Set<EntityFields> fields = childRequest.getEntityFieldses();
		for (final Object element : fields) {
			final EntityFields entityFields = (EntityFields) element;
			// Once set, the repository stays fixed to the first non-null value, and every label
			// lookup uses it with the DAO's realm.
			if (repositoy == null)
				repositoy = entityFields.getRepository();
			UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
			userExtInfoBean.setName(pmService.findExternalMappingBeanLabel(entityFields.getField(), repositoy, dao.getRealm()));
			// The external value turns null or "$NULL" into an empty string. The UserBean
			// attribute keeps the raw newValue, "$NULL" included.
			userExtInfoBean.setValue((entityFields.getNewValue() != null) && (!entityFields.getNewValue().equals("$NULL")) ? entityFields.getNewValue() : "");
			userExtInfoBeanList.add(userExtInfoBean);
			userBean.setAttribute(entityFields.getField(), entityFields.getNewValue());
		}
		RequestType type = RequestType.get((childRequest.getReqtype()));
		switch (type) {
		case USER_CREATE:
			CfgProcessDAO processDAO = new CfgProcessDAO(logger);
			processDAO.setDAO(dao);
			// The fixed entity scopes come from the generator activity of the process this
			// request's activity belongs to, found through a CfgProcessDAO bound to the same DAO.
			CfgProcessactivity genPA = processDAO.findGenerator(childRequest.getProcessActivity().getProcess());
			List<FixedEntityScope> entityData = genPA.getActivity().getFixedEntityScopes();
			// hidden fields with a default value are added to the new user
			for (final Object element : entityData) {
				final FixedEntityScope fixedEntityScope = (FixedEntityScope) element;
				if (repositoy == null)
					repositoy = fixedEntityScope.getRepository();
				// Only hidden scopes (visible 0) with a default value are added. A default is
				// skipped when the list already contains an equal external-info bean, as
				// UserExtInfoBean.equals decides.
				if ((fixedEntityScope.getVisible().intValue() == 0) && (fixedEntityScope.getDefaultValue() != null)) {
					UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
					userExtInfoBean.setName(pmService.findExternalMappingBeanLabel(fixedEntityScope.getField(), repositoy, dao.getRealm()));
					userExtInfoBean.setValue(fixedEntityScope.getDefaultValue());
					if (!userExtInfoBeanList.contains(userExtInfoBean)) {
						userExtInfoBeanList.add(userExtInfoBean);
						userBean.setAttribute(fixedEntityScope.getField(), fixedEntityScope.getDefaultValue());
					}
				}
			}
			// The repository may have been taken from a scope here when no entity field carried
			// one.
			if (repositoy != null)
				pmService.insertExternalErc(childRequest, userExtInfoBeanList, repositoy, dao.getRealm());
			else
				pmService.insertEntity(childRequest, userBean);
			break;
		case USER_DELETE:
			fields = childRequest.getEntityFieldses();
			// Delete builds a fresh bean holding only the code, taken from the first field named
			// "code" ignoring case. Without such a field the code stays unset.
			UserBean user = new UserBean();
			for (final Object element : fields) {
				final EntityFields entityFields = (EntityFields) element;
				if (entityFields.getField().equalsIgnoreCase("code")) {
					user.setCode(entityFields.getNewValue());
					break;
				}
			}
			pmService.deleteEntity(childRequest, user);
			break;
		case USER_UPDATE:
			// Update makes the same repository choice as create but adds no hidden defaults.
			if (repositoy != null)
				pmService.updateExternalErc(childRequest, userExtInfoBeanList, repositoy, dao.getRealm());
			else
				pmService.updateEntity(childRequest, userBean);
			break;
		default:
			logger.error("Invalid request type " + type);
			throw new BackendException(0);
		}

		return childRequest;
	}
}
