/*
 * Manages person accounts stored in the accounts table, each tied to an account configuration
 * (pwdcfg), together with their password changes and their attribute values. Public methods
 * resolve the caller's bean to the stored row through stored/find, which look it up by id or else
 * by code, configuration and owner, and then write with parameterised SQL. Every write stamps
 * cod_operation with operation(dao). setPassword is the single place that rotates password into
 * old_password. The static find and stored helpers are also used by ChallengeDirect to look up
 * accounts.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.engiweb.profilemanager.common.enumerations.AccountType;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import common.utils.annotation.Direct;

/** Accounts of persons on account configurations, their passwords, blocks and attribute values. */
@Direct(name = "profilemanager.AccountEJB")
public class AccountDirect extends AbstractPmDirect implements IAccountDirect {

	/** Error code of a password change whose old password does not match. */
	static final int WRONG_OLD_PASSWORD = 20206;

	/**
	 * Matches {person.name} where name is only letters and underscores, so {person.code2} or
	 * {user.code} is left as written.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{person\\.([A-Za-z_]+)\\}");

	public AccountDirect() {
	}

	/**
	 * Delegates to the shared checkAny lookup, passing atLeastOne through unchanged.
	 */
	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	/**
	 * Delegates to Finders.findAccounts with the caller's filter and paging.
	 */
	public BeanList<AccountBean> find(AccountBean filter, Paging paging, DAO dao) throws BackendException {
		return Finders.findAccounts(dao, filter, paging);
	}

	/** Creates the account; without a password and with generatePassword set, one is generated from the configuration's policy. */
	public AccountBean add(AccountBean account, boolean generatePassword, DAO dao) throws BackendException {
		// Resolving the configuration first means a missing pwdcfg_id together with a null
		// pwdcfg_name fails before anything is written.
		String s = schema(dao);
		PwdCfgBean cfg = pwdCfg(dao, account);
		UserBean owner = null;
		// The owner is looked up by id when one is given; the person code is used only when there
		// is no id.
		if (account.getPerson_id() != null || account.getPerson_code() != null) {
			UserBean u = new UserBean();
			u.setId(account.getPerson_id());
			u.setCode(account.getPerson_id() == null ? account.getPerson_code() : null);
			owner = Finders.user(dao, u);
		}
		// An explicit account code wins; otherwise the owner's code becomes the account code, and
		// a null result is rejected on the next line.
		String code = account.getCode() != null ? account.getCode() : (owner != null ? owner.getCode() : null);
		DBMSException.checkForNotNull(code, "code");
		String password = account.getPassword();
		if (password == null && generatePassword) {
			// The generated password follows the resolved configuration's policy; with
			// generatePassword false, a null password is stored as null.
			password = new PwdCfgDirect().getRandomPwd(cfg, dao);
		}
		long id = nextId(dao);
		// The block defaults to the literal string; a given block is merged into it. The state
		// defaults to MATCHED. is_default and is_need_pwd_sync default to 0. pwd_changed is set
		// only when a password is stored.
		update(dao, "insert into " + s + ".accounts (id, code, password, person, pwdcfg, block, state, expire, is_default, is_need_pwd_sync, attr2, pwd_changed, cod_operation)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, coalesce(?, 0), coalesce(?, 0), ?, ?, ?)", id, code, password, owner != null ? owner.getId() : null,
				cfg.getId(), account.getBlock() != null ? account.getBlock().mergeInto("000000") : "000000",
				account.getState() != null ? account.getState() : AccountType.MATCHED.getValue(), account.getExpire(), account.getIsDefault(),
				account.getIsNeedPwdSync(), account.getAttr2(), password != null ? new Date() : null, operation(dao));
		// Attribute names are resolved against the configuration's keys, so this must follow the
		// insert that fixes the new id.
		storeAttributes(dao, id, cfg.getId(), account.getAttributesToAdd(), account.getAttributesToRemove());
		AccountBean f = new AccountBean();
		f.setId(id);
		// The row is read back to get the database's view, while the caller's bean also receives
		// the id, code and possibly generated password.
		AccountBean stored = Finders.findAccounts(dao, f, null).get(0);
		account.setId(id);
		account.setCode(code);
		account.setPassword(password);
		return stored;
	}

