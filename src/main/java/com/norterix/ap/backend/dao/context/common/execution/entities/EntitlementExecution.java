/*
 * Applies an entitlement child request to the profile manager through PmService.
 * finalizeEntitlement picks the main role, the role whose converted bean has attr1 "1", and
 * removes it from the caller's entitlement list. For a delete it deletes that role. For create and
 * update it fills the role from the request's entity fields and pushes registry, localization and
 * property changes. It then enriches the remaining entitlements with service attributes and sends
 * them with updateEntitlement. The private setEntitlementServiceAttributes works on the beans
 * inside the caller's list, so the list is changed in place.
 */
package com.norterix.ap.backend.dao.context.common.execution.entities;

import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.util.SwimConverter;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasLanguage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntitlementExecution {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Software\n" + "5725-T18\n" + "(C)Copyright Example Software 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Software.\n\n";

	private transient ILogger logger;

	public EntitlementExecution(ILogger l) {
		this.logger = l;
	}

	/**
	 * Returns the same childRequest after the PmService calls. Throws BackendException(310) when
	 * no role is marked main, and BackendException(0) for any type other than the three
	 * entitlement types.
	 */
	public Request finalizeEntitlement(Request childRequest, List<SwimEntitlementBean> entitlements, PmService pmService) throws BackendException {
		RequestType type = RequestType.get((childRequest.getReqtype()));
		switch (type) {
		case ENTITLEMENT_CREATE:
		case ENTITLEMENT_UPDATE:
		case ENTITLEMENT_DELETE:
			Set<Role> roles = childRequest.getRoles();
			SwimEntitlementBean mainRole = null;
			// The first role whose converted bean has attr1 equal to "1", ignoring case, becomes
			// the main role. Removing it from entitlements by equals keeps it out of the list
			// later passed to updateEntitlement.
			for (final Object element : roles) {
				final Role role = (Role) element;
				SwimEntitlementBean roleTmp = (SwimEntitlementBean) new SwimConverter<Role, SwimEntitlementBean>()
						.convertHB2FB(role);
				if ((roleTmp.getAttr1() != null) && (roleTmp.getAttr1().equalsIgnoreCase("1"))) {
					logger.info("main Entitlement to work: " + roleTmp);
					mainRole = roleTmp;
					entitlements.remove(mainRole);
					break;
				}
			}
			if (mainRole == null) {
				logger.error("Unable to find main role to work");
				throw new BackendException(310);
			}
			// A delete needs only the main role, so it returns before any entity field is read.
			switch (type) {
			case ENTITLEMENT_DELETE:
				pmService.deleteEntity(childRequest, mainRole);
				return childRequest;
			}
			BeanList<PropertyBean> entitlementProperties = new BeanList<PropertyBean>();
			Set<EntityFields> fields = childRequest.getEntityFieldses();
			// insertRegistry gates both the registry and the localization updates, and
			// insertProperties gates the property update. A request with only localization fields
			// therefore sends no localization.
			boolean insertRegistry = false;
			boolean insertProperties = false;
			Map<IdeasLanguage, EntitlementBean> mapLocalization = new HashMap<IdeasLanguage, EntitlementBean>();
			EntityRequestType entityType;
			// Fields of any other entity type match no case and are ignored.
			for (final Object element : fields) {
				final EntityFields entityFields = (EntityFields) element;
				entityType = EntityRequestType.get((entityFields.getEntity()));
				switch (entityType) {
				case ENTITLEMENT:
					logger.debug("found entitlement registry " + entityFields);
					String valueType = entityFields.getAttr3();
					Object newValue = entityFields.getNewValue();
					// "$NULL" marks an explicit clear; it becomes null and is set on the main role
					// without type conversion.
					if ((newValue == null) || (newValue.equals("$NULL")))
						newValue = null;
					if (newValue != null) {
						// attr3 names the target type. For example, attr3 "java.lang.Long" with
						// newValue "42" sets Long 42, and "java.util.Date" reads the text as epoch
						// milliseconds. A type not listed keeps the raw string.
						if ((valueType.equalsIgnoreCase("int")) || (valueType.equalsIgnoreCase("java.lang.Integer")))
							newValue = Integer.parseInt(String.valueOf(newValue));
						else if ((valueType.equalsIgnoreCase("long")) || (valueType.equalsIgnoreCase("java.lang.Long")))
							newValue = Long.parseLong(String.valueOf(newValue));
						else if (valueType.equalsIgnoreCase("java.util.Date")) {
							newValue = new Date(Long.parseLong(String.valueOf(newValue)));
						} else if ((valueType.equalsIgnoreCase("boolean")) || (valueType.equalsIgnoreCase("java.lang.Boolean")))
							newValue = Boolean.parseBoolean(String.valueOf(newValue));
					}
					mainRole.setAttribute(entityFields.getField(), newValue);
					insertRegistry = true;
					break;
				case ENTITLEMENT_LOCALIZATION:
					logger.debug("found entitlement localization " + entityFields);
					// Localized attributes are grouped in one EntitlementBean per language taken
					// from attr1, so two fields for the same language land in the same bean.
					IdeasLanguage il = IdeasLanguage.get(entityFields.getAttr1());
					if (!mapLocalization.containsKey(il))
						mapLocalization.put(il, new EntitlementBean());
					EntitlementBean entity = (EntitlementBean) mapLocalization.get(il);
					entity.setAttribute(entityFields.getField(), entityFields.getNewValue());
					break;
				case ENTITLEMENT_PROPERTIES:
					logger.debug("found entitlement properties " + entityFields);
					PropertyBean propertyBean = new PropertyBean();
					propertyBean.setPropertyKey_name(entityFields.getField());
					// attr1 carries the property id, parsed as a Long; text that is not a number
					// makes Long.valueOf throw NumberFormatException.
					propertyBean.setId((entityFields.getAttr1() != null ? Long.valueOf(entityFields.getAttr1()) : null));
					propertyBean
					.setValue(
							(
									(
											(entityFields.getNewValue() != null) && (entityFields.getNewValue().equalsIgnoreCase("$NULL"))) ? null
													: entityFields.getNewValue()));
					// a property key seen before becomes multi-valued
					boolean found = false;
					// Keys are compared ignoring case. On a repeat, the earlier bean is marked
					// multiple, the new value is appended to its multiValue and the new bean is
					// dropped. For example, fields "Tag" and "TAG" yield one bean.
					for (final PropertyBean pb : entitlementProperties)
						if (pb.getPropertyKey_name().equalsIgnoreCase(propertyBean.getPropertyKey_name())) {
							pb.setPropertyKey_multiple(true);
							pb.getMultiValue().add(propertyBean.getValue());
							found = true;
							break;
						}
					if (!found) {
						entitlementProperties.add(propertyBean);
					}
					insertProperties = true;
				}
			}

			// Create inserts the main role, while update marks it fulfilled before updating it. In
			// both cases the localization map is sent afterwards, even when it is empty.
			if (insertRegistry) {
				switch (type) {
				case ENTITLEMENT_CREATE:
					pmService.insertEntity(childRequest, mainRole);
					break;
				case ENTITLEMENT_UPDATE:
					mainRole.setFulFilled(true);
					pmService.updateEntity(childRequest, mainRole);
					break;
				}

				pmService.updateEntityLocalization(childRequest, mapLocalization, mainRole);
			}

			if (insertProperties) {
				pmService.updateEntityProperties(childRequest, mainRole, entitlementProperties);
			}

			// Runs after the main role was removed, so only the other entitlements receive service
			// attributes before updateEntitlement sends them.
			setEntitlementServiceAttributes(childRequest, entitlements);

			pmService.updateEntitlement(childRequest, mainRole, entitlements);

			return childRequest;
		}
		logger.error("Invalid request type " + type);
		throw new BackendException(0);
	}

	/**
	 * this method use the services inside a role to enrich the current Entitlement to persist inside the PM following the interface bean
	 *
	 * @param childRequest
	 * @param entitlements
	 * @throws BackendException
	 */
	private void setEntitlementServiceAttributes(Request childRequest, List<SwimEntitlementBean> entitlements) throws BackendException {
		logger.info("set Entitlement Service Attributes");

		// The main role is looked up again here, and the last match wins because the loop does not
		// break. It serves only to check that one exists.
		Set<Role> roles = childRequest.getRoles();
		SwimEntitlementBean mainRole = null;
		for (Iterator<Role> i = roles.iterator(); i.hasNext();) {
			Role role = (Role) (i.next());
			SwimEntitlementBean roleTmp = (SwimEntitlementBean) new SwimConverter<Role, SwimEntitlementBean>()
					.convertHB2FB(role);
			if ((roleTmp.getAttr1() != null) && (roleTmp.getAttr1().equalsIgnoreCase("1"))) {
				logger.info("main Entitlement to update: " + roleTmp);
				mainRole = roleTmp;
			}
		}
		if (mainRole == null) {
			logger.error("Unable to find main role to update");
			throw new BackendException(310);
		}
		// The services of each non-main role are grouped by service id, keeping the first name
		// seen per id and collecting all values. For example, (7,"a"), (7,"b"), (9,"c") give id 7
		// with setValues([a, b]) and id 9 with setValue("c").
		for (Iterator<Role> i = roles.iterator(); i.hasNext();) {
			Role role = (Role) (i.next());
			SwimEntitlementBean roleTmp = (SwimEntitlementBean) new SwimConverter<Role, SwimEntitlementBean>()
					.convertHB2FB(role);
			if ((roleTmp.getAttr1() != null) && (roleTmp.getAttr1().equalsIgnoreCase("1")))
				continue;
			Set<RoleServices> services = role.getServices();
			HashMap<Long, List<String>> sValues = new HashMap<Long, List<String>>();
			HashMap<Long, String> sNames = new HashMap<Long, String>();
			for (Iterator<RoleServices> m = services.iterator(); m.hasNext();) {
				RoleServices rs = (RoleServices) (m.next());
				Long id = rs.getService();
				if (!sValues.containsKey(id)) {
					sValues.put(id, new ArrayList<String>());
					sNames.put(id, rs.getServiceName());
				}
				sValues.get(id).add(rs.getServiceValue());
			}

			// The finished list is attached to the entry in entitlements that equals the converted
			// role, found by indexOf, so each non-main role is expected to have an equal entry
			// there.
			BeanList<ServiceAttributeBean> serviceAttributes = new BeanList<ServiceAttributeBean>();
			// Attribute order follows the HashMap iteration of service ids, not the order of the
			// role's services.
			for (Iterator<Map.Entry<Long, List<String>>> m = sValues.entrySet().iterator(); m.hasNext();) {
				Map.Entry<Long, List<String>> entry = (Map.Entry<Long, List<String>>) (m.next());

				Long serviceId = (Long) entry.getKey();
				List<String> serviceValues = (List<String>) entry.getValue();

				ServiceAttributeBean serviceAttributeBean = new ServiceAttributeBean();
				serviceAttributeBean.setId(serviceId);
				serviceAttributeBean.setName((String) sNames.get(serviceId));
				if (serviceValues.size() > 1)
					serviceAttributeBean.setValues(serviceValues);
				else {
					serviceAttributeBean.setValue((String) serviceValues.get(0));
				}

				serviceAttributes.add(serviceAttributeBean);
			}
			((SwimEntitlementBean) entitlements.get(entitlements.indexOf(roleTmp)))
			.setServiceAttributes(serviceAttributes);
		}
	}
}
