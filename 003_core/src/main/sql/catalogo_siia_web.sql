-- Catálogo del SIIA: la aplicación web "Visor SIGPAC" (visor WMS de src/main/webapp: ControllerServlet en
-- /servlet/visorWMS y el servidor de mapas en /servlet/wms), con las capas que sus comandos piden por su
-- nombre: RECINTOS_SIGPAC, POLIGONOS_SIGPAC (identificación, croquis y localizador SIGPAC),
-- PARCELA_CROQUIS_AUX, INSERCION_EN_MAPA y LOCALIZADOR_PARCELAS_SIGPAC (capas en memoria que cada usuario
-- clona), OLIVAR y FRUTALES_CON_CASCARA (información de árboles del servidor de mapas, GetArbolInfo).
-- Las capas vectoriales leen las tablas de datos_siia (003_core/src/main/sql/datos_siia.sql).
-- El usuario siia / siia (catalogo_siia.sql) entra en ella y es su usuario por defecto (acceso genérico).
-- Se carga después de catalogo_siia.sql y catalogo_siia_demo.sql:
--   mysql -uroot --default-character-set=utf8 catalogo_siia < 003_core/src/main/sql/catalogo_siia_web.sql
SET NAMES utf8;

-- Capas (agrupaciones de catalogo_siia.sql: 1 Cartografía SIGPAC, 2 Olivar, 4 Auxiliares); el visor las
-- pide al servidor de mapas por N_ORDEN_PICK (la primera se dibuja debajo)
INSERT INTO capas (ID, T_NOMBRE, T_NOMBRE_PUBLICO, T_DESCRIPCION, F_CREACION, N_MINX, N_MINY, N_MAXX, N_MAXY,
  N_PRIORIDAD, N_ORDEN_PICK, N_TAMANYO, ID_AGRUPACION, ID_SPATIAL_REFERENCE) VALUES
  (301, 'RECINTOS_SIGPAC', 'Recintos SIGPAC', 'Recintos SIGPAC', '2006-01-01', 98617.7, 3986932.5, 631717.7, 4300767.5, 0, 26, NULL, 1, 1),
  (302, 'POLIGONOS_SIGPAC', 'Polígonos SIGPAC', 'Polígonos SIGPAC', '2006-01-01', 98617.7, 3986932.5, 631717.7, 4300767.5, 0, 27, NULL, 1, 1),
  (303, 'PARCELA_CROQUIS_AUX', 'Croquis de la parcela', 'Croquis de la parcela dibujado por el usuario', '2006-01-01', 98617.7, 3986932.5, 631717.7, 4300767.5, 0, 23, NULL, 4, 1),
  (304, 'INSERCION_EN_MAPA', 'Inserción en el mapa', 'Líneas y polígonos guardados por el usuario', '2006-01-01', 98617.7, 3986932.5, 631717.7, 4300767.5, 0, 22, NULL, 4, 1),
  (305, 'LOCALIZADOR_PARCELAS_SIGPAC', 'Parcela localizada', 'Parcela SIGPAC del localizador', '2006-01-01', 98617.7, 3986932.5, 631717.7, 4300767.5, 0, 21, NULL, 4, 1),
  (306, 'OLIVAR', 'Olivos', 'Olivos', '2006-01-01', 98617.7, 3986932.5, 631717.7, 4300767.5, 0, 24, NULL, 2, 1),
  (307, 'FRUTALES_CON_CASCARA', 'Frutales de cáscara', 'Frutales de cáscara', '2006-01-01', 98617.7, 3986932.5, 631717.7, 4300767.5, 0, 25, NULL, 2, 1);

