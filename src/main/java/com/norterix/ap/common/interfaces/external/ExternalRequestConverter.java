package com.norterix.ap.common.interfaces.external;

import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.norterix.ap.common.external.bean.EntitlementDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns profile manager entitlements into the entitlements sent to an external authorization service.
 */
public final class ExternalRequestConverter {

	/**
	 * The private constructor keeps this holder of static methods from being instantiated.
	 */
	private ExternalRequestConverter() {
	}

	/**
	 * Copies seven fields one to one. A null entitlement gives null rather than an empty detail.
	 */
	public static EntitlementDetail convert(EntitlementBean entitlement) {
		if (entitlement == null) {
			return null;
		}
		EntitlementDetail detail = new EntitlementDetail();
		detail.setId(entitlement.getId());
		detail.setCode(entitlement.getCode());
		detail.setName(entitlement.getName());
		detail.setDescription(entitlement.getDescription());
		detail.setType(entitlement.getType());
		detail.setApplicationId(entitlement.getApplication_id());
		detail.setApplicationName(entitlement.getApplication_name());
		return detail;
	}

	/**
	 * @return the converted entitlements in the same order; an empty list for a null list
	 */
	public static List<EntitlementDetail> convertToList(List<EntitlementBean> entitlements) {
		// A new ArrayList is returned on every call, even for null input, so the caller may add to
		// it.
		List<EntitlementDetail> result = new ArrayList<EntitlementDetail>();
		if (entitlements == null) {
			return result;
		}
		for (EntitlementBean entitlement : entitlements) {
			// Null elements come back as null entries, so the result always has the input's size
			// and order.
			result.add(convert(entitlement));
		}
		return result;
	}
}
