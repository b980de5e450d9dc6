package common.direct;

import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * Base of the Direct classes: plain objects created by {@link DirectFactory} that do the business
 * work on a connection opened by their caller.
 */
public abstract class AbstractDirect {

	public AbstractDirect() {
	}

	/** Application name (IdeasApplications.getName()) this Direct works for. */
	public abstract String getApplication();

	/** Application acronym (IdeasApplications.getAcronym()) this Direct works for. */
	public abstract String getApplicationKey();

	/**
	 * Logger of the given database user for this Direct's application.
	 */
	public ILogger getLogger(String dbUser) {
		// Fallback when no IdeasApplications name equals getApplication(), including when it
		// returns null; the search runs on every call.
		IdeasApplications application = IdeasApplications.ACCESSREQUESTS;
		for (IdeasApplications candidate : IdeasApplications.values()) {
			if (candidate.getName().equals(getApplication())) {
				application = candidate;
				break;
			}
		}
		return Log.getLog(dbUser, application);
	}
}
