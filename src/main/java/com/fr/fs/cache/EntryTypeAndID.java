package com.fr.fs.cache;

/**
 * entry的类型与编号, 二者一起确定一个entry; 可以作为Map的键和Set的成员.
 */
public class EntryTypeAndID {

    private int type;
    private long id;

    private EntryTypeAndID(int type, long id) {
        this.type = type;
        this.id = id;
    }

    public static EntryTypeAndID getInstance(int type, long id) {
        return new EntryTypeAndID(type, id);
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EntryTypeAndID)) {
            return false;
        }
        EntryTypeAndID other = (EntryTypeAndID) obj;
        return this.type == other.type && this.id == other.id;
    }

    public int hashCode() {
        return 31 * type + (int) (id ^ (id >>> 32));
    }

    public String toString() {
        return type + ":" + id;
    }
}
