package com.norterix.ap.backend.dao.context.common;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.util.Assert;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Persists the child collections of a Request by deleting the stored rows and saving the supplied
 * set in their place, and builds placeholder localization fields.
 */
public class RequestManager {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Software\n" + "5725-T18\n" + "(C)Copyright Example Software 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Software.\n\n";

	protected transient ILogger logger = null;
	protected SwimDAO swimDao;

	public RequestManager(SwimDAO swimDao, ILogger logger) {
		this.swimDao = swimDao;
		this.logger = logger;
	}

	/**
	 * Given a Request and a list of EntityFields, replace the current EntitityFields
	 * of the given Request
	 *
	 * @param request
	 *            The Request
	 * @param fieldsR
	 *            The new List of EntityFields to set
	 * @return The updated Request
	 * @throws BackendException
	 */
	public Request updateRequestFields(Request request, Set<EntityFields> fieldsR) throws BackendException {
		// A null or empty set leaves the stored fields untouched and returns the request as given,
		// so an empty set can't be used to clear them; the null check on the request comes after
		// this.
		if ((fieldsR == null) || (fieldsR.isEmpty()))
			return request;
		Assert.notNull(request, "Request cannot be null");
		// The request is re-read by id before its collections are touched, so the deletes below
		// work on the stored fields and not on whatever the caller's copy held.
		request = (Request) swimDao.getCntSQL().cmdHome.checkID(request, true);
		Set<EntityFields> requestFields = request.getEntityFieldses();
		for (final Object element : requestFields) {
			final EntityFields entityFields = (EntityFields) element;
			swimDao.delete(entityFields);
		}
		for (final Object element : fieldsR) {
			EntityFields field = (EntityFields) element;
			field.setRequest(request);
			field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(field);
		}
		// The caller's set becomes the request's collection, so the caller and the request share
		// the same set instance afterwards.
		request.setEntityFieldses(fieldsR);
		return request;
	}

	/**
	 * Unlike updateRequestFields this merges: stored fields whose field name is not in newFields
	 * are kept, the rest are replaced. For example, stored {a, b} and new {b', c} leave {b', c,
	 * a}.
	 */
	public Request updateAccountRequestFields(Request request, Set<EntityFields> newFields) throws BackendException {
		if ((newFields == null) || (newFields.isEmpty()))
			return request;
		Assert.notNull(request, "Request cannot be null");
		request = (Request) swimDao.getCntSQL().cmdHome.checkID(request, true);
		Set<EntityFields> requestFields = request.getEntityFieldses();
		// add fields before delete
		final Set<EntityFields> fieldsToSave = new LinkedHashSet<EntityFields>();
		fieldsToSave.addAll(newFields);
		for (final Object element : requestFields) {
			final EntityFields requestEntityField = (EntityFields) element;
			// check duplicates already in the new field set
			boolean found = false;
			for (final Object element2 : newFields) {
				EntityFields newField = (EntityFields) element2;
				// Matching is by field name only; a null field name on a new field throws here.
				if (newField.getField().equals(requestEntityField.getField())) {
					found = true;
					break;
				}
			}
			if (!found)
				fieldsToSave.add((EntityFields) requestEntityField.clone());
			swimDao.delete(requestEntityField);
		}
		for (final Object element : fieldsToSave) {
			EntityFields field = (EntityFields) element;
			field.setRequest(request);
			field = (EntityFields) swimDao.getCntSQL().cmdHome.saveORupdate(field);
		}
		request.setEntityFieldses(fieldsToSave);
		return request;
	}

	/**
	 * Given a Request and a list of AdditionalData, replace the current AdditionalData of the
	 * given Request
	 *
	 * @param request
	 *            The Request
	 * @param additionalDataSet
	 *            The new List of AdditionalData to set
	 * @return The updated Request
	 * @throws BackendException
	 */
	public Request updateRequestAdditionalData(Request request, Set<AdditionalData> additionalDataSet) throws BackendException {
		if ((additionalDataSet == null) || (additionalDataSet.isEmpty()))
			return request;
		Assert.notNull(request, "Request cannot be null");
		request = (Request) swimDao.getCntSQL().cmdHome.checkID(request, true);
		Set<AdditionalData> requestAdditionalData = request.getAdditionalData();
		for (final Object element : requestAdditionalData) {
			final AdditionalData oldAdditionalData = (AdditionalData) element;
			swimDao.delete(oldAdditionalData);
		}
		// Fresh rows are built, copying only name, attr2 and value, so the caller's objects are
		// never attached to the request or saved.
		Set<AdditionalData> additionalData = new HashSet<AdditionalData>();
		for (final AdditionalData currentAdditionalData : additionalDataSet) {
			AdditionalData addDataTmp = new AdditionalData();
			addDataTmp.setName(currentAdditionalData.getName());
			addDataTmp.setAttr2(currentAdditionalData.getAttr2());
			addDataTmp.setValue(currentAdditionalData.getValue());
			addDataTmp.setRequest(request);
			addDataTmp = (AdditionalData) swimDao.getCntSQL().cmdHome.saveORupdate(addDataTmp);
			additionalData.add(addDataTmp);
		}
		request.setAdditionalData(additionalData);
		return request;
	}

