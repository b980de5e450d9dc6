-- Access provisioning demo data for realm DEMO: the access users (S_USER) of the demo persons, the
-- approver types and one workflow process "Access Request" (context USER_ACCESS_REQUEST):
--   counter 1  GEN/Access Request$Access Request        generation (USER_ACCESS_CHANGE_GEN)
--   counter 2  AUTH/Manager Approval$Access Request     authorization by the user manager (UM)
--   counter 3  EXE/Access Execution$Access Request      execution (USER_ACCESS_CHANGE_EXE); operator requests
--              (ExecuteRuleRequest, for applications whose password configuration has sync 1, as CRM)
--              wait here until ExecuteRequest completes them
-- and the one-step workflow "Access Authorization" (process 120), whose authorization step has the
-- permission TestDao asks for: AUTH/Authorize Access Request$Access Request.
-- Codes: ProcessType WORKFLOW=1, ProcessStatus ONLINE=1, ProcessActivityStatus ENABLED=1,
-- AuthorizationMode SERIAL=0, ScopeTypes/UserScopeTypes FULL=0.
SET search_path TO swim_demo;

-- One access user per demo person; person.swim_user points back to it.
INSERT INTO s_user (id, person_id, org_unit_id, created_on, userid, realm, userstatus, accountdisabled, firstname, lastname, email, user_type)
SELECT p.id, p.id, (SELECT min(gp.organizational_unit) FROM group_person gp WHERE gp.person = p.id), now(), p.code, 'DEMO', 1, 0,
       p.name, p.surname, p.email, 'INTERNAL'
FROM person p
WHERE p.id < 1000;
UPDATE person SET swim_user = id WHERE id < 1000 AND swim_user IS NULL;
-- The external authorizer as AbstractRoleAuthRequest stores the approver of an external authorization
-- (userstatus 2), so that jobs running at once find it rather than each creating one.
INSERT INTO s_user (id, created_on, userid, realm, userstatus, accountdisabled, firstname, lastname)
VALUES (900, now(), 'EXTERNAL', 'DEMO', 2, 0, 'External', 'Authorizator');

INSERT INTO approver_types (id, name, code) VALUES
  (1, 'UM', 'UM'),
  (2, 'AO', 'AO'),
  (3, 'EXTERNAL', 'EXTERNAL');

INSERT INTO cfg_process (id, name, realm, process_context, process_type, description, process_status,
                         expiration_action, notification_enable, priority_override_enable)
VALUES (100, 'Access Request', 'DEMO', 'USER_ACCESS_REQUEST', 1, 'Access request of a user, approved by the user manager', 1, 0, 0, 0),
       (120, 'Access Authorization', 'DEMO', 'USER_ACCESS_REQUEST', 1, 'Authorization of access requests', 1, 0, 0, 0);

INSERT INTO cfg_activity (id, name, activity_type, functionality, description, userscope, redirectscope, representedscope,
                          appscope, entitlscope, resscope, ownership, wf_status, realm, modality)
VALUES
  (101, 'Access Request', 1, 'USER_ACCESS_CHANGE_GEN', 'Request access for a user', 0, 0, 0, 0, 0, 0, 0, 'GEN', 'DEMO', 'GEN'),
  (102, 'Manager Approval', 1, 'USER_ACCESS_CHANGE_AUTH', 'Approval of the user manager', 0, 0, 0, 0, 0, 0, 0, 'AUTH', 'DEMO', 'AUTH'),
  (103, 'Access Execution', 1, 'USER_ACCESS_CHANGE_EXE', 'Provisioning of the approved access', 0, 0, 0, 0, 0, 0, 0, 'EXE', 'DEMO', 'EXE'),
  (104, 'Authorize Access Request', 1, 'USER_ACCESS_CHANGE_AUTH', 'Authorization of an access request', 0, 0, 0, 0, 0, 0, 0, 'AUTH', 'DEMO', 'AUTH');

