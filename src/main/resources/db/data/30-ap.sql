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
-- UPDATE_USER_GEN needs an entity scope of entity USER (the fields the request may change).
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

INSERT INTO cfg_fixed_entity_scope (cfg_activity, entity, repository, field, visible, mandatory, localization, editable, position)
VALUES
  (141, 'USER', 'PM', 'EMAIL', 1, 0, 'USER.EMAIL.text', 1, 1),
  (141, 'USER', 'PM', 'TELEPHONE', 1, 0, 'USER.TELEPHONE.text', 1, 2);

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
