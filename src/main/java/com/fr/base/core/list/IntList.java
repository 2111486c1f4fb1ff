package com.fr.base.core.list;

import java.util.Arrays;

/**
 * A growable list of primitive ints.
 */
public class IntList implements java.io.Serializable, Cloneable {
    private int[] data;
    private int size = 0;

    public IntList() {
        this(16);
    }

    public IntList(int initialCapacity) {
        this.data = new int[Math.max(initialCapacity, 1)];
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity > data.length) {
            int newCapacity = Math.max(data.length * 3 / 2 + 1, minCapacity);
            int[] newData = new int[newCapacity];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
    }

    public void add(int value) {
        ensureCapacity(size + 1);
        data[size++] = value;
    }

    public void add(int index, int value) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        ensureCapacity(size + 1);
        System.arraycopy(data, index, data, index + 1, size - index);
        data[index] = value;
        size++;
    }

    public void addAll(int[] values) {
        if (values == null) {
            return;
        }
        ensureCapacity(size + values.length);
        System.arraycopy(values, 0, data, size, values.length);
        size += values.length;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return data[index];
    }

    public void set(int index, int value) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        data[index] = value;
    }

    public int remove(int index) {
        int old = get(index);
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
        return old;
    }

    public int size() {
        return size;
    }

    public void clear() {
        size = 0;
    }

    public int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contain(int value) {
        return indexOf(value) >= 0;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    /**
     * Sorts the values in ascending order.
     */
    public void sort() {
        Arrays.sort(data, 0, size);
    }

    /**
     * Removes the values equal to the value just before them, so a sorted list keeps each value
     * once.
     */
    public void removeEqual() {
        if (size < 2) {
            return;
        }
        int j = 1;
        for (int i = 1; i < size; i++) {
            if (data[i] != data[j - 1]) {
                data[j++] = data[i];
            }
        }
        size = j;
    }

    public int[] toArray() {
        int[] array = new int[size];
        System.arraycopy(data, 0, array, 0, size);
        return array;
    }

    public Object clone() {
        try {
            IntList cloned = (IntList) super.clone();
            cloned.data = data.clone();
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof IntList && Arrays.equals(toArray(), ((IntList) obj).toArray());
    }

    public int hashCode() {
        return Arrays.hashCode(toArray());
    }

    public String toString() {
        return asList(toArray());
    }

    /**
     * The numbers 0 to length - 1.
     */
    public static int[] range(int length) {
        return range(0, length);
    }

    /**
     * The numbers start to end - 1.
     */
    public static int[] range(int start, int end) {
        int[] array = new int[Math.max(end - start, 0)];
        for (int i = 0; i < array.length; i++) {
            array[i] = start + i;
        }
        return array;
    }

    /**
     * The text of the array, like [1, 2, 3].
     */
    public static String asList(int[] array) {
        if (array == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(array[i]);
        }
        return sb.append(']').toString();
    }

    /**
     * The values of the first array followed by those of the second that the first lacks.
     */
    public static int[] unionArray(int[] a, int[] b) {
        if (a == null) {
            return b == null ? new int[0] : b.clone();
        }
        IntList list = new IntList(a.length + (b == null ? 0 : b.length));
        list.addAll(a);
        if (b != null) {
            for (int i = 0; i < b.length; i++) {
                if (!list.contains(b[i])) {
                    list.add(b[i]);
                }
            }
        }
        return list.toArray();
    }

    /**
     * Reads decimal integers separated by the delimiter, like "1,3,5"; a piece "2-4" stands for
     * 2, 3 and 4. Pieces that are not numbers are skipped.
     */
    public static IntList toIntListDecimal(String text, char delimiter) {
        IntList list = new IntList();
        if (text == null) {
            return list;
        }
        String[] pieces = text.split(java.util.regex.Pattern.quote(String.valueOf(delimiter)));
        for (int i = 0; i < pieces.length; i++) {
            String piece = pieces[i].trim();
            if (piece.length() == 0) {
                continue;
            }
            try {
                int dash = piece.indexOf('-', 1);
                if (dash > 0) {
                    int from = Integer.parseInt(piece.substring(0, dash).trim());
                    int to = Integer.parseInt(piece.substring(dash + 1).trim());
                    for (int k = from; k <= to; k++) {
                        list.add(k);
                    }
                } else {
                    list.add(Integer.parseInt(piece));
                }
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
        return list;
    }

    /**
     * The same as {@link #toIntListDecimal(String, char)}, as an array.
     */
    public static int[] toIntArrayDecimal(String text, char delimiter) {
        return toIntListDecimal(text, delimiter).toArray();
    }
}