INSERT INTO cfg_processactivity (id, process, activity, next_activity, authmode, counter, approver, approver_required, permission, status)
VALUES
  (111, 100, 101, 102, 0, 1, NULL, 0, 'GEN/Access Request$Access Request', 1),
  (112, 100, 102, 103, 0, 2, 1, 1, 'AUTH/Manager Approval$Access Request', 1),
  (113, 100, 103, NULL, 0, 3, NULL, 0, 'EXE/Access Execution$Access Request', 1),
  (121, 120, 104, NULL, 0, 1, NULL, 0, 'AUTH/Authorize Access Request$Access Request', 1);

-- The authorization step asks for the next approver (ApproversCalculationJob reads this key).
INSERT INTO cfg_activity_requireddata (activity_id, required_key, required_value) VALUES
  (102, 'nextApprover', 'true');

-- Account management (process 130, context ACCOUNT_CHANGE): an account creation/update/delete
-- request (POST /v2/Requests/{wf}/AccountCreation) approved by the user manager and then executed:
--   GEN/Account Creation$Account Management, AUTH/Account Approval$Account Management,
--   EXE/Account Execution$Account Management.
-- User management (process 140, context USER_MANAGEMENT): a change of the beneficiary's user
-- fields (POST /v2/Requests/{wf}/UserModify) approved by the user manager:
--   GEN/User Modify$User Management, AUTH/User Modify Approval$User Management.
-- UPDATE_USER_GEN needs an entity scope of entity USER (the fields the request may change): fields
-- of the extended user data of repository Swim_UserErc (20-pm.sql), by their mapped names; the
-- read-only userid names the record that the approved change updates.
INSERT INTO cfg_process (id, name, realm, process_context, process_type, description, process_status,
                         expiration_action, notification_enable, priority_override_enable)
VALUES (130, 'Account Management', 'DEMO', 'ACCOUNT_CHANGE', 1, 'Creation, update and deletion of a user account', 1, 0, 0, 0),
       (140, 'User Management', 'DEMO', 'USER_MANAGEMENT', 1, 'Change of the data of a user', 1, 0, 0, 0);

INSERT INTO cfg_activity (id, name, activity_type, functionality, description, userscope, redirectscope, representedscope,
                          appscope, entitlscope, resscope, ownership, wf_status, realm, modality)
VALUES
  (131, 'Account Creation', 1, 'INSERT_ACCOUNT_GEN', 'Request an account for a user', 0, 0, 0, 0, 0, 0, 0, 'GEN', 'DEMO', 'GEN'),
  (132, 'Account Approval', 1, 'INSERT_ACCOUNT_AUTH', 'Approval of the user manager', 0, 0, 0, 0, 0, 0, 0, 'AUTH', 'DEMO', 'AUTH'),
  (133, 'Account Execution', 1, 'INSERT_ACCOUNT_EXE', 'Provisioning of the approved account', 0, 0, 0, 0, 0, 0, 0, 'EXE', 'DEMO', 'EXE'),
  (141, 'User Modify', 1, 'UPDATE_USER_GEN', 'Request a change of the data of a user', 0, 0, 0, 0, 0, 0, 0, 'GEN', 'DEMO', 'GEN'),
  (142, 'User Modify Approval', 1, 'UPDATE_USER_AUTH', 'Approval of the user manager', 0, 0, 0, 0, 0, 0, 0, 'AUTH', 'DEMO', 'AUTH');

INSERT INTO cfg_processactivity (id, process, activity, next_activity, authmode, counter, approver, approver_required, permission, status)
VALUES
  (134, 130, 131, 132, 0, 1, NULL, 0, 'GEN/Account Creation$Account Management', 1),
  (135, 130, 132, 133, 0, 2, 1, 1, 'AUTH/Account Approval$Account Management', 1),
  (136, 130, 133, NULL, 0, 3, NULL, 0, 'EXE/Account Execution$Account Management', 1),
  (143, 140, 141, 142, 0, 1, NULL, 0, 'GEN/User Modify$User Management', 1),
  (144, 140, 142, NULL, 0, 2, 1, 1, 'AUTH/User Modify Approval$User Management', 1);

