-- Catálogo del SIIA: módulos del núcleo (plug-ins de org.obnenia.sig.core.jump) de la aplicación "demo",
-- la que abre DemoPlugIn y se puede elegir en el arranque genérico CatalogExtension -> CatalogPlugin
-- (su contexto DemoApplicationContext se crea con el constructor (URL, String)).
-- Se carga después de catalogo_siia.sql (tablas y filas de arranque):
--   mysql -uroot --default-character-set=utf8 catalogo_siia < 003_core/src/main/sql/catalogo_siia_demo.sql
SET NAMES utf8;

-- Plug-ins del núcleo (los módulos 6-12 de catalogo_siia.sql son zoom, desplazar, zoom anterior/siguiente,
-- extensión completa, mostrar escala e información)
INSERT INTO modulos (ID, T_TIPO, T_NOMBRE, T_CLASE, L_HERRAMIENTA) VALUES
  (201, 'PLUGIN', 'Quitar herramientas de la barra', 'org.obnenia.sig.core.jump.plugin.utils.RemoveToolsFromToolbarPlugIn', 0),
  (202, 'PLUGIN', 'Centrar mapa', 'org.obnenia.sig.core.jump.plugin.zoom.CenterInMapPlugIn', 1),
  (203, 'PLUGIN', 'Medir área', 'org.obnenia.sig.core.jump.plugin.utils.MedirAreaPlugIn', 1),
  (204, 'PLUGIN', 'Medir distancia', 'org.obnenia.sig.core.jump.plugin.utils.MedirDistanciaPlugIn', 1),
  (205, 'PLUGIN', 'Seleccionar capa para edición', 'org.obnenia.sig.core.jump.plugin.editing.SelectLayerForEditingPlugIn', 0),
  (206, 'PLUGIN', 'Seleccionar elementos', 'org.obnenia.sig.core.jump.plugin.editing.SelectPlugin', 1),
  (207, 'PLUGIN', 'Dividir geometrías', 'org.obnenia.sig.core.jump.plugin.editing.SplitGeometryPlugIn', 1),
  (208, 'PLUGIN', 'Unir elementos', 'org.obnenia.sig.core.jump.plugin.editing.UnionPlugIn', 0),
  (209, 'PLUGIN', 'Mover vértice', 'org.obnenia.sig.core.jump.plugin.editing.MoveVertexPlugIn', 1),
  (210, 'PLUGIN', 'Quitar área', 'org.obnenia.sig.core.jump.plugin.editing.RemoveAreaPlugin', 1),
  (211, 'PLUGIN', 'Deshacer', 'org.obnenia.sig.core.jump.plugin.utils.UndoCursorPlugIn', 0),
  (212, 'PLUGIN', 'Rehacer', 'org.obnenia.sig.core.jump.plugin.utils.RedoCursorPlugIn', 0),
  (213, 'PLUGIN', 'Configurar capas', 'org.obnenia.sig.core.jump.plugin.utils.ConfigureLayersPlugIn', 0),
  (214, 'PLUGIN', 'Cargar fichero Shape', 'org.obnenia.sig.core.jump.plugin.utils.shape.LoadShapeFilePlugIn', 0),
  (215, 'PLUGIN', 'Guardar Shape', 'org.obnenia.sig.core.jump.plugin.utils.shape.SaveShapeFilePlugIn', 0),
  (216, 'PLUGIN', 'Imprimir mapa', 'org.obnenia.sig.core.jump.plugin.reports.PrintPlugIn', 0),
  (217, 'PLUGIN', 'Salir', 'org.obnenia.sig.core.jump.plugin.utils.SalirPlugIn', 0),
  (218, 'PLUGIN', 'Quitar menú', 'org.obnenia.sig.core.jump.plugin.utils.RemoveWindowMenuPlugIn', 0),
  (219, 'PLUGIN', 'Título de la aplicación', 'org.obnenia.sig.core.jump.plugin.utils.SetApplicationTitlePlugIn', 0),
  (220, 'PLUGIN', 'Configuración del registro', 'org.obnenia.sig.core.jump.plugin.utils.LoadConfigurationPlugIn', 0),
  (221, 'PLUGIN', 'Arranque de MySQL local', 'org.obnenia.sig.core.jump.plugin.utils.mysql.InitializeMySQLPlugIn', 0),
  (222, 'PLUGIN', 'Carga en segundo plano', 'org.obnenia.sig.core.jump.plugin.utils.ThreadedLoadingPlugin', 0),
  (223, 'PLUGIN', 'Dibujo con el renderizador del núcleo', 'org.obnenia.sig.core.jump.plugin.utils.OriginalModelRendererPlugin', 0);

-- "demo": navegación, medida, edición (la capa Recintos SigPac, fila 20 de aplicaciones_capas de
-- catalogo_siia.sql, es editable y no seleccionable: al elegirla para editar se hace editable), capas,
-- shapes, impresión, salida, título, registro, carga en segundo plano y el renderizador del núcleo
-- (dibuja la vista encima del dibujo de JUMP, por eso va el último). Los módulos 6-12 (N_ORDEN 1-7)
-- ya son de "demo".
INSERT INTO aplicaciones_modulos (ID, N_ORDEN, L_SEPARADOR, ID_MODULO, ID_APLICACION) VALUES
  (201, 0, 0, 201, 3), (202, 8, 0, 202, 3), (203, 9, 0, 203, 3), (204, 10, 1, 204, 3),
  (205, 11, 0, 205, 3), (206, 12, 0, 206, 3), (207, 13, 0, 207, 3), (208, 14, 0, 208, 3),
  (209, 15, 0, 209, 3), (210, 16, 0, 210, 3), (211, 17, 0, 211, 3), (212, 18, 1, 212, 3),
  (213, 19, 0, 213, 3), (214, 20, 0, 214, 3), (215, 21, 0, 215, 3), (216, 22, 1, 216, 3),
  (217, 23, 0, 217, 3), (218, 24, 0, 218, 3), (219, 25, 0, 219, 3), (220, 26, 0, 220, 3),
  (221, 27, 0, 221, 3), (222, 28, 0, 222, 3), (223, 29, 0, 223, 3);

-- Usuario siia: los módulos del núcleo
INSERT INTO usuarios_modulos (ID_USUARIO, ID_MODULO) VALUES
  (1, 201), (1, 202), (1, 203), (1, 204), (1, 205), (1, 206), (1, 207), (1, 208), (1, 209), (1, 210),
  (1, 211), (1, 212), (1, 213), (1, 214), (1, 215), (1, 216), (1, 217), (1, 218), (1, 219), (1, 220),
  (1, 221), (1, 222), (1, 223);
