-- Tablas de la campaña Cropac 2006 (base de datos cropac2006, MariaDB/MySQL): solo el esquema.
-- Las lee AppCropacApplicationContext (obtenerCultivos, obtenerTiposImpresos, obtenerVariedades,
-- obtenerTiposRegimenesAyuda) para los desplegables de "Nueva Parcela Agrícola"; las columnas son
-- las que el código lee por su nombre. Las pruebas crean sus propias filas.
-- Una variedad de nombre "..." como única variedad de un cultivo se muestra como "No existe Variedad".
-- Carga: mysql -uroot --default-character-set=utf8 cropac2006 < 002_appCropac/src/main/sql/cropac2006.sql
SET NAMES utf8;

DROP TABLE IF EXISTS cropac06_cultivos;
DROP TABLE IF EXISTS cropac06_variedades;
DROP TABLE IF EXISTS cropac06_impresos;
DROP TABLE IF EXISTS cropac06_regimenes_ayuda;

CREATE TABLE cropac06_cultivos (
  C_CULTIVO VARCHAR(10) NOT NULL,
  T_NOMBRE VARCHAR(100) NOT NULL,
  PRIMARY KEY (C_CULTIVO)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE cropac06_variedades (
  C_CULTIVO VARCHAR(10) NOT NULL,
  C_VARIEDAD VARCHAR(10) NOT NULL,
  T_NOMBRE VARCHAR(100) NOT NULL,
  PRIMARY KEY (C_CULTIVO, C_VARIEDAD)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- T_NOMBRE: nombre del impreso que se muestra y va al XML y al informe; T_DESCRIPCION: descripción
CREATE TABLE cropac06_impresos (
  C_IMPRESO VARCHAR(10) NOT NULL,
  T_NOMBRE VARCHAR(100) NOT NULL,
  T_DESCRIPCION VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (C_IMPRESO)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

CREATE TABLE cropac06_regimenes_ayuda (
  C_REGIMEN_AYUDA VARCHAR(10) NOT NULL,
  T_NOMBRE VARCHAR(100) NOT NULL,
  PRIMARY KEY (C_REGIMEN_AYUDA)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;
