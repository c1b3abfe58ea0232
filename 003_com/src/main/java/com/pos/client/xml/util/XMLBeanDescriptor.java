/*
 * Serves as the base for the per-class Castor descriptors. A subclass constructor names the bean
 * class and its element, then registers each child with addElement, addElements or addContainer,
 * and the order of those calls is the order the fields are added. Every field gets a reflective
 * handler built from the bean's public accessors, wrapped for enum-like and Date types. Containers
 * pull in the group class's descriptor by naming convention while the parent is being constructed,
 * so building a descriptor fails if that class cannot be found.
 */
package com.pos.client.xml.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.DateFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Base of the compiled class descriptors of the XML bound classes (protocol, terminal model, MAC
 * settings). Each field is reached through the bean's own accessors, named after the XML element
 * as Castor's source generator names them: getX/isX, setX, hasX (primitives) and addX
 * (collections).
 */
public abstract class XMLBeanDescriptor extends XMLClassDescriptorImpl {

    /**
     * Kept so each field handler can look up accessors on the bean class itself.
     */
    private final Class<?> _beanClass;

    protected XMLBeanDescriptor(final Class<?> beanClass, final String xmlName) {
        super(beanClass, xmlName);
        _beanClass = beanClass;
        setElementDefinition(true);
    }

    /**
     * Adds an element holding a single value of the given type.
     */
    protected void addElement(final String xmlName, final Class<?> type) {
        addField(xmlName, type, false, false);
    }

    /**
     * Adds an element that may occur any number of times.
     */
    protected void addElements(final String xmlName, final Class<?> type) {
        addField(xmlName, type, true, false);
    }

    /**
     * Adds a group (choice or sequence) whose elements appear directly inside this element.
     */
    protected void addContainer(final String name, final Class<?> type, final boolean multivalued) {
        addField(name, type, multivalued, true);
    }

    private void addField(final String xmlName, final Class<?> type, final boolean multivalued,
            final boolean container) {
        // The field name is the XML name with an underscore prefix, such as _PPPid. A container
        // gets a null XML name, so no element of its own is read or written and its children
        // appear directly in the parent.
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(type, "_" + xmlName, container ? null : xmlName,
                NodeType.Element);
        // Starts as the plain accessor handler; at most one of the branches below wraps or
        // annotates it according to the type.
        FieldHandler handler = new BeanFieldHandler(_beanClass, xmlName, type, multivalued);
        // Enum-like classes such as PriType get EnumFieldHandler, which converts between element
        // text and instances through the class's valueOf.
        if (isEnumeration(type)) {
            handler = new EnumFieldHandler(type, handler);
            desc.setImmutable(true);
        } else if (type == java.util.Date.class) {
            handler = new DateFieldHandler(handler);
            desc.setImmutable(true);
        } else if (type == byte[].class) {
            desc.setSchemaType("base64Binary");
            desc.setImmutable(true);
        } else if (type.isPrimitive() || type == String.class) {
            desc.setImmutable(true);
        }
        desc.setHandler(handler);
        desc.setMultivalued(multivalued);
        // A container also carries the group class's descriptor from descriptorOf. With
        // multivalued true, as for ReconSequenceItem, each occurrence is handed to the add method.
        if (container) {
            desc.setContainer(true);
            desc.setClassDescriptor(descriptorOf(type));
        }
        addFieldDescriptor(desc);
    }

