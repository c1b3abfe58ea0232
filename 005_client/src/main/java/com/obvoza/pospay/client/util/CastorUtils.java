package com.obvoza.pospay.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.castor.mapping.BindingType;
import org.exolab.castor.core.exceptions.CastorException;
import org.exolab.castor.xml.ClassDescriptorResolverFactory;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLClassDescriptorResolver;

/**
 * Hjälpklass som inkapslar interaktion med Castor.
 *
 */
public abstract class CastorUtils {

    /**
     * Läser in den resurs som anges i argumentet.
     * @param type Klassen som representerar XML-dokumentet
     * @param resource Resurs som skall läsas
     *
     * @throws CastorException Om Castor ej kunde läsa in XML-dokumentet
     * @throws IOException Om ett I/O-fel uppstod
     */
    public static Object unmarshal(final Class type, final String resource)
            throws CastorException, IOException {
        // Unknown elements make reading fail unless the overload with ignoreExtraElements is used.
        return unmarshal(type, resource, false);
    }
    
    /**
     * Läser in den resurs som anges i argumentet.
     * @param type Klassen som representerar XML-dokumentet
     * @param resource Resurs som skall läsas
     * @param ignoreExtraElements Om oväntade element ska ignoreras
     *
     * @throws CastorException Om Castor ej kunde läsa in XML-dokumentet
     * @throws IOException Om ett I/O-fel uppstod
     */
    public static Object unmarshal(final Class type, final String resource, boolean ignoreExtraElements)
            throws CastorException, IOException {
        InputStreamReader resourceReader = null;
        try {
            // The resource is read as UTF-8 no matter what the XML prolog declares. A missing
            // resource gives null to InputStreamReader, which throws NullPointerException.
            resourceReader = new InputStreamReader(type.getClassLoader()
                    .getResourceAsStream(resource), "UTF-8");
            return unmarshal(type, resourceReader, ignoreExtraElements);
        } finally {
            // The reader is closed here, but a close failure is only printed so that it does not
            // hide the unmarshal result or exception.
            if (resourceReader != null) {
                try {
                    resourceReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Läser in den ström som anges i argumentet.
     * @param type Klassen som representerar XML-dokumentet
     * @param resourceStream InputStream som representerar XML-dokumentet
     *
     * @throws CastorException Om Castor ej kunde läsa in XML-dokumentet
     * @throws IOException Om ett I/O-fel uppstod
     */
    public static Object unmarshal(final Class type, final InputStream resourceStream)
            throws CastorException, IOException {
    	return unmarshal(type, resourceStream, false);
    }
    
    /**
     * Läser in den ström som anges i argumentet.
     * @param type Klassen som representerar XML-dokumentet
     * @param resourceStream InputStream som representerar XML-dokumentet
     * @param ignoreExtraElements Om oväntade element ska ignoreras
     *
     * @throws CastorException Om Castor ej kunde läsa in XML-dokumentet
     * @throws IOException Om ett I/O-fel uppstod
     */
    public static Object unmarshal(final Class type, final InputStream resourceStream, boolean ignoreExtraElements)
            throws CastorException, IOException {
        // The stream is wrapped but not closed here; closing it stays with the caller.
        return unmarshal(type, new InputStreamReader(resourceStream, "UTF-8"), ignoreExtraElements);
    }

    /**
     * Läser in den läsare som anges i argumentet.
     * @param type Klassen som representerar XML-dokumentet
     * @param resourceReader Läsare som representerar XML-dokumentet
     *
     * @throws CastorException Om Castor ej kunde läsa in XML-dokumentet
     */
    public static Object unmarshal(final Class type, final Reader resourceReader)
            throws CastorException {
        return unmarshal(type, resourceReader, false);
    }

    /**
     * Läser in den läsare som anges i argumentet.
     * @param type Klassen som representerar XML-dokumentet
     * @param resourceReader Läsare som representerar XML-dokumentet
     * @param ignoreExtraElements Om oväntade element ska ignoreras
     *
     * @throws CastorException Om Castor ej kunde läsa in XML-dokumentet
     */
    public static Object unmarshal(final Class type, final Reader resourceReader, boolean ignoreExtraElements)
            throws CastorException {
        Unmarshaller unmarshaller = new Unmarshaller(type);
        // Schema validation is off on reading; marshal turns it on for writing.
        unmarshaller.setValidation(false);
        XMLClassDescriptorResolver classDescriptorResolver =
            (XMLClassDescriptorResolver) ClassDescriptorResolverFactory
                .createClassDescriptorResolver(BindingType.XML);
        // the unmarshaller's context gives the resolver its introspector (for types without a descriptor, e.g. Date)
        classDescriptorResolver.setInternalContext(unmarshaller.getInternalContext());
        // Descriptor classes are looked up with the target type's class loader, so generated
        // classes beside the type are found in a container.
        classDescriptorResolver.setClassLoader(type.getClassLoader());
        // Descriptors are resolved from the com.pos.client package, where the config classes live.
        classDescriptorResolver.addPackage("com.pos.client");
        unmarshaller.setResolver(classDescriptorResolver);
        // Store whitespaces so that implementors of HasTextContent won't have
        // to do it manually
        unmarshaller.setWhitespacePreserve(true);
        // If this is true, unknown elements are simply ignored
        unmarshaller.setIgnoreExtraElements(ignoreExtraElements);
        return unmarshaller.unmarshal(resourceReader);
    }

    /**
     * Skriver ett XML-dokument till ett OutputStream.
     *
     * @param o Objekt som representerar det XML-dokument som skall skrivas
     * @param resourceStream OutputStream att skriva till
     * @param schema Schema-fil för att kunna validera resultat
     *
     * @throws CastorException Om Castor ej kunde marshalla objektet
     * @throws IOException Om ett I/O-fel uppstod
     */
    public static void marshal(final Object o, final OutputStream resourceStream, final String schema)
            throws CastorException, IOException {
        // The writer uses ISO-8859-1, the same encoding that the XML header declares.
        // The writer is neither flushed nor closed here.
        marshal(o, new OutputStreamWriter(resourceStream, "ISO-8859-1"), schema);
    }

    /**
     * Skriver ett XML-dokument till en Writer.
     *
     * @param o Objekt som representerar det XML-dokument som skall skrivas
     * @param resourceWriter Writer att skriva till
     * @param schema Schema-fil för att kunna validera resultat
     *
     * @throws CastorException Om Castor ej kunde marshalla objektet
     * @throws IOException Om ett I/O-fel uppstod
     */
    public static void marshal(final Object o, final Writer resourceWriter, final String schema)
            throws CastorException, IOException {
        final Marshaller marshaller = new Marshaller(resourceWriter);
        marshaller.setNoNamespaceSchemaLocation(schema);
        marshal(o, marshaller);
    }

    /**
     * Skriver ett XML-dokument med en marshaller.
     *
     * @param o Objekt som representerar det XML-dokument som skall skrivas
     * @param marshaller Marshaller att skriva med
     *
     * @throws CastorException Om Castor ej kunde marshalla objektet
     */
    private static void marshal(final Object o, final Marshaller marshaller)
            throws CastorException {
    	// This sets the encoding declared in the written XML header.
    	marshaller.setEncoding("ISO-8859-1");
        // The object is validated before writing, so an invalid object throws instead of producing
        // a document.
        marshaller.setValidation(true);
        final XMLClassDescriptorResolver classDescriptorResolver =
            (XMLClassDescriptorResolver) ClassDescriptorResolverFactory
                    .createClassDescriptorResolver(BindingType.XML);
        classDescriptorResolver.addPackage("com.pos.client");
        marshaller.setResolver(classDescriptorResolver);
        // The xsi prefix is bound so the noNamespaceSchemaLocation attribute has a declared
        // namespace.
        marshaller.setNamespaceMapping("xsi",
            "http://www.w3.org/2001/XMLSchema-instance");
        marshaller.marshal(o);
    }

}
