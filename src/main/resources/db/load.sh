#!/usr/bin/env bash
# (Re)creates schema swim_demo in database ideas on localhost and loads the schema files, then the demo data.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
bash "$here/../../../../bin/pg-start.sh"
export PGPASSWORD=ideas
for f in "$here"/schema/*.sql "$here"/data/*.sql; do
  [ -f "$f" ] || continue
  psql -h localhost -p 5432 -U ideas -d ideas -v ON_ERROR_STOP=1 -q -f "$f" >/dev/null
done
