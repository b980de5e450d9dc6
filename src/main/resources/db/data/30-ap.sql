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
