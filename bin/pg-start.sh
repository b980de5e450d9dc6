#!/usr/bin/env bash
# Makes sure a PostgreSQL server runs on localhost:5432 with the database and login the settings name
# (database ideas, role ideas). Installs Debian's package where it is missing; as root the server runs as
# the postgres user, in a data folder of its own.
set -euo pipefail
PGDATA_DIR=${IDEAS_PGDATA:-/var/lib/postgresql/ideas-data}
if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
as_pg() { if [ "$(id -u)" = 0 ]; then su postgres -s /bin/bash -c "$*"; else bash -c "$*"; fi; }
if ! as_pg "$BIN/pg_isready -q -h localhost -p 5432"; then
  if [ ! -f "$PGDATA_DIR/PG_VERSION" ]; then
    mkdir -p "$PGDATA_DIR"; [ "$(id -u)" = 0 ] && chown postgres:postgres "$PGDATA_DIR"
    as_pg "$BIN/initdb -D $PGDATA_DIR -U postgres -A trust -E UTF8 >/dev/null"
  fi
  mkdir -p /var/run/postgresql; [ "$(id -u)" = 0 ] && chown postgres:postgres /var/run/postgresql
  as_pg "$BIN/pg_ctl -D $PGDATA_DIR -l $PGDATA_DIR/server.log -o '-p 5432 -k /var/run/postgresql' -w start >/dev/null"
fi
PSQL="$BIN/psql -h /var/run/postgresql -p 5432 -U postgres -v ON_ERROR_STOP=1 -qAt"
as_pg "$PSQL -c \"select 1 from pg_roles where rolname='ideas'\"" | grep -q 1 ||
  as_pg "$PSQL -c \"create role ideas login superuser password 'ideas'\""
as_pg "$PSQL -c \"select 1 from pg_database where datname='ideas'\"" | grep -q 1 ||
  as_pg "$PSQL -c \"create database ideas owner ideas encoding 'UTF8' template template0\""
