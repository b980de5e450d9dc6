-- Demo data of the scheduled jobs (ids 500-599). It uses the demo users (s_user 1 demo.admin,
-- 2 demo.manager, 3 demo.user), approver types (1 UM, 3 EXTERNAL) and process 100 "Access Request"
-- (process-activities 111 GEN, 112 AUTH, 113 EXE) of 30-ap.sql, and the priorities of 40-pd.sql.
-- Codes: RequestType USER_ACCESS_CHANGE 1 (requests), ROLE_ASSIGN 10 (sub-requests); RequestStatus AUTHORIZABLE 1, EXECUTED 5, PARTIALLY_EXECUTED 9; AuthorizationStatus
-- AUTHORIZABLE 1; RequestNotification status (JobStatus) PENDING 0; ProcessActivityAction
-- EMAILACTION 2; ActionRecipients TO 1, CC 2; ExpirationAction REDIRECT 3; FEEDBACK status 1 done.
SET search_path TO swim_demo;

-- NotificationJob: sub-request 501 of request 500 waits at the manager approval with a pending
-- notification; activity 112 notifies the beneficiary (To) and the applicant (CC) by e-mail with
-- template AR_NOTIFICATION (60-email.sql).
INSERT INTO request (id, created_on, last_mod_time, realm, req_type, req_status, applicant, beneficiary, parent, processactivity, locale_tag, version) VALUES
  (500, now(), now(), 'DEMO', 1, 1, 1, 3, NULL, 112, 'en', 0),
  (501, now(), now(), 'DEMO', 10, 1, 1, 3, 500, 112, 'en', 0);
INSERT INTO roles (id, request, name, operation, pm_id, pm_entitlement_type, visibility_violation_flag, valid_from) VALUES
  (501, 501, 'CRM Editor', 1, 24, 3, 0, now());
INSERT INTO request_notification (id, request, cfg_pa_notification, cfg_pa_working, locale_tag, status, skip_notification) VALUES
  (501, 501, 112, 112, 'en', 0, 0);
INSERT INTO cfg_processactivity_action (cfg_processactivity, action_type, action_class, description, enable_action,
                                        requested_for, requested_by, approvers, fixed_notify) VALUES
  (112, 2, 'AR_NOTIFICATION', 'E-mail to beneficiary and applicant', 1, 1, 2, 0, 0);

-- ApproversCalculationJob: authorization 550 of sub-request 501 (manager approval, step 0) with a
-- calculation requested, queued as SwimRequestDAO.raiseApproversCalculation queues it. The
-- permission of activity 112 (entitlement "Manager Approval$Access Request", 20-pm.sql) belongs to
-- the business roles of demo.admin and demo.manager.
INSERT INTO arm_authorizations (id, request, approver_type, auth_step_order, state, start_date, calculation_requested, version) VALUES
  (550, 501, 1, 0, 1, now(), 1, 0);
INSERT INTO job (id, name, class_name, application, operation, state, runnable, end_time) VALUES
  (550, 'com.norterix.ap.job.approvers.ApproversCalculationJob', 'com.norterix.ap.job.approvers.ApproversCalculationJob', 'AccessGovernanceCore', 40, 0, 0, now());
INSERT INTO job_property (id, job_id, name, value) VALUES
  (551, 550, 'ARM_AUTHORIZATION_ON_DEMAND', '550');

-- ReminderJob: workflow 510 redirects its expired requests to the expiration workflow 515, whose
-- step is the expiration approval (activity 176, as in workflow 175 of 30-ap.sql).
-- Sub-request 511 has priority URGENT (1 day) and was last changed 3 days ago: it expires.
INSERT INTO cfg_process (id, name, realm, process_context, process_type, description, process_status,
                         expiration_action, notification_enable, priority_override_enable, cfg_expiration_process) VALUES
  (515, 'Expiration Review', 'DEMO', 'REDIRECT', 2, 'Review of expired access requests', 1, 0, 0, 0, NULL),
  (510, 'Expiring Access Request', 'DEMO', 'USER_ACCESS_REQUEST', 1, 'Access request redirected when it expires', 1, 3, 0, 0, 515);
