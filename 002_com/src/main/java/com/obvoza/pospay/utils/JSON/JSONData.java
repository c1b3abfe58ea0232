package com.obvoza.pospay.utils.JSON;

/**
 * An object sent over the old /service and /client routes, together with the name of its type
 * (for a list, the type of its elements), so the receiver can rebuild it.
 */
public class JSONData<T> {

    private final T object;
    private final String enclosingType;

    public JSONData(T object, Class<?> enclosingType) {
        this.object = object;
        // Only the class name is kept, so a receiver can rebuild the class with Class.forName.
        this.enclosingType = enclosingType == null ? null : enclosingType.getName();
    }

    /**
     * The object, as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public <E> E getObject() {
        // The cast is unchecked: a wrong type fails with ClassCastException where the caller uses
        // the result.
        return (E) object;
    }

    public String getEnclosingType() {
        return enclosingType;
    }

    @Override
    public String toString() {
        return "JSONData[" + enclosingType + ": " + object + "]";
    }
}
