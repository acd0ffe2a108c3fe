package org.obnenia.sig.core.util;

/**
* Posibles variantes a CIF corto y clase organización
*/
public class ValidarCIF {
  
  final static String CadenaCIF = "ABCDEFGHPQS";
  final static String NIFEspec = "KLMX";
  final static String CadenaNIF = "TRWAGMYFPDXBNJZSQVHLCKE";
  final static String Caracter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  final static String ProvAdiNIF[]=  { "53","57","58","59","60","61","62","78","79","80","81","92","82","83","86","91","96","97","98","99" };
  
  public ValidarCIF() {
  }
  
  /*
   * <p>Validar CIF o NIF, en una sola función</p>
   * @param entraNif  Cadena de caracteres
   * @param empresa 'true' o 'false' (Indica si es para valorar como CIF o NIF)
   * @return true no error; false si hay error
   */
  public static boolean compNif(String entraNif, boolean empresa) {
    boolean compNIF = false;
    boolean pregunta = false;
    int contador = 0;
    int valNIF = 0;
    String workNIF = "";
    String NIFTMP = "";
    String mensajes = "";
    boolean intermedio = false;
    String letraCIF = "";
    String letraNif = "";
    
      // An empty string gives false at once; a null argument throws NullPointerException here.
      if (entraNif.length() != 0) {
        empresa = false; pregunta = false;
        
        // Comprobación del espacio en blanco
        if (entraNif.startsWith(" ") || entraNif.trim().indexOf(" ") != -1)
          return false; // Error
        
        // Upper-casing lets lower-case letters pass the letter tables below.
        NIFTMP = entraNif.toUpperCase();
        workNIF = NIFTMP;
        if (NIFTMP.length() != 0) {
          
          // Tratar de ubicar algún caracter literal (al inicio o final)
          if (Caracter.indexOf(NIFTMP.substring(0,1)) != -1) {
            // A first letter in CadenaCIF marks a CIF; K, L, M or X are left as special NIFs; any
            // other letter is flagged but still checked.
            if (CadenaCIF.indexOf(NIFTMP.substring(0,1)) != -1) // Verificar si además es CIF
              empresa = true;
            else if (NIFEspec.indexOf(NIFTMP.substring(0,1)) == -1) {
              // No pertenece a una clave válida del autómata ni a un NIF extranjero
              letraCIF = NIFTMP.substring(0,1);
              pregunta = true;
              mensajes = "    * Primer carácter ["+letraCIF+"] no corresponde a una clave de forma jurídica ni clase de Entidad.\n";
            }
            letraCIF = NIFTMP.substring(0,1);
            // Tanto en el CIF como en el NIF, el ultimo carácter tambien es una letra!!
            letraNif = NIFTMP.substring(NIFTMP.length()-1, NIFTMP.length());
            
            // Comprobar si tiene algún caracter literal al final
            if (Caracter.indexOf(letraNif) != -1) {
              // For a one-letter input the first and last character are the same, so nothing
              // numeric remains.
              if (NIFTMP.length() > 1)
                NIFTMP = NIFTMP.substring(1, NIFTMP.length()-1);
              else
                NIFTMP = "";
            }
            else {
              NIFTMP = NIFTMP.substring(1);
              letraNif = "";
            }
          } else {
            if (!(Caracter.indexOf(NIFTMP.substring(NIFTMP.length()-1,NIFTMP.length())) == -1)) {
              letraNif = NIFTMP.substring(NIFTMP.length()-1,NIFTMP.length());
              NIFTMP = NIFTMP.substring(0,NIFTMP.length()-1);
            }
          }
          
          // Existencia de carácter en posición intermedia
          for (int i=0; i < NIFTMP.length() && !intermedio; i++) {
            try {
              Integer.parseInt(NIFTMP.substring(i,i+1));
            } catch(Exception e) {
              mensajes += "    * Existen caracteres intermedios (no numéricos)!\n";
              pregunta = true;
              intermedio = true; // Se inutiliza la variable puesto que ya no vale la pena valorarla (no vale la pena aquí)
            }
          }
          
          if (!intermedio) {
            if (letraCIF.length() != 0) { // Valoración si es un CIF
              if (empresa) {
                if (letraNif.length() == 0) {
                  if (NIFTMP.length() != 8)
                    mensajes += "    * El CIF no tiene 8 dígitos.\n";
                  else {
                    // no tiene caracter literal de control
                    String digitoCIF = valCIF(NIFTMP);
                    // With eight digits and no letter, the eighth digit must equal the control
                    // computed from the first seven.
                    if (!NIFTMP.substring(NIFTMP.length()-1, NIFTMP.length()).equals(digitoCIF))
                      mensajes += "    * No cumplir el algoritmo.\n";
                  }
                } else {
                  // A CIF with a control letter needs exactly seven digits between the two
                  // letters.
                  if (NIFTMP.length() != 7) {
                    mensajes += "    * El CIF no tiene 7 dígitos.\n";
                    intermedio = true; // El error ya está constatado por su incorrección, ya no...
                  }
                }
              } else {
                if (letraNif.length() == 0) {
                  letraNif = "-";
                  mensajes += "    * Carecer de último dígito de control.\n";
                }
                // A prefixed NIF needs seven digits; setting intermedio skips the mod-23 check
                // below.
                if (NIFTMP.length() != 7) {
                  mensajes += "    * El NIF no tiene 7 dígitos.\n";
                  intermedio = true;
                }
              }
            }
            
            // Reached only with a trailing letter, or with no letters at all.
            if (!intermedio && (letraNif.length() != 0 || (letraCIF.length() == 0 && letraNif.length() == 0))) {
              try {
                // Example: 12345678 % 23 = 14, so valNIF = 15 and CadenaNIF gives Z. An empty or
                // over-long digit run makes parseInt throw, so the method returns false.
                valNIF = (Integer.parseInt(NIFTMP) % 23) + 1;
              } catch (NumberFormatException e) {
                return false; // Error
              }
              
              if (empresa) { // Validación CIF
                String digitoCIF = valCIF(NIFTMP);
                if (digitoCIF.equals("0")) { // Que sea un operador económico!
                  if (!letraNif.equals("J")) // El digito verificador es una J (caracter de distinción)
                    mensajes += "    * No cumple el algoritmo.\n";
                } else if (!letraNif.equals(new StringBuffer().append((char)(Integer.parseInt(digitoCIF)+64)).toString())) {
                  mensajes += "    * No cumplir el algoritmo.\n";
                }
              } else { // Validación NIF
                if (letraNif.length() == 0) {
                  mensajes += "    * Carecer de último dígito de control.\n";
                } else if (!letraNif.equals(CadenaNIF.substring(valNIF-1, valNIF))) {
                  mensajes += "    * No cumple el algoritmo.\n";
                } else if ((letraNif.length() != 0 && letraCIF.length() != 0) || NIFTMP.length() == 8) {
                  // A letter prefix needs seven digits, while a plain NIF needs eight.
                  if ((letraNif.length() != 0 && letraCIF.length() != 0) && NIFTMP.length() != 7) { // siempre tendrá 7digitos de número!!!
                    mensajes += "    * El NIF no tiene 7 dígitos.\n";
                    intermedio = true;
                  }
                } else { // siempre tendrá 8dígitos de número!!!
                  mensajes += "    * El NIF no tiene 8 dígitos.\n";
                  intermedio = true;
                }
              }
            }
          }
          
          // The result is false whenever any message was added.
          compNIF = true;
          if (mensajes.length() != 0) {
            // Componer mensajes
            String cadena1;
            if (pregunta) {
              cadena1 = "\n  CIF/NIF";
            } else {
              if (empresa)
                cadena1 = "\n  CIF";
              else
                cadena1 = "\n  NIF";
            }
            compNIF = false;
          }
        }
      }
      return compNIF;
    }
    
