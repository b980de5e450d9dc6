SET search_path TO swim_demo;

INSERT INTO EMAIL_CONFIGURATION (ID, NAME, VALUE) VALUES
	(601, 'FIXED_FROM', 'no-reply@demo.example');

INSERT INTO EMAIL_TEMPLATE (ID, NAME, TYPE, DESCRIPTION, ENABLE_SMS) VALUES
	(611, 'AR_NOTIFICATION', 1, 'Access request notification', 1),
	(612, 'AR_REMINDER', 2, 'Reminder of a request waiting for action', 1),
	(613, 'AR_ACCOUNT_PASSWORD', 1, 'New account and password', 0);

INSERT INTO EMAIL_TEMPLATE_TEXT (ID, TEMPLATE_ID, LANGUAGE, SUBJECT, BODY, SMS_TEXT) VALUES
	(621, 611, 'en', 'Request ${REQUEST_ID}: ${REQUEST_STATUS}',
		'<p>Dear user,</p><p>request ${REQUEST_ID} for ${BENEFICIARY_NAME} ${BENEFICIARY_SURNAME} (${BENEFICIARY_USERID}), submitted by ${APPLICANT_USERID}, is now ${REQUEST_STATUS}.</p>${ROLES_HEADER}${REQUEST_ROLES_NAME}${ADDITIONAL_DATA}',
		'Request ${REQUEST_ID} for ${BENEFICIARY_USERID}: ${REQUEST_STATUS}'),
	(622, 612, 'en', 'Reminder: request ${REQUEST_ID} is waiting',
		'<p>Request ${REQUEST_ID} for ${BENEFICIARY_NAME} ${BENEFICIARY_SURNAME} (${BENEFICIARY_USERID}) is waiting for your action.</p>${ADDITIONAL_DATA}',
		'Reminder: request ${REQUEST_ID} for ${BENEFICIARY_USERID} is waiting'),
	(623, 613, 'en', 'Your account for request ${REQUEST_ID}',
		'<p>Dear ${BENEFICIARY_NAME} ${BENEFICIARY_SURNAME},</p>${ADDITIONAL_DATA}',
		NULL);

INSERT INTO EMAIL_LABEL (NAME, LANGUAGE, VALUE) VALUES
	('ROLES_HEADER', 'en', '<p>Roles:</p>'),
	('request.type', 'en', 'Request type'),
	('request.status', 'en', 'Request status'),
	('accessrequest.email.account.label', 'en', 'Account'),
	('accessrequest.email.newpassword.label', 'en', 'New password');