INSERT INTO cfg_processactivity (id, process, activity, next_activity, authmode, counter, approver, approver_required, permission, status) VALUES
  (511, 510, 101, 102, 0, 1, NULL, 0, 'GEN/Access Request$Expiring Access Request', 1),
  (512, 510, 102, 103, 0, 2, 1, 1, 'AUTH/Manager Approval$Expiring Access Request', 1),
  (513, 510, 103, NULL, 0, 3, NULL, 0, 'EXE/Access Execution$Expiring Access Request', 1),
  (516, 515, 176, NULL, 0, 1, 1, 1, 'AUTH/Expired Approval$Expiration Review', 1);
INSERT INTO request (id, created_on, last_mod_time, realm, req_type, req_status, applicant, beneficiary, parent, processactivity, cfg_priority, locale_tag, version) VALUES
  (510, now() - interval '3 days', now() - interval '3 days', 'DEMO', 1, 1, 1, 3, NULL, 512, NULL, 'en', 0),
  (511, now() - interval '3 days', now() - interval '3 days', 'DEMO', 10, 1, 1, 3, 510, 512,
   (SELECT min(id) FROM cfg_priority WHERE type = 4), 'en', 0);
-- Sub-request 512 has priority MEDIUM (5 days, reminders from 3 days before expiry, daily): it gets
-- a reminder e-mail (template AR_REMINDER to the beneficiary) when WF_ENABLE_REMINDER is on.
INSERT INTO request (id, created_on, last_mod_time, realm, req_type, req_status, applicant, beneficiary, parent, processactivity, cfg_priority, locale_tag, version) VALUES
  (512, now() - interval '3 days', now() - interval '3 days', 'DEMO', 10, 1, 1, 3, 510, 512,
   (SELECT min(id) FROM cfg_priority WHERE type = 2), 'en', 0);
INSERT INTO cfg_notification (id, template_id, requested_for, requested_by, approvers, fixed_notify) VALUES
  (560, 612, 1, 0, 0, 0);
UPDATE cfg_priority SET cfg_notification_email = 560 WHERE type = 2 AND cfg_notification_email IS NULL;
-- Every priority from LOW (1) to URGENT (4) reminds by e-mail (notification 560 + type, MEDIUM's
-- being 560) and by SMS (570 + type) with template AR_REMINDER, as the process designer saves a
-- priority: SettingsDAO.updatePriority looks up both templates.
INSERT INTO cfg_notification (id, template_id, requested_for, requested_by, approvers, fixed_notify) VALUES
  (561, 612, 1, 0, 0, 0), (563, 612, 1, 0, 0, 0), (564, 612, 1, 0, 0, 0),
  (571, 612, 1, 0, 0, 0), (572, 612, 1, 0, 0, 0), (573, 612, 1, 0, 0, 0), (574, 612, 1, 0, 0, 0);
UPDATE cfg_priority SET cfg_notification_email = coalesce(cfg_notification_email, 560 + type), cfg_notification_sms = 570 + type
WHERE type BETWEEN 1 AND 4;
INSERT INTO arm_authorizations (id, request, approver_type, auth_step_order, state, start_date, version) VALUES
  (511, 511, 1, 0, 1, now() - interval '3 days', 0),
  (512, 512, 1, 0, 1, now() - interval '3 days', 0);

-- FeedBackJob: sub-request 521 of request 520 was executed; its provisioning feedback reports
-- success for account 3 (demo.user), so the job completes both.
INSERT INTO request (id, created_on, last_mod_time, executed_on, realm, req_type, req_status, applicant, beneficiary, parent, processactivity, locale_tag, version) VALUES
  (520, now(), now(), now(), 'DEMO', 1, 9, 1, 3, NULL, 113, 'en', 0),
  (521, now(), now(), now(), 'DEMO', 10, 5, 1, 3, 520, 113, 'en', 0);
