#!/usr/bin/env bash
# Installs (if missing) and starts on this machine the database servers the suite uses:
# MariaDB (catalogo_siia, datos_siia, cropac2006) and PostgreSQL 15 + PostGIS 3 (datos_postgis),
# both on localhost, user siia / password siia, and loads the shipped schemas.
set -eu
cd "$(dirname "$0")/.."
if ! command -v mysqld >/dev/null || ! ls -d /usr/share/postgresql/15/contrib/postgis-3* >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server postgresql-15-postgis-3 >/dev/null
fi
# MariaDB
if ! mysqladmin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe --user=mysql >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<SQL
CREATE USER IF NOT EXISTS 'siia'@'localhost' IDENTIFIED BY 'siia';
CREATE USER IF NOT EXISTS 'siia'@'127.0.0.1' IDENTIFIED BY 'siia';
SQL
for bd in catalogo_siia datos_siia cropac2006; do
  mysql -uroot -e "DROP DATABASE IF EXISTS $bd; CREATE DATABASE $bd CHARACTER SET utf8;
    GRANT ALL ON $bd.* TO 'siia'@'localhost'; GRANT ALL ON $bd.* TO 'siia'@'127.0.0.1';"
  for f in */src/main/sql/$bd*.sql; do [ -f "$f" ] && mysql -uroot --default-character-set=utf8 $bd < "$f"; done
done
# ORTOFOTOS=<carpeta de imagenes con su world file>: donde lee la capa "Ortofoto 1:5.000  B/N 2001/03"
if [ -n "${ORTOFOTOS:-}" ]; then
  mysql -uroot catalogo_siia -e "UPDATE raster_data_accesors SET T_UBICACION='${ORTOFOTOS}' WHERE ID=1"
fi
# PostgreSQL + PostGIS
if ! pg_lsclusters -h 2>/dev/null | grep -q online; then
  pg_lsclusters -h | grep -q . || pg_createcluster 15 main >/dev/null
  pg_ctlcluster 15 main start
fi
su postgres -c "psql -q" <<SQL
DO \$\$ BEGIN IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'siia') THEN
  CREATE ROLE siia LOGIN SUPERUSER PASSWORD 'siia'; END IF; END \$\$;
DROP DATABASE IF EXISTS datos_postgis;
CREATE DATABASE datos_postgis OWNER siia;
SQL
su postgres -c "psql -q -d datos_postgis -c 'CREATE EXTENSION postgis;'"
su postgres -c "psql -q -d datos_postgis -f $(ls -d /usr/share/postgresql/15/contrib/postgis-3* | head -1)/legacy.sql" >/dev/null
for f in */src/main/sql/datos_postgis*.sql; do [ -f "$f" ] && su postgres -c "psql -q -d datos_postgis -f $f"; done
echo "bases: MariaDB and PostgreSQL/PostGIS ready on localhost"