	/**
	 * Given a Request and a list of AdditionalData, replace the current AdditionalData of the
	 * given Request
	 *
	 * @param request
	 *            The Request
	 * @param additionalDataSet
	 *            The new List of AdditionalData to set
	 * @return The updated Request
	 * @throws BackendException
	 */
	public Request updateRequestAdditionalDataBean(Request request, Set<AdditionalDataBean> additionalDataSet) throws BackendException {
		// Same replacement as updateRequestAdditionalData, but the input is the bean type, which
		// is copied field by field into new persistent rows.
		if ((additionalDataSet == null) || (additionalDataSet.isEmpty()))
			return request;
		Assert.notNull(request, "Request cannot be null");
		request = (Request) swimDao.getCntSQL().cmdHome.checkID(request, true);
		Set<AdditionalData> requestAdditionalData = request.getAdditionalData();
		for (final Object element : requestAdditionalData) {
			final AdditionalData oldAdditionalData = (AdditionalData) element;
			swimDao.delete(oldAdditionalData);
		}
		Set<AdditionalData> additionalData = new HashSet<AdditionalData>();
		for (final AdditionalDataBean currentAdditionalData : additionalDataSet) {
			AdditionalData addDataTmp = new AdditionalData();
			addDataTmp.setName(currentAdditionalData.getName());
			addDataTmp.setAttr2(currentAdditionalData.getAttr2());
			addDataTmp.setValue(currentAdditionalData.getValue());
			addDataTmp.setRequest(request);
			addDataTmp = (AdditionalData) swimDao.getCntSQL().cmdHome.saveORupdate(addDataTmp);
			additionalData.add(addDataTmp);
		}
		request.setAdditionalData(additionalData);
		return request;
	}

	/**
	 * Given a Request and a list of Applications, replace the current Applications of the
	 * given Request
	 *
	 * @param request
	 *            The Request
	 * @param applications
	 *            The new List of Applications to set
	 * @return The updated Request
	 * @throws BackendException
	 */
	public Request updateRequestApplications(Request request, Set<Application> applications) throws BackendException {
		if ((applications == null) || (applications.isEmpty()))
			return request;
		Assert.notNull(request, "Request cannot be null");
		request = (Request) swimDao.getCntSQL().cmdHome.checkID(request, true);
		Set<Application> requestApplication = request.getApplications();
		for (final Object element : requestApplication) {
			final Application application = (Application) element;
			swimDao.delete(application);
		}
		// The caller's Application objects are saved as they are and re-pointed to this request.
		for (final Application currentApplication : applications) {
			currentApplication.setRequest(request);
			swimDao.getCntSQL().cmdHome.saveORupdate(currentApplication);
		}
		request.setApplications(applications);
		return request;
	}

	/**
	 * Given a Request and a list of Roles, replace the current Roles of the
	 * given Request
	 *
	 * @param request
	 *            The Request
	 * @param roles
	 *            The new List of Roles to set
	 * @return The updated Request
	 * @throws BackendException
	 */
	public Request updateRequestRoles(Request request, Set<Role> roles) throws BackendException {
		if ((roles == null) || (roles.isEmpty()))
			return request;
		Assert.notNull(request, "Request cannot be null");
		request = (Request) swimDao.getCntSQL().cmdHome.checkID(request, true);
		Set<Role> requestRoles = request.getRoles();
		for (final Object element : requestRoles) {
			final Role application = (Role) element;
			swimDao.delete(application);
		}
		for (final Object element2 : roles) {
			Role current = (Role) element2;
			current.setRequest(request);
			current = (Role) swimDao.getCntSQL().cmdHome.saveORupdate(current);
		}
		request.setRoles(roles);
		return request;
	}

	/**
	 * Builds an unsaved localization field with no field name, a fixed "NO_REPOSITORY" repository
	 * and every value null.
	 */
	public EntityFields getEmptyEntityLocalization() {
		final EntityFields field = new EntityFields();
		field.setField(null);
		field.setRepository("NO_REPOSITORY");
		field.setEntityType(EntityRequestType.ENTITLEMENT_LOCALIZATION);
		field.setOldValue(null);
		field.setAttr1(null);
		field.setAttr2(null);
		field.setNewValue(null);
		return field;
	}

}