INSERT INTO roles (id, request, name, operation, pm_id, pm_entitlement_type, visibility_violation_flag, valid_from) VALUES
  (521, 521, 'CRM Viewer', 1, 23, 3, 0, now());
INSERT INTO feedback (id, cod_operation, status, error, authorizations, ins_time) VALUES
  (521, 'AR_521', 1, NULL, 3, now());

-- External authorization: workflow 530 has the external approval activity 530, answered by the
-- stand-in (stubs/extauth) at the URL below. Sub-request 531 waits for a synchronous answer
-- (attr4 = 5 WAITING_SYNCHRONOUS, attr2 = 1): ExternalAuthorizationSynchronousJob asks for it.
-- Sub-request 532 is asked for by the queued job 540 (ExternalAuthorizationPollingJob, attr2 =
-- request id), run by ExternalPollingJob.
INSERT INTO cfg_activity (id, name, activity_type, functionality, description, userscope, redirectscope, representedscope,
                          appscope, entitlscope, resscope, ownership, wf_status, realm, modality) VALUES
  (530, 'External Approval', 1, 'USER_ACCESS_CHANGE_EXTERNAL_AUTH', 'Approval by the external authorization service', 0, 0, 0, 0, 0, 0, 0, 'AUTH', 'DEMO', 'AUTH');
INSERT INTO cfg_activity_requireddata (activity_id, required_key, required_value) VALUES
  (530, 'externalAuthorization', 'http://127.0.0.1:8091/extauth'),
  (530, 'externalAuthorizationRoleSplit', 'false');
INSERT INTO cfg_process (id, name, realm, process_context, process_type, description, process_status,
                         expiration_action, notification_enable, priority_override_enable) VALUES
  (530, 'External Access Request', 'DEMO', 'USER_ACCESS_REQUEST', 1, 'Access request approved by the external authorization service', 1, 0, 0, 0);
INSERT INTO cfg_processactivity (id, process, activity, next_activity, authmode, counter, approver, approver_required, permission, status) VALUES
  (531, 530, 101, 530, 0, 1, NULL, 0, 'GEN/Access Request$External Access Request', 1),
  (532, 530, 530, 103, 0, 2, 3, 1, 'AUTH/External Approval$External Access Request', 1),
  (533, 530, 103, NULL, 0, 3, NULL, 0, 'EXE/Access Execution$External Access Request', 1);
INSERT INTO request (id, created_on, last_mod_time, realm, req_type, req_status, applicant, beneficiary, parent, processactivity, locale_tag, attr2, attr4, version) VALUES
  (530, now(), now(), 'DEMO', 1, 1, 1, 3, NULL, 532, 'en', NULL, NULL, 0),
  (531, now(), now(), 'DEMO', 10, 1, 1, 3, 530, 532, 'en', '1', '5', 0),
  (532, now(), now(), 'DEMO', 10, 1, 1, 3, 530, 532, 'en', NULL, NULL, 0);
INSERT INTO roles (id, request, name, operation, pm_id, pm_entitlement_type, visibility_violation_flag, valid_from) VALUES
  (531, 531, 'CRM Viewer', 1, 23, 3, 0, now()),
  (532, 532, 'CRM Editor', 1, 24, 3, 0, now());
INSERT INTO arm_authorizations (id, request, approver_type, auth_step_order, state, start_date, version) VALUES
  (531, 531, 3, 0, 1, now(), 0),
  (532, 532, 3, 0, 1, now(), 0);
INSERT INTO job (id, name, description, class_name, application, state, runnable, attr2) VALUES
  (540, 'External authorization of request 532', 'ExternalAuthorizationPollingJob', 'com.norterix.ap.job.externalauth.ExternalAuthorizationPollingJob', 'AccessRequests', 0, 0, '532');