    /*
     * <p>Calcula el dígito de control de un CIF</p>
     * @param cCodigo Cadena de dígitos del CIF
     * @return 0 y 1..9 si pudo calcularse el dígito de control o "" cuando hay error
     */
    private static String valCIF(String cCodigo) {
      int nPart1 = 0;
      int nPart2 = 0;
      String[] aCif = {"A","B","C","D","E","F","G","H","I","J"};
      int[] aDig = new int[8];
      String valida = "";
      
      // Inputs shorter than seven characters return "". Only the first seven digits count, so any
      // eighth digit is ignored.
      if (cCodigo.length() >= 7) {
        // Se recorren los siete primeros dígitos (sin el de control)
        for (int i=0; i < 7; i++) {
          try {
            int aux = Integer.parseInt(cCodigo.substring(i,i+1));
            // Odd positions are added as they are. Even positions are doubled and their digits
            // summed, e.g. 7 becomes 14, which adds 1 + 4 = 5.
            if ((i % 2) == 1) // Grupo 1, sumar sin más
              nPart1 += aux;
            else // Grupo 2, multiplicar "por 2"
              if ((aux * 2) < 10) // y sumar sus dígitos
                nPart2 += 2 * aux;
              else // Interpretar cada dígito
                nPart2 += 1 + ((2 * aux) % 10);
          } catch(NumberFormatException e) {
            return valida; // Error
          }
        }
        // Dígito de control: complemento a 10 de la suma (10 pasa a 0)
        int nDif = 10 - ((nPart1+nPart2) % 10);
        if (nDif == 10)
          nDif = 0;
        valida = new StringBuffer().append(nDif).toString();
      }
      
      return valida;
    }
    
    private static String letraNif(double nDNI) {
      final String EQUIV = "RWAGMYFPDXBNJZSQVHLCKET";
      // The cast drops any fraction. A remainder of 0 gives T and r gives EQUIV[r-1], the same
      // letter as CadenaNIF[r].
      int nResultado = ((int)nDNI) % 23;
      String letra;
      if (nResultado == 0) {
        letra = "T";
      } else {
        letra = EQUIV.substring(nResultado-1, nResultado);
      }
      
      return letra;
    }
    
  }
