package org.obnenia.sig.core.io.dataaccesor;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.obnenia.sig.core.feature.FeaturePrimaryKeyValue;
import org.obnenia.sig.core.io.dataaccesor.filedata.shapefilereader.DbaseFileRandomAccess;
import org.obnenia.sig.core.io.dataaccesor.filedata.shapefilereader.ShapefileRandomAccess;
import org.obnenia.sig.core.io.dataaccesor.filedata.util.IndexFile;
import org.obnenia.sig.core.io.dataaccesor.filedata.util.IndexRecord;
import org.obnenia.sig.core.io.dataaccesor.filedata.util.SHPEnvelope;
import org.obnenia.sig.core.io.spatialindex.FileRtreeSpatialIndex;
import org.geotools.filter.Filter;

/**
 * Reads a shapefile record by record on demand from the .shp, .dbf and index files. Queries go
 * through queryResolver, which uses the R-tree if its file exists and otherwise scans every
 * record.
 */
public class ShapeFileOnDemandDataAccesor extends AbstractJumpDataAccesor {
	public final static String SHP_EXTENSION = ".shp";
	public final static String INDEX_EXTENSION = ".sdx";
	public final static String DBF_EXTENSION = ".dbf";
	public final static String SPATIAL_INDEX_EXTENSION = ".idx";

	public final static Logger LOGGER = Logger
			.getLogger("org.obnenia.sig.core.io.dataaccesor.ShapeFileOnDemandDataAccesor");

	private DbaseFileRandomAccess dbaseFile;
	private IndexFile indexFile;
	private ShapefileRandomAccess shapeFile;
	private FileRtreeSpatialIndex spatialIndexFile;
	private String spatialIndexPath;
	private String shapePath;

	private static GeometryFactory geometryFactory = new GeometryFactory();

	private SpatialQueryResolver queryResolver;


	/**
	 * Se construye a partir del path donde están el conjunto de files que
	 * compone el shapefile.
	 * 
	 * <p>
	 * El path no debe contener extensión, pues al construir internamente el
	 * path, se le añaden las extensiones de los files que componen el shapefile
	 * (.shp, .dbf, /rtree_<shape name>.idx ). <br>
	 * Cuando se trabaje con shapefiles voluminosos el primer path del
	 * constructor debe apuntar hacia un directorio con capacidades de I/O
	 * aceptables y sirve para almacenar el file de spatial indexing.
	 * 
	 * @param spatialIndexPath
	 *            path donde se hayan los índices espaciales o donde se
	 *            almacenarán.
	 * @param shapePath
	 *            path donde esté el conjunto de archivos que componen el
	 *            shapefile.
	 */
	public ShapeFileOnDemandDataAccesor(String spatialIndexPath, String shapePath) {
		this.spatialIndexPath = spatialIndexPath;
		this.shapePath = shapePath;

		try {
			this.indexFile = new IndexFile(shapePath);
			this.dbaseFile = new DbaseFileRandomAccess(shapePath + DBF_EXTENSION);
			this.shapeFile = new ShapefileRandomAccess(new RandomAccessFile(shapePath + SHP_EXTENSION, "r"));
			// Runs after the three files are open, because both resolvers read features through
			// this accessor. Any failure while opening is logged and rethrown unchecked.
			verifyIndex();

		} catch (Exception ex) {
			LOGGER.error(ex);
			throw new RuntimeException(ex);
		}
	}

	private void verifyIndex() throws IOException {
		if (isSpatialIndexed()) {
			// The shape name is the text after the last File.separator. With no separator,
			// lastIndexOf gives -1 and the whole path is used.
			String shapeName = shapePath.substring(shapePath.lastIndexOf(File.separator) + 1, shapePath.length());
			spatialIndexFile = new FileRtreeSpatialIndex(spatialIndexPath, shapeName);
			queryResolver = new FileSpatialIndexQueryResolver(spatialIndexFile, this);
		} else {
			queryResolver = new SequentialScanQueryResolver(this);
		}
	}

