-- Datos SIGPAC del SIIA (base de datos datos_siia, MariaDB/MySQL): solo el esquema.
-- Las capas del catálogo (catalogo_siia.sql, tablas feature_data_accesors.T_TABLA) leen estas tablas con
-- MySQL5DataAccesor: la geometria va en la columna espacial GEOM (se lee con asText) y la clave en GID.
-- Las pruebas crean sus propias filas.
-- Carga: mysql -uroot --default-character-set=utf8 datos_siia < 003_core/src/main/sql/datos_siia.sql
SET NAMES utf8;

DROP VIEW IF EXISTS olivos_antes_1998;
DROP VIEW IF EXISTS olivos_sustitutivos;
DROP VIEW IF EXISTS olivos_adicionales;
DROP VIEW IF EXISTS frutales_cascara_cropac;
DROP TABLE IF EXISTS municipios;
DROP TABLE IF EXISTS poligonos_sigpac;
DROP TABLE IF EXISTS recintos_sigpac;
DROP TABLE IF EXISTS OLIVOS;
DROP TABLE IF EXISTS frutales_cascara;
DROP TABLE IF EXISTS fechas_vuelo;
DROP TABLE IF EXISTS usos_sigpac;
DROP TABLE IF EXISTS incidencias_sigpac;

-- Capa "Municipios"
CREATE TABLE municipios (
  GID BIGINT NOT NULL,
  C_PV INT NOT NULL,
  C_TM INT NOT NULL,
  D_TM VARCHAR(100),
  ANYO_REN_CATASTRO INT,
  HUSO INT,
  GEOM GEOMETRY NOT NULL,
  PRIMARY KEY (GID),
  KEY (C_PV, C_TM),
  SPATIAL KEY (GEOM)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- Capa "Polígonos SigPac"
CREATE TABLE poligonos_sigpac (
  GID BIGINT NOT NULL,
  C_PV INT NOT NULL,
  C_TM INT NOT NULL,
  C_POL INT NOT NULL,
  GEOM GEOMETRY NOT NULL,
  PRIMARY KEY (GID),
  KEY (C_PV, C_TM, C_POL),
  SPATIAL KEY (GEOM)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- Capa "Recintos SigPac" (las parcelas son los C_PAR distintos de esta tabla).
-- C_USO es un CODIGO de usos_sigpac; C_INCIDENCIAS, ID_INCIDENCIA de incidencias_sigpac separados
-- por comas sin espacios ("1,12"); AREA y PERIMETRO en metros; PDTE_MEDIA, pendiente media en %, y
-- CAT1..CAT6, % del area en cada tramo de pendiente (la informacion SIGPAC del visor web).
-- Los atributos admiten nulos: la demo del nucleo inserta sin atributos las dos mitades de un recinto
-- dividido, y la union con solo su etiqueta C_USO = 'Sin Valor'
CREATE TABLE recintos_sigpac (
  GID BIGINT NOT NULL,
  C_PV INT,
  C_TM INT,
  C_POL INT,
  C_PAR INT,
  C_REC INT,
  C_USO VARCHAR(10),
  C_INCIDENCIAS VARCHAR(100),
  AREA DOUBLE,
  PERIMETRO DOUBLE,
  COEF_REG DOUBLE,
  COEF_PAS DOUBLE,
  PDTE_MEDIA DOUBLE,
  CAT1 DOUBLE,
  CAT2 DOUBLE,
  CAT3 DOUBLE,
  CAT4 DOUBLE,
  CAT5 DOUBLE,
  CAT6 DOUBLE,
  GEOM GEOMETRY NOT NULL,
  PRIMARY KEY (GID),
  KEY (C_PV, C_TM, C_POL, C_PAR, C_REC),
  SPATIAL KEY (GEOM)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- Capa "Olivar": un olivo por fila. TEXTO 'A' adicional, 'S' sustitutivo, otro valor: anterior al 01/05/1998.
-- appCropac la consulta tambien por su nombre (FROM OLIVOS), por eso va en mayusculas
CREATE TABLE OLIVOS (
  GID BIGINT NOT NULL,
  PROV INT,
  MUN INT,
  POL INT,
  PARC INT,
  PROV_SP INT,
  MUN_SP INT,
  POL_SP INT,
  PARC_SP INT,
  R_SP INT,
  X DOUBLE,
  Y DOUBLE,
  TEXTO VARCHAR(10),
  FPLANTACION DATE,
  GEOM GEOMETRY NOT NULL,
  PRIMARY KEY (GID),
  KEY (PROV_SP, MUN_SP, POL_SP, PARC_SP, R_SP),
  SPATIAL KEY (GEOM)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- Capas "Olivos Antes del 01/05/1998", "Olivos Sustitutivos" y "Olivos Adicionales"
CREATE VIEW olivos_antes_1998 AS
  SELECT * FROM OLIVOS WHERE TEXTO IS NULL OR UPPER(TEXTO) NOT IN ('A', 'S');
CREATE VIEW olivos_sustitutivos AS
  SELECT * FROM OLIVOS WHERE UPPER(TEXTO) = 'S';
CREATE VIEW olivos_adicionales AS
  SELECT * FROM OLIVOS WHERE UPPER(TEXTO) = 'A';

-- Capa "Frutales de Cáscara": ESPECIE 1 almendro, 2 algarrobo, 3 avellano, 4 nogal, 5 pistacho,
-- 6 olivo no SIGO, 7 otras; el recinto SIGPAC (C_PV..C_REC) y X, Y los lee la informacion de arboles
-- del visor web
CREATE TABLE frutales_cascara (
  GID BIGINT NOT NULL,
  ESPECIE INT NOT NULL,
  C_PV INT,
  C_TM INT,
  C_POL INT,
  C_PAR INT,
  C_REC INT,
  X DOUBLE,
  Y DOUBLE,
  GEOM GEOMETRY NOT NULL,
  PRIMARY KEY (GID),
  SPATIAL KEY (GEOM)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;
-- la capa de escritorio: el informe Cropac lee ESPECIE como real (Double), el visor web como entero
CREATE VIEW frutales_cascara_cropac AS
  SELECT GID, CAST(ESPECIE AS DOUBLE) AS ESPECIE, C_PV, C_TM, C_POL, C_PAR, C_REC, X, Y, GEOM FROM frutales_cascara;

-- Capa "Fecha de vuelo de la ortofoto"
CREATE TABLE fechas_vuelo (
  GID BIGINT NOT NULL,
  FECHA VARCHAR(20),
  GEOM GEOMETRY NOT NULL,
  PRIMARY KEY (GID),
  SPATIAL KEY (GEOM)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- Usos e incidencias SIGPAC (UsosSigpac, IncidenciasSigpac de 001 y 002: misma base de datos que la
-- capa "Polígonos SigPac")
CREATE TABLE usos_sigpac (
  CODIGO VARCHAR(4) NOT NULL,
  DESCRIPCION VARCHAR(100),
  PRIMARY KEY (CODIGO)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE incidencias_sigpac (
  ID_INCIDENCIA INT NOT NULL,
  DESCRIPCION VARCHAR(255),
  PRIMARY KEY (ID_INCIDENCIA)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;