    /**
     * Recognises enum-like classes by shape: a public static valueOf(String) returning the class
     * itself, in a package whose name ends in .types. CleanCausedByType passes; Integer has such a
     * valueOf but lives in java.lang; int and String throw NoSuchMethodException and give false.
     */
    private static boolean isEnumeration(final Class<?> type) {
        try {
            Method valueOf = type.getMethod("valueOf", String.class);
            return java.lang.reflect.Modifier.isStatic(valueOf.getModifiers()) && valueOf.getReturnType() == type
                    && !type.isPrimitive() && type.getPackage().getName().endsWith(".types");
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static XMLClassDescriptor descriptorOf(final Class<?> type) {
        // Maps by name, for example com.pos.client.xml.protocol.ReconSequenceItem to
        // com.pos.client.xml.protocol.descriptors.ReconSequenceItemDescriptor. The class is loaded
        // with the type's own class loader and built through its no-argument constructor.
        String name = type.getPackage().getName() + ".descriptors." + type.getSimpleName() + "Descriptor";
        try {
            return (XMLClassDescriptor) Class.forName(name, true, type.getClassLoader()).getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing or unconstructible descriptor surfaces as IllegalStateException from the
            // parent descriptor's constructor, naming the class it looked for.
            throw new IllegalStateException("No descriptor " + name, e);
        }
    }

    /**
     * Reads and writes one field through the bean's accessors; an unset primitive (hasX false)
     * reads as null so it is left out when marshalling.
     */
    private static class BeanFieldHandler extends XMLFieldHandler {

        /**
         * Resolved once at construction. _has stays null when the bean has no hasX, and the others
         * stay null when no matching public method exists.
         */
        private final Method _get;
        private final Method _set;
        private final Method _has;
        private final Class<?> _type;

        BeanFieldHandler(final Class<?> beanClass, final String name, final Class<?> type, final boolean multivalued) {
            _type = type;
            // The getter is getX, falling back to isX for booleans such as isIsManual. The
            // multivalued branch only repeats getX as its first try, so both cases search in the
            // same order.
            _get = find(beanClass, multivalued ? "get" + name : null, "get" + name, "is" + name);
            // Writes use addX for repeated elements and setX otherwise, each taking exactly the
            // field type, such as addParam(Param) or setShiftNum(int); no other name is tried.
            _set = find(beanClass, multivalued ? "add" + name : "set" + name, null, null, type);
            // hasX takes no arguments; when present it decides whether the field counts as set.
            _has = find(beanClass, "has" + name, null, null);
        }

        /**
         * Tries up to three names in order, skipping nulls, and returns the first public method,
         * inherited ones included, whose parameter types match exactly; otherwise returns null.
         */
        private static Method find(final Class<?> beanClass, final String first, final String second,
                final String third, final Class<?>... parameters) {
            for (String name : new String[] {first, second, third}) {
                if (name == null) {
                    continue;
                }
                try {
                    return beanClass.getMethod(name, parameters);
                } catch (NoSuchMethodException e) {
                    // try the next name
                }
            }
            return null;
        }

        @Override
        public Object getValue(final Object object) throws IllegalStateException {
            // A false hasX turns the value into null so Castor omits the element; an unset
            // ShiftNum, for example, is not written as 0.
            if (_has != null && !((Boolean) invoke(_has, object)).booleanValue()) {
                return null;
            }
            return invoke(_get, object);
        }

        @Override
        public void setValue(final Object object, final Object value)
                throws IllegalStateException, IllegalArgumentException {
            // Castor passes null for an absent value. Reflection cannot pass null to a primitive
            // parameter and would throw IllegalArgumentException, so the setter is skipped and the
            // bean keeps its default.
            if (value == null && _type.isPrimitive()) {
                return;
            }
            invoke(_set, object, value);
        }

        @Override
        public void resetValue(final Object object) throws IllegalStateException, IllegalArgumentException {
        }

        @Override
        public Object newInstance(final Object parent) throws IllegalStateException {
            // Returns null for primitives, String, arrays, interfaces and abstract classes. Other
            // types, such as nested beans, are built with their no-argument constructor, and any
            // reflective failure also yields null.
            if (_type.isPrimitive() || _type.isInterface() || _type == String.class || _type.isArray()
                    || java.lang.reflect.Modifier.isAbstract(_type.getModifiers())) {
                return null;
            }
            try {
                return _type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        private static Object invoke(final Method method, final Object object, final Object... args) {
            try {
                // Reflection failures become IllegalStateException. For an exception thrown inside
                // the accessor, the message carries the target exception's toString, not the
                // wrapper's.
                return method.invoke(object, args);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e.toString());
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getTargetException().toString());
            }
        }
    }
}
