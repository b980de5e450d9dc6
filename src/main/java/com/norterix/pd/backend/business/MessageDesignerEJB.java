/*
 * Serves the process designer's language and localized-message requests by turning each call into
 * one database session. Each method resolves a database user for the ACCESSREQUESTS application
 * and the caller's codapp, then builds a SwimDAO and opens its connection under the
 * PROCESSDESIGNER name. It then hands the work to the shared IMessageDirect delegate together with
 * the initialization parameters and the DAO, closes the connection and returns the delegate's
 * result. Read methods open the connection with false and no operation code, while the two
 * writers, updateLanguageInUse and saveMessages, pass true and a newly generated operation code.
 * Because transaction management is BEAN, the container starts no transactions around these
 * methods.
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.localization.I18NMessageBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.interfaces.IMessageDirect;
import com.norterix.pd.common.interfaces.local.MessageLocal;
import com.norterix.pd.common.interfaces.remote.MessageRemote;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB exposing the language and localized message operations of the process designer.
 */
@Interceptors({Interceptor.class, AuthInterceptor.class, InterceptLogger.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSGOVERNANCECORE})
@Stateless(name = "accessprovisioning.MessageDesignerEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class MessageDesignerEJB extends AProcessDesignerEJB implements MessageLocal, MessageRemote {

    // Public constant holding a fixed notice text; no method in this class reads it.
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n" + "5725-T18" + "\n" + "(C)Copyright IBM Corp. 2014-2016." + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";
    // Delegate that does all the real work, fetched from DirectFactory under the same name the
    // Stateless annotation gives this bean and cast to IMessageDirect. It is resolved once per
    // bean instance, so a lookup that returns another type fails with ClassCastException when the
    // instance is created, not when a method is called.
    private IMessageDirect direct = (IMessageDirect) DirectFactory.getDirectInterface("accessprovisioning.MessageDesignerEJB");

    // Returns the delegate's language list for the given filter bean. Every other method in this
    // class follows the same steps, so the notes here apply to them too.
    @Override
    public BeanList<FrontendBean> findLanguage(LanguageBean bean, String token, String codapp) throws BackendException {
        // The DB user is looked up for the ACCESSREQUESTS name, not PROCESSDESIGNER, combined with
        // codapp. Everything above the try runs outside the catch, so a failure here reaches the
        // caller without going through ExceptionChecker.
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        // The DAO is created before the try so that the catch block still has it to pass to
        // ExceptionChecker.
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            // Read pattern: false and a null operation code. The last-modifying user comes from
            // the inherited read token, not from the token parameter.
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            BeanList<FrontendBean> result = direct.findLanguage(bean, init, dao);
            // The connection is closed only on the success path, which is why the result is held
            // in a local and returned after closing.
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            // ExceptionChecker receives the exception, the DAO and a log built for the inherited
            // dbUser. A new BackendException with code 0 is then thrown for any cause, so callers
            // never get ex itself unless check throws first.
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Stores the in-use state of the given languages through the delegate and returns nothing.
    // Unlike the read methods, it passes true and an operation code generated on each call.
    @Override
    public void updateLanguageInUse(List<LanguageBean> listLanguage, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            // Write pattern: true plus a fresh code from generateCod_Operation, where reads pass
            // false and null.
            dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
            direct.updateLanguageInUse(listLanguage, init, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Returns the delegate's boolean for the given language list. A failure is never reported as
    // false; it always surfaces as the BackendException with code 0.
    @Override
    public boolean isChangingLanguage(List<LanguageBean> bean, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            boolean result = direct.isChangingLanguage(bean, init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Returns all languages; the paging object goes to the delegate unchanged, so page size and
    // offset are interpreted there.
    @Override
    public BeanList<FrontendBean> findAllLanguage(Paging paging, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            BeanList<FrontendBean> result = direct.findAllLanguage(paging, init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Returns the MessageType the delegate reports for the given code, using the read pattern.
    @Override
    public MessageType getCodeType(String code, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            MessageType result = direct.getCodeType(code, init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Takes no filter of its own; the returned list of Long usage types depends only on the
    // delegate, the initialization parameters and the DB user chosen by codapp.
    @Override
    public List<Long> findCodeLocationUsageTypes(String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            List<Long> result = direct.findCodeLocationUsageTypes(init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Returns localization structures matching the message bean, one page at a time, as chosen by
    // paging.
    @Override
    public BeanList<LocalizationStructureBean> findMessages(I18NMessageBean bean, Paging paging, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            BeanList<LocalizationStructureBean> result = direct.findMessages(bean, paging, init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Identical in shape to findMessages and differs only in calling the delegate's
    // findEmptyMessages, so both share the same connection and error handling.
    @Override
    public BeanList<LocalizationStructureBean> findEmptyMessages(I18NMessageBean bean, Paging paging, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            BeanList<LocalizationStructureBean> result = direct.findEmptyMessages(bean, paging, init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Saves the given messages in one call to the delegate under a single generated operation
    // code. The write pattern applies, and the connection is closed only after the delegate
    // returns.
    @Override
    public void saveMessages(List<I18NMessageBean> listToSave, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            // The operation code is generated once for the whole list, not once per message.
            dao.setConnection(true, dbUserSwim, super.getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
            direct.saveMessages(listToSave, init, dao);
            dao.closeConnection();
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Returns the localization code prefixes for the given DBType. The connection's DB user is
    // still chosen by codapp, and dbType is only passed on to the delegate.
    @Override
    public List<String> getAllLocalizationCodePrefix(DBType dbType, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            List<String> result = direct.getAllLocalizationCodePrefix(dbType, init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }

    // Returns the references the delegate finds for the localization code in the message bean,
    // using the read pattern and the same failure handling as the other methods.
    @Override
    public BeanList<FrontendBean> findLocalizationCodeReference(I18NMessageBean bean, String token, String codapp) throws BackendException {
        String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), codapp);
        SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
        dao.setClientInfo(super.getClientInfo());
        InitializationParms init = super.getInitializationParms();
        try {
            dao.setConnection(false, dbUserSwim, super.getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
            BeanList<FrontendBean> result = direct.findLocalizationCodeReference(bean, init, dao);
            dao.closeConnection();
            return result;
        } catch (Exception ex) {
            ExceptionChecker.check(ex, dao, Log.getLog(super.dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0);
        }
    }
}
