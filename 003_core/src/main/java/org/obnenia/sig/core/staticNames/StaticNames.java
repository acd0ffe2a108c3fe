/*
 * Holds shared string constants that other code reads directly as keys and layer names; the value
 * of each one is fixed at compile time.
 */
package org.obnenia.sig.core.staticNames;

import org.apache.log4j.Logger;

public class StaticNames {

    private static final Logger LOGGER = Logger.getLogger("org.obnenia.sig.core.staticNames.StaticNames");

    public static final String LOCALIZADOR_PARCELAS_SIGPAC = "LOCALIZADOR_PARCELAS_SIGPAC"; 
    public static final String INSERCION_EN_MAPA = "INSERCION_EN_MAPA"; 

    public static final String PARCELA_CROQUIS = "PARCELA_CROQUIS_AUX";
    public static final String RECINTOS_SIGPAC_LAYER = "RECINTOS_SIGPAC";
    
    public static final String POLIGONOS_LAYER = "POLIGONOS_SIGPAC";
}