-- Esquemas y atributos (tipos de catalogo_siia.sql: 1 STRING, 2 INTEGER, 3 DOUBLE, 4 DATE, 5 GEOMETRY,
-- 7 LONG); los consultables salen, por N_ORDEN_SECUENCIA, en la información del visor
INSERT INTO esquemas_capas (ID, ID_CAPA) VALUES (301, 301), (302, 302), (303, 303), (304, 304), (305, 305), (306, 306), (307, 307);
INSERT INTO atributos_capas (ID, T_NOMBRE, T_NOMBRE_PUBLICO, L_CLAVE_PRIMARIA, L_CONSULTABLE, N_ORDEN_SECUENCIA, N_ORDENAR_POR, ID_ESQUEMA, ID_TIPO) VALUES
  (3001, 'GID', 'GID', 1, 0, 1, 1, 301, 7),
  (3002, 'C_PV', 'Provincia', 0, 1, 2, 2, 301, 2),
  (3003, 'C_TM', 'Municipio', 0, 1, 3, 3, 301, 2),
  (3004, 'C_POL', 'Polígono', 0, 1, 4, 4, 301, 2),
  (3005, 'C_PAR', 'Parcela', 0, 1, 5, 5, 301, 2),
  (3006, 'C_REC', 'Recinto', 0, 1, 6, 6, 301, 2),
  (3007, 'C_USO', 'Uso', 0, 1, 7, 7, 301, 1),
  (3008, 'C_INCIDENCIAS', 'Incidencias', 0, 1, 8, 8, 301, 1),
  (3009, 'AREA', 'Superficie', 0, 1, 9, 9, 301, 3),
  (3010, 'PERIMETRO', 'Perímetro', 0, 0, 10, 10, 301, 3),
  (3011, 'COEF_REG', 'Coef. regadío', 0, 1, 11, 11, 301, 3),
  (3012, 'COEF_PAS', 'Coef. pastos', 0, 1, 12, 12, 301, 3),
  (3013, 'PDTE_MEDIA', 'Pendiente media', 0, 1, 13, 13, 301, 3),
  (3014, 'CAT1', 'Categoría 1', 0, 1, 14, 14, 301, 3),
  (3015, 'CAT2', 'Categoría 2', 0, 1, 15, 15, 301, 3),
  (3016, 'CAT3', 'Categoría 3', 0, 1, 16, 16, 301, 3),
  (3017, 'CAT4', 'Categoría 4', 0, 1, 17, 17, 301, 3),
  (3018, 'CAT5', 'Categoría 5', 0, 1, 18, 18, 301, 3),
  (3019, 'CAT6', 'Categoría 6', 0, 1, 19, 19, 301, 3),
  (3020, 'GEOM', 'GEOM', 0, 0, 20, 20, 301, 5),
  (3021, 'GID', 'GID', 1, 0, 1, 1, 302, 7),
  (3022, 'C_PV', 'Provincia', 0, 1, 2, 2, 302, 2),
  (3023, 'C_TM', 'Municipio', 0, 1, 3, 3, 302, 2),
  (3024, 'C_POL', 'Polígono', 0, 1, 4, 4, 302, 2),
  (3025, 'GEOM', 'GEOM', 0, 0, 5, 5, 302, 5),
  (3031, 'GID', 'GID', 1, 0, 1, 1, 303, 7),
  (3032, 'GEOM', 'GEOM', 0, 0, 2, 2, 303, 5),
  (3041, 'GID', 'GID', 1, 0, 1, 1, 304, 7),
  (3042, 'GEOM', 'GEOM', 0, 0, 2, 2, 304, 5),
  (3051, 'GID', 'GID', 1, 0, 1, 1, 305, 7),
  (3052, 'GEOM', 'GEOM', 0, 0, 2, 2, 305, 5),
  (3061, 'GID', 'GID', 1, 0, 1, 1, 306, 7),
  (3062, 'PROV', 'Provincia SIGO', 0, 1, 2, 2, 306, 2),
  (3063, 'MUN', 'Municipio SIGO', 0, 1, 3, 3, 306, 2),
  (3064, 'POL', 'Polígono SIGO', 0, 1, 4, 4, 306, 2),
  (3065, 'PARC', 'Parcela SIGO', 0, 1, 5, 5, 306, 2),
  (3066, 'PROV_SP', 'Provincia', 0, 1, 6, 6, 306, 2),
  (3067, 'MUN_SP', 'Municipio', 0, 1, 7, 7, 306, 2),
  (3068, 'POL_SP', 'Polígono', 0, 1, 8, 8, 306, 2),
  (3069, 'PARC_SP', 'Parcela', 0, 1, 9, 9, 306, 2),
  (3070, 'R_SP', 'Recinto', 0, 1, 10, 10, 306, 2),
  (3071, 'X', 'X', 0, 1, 11, 11, 306, 3),
  (3072, 'Y', 'Y', 0, 1, 12, 12, 306, 3),
  (3073, 'TEXTO', 'Tipo', 0, 1, 13, 13, 306, 1),
  (3074, 'FPLANTACION', 'Fecha de plantación', 0, 1, 14, 14, 306, 4),
  (3075, 'GEOM', 'GEOM', 0, 0, 15, 15, 306, 5),
  (3081, 'GID', 'GID', 1, 0, 1, 1, 307, 7),
  (3082, 'C_PV', 'Provincia', 0, 1, 2, 2, 307, 2),
  (3083, 'C_TM', 'Municipio', 0, 1, 3, 3, 307, 2),
  (3084, 'C_POL', 'Polígono', 0, 1, 4, 4, 307, 2),
  (3085, 'C_PAR', 'Parcela', 0, 1, 5, 5, 307, 2),
  (3086, 'C_REC', 'Recinto', 0, 1, 6, 6, 307, 2),
  (3087, 'ESPECIE', 'Especie', 0, 1, 7, 7, 307, 2),
  (3088, 'X', 'X', 0, 1, 8, 8, 307, 3),
  (3089, 'Y', 'Y', 0, 1, 9, 9, 307, 3),
  (3090, 'GEOM', 'GEOM', 0, 0, 10, 10, 307, 5);

