/*
 * Keeps features in memory on top of the JUMP FeatureDataset and adds lookups by attribute
 * equality. Each attribute lookup scans every feature in list order and compares values with
 * equals, so its cost grows with the size of the collection. The spatial query delegates to the
 * parent dataset and logs how long it took and the JVM memory figures. The array-based lookups
 * catch any exception, log it and return an empty list or false, so a failure looks the same as no
 * match.
 */
package org.obnenia.sig.core.feature;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureDataset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class FeatureCollectionOnMemory extends FeatureDataset{
    private static final Logger LOGGER = Logger.getLogger(" org.obnenia.sig.core.feature.FeatureCollectionOnMemory"); 
  
    /**
     * The schema must be a FeatureSchemaWithPK, so the collection always carries primary key
     * information.
     */
    public FeatureCollectionOnMemory(Collection newFeatures, FeatureSchemaWithPK featureSchema)
    {
    	super(newFeatures,featureSchema);
    }



    public List query(Envelope envelope)
 {

  // The timing covers only the parent's envelope query; memory figures are divided by 1024*1024
  // and truncated to whole megabytes.
  long t1 =System.currentTimeMillis();
	List resultado= super.query(envelope);
	long t2= System.currentTimeMillis();
  LOGGER.info(new StringBuffer("Time of query of FeatureCollectionInMemory:").append(t2-t1).append("ms.").toString());
  LOGGER.info(new StringBuffer("Max Memory: ").append(Runtime.getRuntime().maxMemory()/(1024*1024)).append("MB. ").
  append("Total Memory: ").append(Runtime.getRuntime().totalMemory()/(1024*1024)).append("MB. ").
  append("Used Memory: ").append((Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/(1024*1024)).append("MB").toString());
  return resultado;
 }

   public List getByAttribute(String atributeName, Object atributeValue)
   {
       ArrayList resultado=new ArrayList();
       // A null value never matches, because stored nulls are skipped below, so the scan is
       // avoided.
       if (atributeValue==null) return resultado;
       Iterator it=this.getFeatures().iterator();
       while (it.hasNext()) {
           Feature feat = (Feature) it.next();
         try {
          Object value=feat.getAttribute(atributeName);
          if (value!=null && value.equals(atributeValue)) resultado.add(feat);
         } catch (Exception ex) {
             // Only the failing feature is skipped; the scan continues with the rest.
             LOGGER.error("",ex);
         }
       }
       return resultado;
   }
    
   
   public List getByAttribute(String []campos, Object []valores)
   {
       ArrayList resultado=new ArrayList();
       
       try {
        //Recorremos la lista de features
        Iterator it=this.getFeatures().iterator();
        while (it.hasNext()) {
          Feature feat = (Feature) it.next();
          // All pairs are joined with AND, and the loop stops at the first mismatch; an empty
          // campos matches every feature. valores must be at least as long as campos.
          boolean condition=true;
          // Mientras cumpla la condiciones se iteran todos los atributos
          for (int i=0; i< campos.length && condition; i++) {
              String campo= campos[i];
              Object valor= valores[i];
              condition= feat.getAttribute(campo)!=null && feat.getAttribute(campo).equals(valor);
          }
          if (condition) resultado.add(feat);
       }
       return resultado;
       } catch (Exception ex) {
           LOGGER.error("",ex);
       }
       // Any exception discards the matches found so far and returns an empty list.
       return new ArrayList();
   }
    
   
   public boolean checkByAttribute(String []campos, Object []valores,boolean[] condiciones)
   {
       try {
        //Recorremos la lista de features
        Iterator it=this.getFeatures().iterator();
        while (it.hasNext()) {
          Feature feat = (Feature) it.next();
          boolean condition=true;
          // Mientras cumpla la condiciones se iteran todos los atributos
          for (int i=0; i< campos.length && condition; i++) {
              String campo= campos[i];
              Object valor= valores[i];
              // A true flag requires equality and a false flag requires inequality, where null
              // counts as unequal. For example, campos {"A","B"}, valores {1,2}, condiciones
              // {true,false} accepts a feature with A=1 and B=7 but rejects one with B=2.
              boolean cond=condiciones[i];
                       
              if (cond)
              {
                  condition= feat.getAttribute(campo)!=null && feat.getAttribute(campo).equals(valor);
              }
              else
              {
                  condition= !(feat.getAttribute(campo)!=null && feat.getAttribute(campo).equals(valor));
              }
          }
          // The method stops at the first feature that meets every condition.
          if (condition) return true;
        }
       } catch (Exception ex) {
           LOGGER.error("",ex);
       }
       return false;
   }
   
   
   public List getByAttribute(String []atributeNames, Object []atributeValues,String []atributesOrdered,String []atributesSelect, String clausulaSELECT)
   {
       ArrayList resultado=new ArrayList();
       
       try {
        
           List features=this.getFeatures();           
           // Sorting a copy leaves the dataset's own list order untouched.
           List orderedFeatures=new ArrayList(features); 
           // The names in atributesOrdered are not used for ordering; the features' natural
           // ordering decides it, and a ClassCastException from that lands in the catch.
           if (atributesOrdered!=null && atributesOrdered.length>0) Collections.sort(orderedFeatures);
           
        //Recorremos la lista de features
        Iterator it=orderedFeatures.iterator();
        while (it.hasNext()) {
          Feature feat = (Feature) it.next();
          boolean condition=true;
          // Mientras cumpla la condiciones se iteran todos los atributos
          for (int i=0; i< atributeNames.length && condition; i++) {
              String campo= atributeNames[i];
              Object valor= atributeValues[i];
              condition= feat.getAttribute(campo)!=null && feat.getAttribute(campo).equals(valor);
          }
          if (condition) 
          {
              // Each row is an Object[] holding the selected attributes in the order of
              // atributesSelect.
              Object[] fila=new Object[atributesSelect.length];
              for (int j=0; j< atributesSelect.length; j++)
              {
                  fila[j]=feat.getAttribute(atributesSelect[j]);
              }
              resultado.add(fila);
          }
       }        
       return resultado;
       } catch (Exception ex) {
           LOGGER.error("",ex);
       }
       return new ArrayList();
   }
   
   
   public Iterator queryIterator(Envelope envelope)
   {
       // This delegates to query, so each call also produces its timing and memory log lines.
       return query(envelope).iterator();
   }
    
}
