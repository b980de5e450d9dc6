package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.pd.common.bean.contract.CfgRequiredDataBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Only a private builder of required-data rows is defined here. It reads no fields and writes
 * none, so each call depends only on its argument.
 */
public class ActivityHome extends SwimConsoleHome{
	// Builds the default required-data configuration beans (key, value, view type, required/selected flags) for a functionality.
	private List<CfgRequiredDataBean> getRequiredDataBeans(Functionality functionality) {
		// A new list is created on every call, so a caller may change the result without affecting
		// later calls. Rows stay in the order they are appended, and every option row of a key is
		// appended before the next key starts.
		List<CfgRequiredDataBean> listRequiredDataBeans = new ArrayList<CfgRequiredDataBean>();
		CfgRequiredDataBean tmp = new CfgRequiredDataBean();
		
		// Switching on a null enum throws NullPointerException before any row is built. A
		// Functionality with no case label reaches default and gets an empty list. Labels stacked
		// without statements between them share one block of rows.
		switch (functionality) {
		// Produces 14 rows: ChangeAccountAttributes 2, DeleteAccount 2, ShowLockUnlock 2, LockType
		// 6 and NextApprover 2.
		case UPDATE_ACCOUNT_GEN:
			// Every row gets its own new bean. If one instance were reused, the list would hold
			// the same object several times, and every entry would show the values set last.
			tmp = new CfgRequiredDataBean();
			// A key gets one row per option value, so the list holds several beans with the same
			// key. Only key plus value tells two rows apart. In a SELECTFIELD pair like this one,
			// exactly one row carries selected 1, here TRUE.
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.DeleteAccount.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.DeleteAccount.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// LockType is a LISTBOX group of six values, and every one of them carries selected 1
			// and required 1, unlike the SELECTFIELD pairs where one row is marked. The same six
			// values in the same order are repeated in six other cases, so a change to this set
			// belongs in all seven.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// NextApprover marks FALSE as selected and TRUE as not selected. Every case in this
			// method that has the key uses the same pattern.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			// Without this break, control falls into INSERT_ACCOUNT_GEN and appends its 16 rows
			// too, so the list would hold 30 rows instead of 14.
			break;
		// Produces 16 rows: ShowPwd 2, ChangePwdMode 4, ShowLockUnlock 2, LockType 6 and
		// NextApprover 2.
		case INSERT_ACCOUNT_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// ChangePwdMode offers four values, and only PWDBYAPPLICANT carries selected 1.
			// ACCOUNT_CHANGE_GEN and USER_ACCESS_CHANGE_GEN repeat the same four rows with the
			// same flags.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANTNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEM.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEMNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// Here ShowLockUnlock marks FALSE as selected, the opposite of UPDATE_ACCOUNT_GEN,
			// INSERT_ACCOUNT_AUTH and UPDATE_ACCOUNT_AUTH. Copying the block between cases without
			// checking the flags changes that choice.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 2 rows. UPDATE_USER_AUTH builds identical rows in a block of its own, so a
		// change here does not reach it.
		case INSERT_USER_AUTH:
			tmp = new CfgRequiredDataBean();
			// EnableRedirect marks TRUE as selected in every case that has it, and both of its
			// rows are required.
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces the same 2 rows as INSERT_USER_AUTH. The two labels are not stacked, so each
		// block must be edited separately to keep them equal.
		case UPDATE_USER_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 4 rows: BrOneShotApprovation 2 and EnableRedirect 2.
		case INSERT_ENTITLEMENT_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// The required flag is set per row, not per key. Here the FALSE row has required 0
			// while the TRUE row above has required 1, and FALSE is the selected one.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 12 rows: ChangeAccountAttributes 2, ShowLockUnlock 2, LockType 6 and
		// EnableRedirect 2. ShowLockUnlock marks TRUE as selected in this case.
		case INSERT_ACCOUNT_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces the same 12 rows as INSERT_ACCOUNT_AUTH, in the same order, from a block of its
		// own rather than a shared label.
		case UPDATE_ACCOUNT_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 8 rows: RoleTypeAssignable 4, EntityDataType 2 and NextApprover 2. All four
		// RoleTypeAssignable LISTBOX rows carry selected 1, and only BUSINESSROLE has required 1.
		case UPDATE_ENTITLEMENT_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// EntityDataType follows the same per-row rule: both values carry selected 1, and only
			// DETAILS has required 1.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EntityDataType.getValue());
			tmp.setValue(RequiredDataValues.DETAILS.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EntityDataType.getValue());
			tmp.setValue(RequiredDataValues.STRUCTURE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 2 rows. The EnableDashboard TRUE row has required 1 and selected 0, and the
		// FALSE row has required 0 and selected 1. USER_ACCESS_CHANGE_GEN uses the same pair.
		case DAILY_WORK:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 16 rows: SelfAuthorization 2, BrOneShotApprovation 2, ChangeAccountAttributes
		// 2, ShowLockUnlock 2, LockType 6 and EnableRedirect 2. ShowLockUnlock marks FALSE as
		// selected in this case.
		case USER_ACCESS_CHANGE_AUTH:
			tmp = new CfgRequiredDataBean();
			// In both the SelfAuthorization and BrOneShotApprovation pairs, the TRUE row has
			// required 1 and selected 0, and the FALSE row has required 0 and selected 1. The four
			// stacked AUTH labels near the end reuse this pattern.
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
			
		// Produces 22 rows: AccountOperation 2, UserIdentification 3, ShowPwd 2, ChangePwdMode 4,
		// PwdEmailConfig 3, LockType 6 and NextApprover 2. This case has no ShowLockUnlock or
		// EnableRedirect rows.
		case ACCOUNT_CHANGE_GEN: 
			tmp = new CfgRequiredDataBean();
			// AccountOperation marks CHANGEPASSWORD as selected and LOCKUNLOCK as not selected.
			// Both rows are required.
			tmp.setKey(RequiredData.AccountOperation.getValue());
			tmp.setValue(RequiredDataValues.CHANGEPASSWORD.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.AccountOperation.getValue());
			tmp.setValue(RequiredDataValues.LOCKUNLOCK.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// UserIdentification is a three-value SELECTFIELD group in which only NOID carries
			// selected 1. A SELECTFIELD group is therefore not limited to two rows.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.UserIdentification.getValue());
			tmp.setValue(RequiredDataValues.NOID.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.UserIdentification.getValue());
			tmp.setValue(RequiredDataValues.SECURITYQUESTIONS.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.UserIdentification.getValue());
			tmp.setValue(RequiredDataValues.SECURITYQUESTIONSOTHER.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANTNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEM.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEMNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// PwdEmailConfig offers three values, and only EMAILTOEXISTING carries selected 1. All
			// three rows are required.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.PwdEmailConfig.getValue());
			tmp.setValue(RequiredDataValues.EMAILTOEXISTING.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.PwdEmailConfig.getValue());
			tmp.setValue(RequiredDataValues.EMAILTOEDITABLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.PwdEmailConfig.getValue());
			tmp.setValue(RequiredDataValues.DONOTEMAIL.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Both labels share these 5 rows: ExternalAuthorizationRoleSplit 2, ExternalAuthorization
		// 1 and EnableRedirect 2. Adding a statement between the two labels would leave
		// USER_ACCESS_CHANGE_EXTERNAL_AUTH with none of them.
		case USER_ACCESS_CHANGE_EXTERNAL_AUTH: 
		case DELEGATION_CHANGE_EXTERNAL_AUTH: 
			tmp = new CfgRequiredDataBean();
			// ExternalAuthorizationRoleSplit follows the TRUE-required, FALSE-selected pattern.
			// The TRUE row has required 1 and selected 0, and the FALSE row has required 0 and
			// selected 1.
			tmp.setKey(RequiredData.ExternalAuthorizationRoleSplit.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ExternalAuthorizationRoleSplit.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// This is the only TEXTFIELD row and the only row whose value is a string literal
			// instead of a RequiredDataValues constant. It is a single row, so nothing else in its
			// key competes for selection.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ExternalAuthorization.getValue());
			tmp.setValue("<HTTP/S URL> - JavaClass");
			tmp.setType(CfgRequiredDataBean.DATAVIEW.TEXTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
			
		// This is the largest case, at 59 rows. RoleOperation 3, RoleTypeAssignable 4 and
		// RoleTypeRemovebleModifiable 4 come first. Then come ConsolidateEntitlementCatalog,
		// ITAutopopulateOperation, ITOpenFilterOperation, AllRoles, LikeMike, EnableDashboard and
		// ShowBusinessActivity at 2 each. After those are EnableAccountCreation 3, ShowPwd 2,
		// ChangePwdMode 4, ShowLockUnlock 2 and LockType 6. It ends with ShowRisk 2, the three
		// risk levels at 3 each, and MitigateRisk, NextApprover and ValidityDate at 2 each.
		case USER_ACCESS_CHANGE_GEN: 
			tmp = new CfgRequiredDataBean();
			// RoleOperation is a LISTBOX with every value carrying selected 1. Only ASSIGN has
			// required 1, and REMOVE and RENEW have required 0. The three GEN cases after this one
			// repeat these rows exactly.
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// RoleTypeRemovebleModifiable is a separate key that repeats the four
			// RoleTypeAssignable values with the same flags. A change to the set of role types
			// here leaves the other key unchanged.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// ConsolidateEntitlementCatalog, ITAutopopulateOperation and ITOpenFilterOperation all
			// follow the same pattern. The TRUE row has required 1 and selected 0, and the FALSE
			// row has required 0 and selected 1.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ConsolidateEntitlementCatalog.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ConsolidateEntitlementCatalog.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// AllRoles and LikeMike both mark TRUE as selected, and both rows of each pair are
			// required.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.AllRoles.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.AllRoles.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LikeMike.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LikeMike.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// ShowBusinessActivity keeps required 1 on both rows and marks FALSE as selected. This
			// differs from the pairs above, where the FALSE row had required 0.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowBusinessActivity.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowBusinessActivity.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// EnableAccountCreation offers three values, and only ACCOUNTHIDE carries selected 1.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableAccountCreation.getValue());
			tmp.setValue(RequiredDataValues.ACCOUNTHIDE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableAccountCreation.getValue());
			tmp.setValue(RequiredDataValues.ACCOUNTSELECT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableAccountCreation.getValue());
			tmp.setValue(RequiredDataValues.ACCOUNTSELECTCREATE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANTNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEM.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEMNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// ShowLockUnlock marks FALSE as selected in this case, as it does in
			// INSERT_ACCOUNT_GEN and USER_ACCESS_CHANGE_AUTH.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// ShowRisk uses the Show and NoShow constants rather than TRUE and FALSE. Show is the
			// selected row.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.Show.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.NoShow.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// HighRiskLevel, MediumRiskLevel and LowRiskLevel are three keys with the same three
			// values. In each, only WarnuserforRiskStatus carries selected 1.
			// ADMIN_ACCESS_CHANGE_GEN repeats all nine rows.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// MitigateRisk uses the mixed-case False and True constants, which are not the same as
			// FALSE and TRUE. Neither row is selected, and False is appended before True, the
			// reverse of the other pairs.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.False.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.True.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// ValidityDate is the only pair where both rows have required 0. FALSE is the selected
			// row.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 25 rows. RoleOperation 3 and RoleTypeAssignable 1 come first.
		// ITAutopopulateOperation 2, ITOpenFilterOperation 2 and ShowRisk 2 follow, then the three
		// risk levels at 3 each. It ends with MitigateRisk 2, NextApprover 2 and ValidityDate 2.
		case ADMIN_ACCESS_CHANGE_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// In this case RoleTypeAssignable is a single BUSINESSROLE row of type SELECTFIELD,
			// not the four-row LISTBOX used in the user and delegation cases.
			// ADMIN_DELEGATION_CHANGE_GEN has the same single row.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.Show.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.NoShow.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.False.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.True.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 6 rows: RoleOperation 3, a single SELECTFIELD RoleTypeAssignable row and
		// NextApprover 2.
		case ADMIN_DELEGATION_CHANGE_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Produces 9 rows: RoleOperation 3, the four-row LISTBOX RoleTypeAssignable group and
		// NextApprover 2.
		case DELEGATION_CHANGE_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// All four labels share these 6 rows: SelfAuthorization 2, BrOneShotApprovation 2 and
		// EnableRedirect 2. They match the opening SelfAuthorization and BrOneShotApprovation rows
		// of USER_ACCESS_CHANGE_AUTH, plus its EnableRedirect pair.
		case ACCOUNT_CHANGE_AUTH:
		case ADMIN_DELEGATION_CHANGE_AUTH:
		case ADMIN_ACCESS_CHANGE_AUTH:
		case DELEGATION_CHANGE_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Any other Functionality, including ones added to the enum later, returns an empty list
		// instead of throwing.
		default:
			break;
		}
		// The result is never null. It is empty only when the functionality matched no case.
		return listRequiredDataBeans;
	}

}
