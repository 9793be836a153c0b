// Stand-in for the host's server API, written from the plug-in's calls.
package org.bukkit.persistence;

/** The Java type a persistent value is stored as. */
public final class PersistentDataType<T> {

    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);

    private final Class<T> type;

    private PersistentDataType(Class<T> type) {
        this.type = type;
    }

    public Class<T> getComplexType() {
        return type;
    }
}