INSERT INTO cfg_fixed_entity_scope (cfg_activity, entity, repository, field, visible, mandatory, localization, column_type, editable, position)
VALUES
  (141, 'USER', 'Swim_UserErc', 'userid', 1, 1, 'USER.USERID.text', 0, 0, 0),
  (141, 'USER', 'Swim_UserErc', 'department', 1, 0, 'USER.DEPARTMENT.text', 0, 1, 1),
  (141, 'USER', 'Swim_UserErc', 'costCenter', 1, 0, 'USER.COSTCENTER.text', 0, 1, 2);

-- Menu of the admin role Administrator (as the process designer saves it: role name lower case,
-- localization codes menu.<realm>.<role>[.<n>], a root node and one leaf per activity) with the
-- link to the step "Manager Approval" of "Access Request". With enableDashboard = true on that
-- activity, GET /api/dashboard?adminRole=Administrator lists it and POST /api/dashboard/execute
-- charts the requests waiting at the step. (AccessRequestJobsTest adds its own menu for Manager.)
INSERT INTO arm_localization_code (id, code, code_type, code_location_usage, code_realm_usage) VALUES
  (152, 'menu.demo.administrator', 0, 0, 0),
  (153, 'menu.demo.administrator.1', 0, 0, 0);

INSERT INTO arm_i18n_message (id, message, realm, message_type, localization_code, language) VALUES
  (152, 'Administrator', 'DEMO', 0, 152, 1),
  (153, 'Requests to approve', 'DEMO', 0, 153, 1);

INSERT INTO mn_role_mapping (id, rolename, realm, label, position, localization_code) VALUES
  (152, 'administrator', 'DEMO', 'Administrator', 1, 152);

INSERT INTO mn_tree (id, label, tree_element_type, position, localization_code, father, mn_role_mapping) VALUES
  (152, 'Administrator', 0, 0, 152, NULL, 152),
  (153, 'Requests to approve', 1, 1, 153, 152, 152);

INSERT INTO mn_link (id, pmtypefunction, pmnamefunction, flowid, viewlink, viewrole, mn_role_mapping, mn_tree, cfg_activity, cfg_processactivity) VALUES
  (153, 'Access Request', 'Manager Approval', NULL, 1, 1, 152, 153, 102, 112);

INSERT INTO cfg_activity_requireddata (activity_id, required_key, required_value) VALUES
  (102, 'enableDashboard', 'true');

-- Segregation of duties (risk 1 of 20-pm.sql: CRM/WRITE of CRM Editor with CRM/APPROVE_DISCOUNT of
-- CRM Discount Approver): a request of process 150 "Sensitive Access Request" that raises a risk for
-- its beneficiary goes to the escalation process 160 "Incompatibility Review" (ProcessType
-- ESCALATION=2, context INCOMPATIBILITY_MANAGEMENT), approved by the application owner (AO: the
-- parent and each sub-request get an authorization of the escalation step besides their own UM
-- step) with AUTH/Incompatibility Approval$Incompatibility Review (RequestDirect -> AuthorizeIncompatibility).
-- Expired requests of process 170 "Reviewed Access Request" are redirected (ExpirationAction
-- REDIRECT=3) to the escalation process 175 "Expiration Escalation" (context REDIRECT), approved with
-- AUTH/Expired Approval$Expiration Escalation (RequestDirect -> AuthorizeExpired).
INSERT INTO cfg_process (id, name, realm, process_context, process_type, description, process_status,
                         expiration_action, notification_enable, priority_override_enable, cfg_expiration_process)
VALUES (160, 'Incompatibility Review', 'DEMO', 'INCOMPATIBILITY_MANAGEMENT', 2, 'Review of requests raising a risk', 1, 0, 0, 0, NULL),
       (150, 'Sensitive Access Request', 'DEMO', 'USER_ACCESS_REQUEST', 1, 'Access request checked for segregation of duties', 1, 0, 0, 0, NULL),
       (175, 'Expiration Escalation', 'DEMO', 'REDIRECT', 2, 'Review of expired access requests', 1, 0, 0, 0, NULL),
       (170, 'Reviewed Access Request', 'DEMO', 'USER_ACCESS_REQUEST', 1, 'Access request escalated when it expires', 1, 3, 0, 0, 175);

