/*
 * Fills a caller-supplied CommandFormMappings as a SAX handler, with form definitions and command
 * definitions. A form is a siia-form holding form-property or multiple-form-property children,
 * each with check elements; a command is a comando holding action children with vista, vistaError
 * and nextFase. Start tags build objects and keep them in the current-element fields. Nested tags
 * read those fields, so the nesting must be kept: checks inside a property, properties inside a
 * form, view and phase tags inside an action, actions inside a comando. End tags hand finished
 * objects to mappings or to their command. Parsing forms or commands needs the constructor that
 * takes the mappings, since the empty one leaves mappings null.
 */
package org.obnenia.sig.core.xml;

import org.obnenia.sig.core.servlet.ActionMetaData;
import org.obnenia.sig.core.servlet.CommandFormMappings;
import org.obnenia.sig.core.servlet.CommandMetaData;
import org.obnenia.sig.core.servlet.MultipleValuePropertySIIAForm;
import org.obnenia.sig.core.servlet.PropertySIIAForm;
import org.obnenia.sig.core.servlet.SIIAForm;
import org.obnenia.sig.core.servlet.check.BetweenCheck;
import org.obnenia.sig.core.servlet.check.DataTypeCheck;
import org.obnenia.sig.core.servlet.check.LikeCheck;
import org.obnenia.sig.core.servlet.check.MaxStringLengthCheck;
import org.obnenia.sig.core.servlet.check.MinStringLengthCheck;
import org.obnenia.sig.core.servlet.check.NotNullCheck;
import org.obnenia.sig.core.servlet.check.PropertyCheck;
import org.obnenia.sig.core.type.TipoDato;
import org.obnenia.sig.core.type.TiposPredefinidos;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlCommandFormMappings extends DefaultHandler {

    /**
     * Destination of all parsed forms and commands; it is supplied by the caller and never created
     * here.
     */
    private CommandFormMappings mappings;

    /**
     * Form opened by the latest siia-form; each property is added to it when the property's start
     * tag is read.
     */
    private SIIAForm formulario;

    /**
     * Property that is currently open, and the target of every check element; it is cleared at the
     * property's end tag, so a check outside any property finds null.
     */
    private PropertySIIAForm propertyForm;

    /**
     * Command opened by the latest comando; actions read its class name and are added to it when
     * they close.
     */
    private CommandMetaData comando;

    /**
     * Action opened by the latest action element; vista, vistaError and nextFase set its fields
     * before it closes.
     */
    private ActionMetaData action;

    /**
     * Constructor vacio
     */
    public XmlCommandFormMappings() {
        super();
    }

    /**
     * Constructor de XmlCommandFormMappings
     * @param mappings mapeos de commandos y formularios
     */
    public XmlCommandFormMappings(CommandFormMappings mappings) {
        this.mappings = mappings;
    }

    /**
     * Método invocado al cerrar cada tag
     * @param namespaceURI
     * @param localName
     * @param name
     */
    public void endElement(String namespaceURI, String localName, String name) throws SAXException {

        if (name.equalsIgnoreCase("siia-form")) {
            // The form is registered only when it closes, by which point every property and check
            // inside it has been attached.
            this.mappings.addFormulario(this.formulario);
        }

        if (name.equalsIgnoreCase("form-property") || name.equalsIgnoreCase("multiple-form-property")) {
            // Clearing the property here keeps later check elements from attaching to a property
            // that has already closed.
            this.propertyForm = null;
        }

        if (name.equalsIgnoreCase("comando")) {
            // By now every nested action has been added to the command through the action branch
            // below.
            this.mappings.addComando(this.comando);
        }

        if (name.equalsIgnoreCase("action")) {
            // Added at close so that the views and phases set by nested tags are already on the
            // action.
            this.comando.addAction(this.action);
        }
    }

    /**
     * Método invocado para cada tag
     * @param namespaceURI
     * @param localName
     * @param name
     */
    public void startElement(String namespaceURI, String localName, String name, Attributes attrs) {

        // Text content is never read: every value comes from attributes, and unrecognised tags are
        // ignored.
        if (name.equalsIgnoreCase("siia-form")) {
            this.leeSIIAForm(attrs);
        } else if (name.equalsIgnoreCase("form-property")) {
            this.leeFormProperty(attrs);
        } else if (name.equalsIgnoreCase("multiple-form-property")) {
            this.leeMultipleFormProperty(attrs);
        } else if (name.equalsIgnoreCase("notnull-check")) {
            this.leeNotNullCheck(attrs);
        } else if (name.equalsIgnoreCase("datatype-check")) {
            this.leeDataTypeCheck(attrs);
        } else if (name.equalsIgnoreCase("between-check")) {
            this.leeBetweenCheck(attrs);
        } else if (name.equalsIgnoreCase("like-check")) {
            this.leeLikeCheck(attrs);
        } else if (name.equalsIgnoreCase("minstring-check")) {
            this.leeMinStringCheck(attrs);
        } else if (name.equalsIgnoreCase("maxstring-check")) {
            this.leeMaxStringCheck(attrs);
        } else if (name.equalsIgnoreCase("comando")) {
            this.leeComando(attrs);
        } else if (name.equalsIgnoreCase("action")) {
            this.leeAction(attrs);
        } else if (name.equalsIgnoreCase("vista")) {
            this.leeVista(attrs);
        } else if (name.equalsIgnoreCase("vistaError")) {
            this.leeVistaError(attrs);
        } else if (name.equalsIgnoreCase("nextFase")) {
            this.leeNextFase(attrs);
        }

    }

    /**
     * Same as leeFormProperty except that it creates a MultipleValuePropertySIIAForm; it becomes
     * propertyForm before its attributes are read, so nested check elements attach to it.
     */
    private void leeMultipleFormProperty(Attributes attrs) {
        PropertySIIAForm property = new MultipleValuePropertySIIAForm();
        this.propertyForm = property;
        boolean esObligatorio = false;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("tipoDato")) {
                TipoDato tipoDato = TiposPredefinidos.fromNombre(val);
                property.setTipo(tipoDato);
            }

            if (nattr.equalsIgnoreCase("nombre")) {
                property.setNombre(val);
            }

            if (nattr.equalsIgnoreCase("description")) {
                property.setDescription(val);
            }

            if (nattr.equalsIgnoreCase("obligatorio")) {
                // Boolean.valueOf returns true only for "true" in any letter case, so
                // obligatorio="yes" or "1" leaves the property optional.
                esObligatorio = Boolean.valueOf(val).booleanValue();
            }
        }

        // These automatic checks are added before any nested check element is read, and
        // DataTypeCheck is added whether or not the property is required.
        if (esObligatorio) {
            property.addCheck(new NotNullCheck());
        }
        
        property.addCheck(new DataTypeCheck());

        this.formulario.addProperty(property);
    }

    /**
     * Only clase is read; a new CommandMetaData replaces the previous one, which was already
     * registered when its comando closed.
     */
    private void leeComando(Attributes attrs) {
        String nombreClaseComando = null;
        String pathVistaComando = null;
        String idFormulario = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("clase")) {
                nombreClaseComando = val;
            }
        }

        this.comando = new CommandMetaData(nombreClaseComando);
    }

    private void leeAction(Attributes attrs) {
        String idAction = null;
        String idFormulario = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("id")) {
                idAction = val;
            }

            if (nattr.equalsIgnoreCase("idFormulario")) {
                idFormulario = val;
            }
        }

        this.action = new ActionMetaData(idAction, idFormulario);
        // The action takes its class name from the enclosing command, so it must sit inside a
        // comando element.
        this.action.setNombreClaseComando(this.comando.getNombreClaseComando());
    }

    private void leeVista(Attributes attrs) {
        String vista = null;
        String anchor = null;
        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("path")) {
                vista = val;
            }

            if (nattr.equalsIgnoreCase("anchor")) {
                anchor = val;
            }
        }

        // A missing path or anchor is set as null, which overwrites any value from an earlier
        // vista in the same action.
        this.action.setVista(vista);
        this.action.setAnchorVista(anchor);
    }

    private void leeVistaError(Attributes attrs) {
        String vistaError = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("path")) {
                vistaError = val;
            }
        }

        // The error view's path is stored as the action's failure view.
        this.action.setVistaFracaso(vistaError);
    }

    private void leeNextFase(Attributes attrs) {
        String nextFaseExito = null;
        String nextFaseFracaso = null;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("exito")) {
                nextFaseExito = val;
            }

            if (nattr.equalsIgnoreCase("fracaso")) {
                nextFaseFracaso = val;
            }
        }

        // Sets the phase that follows success (exito) and the one that follows failure (fracaso);
        // a missing attribute sets null.
        this.action.setNextFaseExito(nextFaseExito);
        this.action.setNextFaseFracaso(nextFaseFracaso);
    }

    private void leeSIIAForm(Attributes attrs) {
        SIIAForm siiaForm = new SIIAForm();
        // Made current before its attributes are read; the id attribute becomes the form's name.
        this.formulario = siiaForm;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("id")) {
                siiaForm.setNombre(val);
            }
        }
    }

    /**
     * Takes no attributes, and on a form-property it adds a NotNullCheck alongside the one already
     * created from obligatorio="true".
     */
    private void leeNotNullCheck(Attributes attrs) {
        PropertyCheck check = new NotNullCheck();
        this.propertyForm.addCheck(check);
    }

    /**
     * A form property already receives a DataTypeCheck automatically, so this adds another one.
     */
    private void leeDataTypeCheck(Attributes attrs) {
        PropertyCheck check = new DataTypeCheck();
        this.propertyForm.addCheck(check);
    }

    /**
     * For example, minimumValue="0" and maximumValue="100" give setMinimum(0.0) and
     * setMaximum(100.0); a non-numeric value makes parseDouble throw NumberFormatException, which
     * leaves startElement and ends the parse.
     */
    private void leeBetweenCheck(Attributes attrs) {
        BetweenCheck check = new BetweenCheck();

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("minimumValue")) {
                double minimumValue = Double.parseDouble(val);
                check.setMinimum(minimumValue);
            } else if (nattr.equalsIgnoreCase("maximumValue")) {
                double maximumValue = Double.parseDouble(val);
                check.setMaximum(maximumValue);
            }
        }

        this.propertyForm.addCheck(check);
    }

    /**
     * The pattern attribute is passed through as given, without being checked here.
     */
    private void leeLikeCheck(Attributes attrs) {
        LikeCheck check = new LikeCheck();

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("pattern")) {
                check.setPattern(val);
            }
        }

        this.propertyForm.addCheck(check);
    }

    /**
     * minsize="5" gives setMinLength(5), while a value such as "5.0" makes parseInt throw
     * NumberFormatException and ends the parse.
     */
    private void leeMinStringCheck(Attributes attrs) {
        MinStringLengthCheck check = new MinStringLengthCheck();

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("minsize")) {
                int minLength = Integer.parseInt(val);
                check.setMinLength(minLength);
            }
        }

        this.propertyForm.addCheck(check);
    }

    /**
     * maxsize="40" gives setMaxLength(40), while a non-integer value makes parseInt throw
     * NumberFormatException and ends the parse.
     */
    private void leeMaxStringCheck(Attributes attrs) {
        MaxStringLengthCheck check = new MaxStringLengthCheck();

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("maxsize")) {
                int maxLength = Integer.parseInt(val);
                check.setMaxLength(maxLength);
            }
        }

        this.propertyForm.addCheck(check);
    }

    /**
     * Builds a single-value property from tipoDato, nombre, description and obligatorio and sets
     * it as propertyForm for nested checks. It is added to the current form at once, so it needs
     * an enclosing siia-form.
     */
    private void leeFormProperty(Attributes attrs) {
        PropertySIIAForm property = new PropertySIIAForm();
        this.propertyForm = property;
        boolean esObligatorio = false;

        for (int i = 0; i < attrs.getLength(); i++) {
            String nattr = attrs.getQName(i);
            String val = attrs.getValue(i);

            if (nattr.equalsIgnoreCase("tipoDato")) {
                TipoDato tipoDato = TiposPredefinidos.fromNombre(val);
                property.setTipo(tipoDato);
            }

            if (nattr.equalsIgnoreCase("nombre")) {
                property.setNombre(val);
            }

            if (nattr.equalsIgnoreCase("description")) {
                property.setDescription(val);
            }

            if (nattr.equalsIgnoreCase("obligatorio")) {
                esObligatorio = Boolean.valueOf(val).booleanValue();
            }
        }

        if (esObligatorio) {
            property.addCheck(new NotNullCheck());
        }
        
        property.addCheck(new DataTypeCheck());

        this.formulario.addProperty(property);
    }
}