-- Columnas geométricas: las capas vectoriales leen con los accesores de catalogo_siia.sql (tablas de
-- datos_siia en localhost: 3 recintos_sigpac, 2 poligonos_sigpac, 4 OLIVOS) y el suyo de frutales_cascara;
-- el croquis, la inserción y el localizador van en memoria, sin accesor
INSERT INTO feature_data_accesors (ID, T_TIPO, T_DESCRIPCION, ID_DATA_SOURCE, T_TABLA) VALUES
  (307, 'DB', 'Tabla frutales_cascara de datos_siia', 1, 'frutales_cascara');
INSERT INTO columnas_geometria (ID, T_NOMBRE, N_COORD_DIMENSION, N_MAX_PPR, L_EN_MEMORIA, ID_CAPA, ID_TIPO_GEOMETRIA, ID_TIPO_ALMACENAMIENTO, ID_DATA_ACCESOR) VALUES
  (301, 'GEOM', 2, 0, 0, 301, 4, 1, 3),
  (302, 'GEOM', 2, 0, 0, 302, 4, 1, 2),
  (303, 'GEOM', 2, 0, 1, 303, 4, 1, NULL),
  (304, 'GEOM', 2, 0, 1, 304, 2, 1, NULL),
  (305, 'GEOM', 2, 0, 1, 305, 4, 1, NULL),
  (306, 'GEOM', 2, 0, 0, 306, 1, 1, 4),
  (307, 'GEOM', 2, 0, 0, 307, 1, 1, 307);

INSERT INTO metadatos (ID, T_NOMBRE_CAMPO, T_DESCRIPCION, ID_CAPA) VALUES
  (301, 'Fuente', 'SIGPAC, Ministerio de Agricultura, Pesca y Alimentación', 301),
  (302, 'Escala', '1:5.000', 301);

-- Estilos: uno por capa (el activo del visor es el primero), con los trazos, rellenos y símbolos de
-- catalogo_siia.sql; N_ESCALA_MAX: ancho de la vista en metros hasta el que se dibuja
INSERT INTO estilos (ID, T_NOMBRE, T_TITULO, T_FEATURE_TYPE_NAME, ID_CAPA) VALUES
  (301, 'Recintos web', 'Recintos SIGPAC', 'Recintos web', 301),
  (302, 'Poligonos web', 'Polígonos SIGPAC', 'Poligonos web', 302),
  (303, 'Croquis web', 'Croquis de la parcela', 'Croquis web', 303),
  (304, 'Insercion web', 'Inserción en el mapa', 'Insercion web', 304),
  (305, 'Localizador web', 'Parcela localizada', 'Localizador web', 305),
  (306, 'Olivar web', 'Olivos', 'Olivar web', 306),
  (307, 'Frutales web', 'Frutales de cáscara', 'Frutales web', 307);
