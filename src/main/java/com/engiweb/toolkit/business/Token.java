package com.engiweb.toolkit.business;

import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.common.AuthorizationException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed token of the signed-in user, as read by the business layer.
 * <p>
 * Wire form: {@code base64url(payload) + "." + base64url(HMAC-SHA256(secret, base64url(payload)))}, where
 * the payload is the URL-encoded form {@code k=v&k=v...} of the claims: {@code sub} (user code),
 * {@code name}, {@code surname}, {@code ou} (organizational unit code), {@code realm}, {@code apps}
 * (IdeasApplications constant names), {@code roles}, {@code r.<role>} (the functionalities of each
 * role, "type/name"), {@code u.code}/{@code u.name}/{@code u.surname} (the user acted for, optional),
 * {@code iat} and {@code exp} (epoch seconds). Lists are comma separated.
 */
public class Token implements Serializable {

	private static final long serialVersionUID = 1L;

	/** AuthorizationException code for a missing, malformed, forged or expired token. */
	public static final int INVALID_TOKEN = 401;

	private static final String HMAC = "HmacSHA256";

	private final String token;
	private final Map<String, String> currentUserParams = new LinkedHashMap<String, String>();
	private final Map<String, String> userParams = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> roleFunctionalities = new LinkedHashMap<String, List<String>>();
	private final Set<String> applications = new LinkedHashSet<String>();
	private final String currentOU;
	private final String realm;
	private final long expiresAt;

	/**
	 * Only read calls this, after the signature check and after making sure sub and exp are
	 * present.
	 */
	private Token(String token, Map<String, String> claims) {
		this.token = token;
		// Name and surname may be null when their claims were not issued.
		currentUserParams.put("code", claims.get("sub"));
		currentUserParams.put("name", claims.get("name"));
		currentUserParams.put("surname", claims.get("surname"));
		for (Map.Entry<String, String> claim : claims.entrySet()) {
			if (claim.getKey().startsWith("u.")) {
				// Keys lose the "u." prefix and are lower-cased to match the lookup in
				// getUserParameter, e.g. "u.Code" becomes "code".
				userParams.put(claim.getKey().substring(2).toLowerCase(Locale.ROOT), claim.getValue());
			}
		}
		for (String role : split(claims.get("roles"))) {
			// A role without an r.<role> claim maps to an empty list; a role listed twice keeps
			// one entry.
			roleFunctionalities.put(role, split(claims.get("r." + role)));
		}
		applications.addAll(split(claims.get("apps")));
		currentOU = claims.get("ou");
		realm = claims.get("realm");
		// Throws NumberFormatException on a non-numeric exp; read turns that into a 401.
		expiresAt = Long.parseLong(claims.get("exp"));
	}

	/**
	 * Verifies the signature and the expiry of a token and returns its content.
	 *
	 * @param token the token, or an HTTP Authorization header value "Bearer &lt;token&gt;"
	 * @throws AuthorizationException (401) if the token is missing, malformed, forged or expired
	 */
	public static Token read(String token) throws AuthorizationException {
		if (token == null) {
			throw new AuthorizationException(INVALID_TOKEN);
		}
		token = token.trim();
		// Any case of "Bearer " is accepted; a shorter string simply does not match.
		if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
			token = token.substring(7).trim();
		}
		int dot = token.indexOf('.');
		// Exactly one dot, with a non-empty payload before it. An empty signature decodes to no
		// bytes and fails the comparison below.
		if (dot <= 0 || dot != token.lastIndexOf('.')) {
			throw new AuthorizationException(INVALID_TOKEN);
		}
		String payload = token.substring(0, dot);
		byte[] signature;
		Map<String, String> claims;
		try {
			// The Base64 decoder, and URLDecoder on a bad "%" escape, throw
			// IllegalArgumentException; both become a 401.
			signature = Base64.getUrlDecoder().decode(token.substring(dot + 1));
			claims = decodeClaims(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			throw new AuthorizationException(INVALID_TOKEN);
		}
		// The HMAC covers the Base64 text of the payload, not its decoded bytes, so the payload
		// must be checked exactly as sent. isEqual does not stop at the first differing byte.
		if (!MessageDigest.isEqual(signature, hmac(payload))) {
			throw new AuthorizationException(INVALID_TOKEN);
		}
		// Checked after the signature, so only signed content decides the outcome.
		if (claims.get("sub") == null || claims.get("exp") == null) {
			throw new AuthorizationException(INVALID_TOKEN);
		}
		Token result;
		try {
			result = new Token(token, claims);
		} catch (NumberFormatException e) {
			throw new AuthorizationException(INVALID_TOKEN);
		}
		// exp is in epoch seconds; a token whose exp equals the current second is already expired.
		if (System.currentTimeMillis() / 1000L >= result.expiresAt) {
			throw new AuthorizationException(INVALID_TOKEN);
		}
		return result;
	}

