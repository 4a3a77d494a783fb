#!/usr/bin/env bash
# Prepares PostgreSQL on this machine for the service and its tests: installs it where missing,
# starts the local cluster, gives the postgres role the password EntityController names, creates
# the databases social-app-local (the service's) and social-app-test (the tests') and loads the
# schema into both. Rerunnable; run as root (or as a user with sudo).
set -euo pipefail
cd "$(dirname "$0")/.."

as_postgres() {
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else sudo -u postgres "$@"; fi
}

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
    pg_createcluster "$(ls /usr/lib/postgresql | sort -V | tail -n 1)" main
fi
read -r version cluster _ < <(pg_lsclusters -h | head -n 1)
pg_ctlcluster "$version" "$cluster" status >/dev/null || pg_ctlcluster "$version" "$cluster" start

password=$(sed -n 's/.*dbPass = "\(.*\)";.*/\1/p' src/main/java/com/controller/endpoints/EntityController.java)
echo "ALTER ROLE postgres PASSWORD :'password';" | as_postgres psql -q -v ON_ERROR_STOP=1 -v password="$password"

for db in social-app-local social-app-test; do
    if [ -z "$(as_postgres psql -tAc "SELECT 1 FROM pg_database WHERE datname = '$db'")" ]; then
        as_postgres createdb "$db"
    fi
    as_postgres psql -q -v ON_ERROR_STOP=1 -d "$db" < src/main/resources/schema.sql
done
