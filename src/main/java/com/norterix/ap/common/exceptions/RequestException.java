package com.norterix.ap.common.exceptions;

import com.engiweb.toolkit.common.BackendException;

/**
 * The annotation and the explicit serialVersionUID both silence the same serialization warning.
 */
@SuppressWarnings("serial")
public class RequestException extends BackendException  {

	/**
	 * Public constant, so it is compiled into any class that reads it.
	 */
	public static final String	COPYRIGHT	= "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Fixed serial version so serialized instances stay readable across builds that leave the
	 * fields unchanged.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Errore durante la ricerca <br>
     * Error during search Request
     */
    public static final int REQUEST_FIND_ERROR = 140000;

    /**
     * Errore che indica che la richiesta risulta gia' lavorata e quindi non piu' attive.<br>
     * Error the request is already worked
     */
    public static final int REQUEST_ALREADY_WORKED_ERROR = 140001;

    /**
    * Errore che indica che l'utente a cui e' stato assegnato il task risulta senza ruoli.<br>
    * Error User without Role
    */
    public static final int REQUEST_WITHOUT_ROLE_ERROR = 140002;

    /**
     * Errore durante l'invio dell'email. Una email deve contenere almeno l'indirizzo di destinazione.<br>
     * Error sending the email: email required the destination.
     */
    public static final int REQUEST_SENDEMAIL_ERROR = 140003;

    /**
     * Errore che indica che tentativo di muoversi su uno stato della richiesta non valido.<br>
     * Error Transition State fot the request is not an Available Status.
     */
     public static final int REQUEST_INVALIDSTATUS_ERROR = 140004;

     /**
     * Errore che permette di intercettare se per l'account e' stata trovata una escalation
     */
     public static final int EXT_AUTH_ESCALATION_FOUND = 140005;

     /**
     * Errore che indica che l'utente a cui e' stato assegnato il task risulta senza account.<br>
     * Error User without account.
     */
     public static final int REQUEST_WITHOUT_ACCOUNT_ERROR =  140006;

     /**
     * Errore che indica che una entity NON contiene i campi valorizzati.<br>
     * Error Entity does not has valid Entity Fields.
     */
     public static final int REQUEST_WITHOUT_ENTITY_FIELDS_ERROR =  140007;

     /**
     * Errore che indica che una entity RISULTA NULL.<br>
     * Error Entity is NULL.
     */
     public static final int REQUEST_WITHOUT_ENTITY_ERROR =  140008;

     /**
     * Errore che indica redirection senza risolutore.<br>
     * Error redirection without a redirect user.
     */
     public static final int REQUEST_WITHOUT_REDIRECT_USER =  140009;

    /**
     * Errore durante l'invio dell'sms. Un sms deve contenere almeno il telefono di destinazione e il testo.<br>
     * Error sending the sms: sms required phone and text.
     */
    public static final int NOTIFICATION_ERROR_SMS = 141000;
    /**
     * Errore durante l'invio dell'email. Una email deve contenere almeno l'indirizzo di destinazione.<br>
     * Error sending the email: email required the destination.
     */
    public static final int NOTIFICATION_ERROR_EMAIL = 141001;


    /**
    * Errore durante l'invio dell'audit.<br>
    * Error sending the audit.
    */
    public static final int NOTIFICATION_AUDITERROR = 141002;


    /**
     * Errore che indica che e' stata richiesta una redirection del task verso un altro utente e non e' valorizzata la nota.<br>
     * Error Missing Redirection Note.
     */
     public static final int REDIRECTION_MISSING_NOTE = 142000;

     /**
	 * Construttore
	 *
	 * @param code Code
	 */
	public RequestException(int code) {
		// The code is kept by BackendException; callers test it against the constants above, so
		// the numbers must stay stable once issued.
		super(code);
	}

	/**
	 * Construttore
	 *
	 * @param code Code
	 * @param additionalInfo Additional Info
	 */
	public RequestException(int code, String additionalInfo) {
		// additionalInfo travels with the code to give detail, such as the offending value,
		// without adding a new code.
		super(code, additionalInfo);
	}




}
