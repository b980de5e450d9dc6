/*
 * Reads account configurations (pwdcfg), the applications that use one and its attribute keys, and
 * generates random passwords. findAttrKeysWithResolvedPlaceholders builds on findAttrKeys and
 * passes each default value, with the person's id, to AccountDirect.resolvePlaceHolder.
 * getRandomPwd sizes the password from the policy's min_length and draws every character from one
 * shared SecureRandom.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.List;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Account configurations, their attribute keys and password generation. */
@Direct(name = "profilemanager.PwdCfgEJB")
public class PwdCfgDirect extends AbstractPmDirect implements IPwdCfgDirect {

	private static final String LETTERS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final String DIGITS = "23456789";
	/**
	 * One generator instance is shared by every call.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public PwdCfgDirect() {
	}

	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	public BeanList<PwdCfgBean> find(PwdCfgBean filter, Paging paging, DAO dao) throws BackendException {
		return Finders.findPwdCfgs(dao, filter, paging);
	}

	/** The applications whose accounts are of the configuration. */
	public BeanList<ApplicationBean> findApplication(ApplicationBean filter, PwdCfgBean pwdCfg, Paging paging, DAO dao) throws BackendException {
		PwdCfgBean c = (PwdCfgBean) checkAny(pwdCfg, true, dao);
		// The configuration is resolved first, so the condition uses its stored id.
		return Finders.findApplications(dao, filter, new Where().eq("a.pwdcfg", c.getId()), paging);
	}

	public BeanList<PwdCfgAttrKeyBean> findAttrKeys(PwdCfgAttrKeyBean filter, PwdCfgBean pwdCfg, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		Where w = new Where();
		// Keys are narrowed by the configuration argument and also by the filter's own pwdCfg_id.
		// When both are set, both conditions apply.
		if (pwdCfg != null) {
			w.eq("k.pwdcfg", ((PwdCfgBean) checkAny(pwdCfg, true, dao)).getId());
		}
		if (filter != null) {
			w.eq("k.id", filter.getId()).eq("k.pwdcfg", filter.getPwdCfg_id()).eq("k.name", filter.getName()).eq("k.label", filter.getLabel())
					.eq("k.ui_rendering", filter.getUiRendering());
		}
		// Rows are ordered by key id for stable paging.
		return query(dao, "select k.id, k.pwdcfg, k.name, k.label, k.localization, k.default_value, k.ui_rendering, k.required, k.attribute_type from " + s
				+ ".pwdcfg_attr_key k", w, "k.id", paging, new Mapper<PwdCfgAttrKeyBean>() {
					public PwdCfgAttrKeyBean map(Row r) throws SQLException {
						PwdCfgAttrKeyBean k = new PwdCfgAttrKeyBean();
						k.setId(r.getLong("id"));
						k.setPwdCfg_id(r.getLong("pwdcfg"));
						k.setName(r.getString("name"));
						k.setLabel(r.getString("label"));
						k.setLocalization(r.getLong("localization"));
						k.setDefaultValue(r.getString("default_value"));
						k.setUiRendering(r.getLong("ui_rendering"));
						k.setRequired(r.getLong("required"));
						k.setAttributeType(r.getLong("attribute_type"));
						return k;
					}
				});
	}

	/** The attribute keys with their defaults' {person.field} placeholders filled from the person. */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(Long userId, PwdCfgAttrKeyBean filter, PwdCfgBean pwdCfg, Paging paging,
			DAO dao) throws BackendException {
		BeanList<PwdCfgAttrKeyBean> keys = findAttrKeys(filter, pwdCfg, paging, dao);
		// Without a person, the defaults are returned as stored.
		if (userId != null) {
			AccountDirect accounts = new AccountDirect();
			for (PwdCfgAttrKeyBean k : keys) {
				// The resolved value replaces the default on the bean that is returned to the
				// caller.
				k.setDefaultValue(accounts.resolvePlaceHolder(userId, k.getDefaultValue(), dao));
			}
		}
		return keys;
	}

	/** A random password that meets the configuration's password policy. */
	public String getRandomPwd(PwdCfgBean pwdCfg, DAO dao) throws BackendException {
		PwdCfgBean c = (PwdCfgBean) checkAny(pwdCfg, true, dao);
		// 12 is the floor, and the policy's min_length can only raise it. For example, min_length
		// 8 keeps 12, min_length 16 gives 16, and a policy id with no row keeps 12.
		int length = 12;
		if (c.getPwdPolicy_id() != null) {
			List<Long> min = queryIds(dao, "select min_length from " + schema(dao) + ".pwdpolicy where id = ?", c.getPwdPolicy_id());
			if (!min.isEmpty() && min.get(0) > length) {
				length = min.get(0).intValue();
			}
		}
		StringBuilder sb = new StringBuilder();
		// The first two characters ensure at least one letter and one digit.
		sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		sb.append(DIGITS.charAt(RANDOM.nextInt(DIGITS.length())));
		String all = LETTERS + DIGITS;
		// Each further character from the 57-character union is inserted at a random position, so
		// the guaranteed letter and digit do not stay at the front.
		while (sb.length() < length) {
			sb.insert(RANDOM.nextInt(sb.length() + 1), all.charAt(RANDOM.nextInt(all.length())));
		}
		return sb.toString();
	}
}
