/*
 * Extends attribute typing to multivalued attributes. The element class and element default come
 * from TipoDato, while containerClass only shapes the default value. Parsing takes an array and
 * converts each element on its own.
 */
package org.obnenia.sig.core.type;

import java.util.Collection;

public class ContainerTipoDato extends TipoDato {

    private Class containerClass;

    public ContainerTipoDato(String nombreTipoDato, Class containerClass, 
            Class claseTipoContenido, Object defaultValueTipoContenido) {

        super(nombreTipoDato, claseTipoContenido, defaultValueTipoContenido);
        this.containerClass = containerClass;
    }

    @Override
    public Object getDefaultValue() {

        Collection solucion = null;
        try {
            // Reflection calls the public no-arg constructor, so containerClass must be set and
            // must name a Collection. Otherwise the call or the cast fails.
            solucion = (Collection) this.containerClass.newInstance();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
            return null;
        } catch (InstantiationException ex) {
            ex.printStackTrace();
            return null;
        }
        solucion.add(super.getDefaultValue());
        // The result is an array, not the collection: with an ArrayList container and an element
        // default of 0, it returns a one-element Object[] holding 0.
        return solucion.toArray(new Object[solucion.size()]);
    }

    public ContainerTipoDato() {

    }

    @Override
    public Object getValorFrom(Object valor) throws IllegalArgumentException {

        Object[] solucion = null;
        Object[] valores = null;

        if (valor instanceof Object[]) {
            valores = (Object[]) valor;
        } else {
            throw new IllegalArgumentException("Formato invalido");
        }

        // The output keeps the input length and order: for Integer elements {"1","2"} gives {1,
        // 2}, and an empty array gives an empty array.
        solucion = new Object[valores.length];

        for (int i = 0; i < valores.length; i++) {
            solucion[i] = super.getValorFrom(valores[i]);
        }
        return solucion;
    }

}
