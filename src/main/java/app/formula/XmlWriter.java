package app.formula;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.text.TextLocalizer;

/**
 * XmlWriter class - Build sections of an XML document
 */
public class XmlWriter {

    /**
     * Append section into the document
     *
     * @param context Context
     * @param doc Document
     * @param root Parent element
     * @param id Section id
     * @param value Section value
     */
    public static void appendField(Context context, Document doc, Element root, String id, String value) {
        // Null or empty values add no element, so the document holds only filled sections. Text is
        // localized before it is written.
        if(value != null && !value.isEmpty()) {
            Element element = doc.createElement("Section");
            element.setAttribute("id", id);
            element.setTextContent(TextLocalizer.localize(context, value));
            root.appendChild(element);
        }
    }

}