INSERT INTO cfg_activity (id, name, activity_type, functionality, description, userscope, redirectscope, representedscope,
                          appscope, entitlscope, resscope, ownership, wf_status, realm, modality)
VALUES
  (161, 'Incompatibility Approval', 2, 'INCOMPATIBILITY_MANAGEMENT', 'Approval of a request raising a risk', 0, 0, 0, 0, 0, 0, 0, 'AUTH', 'DEMO', 'AUTH'),
  (176, 'Expired Approval', 2, 'REDIRECT_MANAGEMENT', 'Approval of an expired request', 0, 0, 0, 0, 0, 0, 0, 'AUTH', 'DEMO', 'AUTH');

INSERT INTO cfg_processactivity (id, process, activity, next_activity, authmode, counter, approver, approver_required, permission, status, escalation_process)
VALUES
  (151, 150, 101, 102, 0, 1, NULL, 0, 'GEN/Access Request$Sensitive Access Request', 1, 160),
  (152, 150, 102, 103, 0, 2, 1, 1, 'AUTH/Manager Approval$Sensitive Access Request', 1, 160),
  (153, 150, 103, NULL, 0, 3, NULL, 0, 'EXE/Access Execution$Sensitive Access Request', 1, NULL),
  (162, 160, 161, NULL, 0, 1, 2, 1, 'AUTH/Incompatibility Approval$Incompatibility Review', 1, NULL),
  (171, 170, 101, 102, 0, 1, NULL, 0, 'GEN/Access Request$Reviewed Access Request', 1, NULL),
  (172, 170, 102, 103, 0, 2, 1, 1, 'AUTH/Manager Approval$Reviewed Access Request', 1, NULL),
  (173, 170, 103, NULL, 0, 3, NULL, 0, 'EXE/Access Execution$Reviewed Access Request', 1, NULL),
  (177, 175, 176, NULL, 0, 1, 1, 1, 'AUTH/Expired Approval$Expiration Escalation', 1, NULL);

-- External approval: process 180 "Externally Approved Access Request" has its approval step with
-- approver type EXTERNAL. Sub-request 186 of request 185 (CRM Viewer for demo.user) waits there as
-- ExternalAuthorizationPollingJob leaves a request the service answered WAITING_ASYNCHRONOUS
-- (attr4 = 6, the service's token in attr5); the service then answers with that token
-- (ExternalRequestEJB.authorizeRequest). The parent stays at the generation step, as generated ones do.
INSERT INTO cfg_process (id, name, realm, process_context, process_type, description, process_status,
                         expiration_action, notification_enable, priority_override_enable)
VALUES (180, 'Externally Approved Access Request', 'DEMO', 'USER_ACCESS_REQUEST', 1, 'Access request approved by an external service', 1, 0, 0, 0);

INSERT INTO cfg_processactivity (id, process, activity, next_activity, authmode, counter, approver, approver_required, permission, status)
VALUES
  (181, 180, 101, 102, 0, 1, NULL, 0, 'GEN/Access Request$Externally Approved Access Request', 1),
  (182, 180, 102, 103, 0, 2, 3, 1, 'AUTH/Manager Approval$Externally Approved Access Request', 1),
  (183, 180, 103, NULL, 0, 3, NULL, 0, 'EXE/Access Execution$Externally Approved Access Request', 1);

INSERT INTO request (id, created_on, last_mod_time, realm, req_type, req_status, applicant, beneficiary, parent, processactivity, locale_tag, attr4, attr5, version) VALUES
  (185, now(), now(), 'DEMO', 1, 1, 1, 3, NULL, 181, 'en', NULL, NULL, 0),
  (186, now(), now(), 'DEMO', 10, 1, 1, 3, 185, 182, 'en', '6', 'EXT-TOKEN-186', 0);
INSERT INTO roles (id, request, name, operation, pm_id, pm_entitlement_type, visibility_violation_flag, valid_from) VALUES
  (186, 186, 'CRM Viewer', 1, 23, 3, 0, now());
INSERT INTO arm_authorizations (id, request, approver_type, auth_step_order, state, start_date, version) VALUES
  (186, 186, 3, 0, 1, now(), 0);
