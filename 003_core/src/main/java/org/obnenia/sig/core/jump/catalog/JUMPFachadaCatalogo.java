/*
 * Builds map workbench layers from catalog entries stored in a database that is read through
 * Hibernate. addLayer looks an entry up by name and sends it down a vector or a raster path: the
 * vector path pairs a primary-key schema with either an in-memory feature collection filled by a
 * background thread or an on-demand collection, and the raster path turns the raster column into a
 * pipe-separated descriptor that GridCoverageExchange opens and that is wrapped in a one-feature
 * layer with its own painting style. Both paths then turn the entry's SLD styles into workbench
 * vertex, basic, label or color-theming styles through addSymbols. Class objects used for exact
 * type matching are resolved once and cached in static fields shared by every instance.
 * Layer-manager event firing is switched off while a layer is built and styled, and switched back
 * on before the layer is returned.
 */
package org.obnenia.sig.core.jump.catalog;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.Viewport;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.ColorThemingStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.LabelStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.RingVertexStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.SquareVertexStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.Style;
import com.vividsolutions.jump.workbench.ui.renderer.style.TriangleVertexStyle;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.catalog.AbstractCatalog;
import org.obnenia.sig.core.catalog.geodatabase.DBDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.FeatureDataAccesor;
import org.obnenia.sig.core.catalog.geodatabase.Geometry_Column;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Column_Def;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Data_Accesor;
import org.obnenia.sig.core.catalog.geodatabase.Raster_File_Data_Accesor;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Remote_Data_Accesor;
import org.obnenia.sig.core.catalog.geodatabase.Raster_Servlet_Data_Accesor;
import org.obnenia.sig.core.catalog.sld.FeatureTypeStyle;
import org.obnenia.sig.core.catalog.sld.SLDRule;
import org.obnenia.sig.core.catalog.sld.symbolizer.Fill;
import org.obnenia.sig.core.catalog.sld.symbolizer.LabelProperty;
import org.obnenia.sig.core.catalog.sld.symbolizer.LineSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Mark;
import org.obnenia.sig.core.catalog.sld.symbolizer.PointPlacement;
import org.obnenia.sig.core.catalog.sld.symbolizer.PointSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.PolygonSymbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.Stroke;
import org.obnenia.sig.core.catalog.sld.symbolizer.Symbolizer;
import org.obnenia.sig.core.catalog.sld.symbolizer.TextSymbolizer;
import org.obnenia.sig.core.feature.FeatureCollectionOnDemand;
import org.obnenia.sig.core.feature.FeatureCollectionOnMemory;
import org.obnenia.sig.core.feature.FeatureSchemaWithPK;
import org.obnenia.sig.core.hibernate.persistence.HibernateOnlySession;
import org.obnenia.sig.core.io.coverage.Coverage;
import org.obnenia.sig.core.io.coverage.GridCoverage;
import org.obnenia.sig.core.io.coverage.GridCoverageExchange;
import org.obnenia.sig.core.io.coverage.TfwNoAvailableException;
import org.obnenia.sig.core.io.dataaccesor.AbstractJumpDataAccesor;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class JUMPFachadaCatalogo extends AbstractCatalog {

	/**
	 * Shared by every instance; all catalog, loading and styling steps in this class report
	 * progress and caught exceptions through this logger.
	 */
	public final static Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.catalog.JUMPFachadaCatalogo");

	/**
	 * Category name used when the catalog entry has no grouping (agrupacion); otherwise the
	 * grouping's name replaces it.
	 */
	final static public String DEFAULT_CATEGORY = "Capas";

	/**
	 * A FeatureTypeStyle whose feature type name equals this, ignoring case, is turned into one
	 * ColorThemingStyle instead of per-rule symbols, and style processing stops after it.
	 */
	final static public String COMPOUND_STYLE = "Compuesto";

	public JUMPFachadaCatalogo() {
		super();

	}

	/**
	 * All five JDBC settings are handed unchanged to AbstractCatalog.
	 */
	public JUMPFachadaCatalogo(String jdbcHost, String jdbcDB,
			String jdbcUserName, String jdbcPassword, String jdbcDriverType) {
		super(jdbcHost, jdbcDB, jdbcUserName, jdbcPassword, jdbcDriverType);

	}

	/*****************************************************************************
	 * This method loads the layer ('layerName') from the catalog database,
	 * then checks if the layer is vectorial or raster and chooses the
	 * appropiate method to build it
	 *****************************************************************************/

	public Layer addLayer(String layerName, WorkbenchContext context,
			Boolean editable, Boolean visible) {

		// The session is opened inside the try and closed in the finally, so every exit, including
		// the early null return and the exception paths, releases it.
		Session sesion = null;
		try {
			sesion = HibernateOnlySession.getSession(null);

			// Obtenemos nuestra capa actual del catalogo y comprobamos si
			// tiene capa vectorial o bien es de tipo raster
			List lista;
			LOGGER.info(new StringBuffer("Antes de obtener la capa ").append(layerName).toString());
			// The name is bound as a positional parameter. If several entries share the name, only
			// the first in the list is used.
			lista = sesion.createQuery("from Layer layer where layer.nombre=?").setString(0, layerName).list();
			LOGGER.info(new StringBuffer("Despues de obtener la capa ").append(layerName).toString());

			org.obnenia.sig.core.catalog.geodatabase.Layer catalogLayer = null;
			LOGGER.info("Comprobando el tamaño de la lista");

			// An unknown name yields null and creates no layer.
			if (lista.size() == 0) {

				return null;
			}

			catalogLayer = (org.obnenia.sig.core.catalog.geodatabase.Layer) lista.get(0);
			LOGGER.info("Layer encontrada");

			// Vector columns win: an entry is built as raster only when its vector set is empty
			// and its raster set is non-null and non-empty.
			if (!catalogLayer.getCapasVectoriales().isEmpty()) {
				return addVectorialLayer(catalogLayer, context, editable, visible);

			} else if (catalogLayer.getCapasRasters() != null && !catalogLayer.getCapasRasters().isEmpty()) {
				return addRasterLayer(catalogLayer, context);

			}

		} catch (HibernateException e) {
			// Failures are logged, not rethrown; the caller gets null from the return after the
			// finally block.
			LOGGER.error("JUMPFachadaCatalog", e);

		} catch (Exception e) {
			LOGGER.error("JUMPFachadaCatalog", e);

		} finally {
			closeHibernateSession(sesion);
		}
		// Reached when the entry has neither vector nor raster columns, or after a caught
		// exception.
		return null;
	}

	/**
	 * Only the first Geometry_Column of the entry is read, so further vector columns have no
	 * effect on the layer.
	 */
	private Layer addVectorialLayer(org.obnenia.sig.core.catalog.geodatabase.Layer catalogLayer, WorkbenchContext context,
			Boolean editable, Boolean visible) {
		LOGGER.info("Se trata de una capa vectorial");

		LayerManager manager = context.getLayerManager();
		Iterator itCapasVectoriales = catalogLayer.getCapasVectoriales().iterator();

		Geometry_Column gc = (Geometry_Column) itCapasVectoriales.next();
		// Geometry type code stored on the layer: 1 for LINESTRING or MULTILINESTRING, 2 for
		// POLYGON or MULTIPOLYGON, and 0 for any other name, e.g. POINT.
		int geometryType = 0;
		// comprobamos si es lineal, poligonal o puntual
		if (gc.getGeometry_type().getNombre().equals("LINESTRING")
				|| gc.getGeometry_type().getNombre().equals("MULTILINESTRING")) {
			geometryType = 1;
		} else if (gc.getGeometry_type().getNombre().equals("POLYGON")
				|| gc.getGeometry_type().getNombre().equals("MULTIPOLYGON")) {
			geometryType = 2;
		}

		LOGGER.info("Capa vectorial recuperada con exito");
		AbstractJumpDataAccesor dataAcc = null;
		FeatureDataAccesor dataAccesor = gc.getDataAccesor();
		LOGGER.info("Construyendo el esquema asoiado a la base de datos");
		// The schema carries the catalog's primary key; its name becomes the catalog entry's name
		// and its field order comes from the catalog schema's ordered attribute list.
		FeatureSchemaWithPK schema = getSchemaWithPrimaryKey(catalogLayer.getSchema());

		schema.setName(catalogLayer.getNombre());
		// orden de los atributos segun el esquema del catalogo
		schema.setFieldOrdered((ArrayList) catalogLayer.getSchema().getListAttributesOrderBy());
		Layer layer = null;

		// Without an accessor the layer gets an empty in-memory collection with the same schema,
		// so it still has a feature collection and stays empty.
		if (dataAccesor == null) {
			LOGGER.warn("No tiene data accesor");

			// sin data accesor se usa una fc vacia en memoria para que la
			// capa no quede sin featureCollection
			FeatureCollectionOnMemory fc = new FeatureCollectionOnMemory(new ArrayList(), schema);
			layer = new Layer(catalogLayer.getPublicName(), Color.BLUE, fc, manager);

			catalogLayer.setFeatureCollection(fc);
		} else {
			
			// Exact class equality: an accessor whose class is a subclass of DBDataAccesor does
			// not take this branch.
			Class accesorClass = dataAccesor.getClass();
			// The Class object is resolved by name on first use and kept in a static field for
			// every later call and instance.
			Class dbAccesorClass = classDBDataAccesor;
			if (dbAccesorClass == null) {
				try {
					dbAccesorClass =  Class.forName("org.obnenia.sig.core.catalog.geodatabase.DBDataAccesor");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				classDBDataAccesor = dbAccesorClass;
			}
			

			if (accesorClass.equals(dbAccesorClass)) {
				DBDataAccesor dbDataAccesor = (DBDataAccesor) gc.getDataAccesor();
				dataAcc = this.loadDataAccesorClass(dbDataAccesor, schema, gc);
				// The accessor is given the envelope recorded in the catalog before the layer is
				// built around it.
				dataAcc.setEnvelope(catalogLayer.getEnvelope());
				layer = this.getlayerWithDAcc(catalogLayer, schema, dataAcc, manager, gc);
				// The catalog entry keeps the layer's feature collection wrapper, linking catalog
				// and workbench views of the same data.
				catalogLayer.setFeatureCollection(layer.getFeatureCollectionWrapper());
				
				
			}

		}

		layer.setGeometryType(geometryType);

		// inicializo las simbologia
		manager.setFiringEvents(false);

		addSymbols(catalogLayer, layer);

		layer.setVisible(visible.booleanValue());
		layer.setEditable(editable.booleanValue());

		manager.setFiringEvents(true);

		// Asignamos la categoria si procede

		String categoria = DEFAULT_CATEGORY;
		// The category falls back to DEFAULT_CATEGORY when the entry has no grouping.
		if (catalogLayer.getAgrupacion() != null) {
			categoria = catalogLayer.getAgrupacion().getNombre();

		}
		

		// The workbench layer keeps a link back to its catalog entry.
		layer.setOriginalLayer(catalogLayer);
		return layer;
	}

	/**
	 * Chooses between loading all features into memory in the background and reading them on
	 * demand through the accessor, based on the column's all-in-memory flag.
	 */
	private Layer getlayerWithDAcc(org.obnenia.sig.core.catalog.geodatabase.Layer cLayer,
			FeatureSchemaWithPK fschemaPK, AbstractJumpDataAccesor loader, LayerManager manager, Geometry_Column gc) {

		LOGGER.info("Construyendo la fc");
		// The on-demand collection is attached to the layer only in the else branch below.
		FeatureCollectionOnDemand featureCollection = new FeatureCollectionOnDemand(fschemaPK);
		featureCollection.setDataAccesor(loader);
		// Firing is switched off here but not back on; the caller turns it on after styling.
		manager.setFiringEvents(false);
		Layer layer = null;
		if (gc.getAllInMemory()) {
			LOGGER.info("Feature Collection in Memory");

			// The in-memory collection starts empty and FeaturesLoaderThread fills it in its own
			// thread, so the layer is returned before its features are all present.
			FeatureCollectionOnMemory featureInmemory = new FeatureCollectionOnMemory(new ArrayList(), fschemaPK);
			// los features se cargan en un thread aparte
			layer = new Layer(cLayer.getPublicName(), Color.BLUE, featureInmemory, manager);
			FeaturesLoaderThread loadThread = new FeaturesLoaderThread(layer, loader, fschemaPK);
			loadThread.start();

		} else {
			LOGGER.info("Feature Collection in Data Base");
			layer = new Layer(cLayer.getPublicName(), Color.BLUE, featureCollection, manager);
		}

		return layer;
	}

	/**
	 * Composes a pipe-separated descriptor for the first raster column and asks
	 * GridCoverageExchange for a coverage; returns null when there is no raster column, no
	 * accessor, no world-file data or no coverage envelope.
	 */
	private Layer addRasterLayer(org.obnenia.sig.core.catalog.geodatabase.Layer catalogLayer, WorkbenchContext context) {
		// LAYER MANAGER
		LayerManager manager = context.getLayerManager();
		LOGGER.info("Se trata de una capa raster");
		// Only the first raster column is used.
		Iterator itCapasRasters = catalogLayer.getCapasRasters().iterator();
		// hay que componer la ruta para el raster

		if (itCapasRasters.hasNext()) {
			Raster_Column_Def rc = (Raster_Column_Def) itCapasRasters.next();
			String multiplicidad = "";
			String urlRaster = "";
			// The descriptor starts with multi-earth-image for a multi-layer raster and
			// earth-image for a single one.
			if (rc.getMultiple()) {
				// es multicapa
				multiplicidad = "multi-earth-image";
			} else {
				// es monocapa
				multiplicidad = "earth-image";
			}

			Raster_Data_Accesor rcd = rc.getDataAccesor();

			// A raster column without an accessor yields no layer.
			if (rcd == null) {
				LOGGER.warn("No existe data accesor asociado a la capa");

				return null;
			} else {
				if (rcd instanceof Raster_File_Data_Accesor) {
					// Local form: prefix|local|formato|tipo|ubicacion, e.g.
					// earth-image|local|<formato>|<tipo>|<ubicacion> for a single-layer file.
					urlRaster = new StringBuffer(multiplicidad).append("|").append("local").append("|").append(rc.getFormato().getNombre())
							.toString();
					urlRaster = new StringBuffer(urlRaster).append("|").append(rc.getTipo().getNombre()).toString();
					String ubicacion = ((Raster_File_Data_Accesor) rcd).getUbicacion();

					urlRaster = new StringBuffer(urlRaster).append("|").append(ubicacion).toString();
					// Se trata de un raster que reside en local
				} else if (rcd instanceof Raster_Remote_Data_Accesor) {
					// Remote server form: prefix|remote|TCPIMAGESERVER|tipo|ip|port|layer name,
					// with the port appended as an int.
					urlRaster = new StringBuffer(multiplicidad).append("|").append("remote").append("|")
							.append("TCPIMAGESERVER").toString();
					Raster_Remote_Data_Accesor remoteDataAccesor = (Raster_Remote_Data_Accesor) rcd;
					urlRaster = new StringBuffer(urlRaster).append("|").append(rc.getTipo().getNombre()).toString();
					urlRaster = new StringBuffer(urlRaster).append("|").append(remoteDataAccesor.getIp()).toString();
					urlRaster = new StringBuffer(urlRaster).append("|").append(remoteDataAccesor.getPuerto().intValue())
							.toString();
					urlRaster = new StringBuffer(urlRaster).append("|").append(catalogLayer.getNombre()).toString();

					// Se trata de un raster que reside en remoto
				} else if (rcd instanceof Raster_Servlet_Data_Accesor) {
					// estamos recibiendo un servlet
					urlRaster = new StringBuffer(multiplicidad).append("|").append("remote").append("|")
							.append("servletimageserver").toString();
					Raster_Servlet_Data_Accesor rasterServletDataAccesor = (Raster_Servlet_Data_Accesor) rcd;
					urlRaster = new StringBuffer(urlRaster).append("|").append(rc.getTipo().getNombre()).toString();
					urlRaster = new StringBuffer(urlRaster).append("|").append(rasterServletDataAccesor.getUrl()).toString();
					urlRaster = new StringBuffer(urlRaster).append("|").append(catalogLayer.getNombre()).toString();

				}
				// mandamos a dibujar el componente GridCoverage
				LOGGER.info(new StringBuffer("La url del raster es ").append(urlRaster).toString());

				GridCoverage coverage = null;
				try {
					// Only TfwNoAvailableException is handled here, by logging and returning null;
					// other exceptions propagate to the catch blocks in addLayer.
					coverage = GridCoverageExchange.getInstance().createFromName(urlRaster);

				} catch (TfwNoAvailableException ex) {

					LOGGER.error("", ex);
					return null;
				}

				// Asignamos la categoria si procede

				String categoria = DEFAULT_CATEGORY;
				if (catalogLayer.getAgrupacion() != null) {
					categoria = catalogLayer.getAgrupacion().getNombre();

				}
				
				// sin envelope no se puede dibujar el raster
				if (coverage.getEnvelope() == null) {
					return null;
				}

				// Events stay off while the image layer is created and styled; createImageAsLayer
				// switches them on itself, and this method switches them on again after
				// addSymbols.
				manager.setFiringEvents(false);
				// creamos una nueva Layer

				Layer layer = this.createImageAsLayer(context, coverage, catalogLayer.getPublicName(), categoria);

				addSymbols(catalogLayer, layer);

				manager.setFiringEvents(true);

				// The link is set first and then read back and cast, so the catalog entry receives
				// this layer's feature collection wrapper.
				layer.setOriginalLayer(catalogLayer);

				((org.obnenia.sig.core.catalog.geodatabase.Layer) layer.getOriginalLayer())
						.setFeatureCollection(layer.getFeatureCollectionWrapper());

				return layer;
			}

		}
		return null;

	}

	/**
	 * Holds the coverage as one feature whose geometry is the coverage envelope turned into a
	 * geometry, with the coverage itself stored in the IMAGE attribute; the category argument is
	 * not read.
	 */
	private Layer createImageAsLayer(final WorkbenchContext context, final GridCoverage coverage, String layerName,
			String layerCategory) {

		GeometryFactory geomFact = new GeometryFactory();

		LayerManager manager = context.getLayerManager();

		FeatureSchema schema = new FeatureSchema();

		schema.addAttribute("GEOM", AttributeType.GEOMETRY);

		schema.addAttribute("IMAGE", AttributeType.OBJECT);
		FeatureCollection fc = new FeatureDataset(schema);

		Feature f = new BasicFeature(schema);

		Envelope envelope = coverage.getEnvelope();

		f.setGeometry(geomFact.toGeometry(envelope));

		f.setAttribute("IMAGE", coverage);

		fc.add(f);

		manager.setFiringEvents(false);

		Layer layer = new Layer(layerName, Color.BLUE, fc, manager);
		// The layer is read-only and its basic style is disabled, so the envelope rectangle is not
		// drawn with a fill or outline and only the custom style paints.
		layer.setEditable(false);
		layer.getBasicStyle().setEnabled(false);

		// Anonymous style that draws the coverage image for the current view each time a feature
		// is painted.
		layer.addStyle(new Style() {

			private boolean enabled = true;

			public Object clone() {
				// Cloning this style is not supported and always throws.
				throw new UnsupportedOperationException();
			}

			public void paint(Feature f, Graphics2D g, Viewport viewport) throws Exception {

				// ALPHA / 255 gives 255 / 255 = 1.0, so the image is composited fully opaque with
				// SRC_OVER.
				final float ALPHA = 255;
				// The image is requested for whatever model area the viewport shows, not for the
				// feature's own geometry.
				Envelope envelope = viewport.getEnvelopeInModelCoordinates();
				Coverage coverage = (Coverage) f.getAttribute("IMAGE");

				// The image is sized to the layer view panel in pixels and drawn at its top-left
				// corner, so it is expected to cover the whole panel for the viewport envelope.
				int width = context.getLayerViewPanel().getWidth();
				int height = context.getLayerViewPanel().getHeight();

				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA / 255));

				// Nearest-neighbour interpolation is applied to any scaling the graphics context
				// does.
				RenderingHints hints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				g.setRenderingHints(hints);
				BufferedImage image = coverage.getBufferedImage(width, height, envelope);
				// A null image means nothing is drawn for this paint call.
				if (image == null)
					return;

				g.drawImage(image, 0, 0, null);

			}

			// No setup is needed; the painter reads everything from the feature and viewport at
			// paint time.
			public void initialize(Layer layer) {

			}

			public void setEnabled(boolean enabled) {
				this.enabled = enabled;
			}

			public boolean isEnabled() {
				return this.enabled;
			}

			// The style reports an empty name and no icon.
			public String getName() {
				return "";
			}

			public Icon getIcon() {
				return null;
			}

		});

		manager.setFiringEvents(true);

		return layer;

	}

	/**
	 * Translates the catalog entry's SLD styles and rules into workbench styles on the layer; any
	 * exception is caught and logged, so the layer is still returned with whatever styling was
	 * applied before the failure.
	 */
	private void addSymbols(org.obnenia.sig.core.catalog.geodatabase.Layer catalogLayer, Layer layer) {

		// si el proceso ha fallado no pasa nada simplemente se añade la Capa y
		// ya
		try {
			// A null or empty style set leaves the layer's default styling untouched.
			if (catalogLayer.getStyles() == null || catalogLayer.getStyles().isEmpty()) {

				return;

			} else {
				// obtenemos los estilos y les aplicamos sus reglas
				Iterator it = catalogLayer.getStyles().iterator();
				while (it.hasNext()) {
					FeatureTypeStyle estilo = (FeatureTypeStyle) it.next();
					// Styles with no rules are skipped and the loop moves to the next style.
					if (estilo.getRules() == null || estilo.getRules().isEmpty()) {
						continue;
					} else {
						// un estilo compuesto se convierte en un colorThemingStyle
						if (estilo.getFeatureTypeName().equalsIgnoreCase(COMPOUND_STYLE)) {
							// The return ends processing, so styles after a compound style are
							// never applied.
							this.addColorThemingStyle(layer, estilo.getRules());
							return;
						}

						Iterator itReglas = estilo.getRules().iterator();
						while (itReglas.hasNext()) {
							SLDRule regla = (SLDRule) itReglas.next();
							// Scale limits and filter are overwritten by each rule, so the layer
							// keeps those of the rule iterated last; e.g. rules with min scales
							// 1000 then 5000 leave 5000.
							layer.setMinScale(regla.getMinScaleDenominator());
							layer.setMaxScale(regla.getMaxScaleDenominator());
							layer.setFilter(regla.getSqlFilter());

							regla.getSymbols();
							// en cada regla habra uno o varios simbolos y por
							// tanto
							// hay que iterar
							Iterator iter = regla.getSymbols().iterator();
							while (iter.hasNext()) {

								Symbolizer simbolo = (Symbolizer) iter.next();
								// Symbolizer kinds are told apart by exact class equality against
								// lazily cached Class objects, so subclasses match none of the
								// four branches.
								Class simboloClass = simbolo.getClass();
								Class pointClass = classPointSymbolizer;
								if (pointClass == null) {
									try {
										pointClass = Class
												.forName("org.obnenia.sig.core.catalog.sld.symbolizer.PointSymbolizer");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									classPointSymbolizer = pointClass;
								}     

								if (simboloClass.equals(pointClass)) {
									// es puntual
									PointSymbolizer simboloPuntual = (PointSymbolizer) simbolo;
									// The graphic is cast to Mark; any other graphic throws
									// ClassCastException, which the outer catch logs.
									Mark graphic = (Mark) simboloPuntual.getGraphic();
									// The mark type picks the vertex style: square, triangle, and
									// any other value falls back to a ring.
									if (graphic.getType().equals("square")) {
										this.addSquareSymbol(layer, simboloPuntual);
										continue;
									} else if (graphic.getType().equals("triangle")) {
										this.addTriangleSymbol(layer, simboloPuntual);
										continue;
									} else {
										// por defecto se usa el anillo
										this.addRingSymbol(layer, simboloPuntual);
										continue;
									}

								}

								Class polygonSimboloClass = simbolo.getClass();
								Class polygonClass = classPolygonSymbolizer;
								if (polygonClass == null) {
									try {
										polygonClass = Class
												.forName("org.obnenia.sig.core.catalog.sld.symbolizer.PolygonSymbolizer");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									classPolygonSymbolizer = polygonClass;
								}  

								if (polygonSimboloClass.equals(polygonClass)) {
									// es poligonal
									LOGGER.info("Simbolo basico Poligonal");
									PolygonSymbolizer simboloBasico = (PolygonSymbolizer) simbolo;
									// Polygon and line symbolizers change the layer's existing
									// basic style in place rather than adding a new style.
									BasicStyle basicStyle = layer.getBasicStyle();
									this.addBasicSymbol(basicStyle, simboloBasico);
									continue;
								}

								// esta instruccion para ver que tipo de simbolo
								// es
								Class lineSimboloClass = simbolo.getClass();
								Class lineClass = classLineSymbolizer;
								if (lineClass == null) {
									try {
										lineClass = Class
												.forName("org.obnenia.sig.core.catalog.sld.symbolizer.LineSymbolizer");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									classLineSymbolizer = lineClass;
								}  

								if (lineSimboloClass.equals(lineClass)) {
									// es lineal
									LOGGER.info("Simbolo basico Lineal");
									LineSymbolizer simboloBasico = (LineSymbolizer) simbolo;
									BasicStyle basicStyle = layer.getBasicStyle();
									this.addBasicSymbol(basicStyle, simboloBasico);
									continue;
								}

								Class textSimboloClass = simbolo.getClass();
								Class textClass = classTextSymbolizer;
								if (textClass == null) {
									try {
										textClass = Class
												.forName("org.obnenia.sig.core.catalog.sld.symbolizer.TextSymbolizer");
									} catch (ClassNotFoundException e) {
										throw new NoClassDefFoundError(e.getMessage());
									}
									classTextSymbolizer = textClass;
								}   

								if (textSimboloClass.equals(textClass)) {
									// es textual
									LOGGER.info("Simbolo textual");
									// Text symbolizers configure the layer's label style; each
									// later text symbolizer overwrites the same settings.
									final LabelStyle label = layer.getLabelStyle();
									this.addlabelSymbol(label, (TextSymbolizer) simbolo);
								}

							}

						}

					}

				}

			}

		} catch (Exception ex) {

			// Logged only; the caller goes on with the layer as styled so far.
			LOGGER.error("", ex);
		}

	}

	/**
	 * Swaps the current vertex style for an enabled SquareVertexStyle with its default colors and
	 * size, leaving the basic style unchanged.
	 */
	private void addSquareSymbol(Layer layer) {

		layer.removeStyle(layer.getVertexStyle());
		SquareVertexStyle squareVertex = new SquareVertexStyle();
		squareVertex.setEnabled(true);
		layer.addStyle(squareVertex);

	}

	/**
	 * Replaces the vertex style with a square one and copies the mark's fill, opacity and stroke
	 * colour into the layer's basic style.
	 */
	private void addSquareSymbol(Layer layer, PointSymbolizer simboloPuntual) {
		layer.removeStyle(layer.getVertexStyle());

		BasicStyle estiloBasico = layer.getBasicStyle();

		SquareVertexStyle saquareVertexStyle = new SquareVertexStyle();

		Mark graphic = (Mark) simboloPuntual.getGraphic();
		Fill relleno = graphic.getFill();
		// Color.decode parses a numeric string, e.g. #FF0000 gives red (255, 0, 0); a string it
		// cannot parse throws NumberFormatException, which addSymbols catches.
		saquareVertexStyle.setFillColor(Color.decode(relleno.getFill()));

		Stroke stroke = graphic.getStroke();

		estiloBasico.setFillColor(Color.decode(relleno.getFill()));
		estiloBasico.setRenderingFill(true);
		// Opacity 0..1 is scaled and truncated, e.g. 0.5 * 255 = 127.5 gives alpha 127.
		estiloBasico.setAlpha((int) (relleno.getFill_opacity() * 255));
		estiloBasico.setLineColor(Color.decode(stroke.getStroke()));
		// Square and triangle marks set a line width of 0, while the ring variant takes the stroke
		// width.
		estiloBasico.setLineWidth(0);
		saquareVertexStyle.setSize(graphic.getSize());
		saquareVertexStyle.setEnabled(true);
		layer.addStyle(saquareVertexStyle);

	}

	/**
	 * Same steps as the square variant but with a ring vertex style and a line width taken from
	 * the stroke width, truncated to int.
	 */
	private void addRingSymbol(Layer layer, PointSymbolizer simboloPuntual) {

		layer.removeStyle(layer.getVertexStyle());

		BasicStyle estiloBasico = layer.getBasicStyle();

		RingVertexStyle ringVertexStyle = new RingVertexStyle();

		Mark graphic = (Mark) simboloPuntual.getGraphic();
		Fill relleno = graphic.getFill();
		ringVertexStyle.setFillColor(Color.decode(relleno.getFill()));

		Stroke stroke = graphic.getStroke();

		estiloBasico.setFillColor(Color.decode(relleno.getFill()));
		estiloBasico.setRenderingFill(true);
		estiloBasico.setAlpha((int) (relleno.getFill_opacity() * 255));
		estiloBasico.setLineColor(Color.decode(stroke.getStroke()));
		estiloBasico.setLineWidth((int) stroke.getStroke_width());

		ringVertexStyle.setSize(graphic.getSize());
		ringVertexStyle.setEnabled(true);
		layer.addStyle(ringVertexStyle);

	}

	/**
	 * Same steps as the square variant with a triangle vertex style and line width 0.
	 */
	private void addTriangleSymbol(Layer layer, PointSymbolizer simboloPuntual) {

		layer.removeStyle(layer.getVertexStyle());

		BasicStyle estiloBasico = layer.getBasicStyle();

		TriangleVertexStyle triangleVertexStyle = new TriangleVertexStyle();

		Mark graphic = (Mark) simboloPuntual.getGraphic();
		Fill relleno = graphic.getFill();
		triangleVertexStyle.setFillColor(Color.decode(relleno.getFill()));

		Stroke stroke = graphic.getStroke();

		estiloBasico.setFillColor(Color.decode(relleno.getFill()));
		estiloBasico.setRenderingFill(true);
		estiloBasico.setAlpha((int) (relleno.getFill_opacity() * 255));
		estiloBasico.setLineColor(Color.decode(stroke.getStroke()));
		estiloBasico.setLineWidth(0);
		triangleVertexStyle.setSize(graphic.getSize());
		triangleVertexStyle.setEnabled(true);
		layer.addStyle(triangleVertexStyle);

	}

	/**
	 * Fills a BasicStyle from a polygon symbolizer; a missing stroke turns line rendering off and
	 * a missing fill turns fill rendering off.
	 */
	private void addBasicSymbol(BasicStyle basicStyle, PolygonSymbolizer simboloBasico) {

		basicStyle.setEnabled(true);
		LOGGER.info("Comprobamos si existe color de linea");
		if (simboloBasico.getStroke() != null) {
			Stroke stroke = simboloBasico.getStroke();
			basicStyle.setLineColor(Color.decode(stroke.getStroke()));
			// Stroke width is truncated, e.g. 1.8 becomes 1.
			basicStyle.setLineWidth((int) stroke.getStroke_width());
			basicStyle.setRenderingLine(true);
		} else {
			LOGGER.warn("No existe color de linea");
			basicStyle.setRenderingLine(false);
		}

		// Color relleno
		LOGGER.info("Comprobamos si existe color de relleno");
		if (simboloBasico.getFill() != null) {
			Fill fill = simboloBasico.getFill();
			Color color = Color.decode(fill.getFill());
			// Alpha is opacity times 255, truncated, e.g. 0.3 * 255 = 76.5 gives 76.
			int alpha = new Double(fill.getFill_opacity() * 255).intValue();
			basicStyle.setAlpha(alpha);
			basicStyle.setFillColor(color);
			basicStyle.setRenderingFill(true);
		} else {
			LOGGER.warn("No existe color de relleno");
			basicStyle.setRenderingFill(false);
		}

	}

	/**
	 * Fills a BasicStyle from a line symbolizer and always turns fill rendering off.
	 */
	private void addBasicSymbol(BasicStyle basicStyle, LineSymbolizer simboloBasico) {

		// When a stroke exists setRenderingLine is not called, so the line rendering flag keeps
		// whatever value the style already had.
		if (simboloBasico.getStroke() != null) {
			Stroke stroke = simboloBasico.getStroke();
			basicStyle.setLineColor(Color.decode(stroke.getStroke()));
			basicStyle.setLineWidth((int) stroke.getStroke_width());
		} else {
			LOGGER.warn("No existe color de linea");
			basicStyle.setRenderingLine(false);
		}

		basicStyle.setRenderingFill(false);
		basicStyle.setEnabled(true);

	}

	/**
	 * Builds one ColorThemingStyle from rules whose URL filter has the form attribute=value: each
	 * value becomes a key, typed to the attribute's Java class, that maps to a BasicStyle built
	 * from the rule's symbolizers.
	 */
	private void addColorThemingStyle(Layer layer, Set rules) {
		String propiedad = "";
		Map map = new HashMap();

		// The attribute type is read from the innermost wrapped collection's schema so the filter
		// value can be parsed to the same Java class as the feature values.
		FeatureSchema schema = layer.getFeatureCollectionWrapper().getUltimateWrappee().getFeatureSchema();
		// cada regla fija la escala de la capa, se queda la de la ultima
		Iterator iter_ = rules.iterator();
		while (iter_.hasNext()) {
			SLDRule item = (SLDRule) iter_.next();
			// As in addSymbols, each rule overwrites the layer's scale limits, so the last rule
			// iterated sets them.
			layer.setMinScale(item.getMinScaleDenominator());
			layer.setMaxScale(item.getMaxScaleDenominator());
			String urlFilter = item.getUrlFilter();
			// The filter is split on '=': for TIPO=3 the property is TIPO and the value is 3; for
			// A=b=c only b is taken. The property kept for the theming style is that of the last
			// rule.
			StringTokenizer st = new StringTokenizer(urlFilter, "=");
			// habra una propiedad
			propiedad = st.nextToken();

			// tipo de la propiedad
			AttributeType tipo = schema.getAttributeType(propiedad);
			Class claseTipo = tipo.toJavaClass();
			String valor = st.nextToken();
			Object key = null;

			Class longClass = classLong;
			if (longClass == null) {
				try {
					longClass =  Class.forName("java.lang.Long");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				classLong = longClass;
			} 

			// The value is parsed to Long, Integer, Double or Date to match the attribute class,
			// and kept as a String otherwise; e.g. 3 on an Integer attribute gives key Integer 3,
			// while abc there throws NumberFormatException to addSymbols.
			if (claseTipo.equals(longClass)) {
				key = new Long(valor);
			} else {
				
				Class integerClass = classInteger;
				if (integerClass == null) {
					try {
						integerClass =  Class.forName("java.lang.Integer");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					classInteger = integerClass;
				} 

				if (claseTipo.equals(integerClass)) {
					key = new Integer(valor);
				} else {
					Class doubleClass = classDouble;
					if (doubleClass == null) {
						try {
							doubleClass =  Class.forName("java.lang.Double");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						classDouble = doubleClass;
					}
					
					if (claseTipo.equals(doubleClass)) {
						key = new Double(valor);
					} else {
						Class dateClass = classDate;
						if (dateClass == null) {
							try {
								dateClass =  Class.forName("java.util.Date");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
							classDate = dateClass;
						}
						if (claseTipo.equals(dateClass)) {
							// Date(String) is the JDK's deprecated parsing constructor and throws
							// IllegalArgumentException for text it cannot read.
							key = new Date(valor);
						} else {
							key = valor;
						}

					}

				}
			}

			item.getSymbols();

			// en cada regla habra uno o varios simbolos y por
			// tanto
			// hay que iterar
			Iterator iter = item.getSymbols().iterator();
			while (iter.hasNext()) {

				Symbolizer simbolo = (Symbolizer) iter.next();
				Class simboloClass = simbolo.getClass();
				Class pointClass = classPointSymbolizer;
				if (pointClass == null) {
					try {
						pointClass =  Class.forName("org.obnenia.sig.core.catalog.sld.symbolizer.PointSymbolizer");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					classPointSymbolizer = pointClass;
				} 

				if (simboloClass.equals(pointClass)) {
					// es puntual
					PointSymbolizer simboloPunto = (PointSymbolizer) simbolo;
					// Point symbols get a fresh BasicStyle coloured from the mark; only that
					// BasicStyle is put into the map under the rule's key.
					BasicStyle estiloBasico = new BasicStyle();
					RingVertexStyle ringVertexStyle = new RingVertexStyle();

					Mark graphic = (Mark) simboloPunto.getGraphic();
					Fill relleno = graphic.getFill();
					ringVertexStyle.setFillColor(Color.decode(relleno.getFill()));

					Stroke stroke = graphic.getStroke();

					estiloBasico.setFillColor(Color.decode(relleno.getFill()));
					estiloBasico.setRenderingFill(true);
					estiloBasico.setAlpha((int) (relleno.getFill_opacity() * 255));
					estiloBasico.setLineColor(Color.decode(stroke.getStroke()));
					estiloBasico.setLineWidth((int) stroke.getStroke_width());

					ringVertexStyle.setSize(graphic.getSize());
					ringVertexStyle.setEnabled(true);
					// A later symbolizer or rule with an equal key replaces the earlier entry.
					map.put(key, estiloBasico);
					continue;

				}

				Class polygonSimboloClass = simbolo.getClass();
				Class polygonClass = classPolygonSymbolizer;
				if (polygonClass == null) {
					try {
						polygonClass =  Class.forName("org.obnenia.sig.core.catalog.sld.symbolizer.PolygonSymbolizer");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					classPolygonSymbolizer = polygonClass;
				} 

				if (polygonSimboloClass.equals(polygonClass)) {
					// es poligonal
					LOGGER.info("Simbolo basico Poligonal");
					PolygonSymbolizer simboloBasico = (PolygonSymbolizer) simbolo;
					BasicStyle basicStyle = new BasicStyle();
					this.addBasicSymbol(basicStyle, simboloBasico);
					map.put(key, basicStyle);
					continue;
				}

				// esta instruccion para ver que tipo de simbolo
				// es
				Class lineSimboloClass = simbolo.getClass();
				Class lineClass = classLineSymbolizer;
				if (lineClass == null) {
					try {
						lineClass =  Class.forName("org.obnenia.sig.core.catalog.sld.symbolizer.LineSymbolizer");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					classLineSymbolizer = lineClass;
				} 

				if (lineSimboloClass.equals(lineClass)) {
					// es lineal
					LOGGER.info("Simbolo basico Lineal");
					LineSymbolizer simboloBasico = (LineSymbolizer) simbolo;
					BasicStyle basicStyle = new BasicStyle();
					this.addBasicSymbol(basicStyle, simboloBasico);
					map.put(key, basicStyle);
					continue;
				}

				Class textSimboloClass = simbolo.getClass();
				Class textClass = classTextSymbolizer;
				if (textClass == null) {
					try {
						textClass =  Class.forName("org.obnenia.sig.core.catalog.sld.symbolizer.TextSymbolizer");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					classTextSymbolizer = textClass;
				} 

				if (textSimboloClass.equals(textClass)) {
					// es textual
					LOGGER.info("Simbolo textual");
					// Text symbolizers are not keyed; they set the layer's shared label style.
					final LabelStyle label = layer.getLabelStyle();
					this.addlabelSymbol(label, (TextSymbolizer) simbolo);
				}

			}

		}
		// The theming uses the last rule's property, the value-to-style map and a null third
		// argument.
		ColorThemingStyle estilo = new ColorThemingStyle(propiedad, map,null);
		estilo.setEnabled(true);
		// The basic style is removed so the theming style alone decides fill and line per feature.
		layer.removeStyle(layer.getBasicStyle());
		layer.addStyle(estilo);

	}

	/**
	 * Configures the label style from a text symbolizer; without properties nothing is changed and
	 * a warning is logged.
	 */
	private void addlabelSymbol(LabelStyle label, TextSymbolizer simboloEtiqueta) {
		if (simboloEtiqueta.getProperties() != null) {
			Iterator it = simboloEtiqueta.getProperties().iterator();
			while (it.hasNext()) {
				// Each property overwrites the label attribute, so with properties NAME then CODE
				// the label shows CODE.
				label.setAttribute(((LabelProperty) it.next()).getLabelProperty());

			}

			label.setSeparator(simboloEtiqueta.getSeparator());
			Font font = (simboloEtiqueta.getFont()).toAWTFont();
			label.setFont(font);
			// por defecto esto se quedara en false
			label.setScaling(false);

			// The placement is cast to PointPlacement; without one the anchor point keeps its
			// current value.
			PointPlacement lab = (PointPlacement) simboloEtiqueta.getPlacement();
			if (lab != null) {
				label.setAnchorPoint(lab.getAnchorPointX(), lab.getAnchorPointY());
			}
			// en labelSymbolizer habra que coger el color y por tanto hay que
			// poner esto.
			Fill fill = simboloEtiqueta.getFill();
			// The opacity is zeroed on the symbolizer's own Fill object; the label colour comes
			// only from the fill string through Color.decode.
			fill.setFill_opacity((float) 0);
			label.setColor(Color.decode(fill.getFill()));
			label.setEnabled(true);
		} else {
			LOGGER.warn("No existe ninguna etiqueta por la que etiquetar");
		}

	}

	/**
	 * Class objects cached for exact-class comparisons; each is null until its first comparison,
	 * is resolved by Class.forName, and is shared by every instance afterwards.
	 */
	static Class classDBDataAccesor;
	static Class classPointSymbolizer;
	static Class classPolygonSymbolizer;
	static Class classLineSymbolizer;
	static Class classTextSymbolizer;
	static Class classLong;
	static Class classInteger;
	static Class classDouble;
	static Class classDate;

}
