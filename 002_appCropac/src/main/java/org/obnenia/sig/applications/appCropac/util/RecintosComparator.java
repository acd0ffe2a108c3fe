/*
 * Orders strings of five comma-separated integers field by field, from first to last. It returns
 * the difference of the first pair of fields that differ, or 0 when all five match. Each string
 * needs at least five fields that parse as int. Otherwise a NumberFormatException or
 * ArrayIndexOutOfBoundsException is thrown.
 */
package org.obnenia.sig.applications.appCropac.util;

import java.util.Comparator;

public class RecintosComparator implements Comparator {

	public int compare(Object o1, Object o2) {

		int compare=0;
		String apm1=(String)o1;
		String[] codRecinto=apm1.split(",");
		int codProvincia1=new Integer(codRecinto[0].toString()).intValue();
		int codMunicipio1=new Integer(codRecinto[1].toString()).intValue();
		int codPoligono1=new Integer(codRecinto[2].toString()).intValue();
		int codParcela1=new Integer(codRecinto[3].toString()).intValue();
		int codRecinto1=new Integer(codRecinto[4].toString()).intValue();
		
		String apm2=(String)o2;
		codRecinto=apm2.split(",");
		int codProvincia2=new Integer(codRecinto[0].toString()).intValue();
		int codMunicipio2=new Integer(codRecinto[1].toString()).intValue();
		int codPoligono2=new Integer(codRecinto[2].toString()).intValue();
		int codParcela2=new Integer(codRecinto[3].toString()).intValue();
		int codRecinto2=new Integer(codRecinto[4].toString()).intValue();
		
		// Example: "28,79,3,10,2" against "28,79,3,12,1" has the same first three fields, so the
		// result is 10-12=-2 and the first string sorts first. The fifth field is never reached.
		if (codProvincia1==codProvincia2){
			if (codMunicipio1==codMunicipio2){
				if (codPoligono1==codPoligono2){
					if (codParcela1==codParcela2){
						if (codRecinto1==codRecinto2){
							compare=0;
						} else {
							compare=codRecinto1-codRecinto2;							
						}
					} else {
						compare=codParcela1-codParcela2;						
					}					
				} else {
					compare=codPoligono1-codPoligono2;					
				}
			} else {
				compare=codMunicipio1-codMunicipio2;				
			}
			
		} else {
			compare=codProvincia1-codProvincia2;
		}
		
		return compare;
		
	}

	public boolean equals(Object o1) {
	
		return false;
		
	}

}