	/**
	 * Retorna true si existe el file de spatial indexing asociado a un shapefile
	 * ya construido.
	 * 
	 * @return false en otro caso.
	 */
	public boolean isSpatialIndexed() {
		String shapeName = shapePath.substring(shapePath.lastIndexOf(File.separator) + 1, shapePath.length());
		// For example, spatialIndexPath "idx" and shapePath "data/roads" give
		// "idx/rtree_roads.idx" when the separator is "/".
		String fileName = spatialIndexPath + File.separator + "rtree_" + shapeName + SPATIAL_INDEX_EXTENSION;
		File file = new File(fileName);

		// File.length() returns 0 for a missing file, so a missing index file and an empty one
		// both count as not indexed.
		if (file.length() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Crea el file de spatial indexing para un shapefile que no tenga.
	 * 
	 * @throws IOException
	 */
	public void createIndex() throws IOException, Exception {
		String shapeName = shapePath.substring(shapePath.lastIndexOf(File.separator) + 1, shapePath.length());
		spatialIndexFile = new FileRtreeSpatialIndex(spatialIndexPath, shapeName);

		// Se crea el spatial index en disco.
		spatialIndexFile.createSpatialIndex();

		int numRecords = indexFile.getRecordNum();
		// Record numbers stored in the R-tree are 1-based, while index and dbf records are
		// 0-based, hence i - 1. ShapeFeatureIterator passes the stored number back to leeFeature.
		for (int i = 1; i <= numRecords; i++) {
			IndexRecord indexRecord = indexFile.getIndexRecord(i - 1);
			int offset = indexRecord.getOffset();
			int length = indexRecord.getLength();
			// La geometria del registro de posición
			Geometry geometry = shapeFile.read(geometryFactory, offset, length);
			spatialIndexFile.insert(geometry.getEnvelopeInternal(), new Long(i));
		}

		// From here on, queries use the new index instead of the sequential scan chosen at
		// construction.
		queryResolver = new FileSpatialIndexQueryResolver(spatialIndexFile, this);

	}

	public FeatureSchema getShapefileSchema() {
		FeatureSchema fs = new FeatureSchema();
		int numfields = dbaseFile.getNumFields();

		// add a GEOMETRY type attribute for geometry column
		fs.addAttribute("GEOMETRY", AttributeType.GEOMETRY);

		for (int j = 0; j < numfields; j++) {
			fs.addAttribute(dbaseFile.getFieldName(j), AttributeType.toAttributeType(dbaseFile.getFieldType(j)));
		}

		return fs;
	}

	/**
	 * Lee un registro del DBF con el índice pasado como parámetro y de acuerdo
	 * a la posición y tamaño del registro a leer, leé el registro .shp.
	 * 
	 * @param recordNumber
	 *            número de registro, empezando en 1.
	 * @return la <strong>Feature</strong> correspondiente.
	 * @throws IOException
	 */
	private Feature leeFeature(int recordNumber) throws IOException, Exception {
		// Dbf fields missing from schema are skipped and stay unset on the feature.
		BasicFeature feature = new BasicFeature(schema);

		// Lee el registro del dbf correspondiente
		StringBuffer s = dbaseFile.GetDbfRec(recordNumber - 1);

		// Los parsea para recuperar los valores de los atributos
		int numDbfFields = dbaseFile.getNumFields();

		for (int i = 0; i < numDbfFields; i++) {
			Object fieldValue = dbaseFile.ParseRecordColumn(s, i);
			String dbfNameField = dbaseFile.getFieldName(i);

			if (schema.hasAttribute(dbfNameField)) {
				feature.setAttribute(dbfNameField, fieldValue);
			}
		}

		IndexRecord indexRecord = indexFile.getIndexRecord(recordNumber - 1);
		// La geometria del registro de posición
		Geometry geometry = shapeFile.read(geometryFactory, indexRecord.getOffset(), indexRecord.getLength());
		feature.setGeometry(geometry);
		return feature;
	}

	public long addFeature(Feature feature) {
		throw new UnsupportedOperationException("El método addFeature() aún no está implementado.");
	}

	public List uncachedQuery(Envelope rectangle) {
		return this.query(rectangle);
	}

	/**
	 * The query string is ignored; only the rectangle is used.
	 */
	public List uncachedQuery(String query, Envelope rectangle) {
		return this.query(rectangle);
	}

	/**
	 * El filtro se ignora; sólo se consulta por el <strong>Envelope</strong>.
	 * 
	 * @param filter
	 *            filtro (no utilizado).
	 * @param rectangle
	 *            <strong>Envelope</strong> con el área geográfica de la
	 *            consulta.
	 * @return un <strong>List</strong> con las <strong>Feature</strong> que
	 *         intersectan el área.
	 */
	public List query(String filter, Envelope rectangle) {
		return query(rectangle);
	}

	public List query(Envelope rectangle) {
		ArrayList solucion = new ArrayList();
		Iterator featureIterator = queryResolver.resolve(rectangle);

		while (featureIterator.hasNext()) {
			solucion.add((Feature) featureIterator.next());
		}

		return solucion;
	}

	public FeatureIterator queryIterator(Envelope rectangle) {
		return null;
	}

	/**
	 * Records that fail to read are logged and left out, so the list can be shorter than size().
	 */
	public List getFeatures() {
		ArrayList solucion = new ArrayList();

		int numRecords = indexFile.getRecordNum();
		for (int i = 1; i <= numRecords; i++) {
			try {
				solucion.add(leeFeature(i));
			} catch (Exception ex) {
				LOGGER.error(ex);
			}
		}

		return solucion;
	}

	public FeatureIterator getFeaturesIterator() {
		// Yields Long record numbers 1..size(); for example, size 3 gives 1, 2, 3.
		final int numRecords = size();
		Iterator allRecordsIterator = new Iterator() {
			int numIterados = 0;

			public boolean hasNext() {
				if (numIterados < numRecords) {
					return true;
				}
				return false;
			}

			public Object next() {
				Long solucion = new Long(numIterados + 1);
				numIterados++;
				return solucion;
			}

			public void remove() {
			}
		};
		return new ShapeFeatureIterator(allRecordsIterator, this);
	}

	public Feature[] getByExpresion(Filter expresion, String filtroSql, Envelope vista) {
		throw new UnsupportedOperationException("El método getByExpresion() aún no está implementado.");
	}

	public FeatureIterator getIteratorByExpresion(Filter filtro, Envelope vista) {
		throw new UnsupportedOperationException("El método getIteratorByExpresion() aún no está implementado.");
	}

	public Feature[] getBySQL(String whereSql) {
		throw new UnsupportedOperationException("El método getBySQL() aún no está implementado.");
	}

	public FeatureIterator getIteratorBySQL(String whereSql) {
		throw new UnsupportedOperationException("El método getIteratorBySQL() aún no está implementado.");
	}

	public List getByAttribute(String atributeName, Object atributeValue) {
		throw new UnsupportedOperationException("El método getByAttribute() aún no está implementado.");
	}

	public List getByAttribute(String[] atributeNames, Object[] atributeValues) {
		throw new UnsupportedOperationException("El método getByAttribute() aún no está implementado.");
	}

	public void addAll(Collection features) {
		throw new UnsupportedOperationException("El método addAll() aún no está implementado.");
	}

	public void update(Feature feature) {
		throw new UnsupportedOperationException("El método update() aún no está implementado.");

	}

	public Envelope getEnvelope() {
		SHPEnvelope shpEnvelope = indexFile.getFileMBR();
		// SHPEnvelope bounds map to Envelope(x1, x2, y1, y2): west and east as x, south and north
		// as y.
		return new Envelope(shpEnvelope.west, shpEnvelope.east, shpEnvelope.south, shpEnvelope.north);
	}

	public int size() {
		return indexFile.getRecordNum();
	}

	public Feature[] getByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
		throw new UnsupportedOperationException("El método getByPrimaryKey() aún no está implementado.");
	}

	public FeatureIterator getIteratorByPrimaryKey(FeaturePrimaryKeyValue[] keys) {
		throw new UnsupportedOperationException("El método getIteratorByPrimaryKey() aún no está implementado.");
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void createPersistentStore() {
		throw new UnsupportedOperationException("El método createPersistentStore() aún no está implementado.");
	}

	public interface SpatialQueryResolver {
		public Iterator resolve(Envelope rectangle);
	}

	public class FileSpatialIndexQueryResolver implements SpatialQueryResolver {
		private FileRtreeSpatialIndex spatialIndexFile;
		private ShapeFileOnDemandDataAccesor dataAccesor;

		public FileSpatialIndexQueryResolver(FileRtreeSpatialIndex spatialIndexFile,
				ShapeFileOnDemandDataAccesor dataAccesor) {
			this.spatialIndexFile = spatialIndexFile;
			this.dataAccesor = dataAccesor;
		}

		public Iterator resolve(Envelope rectangle) {
			try {
				// An IOException from the index query gives an empty result instead of an error.
				return new ShapeFeatureIterator(spatialIndexFile.queryIterator(rectangle), dataAccesor);
			} catch (IOException ex) {
				return new ArrayList().iterator();
			}
		}
	}

	public class SequentialScanQueryResolver implements SpatialQueryResolver {
		private ShapeFileOnDemandDataAccesor dataAccesor;

		public SequentialScanQueryResolver(ShapeFileOnDemandDataAccesor dataAccesor) {
			this.dataAccesor = dataAccesor;
		}

		public Iterator resolve(final Envelope rectangle) {
			return new Iterator() {
				private Iterator featuresIterator = dataAccesor.getFeaturesIterator();
				private Feature nextFeature;

				// Each call advances the underlying iterator until a feature's envelope intersects
				// the rectangle. next() returns that feature and clears it, so next() without a
				// prior hasNext() returns null.
				public boolean hasNext() {
					boolean solucion = false;
					while (featuresIterator.hasNext() && !solucion) {
						Feature feature = (Feature) featuresIterator.next();
						// Only envelopes are compared, so a feature whose bounding box meets the
						// rectangle is returned even if its geometry does not.
						Envelope featureEnvelope = feature.getGeometry().getEnvelopeInternal();

						if (featureEnvelope.intersects(rectangle)) {
							nextFeature = feature;
							solucion = true;
						}
					}

					if (nextFeature != null) {
						return true;
					}
					return false;
				}

				public Object next() {
					Feature solucion = nextFeature;
					nextFeature = null;
					return solucion;
				}

				public void remove() {
				}
			};
		}
	}

	/**
	 * Este iterador, toma un iterador que entrega posiciones de registros en un
	 * shapefile que se quiere iterar para obtener y retornar las correctas
	 * <strong>Feature</strong>.
	 * 
	 */
	public class ShapeFeatureIterator implements FeatureIterator {
		/**
		 * Must yield Long values holding 1-based record numbers.
		 */
		private Iterator indexRecordIterator;
		private ShapeFileOnDemandDataAccesor dataAccesor;

		public ShapeFeatureIterator(Iterator indexRecordIterator, ShapeFileOnDemandDataAccesor dataAccesor) {
			this.indexRecordIterator = indexRecordIterator;
			this.dataAccesor = dataAccesor;
		}

		public void close() {
			indexRecordIterator = null;
		}

		public boolean hasNext() {
			return indexRecordIterator.hasNext();
		}

		public Object next() {
			int nextPosition = ((Long) indexRecordIterator.next()).intValue();
			try {
				return dataAccesor.leeFeature(nextPosition);
			} catch (Exception ex) {
				LOGGER.error(new StringBuffer("Error tratando de leer el registro ").append(nextPosition).toString(),
						ex);
				// A record that fails to read gives a null element; iteration continues with the
				// next position.
				return null;
			}
		}

		public void remove() {
		}

	}

	public boolean checkMaxFeaturesOf(Envelope envelope) {
		// TODO Esto hay que implementarlo.
		return true;
	}

	public List query(Envelope rectangle, boolean checkScale) {
		return null;
	}

	public List getByAttribute(String[] atributeNames, Object[] atributeValues, String[] atributesOrdered,
			String[] atributesSelect, String clausulaSELECT) {
		return null;
	}

	public void updateAll(List features) {

	}

	public void removeAll(Collection features) {

	}

	public List getBySQL(String sql, int n) {

		return null;
	}

}