	/** Writes the filled fields of the account; a block code is applied over the stored one. */
	public void modify(AccountBean account, DAO dao) throws BackendException {
		String s = schema(dao);
		// stored throws NOT_FOUND, so a missing account never reaches the update.
		AccountBean stored = stored(dao, account);
		// The code is changed only when the account is given by id, because otherwise the code
		// served to find it. A null expire keeps the stored one, and a given block is merged over
		// the stored block's code.
		update(dao, "update " + s + ".accounts set code = coalesce(?, code), block = ?, state = coalesce(?, state), expire = ?,"
				+ " is_default = coalesce(?, is_default), is_need_pwd_sync = coalesce(?, is_need_pwd_sync), attr2 = coalesce(?, attr2),"
				+ " person = coalesce(?, person), cod_operation = ? where id = ?", account.getId() != null ? account.getCode() : null,
				account.getBlock() != null ? account.getBlock().mergeInto(blockCode(stored.getBlock())) : blockCode(stored.getBlock()), account.getState(),
				account.getExpire() != null ? account.getExpire() : stored.getExpire(), account.getIsDefault(), account.getIsNeedPwdSync(), account.getAttr2(),
				account.getPerson_id(), operation(dao), stored.getId());
		// A password equal to the stored one is not rewritten, so old_password and pwd_changed
		// keep their values.
		if (account.getPassword() != null && !account.getPassword().equals(stored.getPassword())) {
			setPassword(dao, stored.getId(), account.getPassword());
		}
		// Attributes use the stored configuration id, since the caller's bean may name none.
		storeAttributes(dao, stored.getId(), stored.getPwdcfg_id(), account.getAttributesToAdd(), account.getAttributesToRemove());
	}

	public void remove(AccountBean account, DAO dao) throws BackendException {
		AccountBean stored = stored(dao, account);
		// References from employment are cleared before the delete, so no employment row keeps the
		// removed account id.
		update(dao, "update " + schema(dao) + ".employment set account = null where account = ?", stored.getId());
		update(dao, "delete from " + schema(dao) + ".accounts where id = ?", stored.getId());
	}

	public void changePwd(AccountBean account, String oldPassword, String newPassword, boolean checkOld, DAO dao) throws BackendException {
		// Same as the full form with forceChange false.
		changePwd(account, oldPassword, newPassword, checkOld, false, dao);
	}

	/**
	 * Sets the new password; with checkOld, the old one given must be the stored one. With
	 * forceChange the password expires at once, so the owner must change it.
	 */
	public void changePwd(AccountBean account, String oldPassword, String newPassword, boolean checkOld, boolean forceChange, DAO dao)
			throws BackendException {
		// Rejects a null new password before any lookup.
		DBMSException.checkForNotNull(newPassword, "newPassword");
		AccountBean stored = stored(dao, account);
		// When the stored password is null, the old-password check is skipped even with checkOld
		// set.
		if (checkOld && stored.getPassword() != null && !stored.getPassword().equals(oldPassword)) {
			throw new BackendException(WRONG_OLD_PASSWORD, "The old password of account " + stored.getCode() + " does not match");
		}
		setPassword(dao, stored.getId(), newPassword);
		if (forceChange) {
			// An expiry of now makes the new password count as already expired.
			update(dao, "update " + schema(dao) + ".accounts set expire = now() where id = ?", stored.getId());
		}
		// Writes the stored id back into the caller's bean; synchronizePassword relies on this to
		// record which ids it has handled.
		account.setId(stored.getId());
		account.setPassword(newPassword);
	}

