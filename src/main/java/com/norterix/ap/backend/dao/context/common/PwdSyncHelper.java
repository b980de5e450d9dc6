/*
 * Reads two options from the current activity's required data: whether passwords are generated by
 * the system and whether account selection is hidden. The two-argument constructor switches the
 * shared DAO to the permission of the parent request's process activity, or the request's own when
 * it has no parent. It remembers the earlier permission, and resetPermissionDao puts it back. The
 * activity info bean is read through InfoDAO on the first check and kept for the helper's
 * lifetime.
 */
package com.norterix.ap.backend.dao.context.common;

import com.norterix.ap.backend.dao.InfoDAO;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;
import java.util.Map;

public class PwdSyncHelper {
	
	private SwimDAO swimDao;
	private ActivityInfoBean activityInfoBean;
	private String oldPermission;

	public PwdSyncHelper(SwimDAO swimDao) {
		this.swimDao = swimDao;
	}
	
	/**
	 * This re-initializes the shared DAO, so every other user of that DAO sees the parent's
	 * permission until resetPermissionDao runs.
	 */
	public PwdSyncHelper(Request childRequest, SwimDAO swimDao) {
		this.swimDao = swimDao;
		this.oldPermission = swimDao.getPermission();
		Request parentRequest = childRequest.getParentRequest();
		if (parentRequest == null) {
			parentRequest = childRequest;
		}
		String parentPermission = parentRequest.getProcessActivity().getPermission();
		this.swimDao.initialize(swimDao.getRealm(), parentPermission, swimDao.getUserLogged());
	}
	
	public boolean isSystemGeneratedPassword() throws BackendException {
		boolean rtnValue = false;
		InfoDAO infoDao = new InfoDAO(swimDao.getLogger());
		infoDao.setDAO(swimDao);
		// The bean is cached after the first check of either kind. Both checks read it even if the
		// DAO's permission changes later.
		if (activityInfoBean == null) {
			activityInfoBean = infoDao.getActivityInfoBean();
		}
		Map<String, List<String>> reqDataMap = activityInfoBean.getRequiredData();
		if (reqDataMap != null && !reqDataMap.isEmpty()) {
			// True when the ChangePwdMode list holds either system-generated value. A null or
			// empty map, a missing key or an empty list gives false.
			List<String> changePwdMode = reqDataMap.get(RequiredData.ChangePwdMode.getValue());
			if (changePwdMode != null && changePwdMode.size()>0 &&
					(changePwdMode.contains(RequiredDataValues.PWDBYSYSTEM.getValue()) ||
					 changePwdMode.contains(RequiredDataValues.PWDBYSYSTEMNOOPTION.getValue())) ){
				rtnValue = true;
			}
		}
		return rtnValue;
	}

	public boolean isHideAccountSelection() throws BackendException {
		boolean rtnValue = false;
		InfoDAO infoDao = new InfoDAO(swimDao.getLogger());
		infoDao.setDAO(swimDao);
		if (activityInfoBean == null) {
			activityInfoBean = infoDao.getActivityInfoBean();
		}
		Map<String, List<String>> reqDataMap = activityInfoBean.getRequiredData();
		if (reqDataMap != null && !reqDataMap.isEmpty()) {
			// The same test on the EnableAccountCreation entry, looking only for the hide value.
			// The variable keeps the name used in the password check.
			List<String> changePwdMode = reqDataMap.get(RequiredData.EnableAccountCreation.getValue());
			if (changePwdMode != null && changePwdMode.size()>0 &&
					changePwdMode.contains(RequiredDataValues.ACCOUNTHIDE.getValue()) ){
				rtnValue = true;
			}
		}
		return rtnValue;
	}
	
	/**
	 * With the one-argument constructor no permission was saved, so oldPermission is null when
	 * this re-initializes the DAO.
	 */
	public void resetPermissionDao() {
		swimDao.initialize(swimDao.getRealm(), oldPermission, swimDao.getUserLogged());
		InfoDAO infoDao = new InfoDAO(swimDao.getLogger());
		infoDao.setDAO(swimDao);
	}

}