INSERT INTO reglas_estilo (ID, T_NOMBRE, T_TITULO, N_ESCALA_MIN, N_ESCALA_MAX, T_URL_FILTRO, T_FILTRO_SQL, ID_ESTILO, ID_GRAFICO_LEYENDA) VALUES
  (301, 'Recintos', 'Recintos', 0, 30000, NULL, NULL, 301, NULL),
  (302, 'Poligonos', 'Polígonos', 0, 100000, NULL, NULL, 302, NULL),
  (303, 'Croquis', 'Croquis', 0, 100000000, NULL, NULL, 303, NULL),
  (304, 'Insercion', 'Inserción', 0, 100000000, NULL, NULL, 304, NULL),
  (305, 'Localizador', 'Parcela localizada', 0, 100000000, NULL, NULL, 305, NULL),
  (306, 'Olivar', 'Olivos', 0, 10000, NULL, NULL, 306, 1),
  (307, 'Frutales', 'Frutales de cáscara', 0, 10000, NULL, NULL, 307, 5);
INSERT INTO simbolizadores (ID, T_TIPO, T_NOMBRE, T_GEOMETRIA, T_CLASIFICADOR, ID_REGLA, ID_GRAFICO, ID_STROKE, ID_FILL,
  T_SEPARADOR, ID_FONT, ID_HALO, ID_PLACEMENT) VALUES
  (301, 'POLYGON', 'Recintos', 'GEOM', NULL, 301, NULL, 3, 3, NULL, NULL, NULL, NULL),
  (302, 'POLYGON', 'Poligonos', 'GEOM', NULL, 302, NULL, 2, 2, NULL, NULL, NULL, NULL),
  (303, 'POLYGON', 'Croquis', 'GEOM', NULL, 303, NULL, 5, 10, NULL, NULL, NULL, NULL),
  (304, 'LINE', 'Insercion', 'GEOM', NULL, 304, NULL, 5, NULL, NULL, NULL, NULL, NULL),
  (305, 'POLYGON', 'Localizador', 'GEOM', NULL, 305, NULL, 6, 13, NULL, NULL, NULL, NULL),
  (306, 'POINT', 'Olivar', 'GEOM', NULL, 306, 1, NULL, NULL, NULL, NULL, NULL, NULL),
  (307, 'POINT', 'Frutales', 'GEOM', NULL, 307, 5, NULL, NULL, NULL, NULL, NULL, NULL);

-- La aplicación web (N_AMBITO 0: intranet) y sus capas; sin módulos (el visor no los usa)
INSERT INTO aplicaciones (ID, T_TIPO, T_NOMBRE, T_DESCRIPCION, N_ORDEN, T_CLASE_CONTEXTO, N_AMBITO, T_URL, T_URL_IMAGEN) VALUES
  (4, 'WEB', 'Visor SIGPAC', 'Visor web de la cartografía SIGPAC: mapa, croquis y localizador de parcelas', 4,
   NULL, 0, NULL, NULL);
INSERT INTO aplicaciones_capas (ID, L_EDITABLE, L_SELECCIONABLE, ID_APLICACION, ID_CAPA) VALUES
  (301, 0, 1, 4, 301), (302, 0, 1, 4, 302), (303, 1, 1, 4, 303), (304, 1, 1, 4, 304), (305, 1, 1, 4, 305),
  (306, 0, 1, 4, 306), (307, 0, 1, 4, 307);

-- Usuario siia: entra en el visor (y es su usuario por defecto) con todas sus capas cargadas y visibles
INSERT INTO usuarios_aplicaciones (ID, L_USUARIO_POR_DEFECTO, ID_USUARIO, ID_APLICACION) VALUES (4, 1, 1, 4);
INSERT INTO usuarios_capas (ID, L_ACTIVA, L_VISIBLE, ID_CAPA, ID_USUARIO) VALUES
  (301, 1, 1, 301, 1), (302, 1, 1, 302, 1), (303, 1, 1, 303, 1), (304, 1, 1, 304, 1), (305, 1, 1, 305, 1),
  (306, 1, 1, 306, 1), (307, 1, 1, 307, 1);
