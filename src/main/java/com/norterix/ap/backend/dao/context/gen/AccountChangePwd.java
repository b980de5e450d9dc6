/*
 * Splits a password-change parent request into persisted child requests: entries whose accounts
 * share a password policy go into one child, and every other entry gets its own child.
 * generateRequest resolves each additional-data entry to the beneficiary's matched account and
 * fills accountBean_map. It then hands each group to createChildRequest, which reads that map,
 * derives the child's type through getReqType and its applications through getApplications, then
 * persists the child and its data, runs the connector check and finalizes it. The parent's status
 * is updated only after every child has been attached. generateRequest1 is a per-entry variant
 * without grouping.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.PwdSyncHelper;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.dao.request.ActivityDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.enumerations.AccountType;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountChangePwd extends AbstractSimpleRequest {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * The directory interfaces and the request DAO are obtained once in the constructor and reused
	 * by every child request this instance builds.
	 */
	private IPwdCfgDirect iPwdCfgDirect = null;
	private IAccountDirect iAccountDirect;
	private RequestNewDAO requestDAO = null;

	public AccountChangePwd(SwimDAO swimDAO) {
		super(swimDAO);

		iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
		iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");

		requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);
	}

	/**
	 * Builds the child requests: accounts sharing the same password policy are grouped
	 * into one child request, every other account gets its own child request.
	 */
	@Override
	public List<Request> generateRequest(Request parentRequest, RequestType childRequestType, String notes) throws BackendException {
		// accountBean_map is keyed by the found account's password-config name followed by its
		// code, the same pair createChildRequest rebuilds from each entry's name and attr3.
		// pwdPolicy_addData_map collects entries per policy name. Hashtable rejects null keys and
		// values, so a policy name goes in only after the null check below.
		Map<String, String> accountCodePwdPolicy_map = new Hashtable<String, String>();
		Map<String, Set<AdditionalData>> pwdPolicy_addData_map = new Hashtable<String, Set<AdditionalData>>();
		Map<String, AccountBean> accountBean_map = new Hashtable<String, AccountBean>();

		boolean needPwdSync = false;
		Long beneficiaryID = parentRequest.getBeneficiary().getPerson_id();
		// Password sync is needed unless the request is a password reset.
		needPwdSync = true;

		// The passed parent is replaced by the one requestDAO.findUnique returns, and everything
		// below, including the additional data and applications, is read from that instance.
		parentRequest = (Request) requestDAO.findUnique(parentRequest);
		RequestType requestType = RequestType.get(parentRequest.getReqtype());

		logger.info("Generation child request of " + requestType + "...");
		logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) + "...");

		// For a password reset, nothing is grouped by policy: every entry falls into singleAD and
		// gets a child of its own.
		if (requestType.getCode() == RequestType.PASSWORD_RESET.getCode()) {
			needPwdSync = false;
		}

		logger.info("Request need password sync flag: [" + needPwdSync + "]");

		Set<AdditionalData> additionalData = parentRequest.getAdditionalData();
		Set<AdditionalData> singleAD = new HashSet<AdditionalData>();

		for (AdditionalData addData : additionalData) {
			AccountBean accountBean = new AccountBean();

			String accountName = addData.getName();

			accountBean.setPwdcfg_name(accountName);
			accountBean.setCode(addData.getAttr3());
			accountBean.setState(AccountType.MATCHED.getValue());
			accountBean.setPerson_id(beneficiaryID);

			// Paging(1) limits the search to one result and only the first match is used. No match
			// for any entry aborts with code 721 before any child request is created, since
			// children are built only after this loop.
			BeanList<AccountBean> accountList = iAccountDirect.find(accountBean, new Paging(1), swimDao);

			if (accountList.isEmpty()) {
				logger.error("Error during find account " + accountBean);
				throw new BackendException(721);
			}

			AccountBean currentAccountBean = accountList.get(0);

			String key = currentAccountBean.getPwdcfg_name() + currentAccountBean.getCode();
			accountBean_map.put(key, currentAccountBean);

			String pwdPolicyName = currentAccountBean.getPwdpolicy_name();

			// Put in one request accounts with same pwd policy
			if (pwdPolicyName != null && pwdPolicyName.length() > 0 && needPwdSync) {
				accountCodePwdPolicy_map.put(currentAccountBean.getId().toString(), pwdPolicyName);
				
				Set<AdditionalData> aDCol = pwdPolicy_addData_map.get(pwdPolicyName);
				if(aDCol == null) {
					aDCol = new HashSet<AdditionalData>();
				}
				
				aDCol.add(addData);				
				pwdPolicy_addData_map.put(pwdPolicyName, aDCol);
			} else {// One request for each account without pwd policy
				singleAD.add(addData);
			}
		}

		// Ungrouped entries are handled first, each wrapped in a one-element set and passed with a
		// null group name.
		for (AdditionalData addData : singleAD) {
			logger.info("Creating sing additional data request...  ");
			Set<AdditionalData> addDataSet = new HashSet<AdditionalData>();
			addDataSet.add(addData);
			createChildRequest(parentRequest, null, notes, addDataSet, accountBean_map);
		}

		Set<String> keys = pwdPolicy_addData_map.keySet();
		// Groups are created in Hashtable key order, which is unspecified, so the order of group
		// children is not fixed.
		for (String key : keys) {
			String groupName = key;
			Set<AdditionalData> addDataSet = pwdPolicy_addData_map.get(key);
			logger.info("Creating group additional data request.  Policy name: " + groupName);			
			logger.info("Group request.  Additional Data size: " + addDataSet.size());
			createChildRequest(parentRequest, groupName, notes, addDataSet, accountBean_map);
		}

		// The parent status is updated only after all children exist and have been added to the
		// parent.
		requestDAO.updateParentStatus(parentRequest);

		List<Request> formalRequests = new ArrayList<Request>();
		// The list holds every child the parent carries, not only the ones created in this call.
		formalRequests.addAll(parentRequest.getChildRequests());

		return formalRequests;
	}	

	/**
	 * Builds, persists and finalizes one child request for the given entries. It is added to
	 * parentRequest's child set, so the caller sees it without a return value.
	 */
	private void createChildRequest(Request parentRequest,
									String groupName,
									String notes,
									Set<AdditionalData> additionalData,
									Map<String, AccountBean> accountBean_map) throws BackendException {
		AccountBean accountBean = null;
		boolean isSelfRequest = false;
		Long applicantID = parentRequest.getApplicant().getPerson_id();
		Long beneficiaryID = parentRequest.getBeneficiary().getPerson_id();

		if (beneficiaryID.equals(applicantID)) {
			isSelfRequest = true;
		}

		RequestUtility reqUtility = new RequestUtility(swimDao, logger);
		// The child starts with the parent's type and PENDING status; the type is replaced below
		// from the entries' values.
		Request childRequestTmp = reqUtility.getChildRequest(parentRequest, RequestType.get(parentRequest.getReqtype()), RequestStatus.PENDING);
		childRequestTmp.setAttr6(parentRequest.getAttr6());
		childRequestTmp.setAttr9(parentRequest.getAttr9());
		childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());

		ActivityDAO aDao = new ActivityDAO(logger);
		aDao.setDAO(swimDao);
		List<ApproverType> processApprovers = aDao.findApprovers(childRequestTmp.getProcessActivity().getProcess());

		Set<Application> listApplication = getApplications(additionalData);

		// The type comes from whichever entry the set iterator yields first, so every entry in a
		// group shares that entry's type. An empty set falls back to PASSWORD_RESET.
		if(additionalData != null && additionalData.size() > 0) {
			AdditionalData addData1 = additionalData.iterator().next();
			String mapKey = addData1.getName() + addData1.getAttr3();
			accountBean = accountBean_map.get(mapKey);
			childRequestTmp.setReqtype(getReqType(addData1, accountBean));				
		} else {
			childRequestTmp.setReqtype(RequestType.PASSWORD_RESET.getCode());
		}

		// The child must be persisted here, before the additional data is copied, because each
		// copy below is linked to the returned child. Roles and entity fields are passed empty.
		childRequestTmp = requestDAO.createRequest(childRequestTmp, listApplication, new HashSet<>(), new HashSet<>(), processApprovers);

		// New rows owned by the child are inserted with the entry's name, value and attr3, and the
		// parent's rows stay attached to the parent.
		for (AdditionalData addData : additionalData) {
			AdditionalData tmp = new AdditionalData();
			tmp.setName(addData.getName());
			tmp.setValue(addData.getValue());
			tmp.setRequest(childRequestTmp);
			tmp.setAttr3 (addData.getAttr3());
			tmp = (AdditionalData) swimDao.insert(tmp);

			childRequestTmp.getAdditionalData().add(tmp);
		}

		// HashSet.contains relies on Application equals and hashCode, so a parent application is
		// marked FORMALIZED only when it equals one of the READY applications built for this
		// child.
		for (Application tmpApp : parentRequest.getApplications()) {
			if (listApplication.contains(tmpApp)) {
				tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);
				swimDao.update(tmpApp);
			}
		}

		logger.debug("childRequest added to the parentRequest: \n" + childRequestTmp);
		logger.info("Request formalization executed");

		CfgProcessactivity processActivity = parentRequest.getProcessActivity();
		processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(processActivity, true);

		Set<AccountBean> accountList = new HashSet<AccountBean>();
		// With two or more entries, each entry's account is looked up and the set form of the
		// connector check is used. A single entry uses the bean found above, and when no bean was
		// found the check is skipped.
		if(additionalData != null && additionalData.size() > 1) {
			for(AdditionalData addData1 : additionalData) {
				String mapKey = addData1.getName() + addData1.getAttr3();
				AccountBean aBean = accountBean_map.get(mapKey);
				if(aBean != null) {
					accountList.add(aBean);
				}
			}
		}

		if(!accountList.isEmpty()) {									
			reqUtility.checkConnectorizedRequestFormalized(accountList, childRequestTmp, processActivity);					
		} else {
			if(accountBean != null) {								
				reqUtility.checkConnectorizedRequestFormalized(accountBean, childRequestTmp, processActivity);
			}
		}

		logger.debug("list childRequest added to the parentRequest: \n" + childRequestTmp.toString());					
		// The child is attached to the parent before finalization, so updateParentStatus in the
		// caller sees it.
		parentRequest.getChildRequests().add(childRequestTmp);
		reqUtility.finalizeRequests(childRequestTmp, null);
	}

	/**
	 * Defaults to PASSWORD_CHANGE. A null value means reset, and a value starting with the
	 * CHANGEPASSWORD marker means change. Any other value is read as six block flags compared with
	 * the account's current block code, where '_' leaves a position alone. Both strings must hold
	 * at least six characters.
	 */
	private Integer getReqType(AdditionalData addData, AccountBean accountBean) {
		Integer reqType = RequestType.PASSWORD_CHANGE.getCode();
		String value = addData.getValue();

		if (value == null) {
			reqType = RequestType.PASSWORD_RESET.getCode();
		}
		else if (value.startsWith(RequiredDataValues.CHANGEPASSWORD.getValue())) {
			reqType = RequestType.PASSWORD_CHANGE.getCode();
		}
		else if (accountBean != null) {
			String currentBlockCode = accountBean.getBlock().getInsert();
			char[] reqBlock = value.toCharArray();
			char[] currentBlock = currentBlockCode.toCharArray();

			// Example: value "0_1___" against current "000000": position 2 asks for non-zero where
			// the current flag is '0', giving ACCOUNT_BLOCK and stopping. Value "0_____" against
			// "100000" gives ACCOUNT_UNBLOCK. A later block overrides an earlier unblock, and with
			// no difference PASSWORD_CHANGE stays.
			for (int i = 0; i < 6; i++) {
				if (reqBlock[i] != '_') {
					if (reqBlock[i] != '0' && currentBlock[i] == '0') {
						reqType = RequestType.ACCOUNT_BLOCK.getCode();
						break;
					}

					if (reqBlock[i] == '0' && currentBlock[i] != '0') {
						reqType = RequestType.ACCOUNT_UNBLOCK.getCode();
					}
				}
			}
		}
		else {
			// A non-marker value without a resolved account cannot be compared with a block code,
			// so it is treated as a reset.
			reqType = RequestType.PASSWORD_RESET.getCode();
		}
		return reqType;
	}

	/**
	 * For each entry, every application linked to the password configuration named by the entry is
	 * fetched; Paging(Integer.MAX_VALUE) takes all of them in one page. Each application becomes a
	 * READY Application carrying the directory id as pmId.
	 */
	private Set<Application> getApplications(Set<AdditionalData> additionalData) throws BackendException {
		Set<Application> listApplication = new HashSet<Application>();
		for (AdditionalData addData : additionalData) {
			String accountName = addData.getName();
			PwdCfgBean pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setName(accountName);
			List<ApplicationBean> apps = iPwdCfgDirect.findApplication(
																null, pwdCfgBean,
																new Paging(Integer.MAX_VALUE),
																swimDao);

			Application app = null;
			for (ApplicationBean application : apps) {
				app = new Application();
				app.setName(application.getName());
				app.setDescription(application.getDescription());
				app.setApplicationStatus(ApplicationStatus.READY);
				app.setPmId(application.getId());
				listApplication.add(app);
			}
		}
		return listApplication;
	}


	/**
	 * Builds one child per additional-data entry with no policy grouping. On each call it gets its
	 * own DAO and directory interfaces instead of using the fields, and it decides the type inline
	 * rather than through getReqType.
	 */
	public List<Request> generateRequest1(Request parentRequest, RequestType childRequestType, String notes) throws BackendException {

		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);

		parentRequest = (Request) requestDAO.findUnique(parentRequest);
		RequestType requestType = RequestType.get(parentRequest.getReqtype());

		logger.info("Generation child request of " + requestType + "...");
		logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) + "...");

		IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
		IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");

		Set<AdditionalData> additionalData = parentRequest.getAdditionalData();

		Request childRequestTmp = null;
		for (AdditionalData addData : additionalData) {
			RequestUtility reqUtility = new RequestUtility(swimDao, logger);
			childRequestTmp = reqUtility.getChildRequest(parentRequest, RequestType.get(parentRequest.getReqtype()), RequestStatus.PENDING);
			childRequestTmp.setAttr6(parentRequest.getAttr6());			
			childRequestTmp.setAttr9(parentRequest.getAttr9());
			childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());

			ActivityDAO aDao = new ActivityDAO(logger);
			aDao.setDAO(swimDao);
			List<ApproverType> processApprovers = aDao.findApprovers(childRequestTmp.getProcessActivity().getProcess());

			AccountBean accountBean = new AccountBean();
			String accountName = addData.getName();
			String accountCode = addData.getAttr3();
			String value = addData.getValue();
			accountBean.setCode(accountCode);
			accountBean.setPwdcfg_name(accountName);
			accountBean.setState(AccountType.MATCHED.getValue());
			accountBean.setPerson_id(parentRequest.getBeneficiary().getPerson_id());

			PwdCfgBean pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setName(accountName);

			BeanList<AccountBean> accountList = iAccountDirect.find(accountBean, new Paging(1), swimDao);

			// Unlike generateRequest, the lookup happens per entry, so children made for earlier
			// entries already exist when a later entry fails with 721.
			if (accountList.isEmpty()) {
				logger.error("Error during find account " + accountBean);
				throw new BackendException(721);
			}

			AccountBean currentAccountBean = accountList.get(0);

			List<ApplicationBean> apps = iPwdCfgDirect.findApplication(
					null, pwdCfgBean,
					new Paging(Integer.MAX_VALUE),
					swimDao);

			Set<Application> listApplication = new HashSet<Application>();
			Application app = null;
			for (ApplicationBean application : apps) {
				app = new Application();
				app.setName(application.getName());
				app.setDescription(application.getDescription());
				app.setApplicationStatus(ApplicationStatus.READY);
				app.setPmId(application.getId());
				listApplication.add(app);
			}

			// Same decision as getReqType, but the account is always present here because an empty
			// search has already thrown. Without a null check, a non-marker value that shows no
			// block difference leaves the parent's type on the child.
			if (value == null) {
				childRequestTmp.setReqtype(RequestType.PASSWORD_RESET.getCode());
			}
			else if (value.startsWith(RequiredDataValues.CHANGEPASSWORD.getValue())) {
				childRequestTmp.setReqtype(RequestType.PASSWORD_CHANGE.getCode());
			}
			else {
				String currentBlockCode = currentAccountBean.getBlock().getInsert();
				char[] reqBlock = value.toCharArray();
				char[] currentBlock = currentBlockCode.toCharArray();
				for (int i = 0; i < 6; i++) {
					if (reqBlock[i] != '_') {
						if (reqBlock[i] != '0' && currentBlock[i] == '0') {
							childRequestTmp.setReqtype(RequestType.ACCOUNT_BLOCK.getCode());
							break;
						}
						if (reqBlock[i] == '0' && currentBlock[i] != '0') {
							childRequestTmp.setReqtype(RequestType.ACCOUNT_UNBLOCK.getCode());
						}
					}
				}
			}

			childRequestTmp = requestDAO.createRequest(childRequestTmp, listApplication,
					new HashSet<>(),
					new HashSet<>(), processApprovers);
			AdditionalData tmp = new AdditionalData();
			tmp.setName(accountName);
			tmp.setValue(value);
			tmp.setRequest(childRequestTmp);
			tmp.setAttr3 (accountCode);
			tmp = (AdditionalData) swimDao.insert(tmp);

			childRequestTmp.getAdditionalData().add(tmp);

			for (Application tmpApp : parentRequest.getApplications()) {
				if (listApplication.contains(tmpApp)) {
					tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);
					swimDao.update(tmpApp);
				}
			}

			logger.debug("childRequest added to the parentRequest: \n" + childRequestTmp);
			logger.info("Request formalization executed");

			CfgProcessactivity processActivity = parentRequest.getProcessActivity();
			processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(processActivity, true);
			reqUtility.checkConnectorizedRequestFormalized(accountBean, childRequestTmp, processActivity);

			logger.debug("list childRequest added to the parentRequest: \n" + childRequestTmp.toString());
			parentRequest.getChildRequests().add(childRequestTmp);

			reqUtility.finalizeRequests(childRequestTmp, null);
		}

		requestDAO.updateParentStatus(parentRequest);

		List<Request> formalRequests = new ArrayList<Request>();
		formalRequests.addAll(parentRequest.getChildRequests());

		return formalRequests;
	}

	/**
	 * Method that return true if system generated password was checked during request creations
	 * otherwise false.
	 *
	 * @param parentRequest the request being created.
	 * @return true or false
	 */
	private boolean isSystemGeneratedPassword(Request parentRequest) throws BackendException {
		PwdSyncHelper helper = new PwdSyncHelper(parentRequest, swimDao);
		return helper.isSystemGeneratedPassword();
	}
}