	/**
	 * Sets the new password on the given accounts of the owner and, with findOthers, on the owner's
	 * other accounts that follow password synchronization.
	 */
	public void synchronizePassword(UserBean owner, BeanList<AccountBean> accounts, String oldPassword, String newPassword, boolean administrative,
			boolean findOthers, DAO dao) throws BackendException {
		UserBean u = Finders.user(dao, owner);
		Set<Long> synced = new HashSet<Long>();
		if (accounts != null) {
			for (AccountBean a : accounts) {
				// The old password is checked only for non-administrative calls that pass a
				// non-empty old password.
				changePwd(a, oldPassword, newPassword, !administrative && oldPassword != null && !oldPassword.isEmpty(), dao);
				// a.getId() is set by changePwd, so an account given only by code is still
				// recorded here.
				synced.add(a.getId());
			}
		}
		if (findOthers) {
			// Other accounts qualify only when both the account (is_need_pwd_sync) and its
			// configuration (sync) are flagged with 1.
			List<Long> others = queryIds(dao, "select ac.id from " + schema(dao) + ".accounts ac join " + schema(dao)
					+ ".pwdcfg c on c.id = ac.pwdcfg where ac.person = ? and ac.is_need_pwd_sync = 1 and c.sync = 1", u.getId());
			for (Long id : others) {
				// Accounts already changed above are skipped, so their old_password keeps the
				// password they had before this call.
				if (!synced.contains(id)) {
					// These accounts get no old-password check.
					setPassword(dao, id, newPassword);
				}
			}
		}
	}

	public BeanList<PwdManagementAttrValBean> findAttrValue(PwdCfgAttrKeyBean key, AccountBean account, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		AccountBean stored = stored(dao, account);
		// Values are keyed by the account id stored in the pwdmanagement column. A given key
		// narrows the result by its id and name, and rows are ordered by key name.
		Where w = new Where().and("v.pwdmanagement = ?", stored.getId());
		if (key != null) {
			w.eq("k.id", key.getId()).eq("k.name", key.getName());
		}
		return query(dao, "select v.id, v.pwdmanagement, k.name, v.value from " + s + ".pwdmanagement_attr_val v join " + s
				+ ".pwdcfg_attr_key k on k.id = v.pwdcfg_attr_key", w, "k.name", paging, new Mapper<PwdManagementAttrValBean>() {
					public PwdManagementAttrValBean map(Row r) throws SQLException {
						PwdManagementAttrValBean v = new PwdManagementAttrValBean();
						v.setId(r.getLong("id"));
						v.setPwdManagement_id(r.getLong("pwdmanagement"));
						v.setPwdCfgAttrKey_name(r.getString("name"));
						v.setValue(r.getString("value"));
						return v;
					}
				});
	}