	/**
	 * Signs the given claims into a token valid for the configured lifetime; used by the token
	 * issuer.
	 */
	public static String sign(Map<String, String> claims) {
		// The copy leaves the caller's map unchanged; iat and exp always replace any values passed
		// in.
		Map<String, String> all = new LinkedHashMap<String, String>(claims);
		long now = System.currentTimeMillis() / 1000L;
		all.put("iat", String.valueOf(now));
		// With the default 480 minutes, exp = iat + 28800.
		all.put("exp", String.valueOf(now + TokenSettings.getLifetimeMinutes() * 60L));
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> claim : all.entrySet()) {
				// Null values are left out; read then gets null for them, the same as for a claim
				// that was never issued.
				if (claim.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				// Encoding escapes '&' and '=' inside keys and values, so decodeClaims can split
				// on them.
				form.append(URLEncoder.encode(claim.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(claim.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
				form.toString().getBytes(StandardCharsets.UTF_8));
		// Signed over the unpadded Base64 text, matching what read checks.
		return payload + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(payload));
	}

	private static byte[] hmac(String payload) {
		try {
			Mac mac = Mac.getInstance(HMAC);
			// The secret is read on every call, so a changed setting applies to the next sign or
			// read. getSecret throws when no secret is configured.
			mac.init(new SecretKeySpec(TokenSettings.getSecret().getBytes(StandardCharsets.UTF_8), HMAC));
			return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot compute the token signature", e);
		}
	}

	private static Map<String, String> decodeClaims(String form) {
		Map<String, String> claims = new LinkedHashMap<String, String>();
		try {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without '=' or with an empty key are skipped; a repeated key keeps its
				// last value.
				if (eq > 0) {
					claims.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return claims;
	}

	private static List<String> split(String list) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			// Blanks around items and empty items are dropped, e.g. " a, ,b" gives [a, b].
			for (String item : list.split(",")) {
				if (item.trim().length() > 0) {
					result.add(item.trim());
				}
			}
		}
		return result;
	}

	/** Joins values into the comma-separated form of a list claim. */
	public static String join(Iterable<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/** The token as it was presented (without any "Bearer " prefix). */
	public String getToken() {
		return token;
	}

	/** Parameter of the signed-in user: "code", "name" or "surname" (case-insensitive). */
	public String getCurrentUserParam(String key) {
		// Keys are stored in lower case, so the lookup is lower-cased too.
		return key == null ? null : currentUserParams.get(key.toLowerCase(Locale.ROOT));
	}

	/** Parameter of the user the signed-in user acts for, or null if none was issued. */
	public String getUserParameter(String key) {
		return key == null ? null : userParams.get(key.toLowerCase(Locale.ROOT));
	}

	public Map<String, String> getCurrentUserParams() {
		return Collections.unmodifiableMap(currentUserParams);
	}

	public Map<String, String> getUserParameters() {
		return Collections.unmodifiableMap(userParams);
	}

	/** Code of the organizational unit of the signed-in user. */
	public String getCurrentOU() {
		return currentOU;
	}

	/** The user written as last modifier of the records changed in this call. */
	public String getLastModUser() {
		return getCurrentUserParam("code");
	}

	/** Name of the signed-in security entity of the given type ("User": the user code). */
	public String getSecEntityName(String entityType) {
		if ("User".equalsIgnoreCase(entityType)) {
			return getCurrentUserParam("code");
		}
		if ("OrgUnit".equalsIgnoreCase(entityType) || "OU".equalsIgnoreCase(entityType)) {
			return currentOU;
		}
		return null;
	}

	public String getRealm() {
		return realm;
	}

	/** Names of the IdeasApplications the user may use. */
	public Set<String> getApplications() {
		return Collections.unmodifiableSet(applications);
	}

	public List<String> getRoles() {
		return new ArrayList<String>(roleFunctionalities.keySet());
	}

	/** Role name -> functionalities ("type/name") the role grants. */
	public Map<String, List<String>> getRoleFunctionalities() {
		// Lists are copied so callers cannot change the token's roles.
		Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> entry : roleFunctionalities.entrySet()) {
			copy.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		}
		return copy;
	}

	/** True if one of the user's roles grants the functionality. */
	public boolean containFunctionality(String functionality) {
		return !getRolesByFunctionality(functionality).isEmpty();
	}

	/** The user's roles that grant the functionality (a new list the caller may change). */
	public ArrayList<String> getRolesByFunctionality(String functionality) {
		ArrayList<String> roles = new ArrayList<String>();
		for (Map.Entry<String, List<String>> entry : roleFunctionalities.entrySet()) {
			// The functionality must match exactly, with case; getFunctionalitiesByRoles, by
			// contrast, ignores the case of role names.
			if (entry.getValue().contains(functionality)) {
				roles.add(entry.getKey());
			}
		}
		return roles;
	}

	/** The functionalities granted by the given roles of the user. */
	public List<String> getFunctionalitiesByRoles(List<String> roles) {
		Set<String> functionalities = new LinkedHashSet<String>();
		// roles must not be null. Functionalities granted by several roles are listed once, in
		// first-seen order.
		for (String role : roles) {
			for (Map.Entry<String, List<String>> entry : roleFunctionalities.entrySet()) {
				if (entry.getKey().equalsIgnoreCase(role)) {
					functionalities.addAll(entry.getValue());
				}
			}
		}
		return new ArrayList<String>(functionalities);
	}

	/**
	 * Copies the identity, realm, roles and functionalities of this token into the client
	 * information.
	 */
	public void fill(ClientInfo clientInfo) {
		if (clientInfo.getRealm() == null) {
			clientInfo.setRealm(realm);
		}
		clientInfo.setLastModUser(getLastModUser());
		// Copies, so later changes to the client information do not reach the token.
		clientInfo.setCurrentUserParams(new LinkedHashMap<String, String>(currentUserParams));
		clientInfo.setUserParameters(new LinkedHashMap<String, String>(userParams));
		clientInfo.setCurrentOU(currentOU);
		clientInfo.setRoles(getRoles());
		clientInfo.setFunctionalitiesByRole(getRoleFunctionalities());
	}

	@Override
	public String toString() {
		return "Token[user=" + getCurrentUserParam("code") + ", realm=" + realm + ", roles=" + roleFunctionalities.keySet()
				+ ", apps=" + applications + "]";
	}
}
