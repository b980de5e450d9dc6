-- Process designer demo data: the database info an export is stamped with (and an import is
-- checked against), the languages of the localized messages and one configuration per workflow
-- priority (types as in WorkflowPriority, units as in MeasureUnit: 1 = DAY).
SET search_path TO swim_demo;

INSERT INTO db_info (database_name, db_version, owner_application, organization, release_date, install_date, update_release, update_date, hash)
SELECT 'SWIMCONSOLE DB', '7.0', 'ProcessDesigner', 'DEMO', TIMESTAMP '2016-01-01 00:00:00', TIMESTAMP '2016-01-01 00:00:00', '7.0', TIMESTAMP '2016-01-01 00:00:00', 0
WHERE NOT EXISTS (SELECT 1 FROM db_info WHERE database_name = 'SWIMCONSOLE DB');

-- languageStatus: 0 NOT_ACTIVE, 1 ACTIVE, 2 DEFAULT; country '' = none (IAMSupportedLanguage.UNUSED; a dashboard's
-- Locale is built from the language's country, which must not be null)
INSERT INTO arm_language (id, name, country, status)
SELECT 1, 'en', '', 2 WHERE NOT EXISTS (SELECT 1 FROM arm_language WHERE name = 'en');
INSERT INTO arm_language (id, name, country, status)
SELECT 2, 'it', '', 1 WHERE NOT EXISTS (SELECT 1 FROM arm_language WHERE name = 'it');

INSERT INTO cfg_priority (id, type, priority_value, priority_unit, reminder_start_value, reminder_start_unit, reminder_frequency_value, reminder_frequency_unit)
SELECT v.id, v.type, v.pv, 1, v.rs, 1, v.rf, 1
FROM (VALUES (1, 0, NULL::bigint, NULL::bigint, NULL::bigint), (2, 1, 10, 5, 2), (3, 2, 5, 3, 1), (4, 3, 3, 1, 1), (5, 4, 1, 1, 1)) AS v(id, type, pv, rs, rf)
WHERE NOT EXISTS (SELECT 1 FROM cfg_priority p WHERE p.type = v.type);
