/*
 * Thin wrapper over an XmlPull XmlSerializer that writes tags with no namespace. It puts a newline
 * text node after the header, after each opened tag, after each closed tag and after each complete
 * element, so the output has one tag per line and no indentation. Callers must balance openElement
 * with closeElement and must end the document through the serializer itself, because nothing here
 * does.
 */
package com.bratania.cube.config;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XmlWriter {
    private String newline = String.valueOf('\n');
    XmlSerializer serializer;

    public XmlWriter(XmlSerializer xmlSerializer) {
        this.serializer = xmlSerializer;
    }

    public void writeHeader(String characterEncoding) throws IOException {
        this.serializer.startDocument(characterEncoding, null);
        this.serializer.text(this.newline);
    }

    /**
     * Start tag, text and end tag stay on one line. A null text writes an element with no content.
     */
    public void writeElement(String elementName, String text) throws IOException {
        this.serializer.startTag(null, elementName);
        if (text != null) {
            this.serializer.text(text);
        }
        this.serializer.endTag(null, elementName);
        this.serializer.text(this.newline);
    }

    public void openElement(String elementName) throws IOException {
        this.serializer.startTag(null, elementName);
        this.serializer.text(this.newline);
    }

    public void closeElement(String elementName) throws IOException {
        this.serializer.endTag(null, elementName);
        this.serializer.text(this.newline);
    }
}
