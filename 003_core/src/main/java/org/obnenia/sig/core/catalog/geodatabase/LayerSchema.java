/*
 * Holds a layer's attribute set, a back-reference to its Layer and an id, and derives views of the
 * attributes from per-attribute flags: whether any is consultable, which are consultable, and
 * which take part in the display sequence or the order-by list. Elements of atributos are treated
 * as LayerAttribute throughout.
 */
package org.obnenia.sig.core.catalog.geodatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Esta clase debe de contener el esquema de la capa
 */
public class LayerSchema {

    private static Logger LOGGER = 
	Logger.getLogger( "org.obnenia.sig.core.catalog.geodatabase.LayerSchema" );

    private Long id;
    private Layer layer;
    private Set atributos;

    public LayerSchema() {
    }

    public Long getId () {
        return id;
    }

    public void setId (Long aId) {
        id = aId;
    }

    public Layer getLayer () {
        return layer;
    }

    public void setLayer (Layer aLayer) {
        layer = aLayer;
    }

    public Set getAtributos () {
        return atributos;
    }

    public void setAtributos (Set aAtributos) {
        atributos = aAtributos;
    }

    /**
     * ORs the consultable flag of every attribute, so one consultable attribute is enough for
     * true, while a null or empty set yields false.
     */
    public boolean isConsultable() {
        boolean resultado=false;
        if (getAtributos()!=null){
            Iterator iter=getAtributos().iterator();
            while (iter.hasNext()){
                LayerAttribute item=(LayerAttribute)iter.next();
                resultado=resultado || item.getEsConsultable();
            }
            return resultado;
        }
        else
            return resultado;
    }

    /**
     * An orderSequence of -1 excludes the attribute and the rest are sorted ascending by that
     * value, so sequences 3, -1 and 1 give a two-element list ordered 1 then 3; each attribute's
     * orderSequence must be non-null.
     */
    public List getListAttributesOrdered() {
        ArrayList atributtesWithOrder=new ArrayList();
        if (getAtributos()!=null){
            Iterator iter=getAtributos().iterator();
            while (iter.hasNext()){
                LayerAttribute item=(LayerAttribute)iter.next();
                if (item.getOrderSequence().intValue()!=-1){
                    atributtesWithOrder.add(item);
                    
                }
            }
        }
        Collections.sort(atributtesWithOrder, new Comparator() {
            public int compare(Object a, Object b) {
                int x=((LayerAttribute)a).getOrderSequence().intValue();
                int y=((LayerAttribute)b).getOrderSequence().intValue();
                return x<y ? -1 : (x==y ? 0 : 1);
            }
        });
        return atributtesWithOrder;   
    }

    /**
     * Filters on orderBy not being -1 but sorts with LayerAttribute's natural ordering, so the
     * resulting order comes from its compareTo rather than from the orderBy value read here.
     */
    public List getListAttributesOrderBy() {
        ArrayList atributtesWithOrder=new ArrayList();
        if (getAtributos()!=null){
            Iterator iter=getAtributos().iterator();
            while (iter.hasNext()){
                LayerAttribute item=(LayerAttribute)iter.next();
                if (item.getOrderBy().intValue()!=-1){
                    atributtesWithOrder.add(item);
                    
                }
            }
        }
        Collections.sort(atributtesWithOrder);
        return atributtesWithOrder;   
    }

    /**
     * Builds a new list, empty when atributos is null, of the attributes whose consultable flag is
     * set, in the set's iteration order.
     */
    public Collection getAtributosConsultables() {
        ArrayList resultado=new ArrayList(); 
        if (getAtributos()!=null){
            Iterator iter=getAtributos().iterator();
            while (iter.hasNext()){
                LayerAttribute item=(LayerAttribute)iter.next();
                if (item.getEsConsultable()){
                    resultado.add(item);                    
                }
            }
            return resultado;   
        }
        else
            return resultado;   
    }

    /**
     * Schemas are equal when their attribute sets are equal, and the receiver's set must be
     * non-null; the constant hashCode stays consistent with this.
     */
    public boolean equals(Object o){
	if(!(o instanceof LayerSchema))
	    return false;
	LayerSchema r=(LayerSchema)o;
	return this.getAtributos().equals(r.getAtributos());
    } 
  
    public int hashCode(){
	return 0;
    }		
}
