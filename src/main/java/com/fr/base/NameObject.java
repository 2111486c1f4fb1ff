package com.fr.base;

/**
 * A name and the object it names.
 */
public class NameObject implements Nameable, java.io.Serializable, Cloneable {
    private String name;
    private Object object;

    public NameObject() {
    }

    public NameObject(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        return obj instanceof NameObject
                && com.fr.base.core.ComparatorUtils.equals(getName(), ((NameObject) obj).getName())
                && com.fr.base.core.ComparatorUtils.equals(getObject(), ((NameObject) obj).getObject());
    }

    public int hashCode() {
        return getName() == null ? 0 : getName().hashCode();
    }

    public String toString() {
        return getName() + ":" + getObject();
    }
}
