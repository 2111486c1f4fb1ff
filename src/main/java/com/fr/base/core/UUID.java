package com.fr.base.core;

/**
 * Random universally unique identifiers, made by java.util.UUID.
 */
public class UUID {
    private java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    /**
     * The 36-character form, like 123e4567-e89b-12d3-a456-426614174000.
     */
    public String toString() {
        return uuid.toString();
    }

    public boolean equals(Object obj) {
        return obj instanceof UUID && uuid.equals(((UUID) obj).uuid);
    }

    public int hashCode() {
        return uuid.hashCode();
    }
}