	/** Replaces each {person.field} of the text with that field of the person. */
	public String resolvePlaceHolder(Long userId, String placeHolder, DAO dao) throws BackendException {
		// Text without '{' is returned as is, without loading the person.
		if (placeHolder == null || placeHolder.indexOf('{') < 0) {
			return placeHolder;
		}
		UserBean f = new UserBean();
		f.setId(userId);
		UserBean u = Finders.user(dao, f);
		Matcher m = PLACEHOLDER.matcher(placeHolder);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// A field the person lacks, or one that is null, becomes an empty string; for example
			// "{person.surname}-x" with surname Rossi gives "Rossi-x".
			Object v = u.getAttribute(m.group(1));
			// quoteReplacement makes $ and \ in the value literal instead of group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : String.valueOf(v)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// ---------------------------------------------------------------- helpers

	/** The stored account: by id, else by code or owner within its configuration. */
	static AccountBean stored(DAO dao, AccountBean account) throws BackendException {
		// Turns find's null into a NOT_FOUND DBMSException.
		AccountBean found = find(dao, account);
		if (found == null) {
			throw new DBMSException(NOT_FOUND, "AccountBean not found");
		}
		return found;
	}

	/** As stored, null when there is no such account. */
	static AccountBean find(DAO dao, AccountBean account) throws BackendException {
		AccountBean f = new AccountBean();
		// An id overrides every other field; without one, the configuration and person ids take
		// precedence over their names or codes.
		if (account.getId() != null) {
			f.setId(account.getId());
		} else {
			f.setCode(account.getCode());
			f.setPwdcfg_id(account.getPwdcfg_id());
			f.setPwdcfg_name(account.getPwdcfg_id() == null ? account.getPwdcfg_name() : null);
			f.setPerson_id(account.getPerson_id());
			f.setPerson_code(account.getPerson_id() == null ? account.getPerson_code() : null);
		}
		// Paging of 1 keeps only the first match when several accounts fit the fields.
		BeanList<AccountBean> l = Finders.findAccounts(dao, f, new Paging(1));
		return l.isEmpty() ? null : l.get(0);
	}

	private static PwdCfgBean pwdCfg(DAO dao, AccountBean account) throws BackendException {
		PwdCfgBean f = new PwdCfgBean();
		if (account.getPwdcfg_id() != null) {
			f.setId(account.getPwdcfg_id());
		} else {
			// Without an id, the configuration name is required.
			DBMSException.checkForNotNull(account.getPwdcfg_name(), "pwdcfg_name");
			f.setName(account.getPwdcfg_name());
		}
		// The single result goes through check with atLeastOne set to true.
		return check(Finders.findPwdCfgs(dao, f, new Paging(1)), f, true);
	}

	private static void setPassword(DAO dao, Long id, String password) throws BackendException {
		// The right-hand sides see the row before the update, so old_password receives the
		// previous password.
		update(dao, "update " + schema(dao) + ".accounts set old_password = password, password = ?, pwd_changed = now(), cod_operation = ? where id = ?",
				password, operation(dao), id);
	}

	/** Removes and adds attribute values (attribute name -> values) of an account. */
	private static void storeAttributes(DAO dao, Long account, Long pwdCfg, Map<String, List<PwdManagementAttrValBean>> toAdd,
			Map<String, List<PwdManagementAttrValBean>> toRemove) throws BackendException {
		String s = schema(dao);
		// Removals run before additions, so a value listed in both ends up present.
		if (toRemove != null) {
			for (Map.Entry<String, List<PwdManagementAttrValBean>> e : toRemove.entrySet()) {
				for (PwdManagementAttrValBean v : e.getValue()) {
					update(dao, "delete from " + s + ".pwdmanagement_attr_val where pwdmanagement = ? and value = ? and pwdcfg_attr_key in (select id from " + s
							+ ".pwdcfg_attr_key where pwdcfg = ? and name = ?)", account, v.getValue(), pwdCfg, e.getKey());
				}
			}
		}
		if (toAdd != null) {
			for (Map.Entry<String, List<PwdManagementAttrValBean>> e : toAdd.entrySet()) {
				// Empty lists are skipped before the key lookup, so an unknown name with no values
				// raises no error.
				if (e.getValue().isEmpty()) {
					continue;
				}
				List<Long> keys = queryIds(dao, "select id from " + s + ".pwdcfg_attr_key where pwdcfg = ? and name = ?", pwdCfg, e.getKey());
				if (keys.isEmpty()) {
					// A name unknown to the account's configuration aborts the change with
					// NOT_FOUND.
					throw new BackendException(NOT_FOUND, "Unknown attribute " + e.getKey() + " of account configuration " + pwdCfg);
				}
				for (PwdManagementAttrValBean v : e.getValue()) {
					// The insert happens only when the same key and value are not already stored
					// for the account, so repeated values are not duplicated; an id is drawn even
					// when nothing is inserted.
					update(dao, "insert into " + s + ".pwdmanagement_attr_val (id, pwdmanagement, pwdcfg_attr_key, value) select ?, ?, ?, ?"
							+ " where not exists (select 1 from " + s + ".pwdmanagement_attr_val where pwdmanagement = ? and pwdcfg_attr_key = ? and value = ?)",
							nextId(dao), account, keys.get(0), v.getValue(), account, keys.get(0), v.getValue());
				}
			}
		}
	}
}
