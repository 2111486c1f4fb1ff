package com.fr.base.core;

import java.util.Comparator;

/**
 * Orders values by a custom sequence: the regulation lists the values in order, separated by
 * commas. Listed values come in that order, before those not listed, which keep their natural
 * order.
 */
public class CustomRegComparator implements Comparator {
    private String[] regs;

    public CustomRegComparator(String reg) {
        this.regs = reg == null ? new String[0] : reg.split(",");
        for (int i = 0; i < regs.length; i++) {
            regs[i] = regs[i].trim();
        }
    }

    private int indexOf(Object o) {
        if (o == null) {
            return -1;
        }
        String s = o.toString();
        for (int i = 0; i < regs.length; i++) {
            if (regs[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    public int compare(Object o1, Object o2) {
        int i1 = indexOf(o1);
        int i2 = indexOf(o2);
        if (i1 >= 0 && i2 >= 0) {
            return i1 - i2;
        } else if (i1 >= 0) {
            return -1;
        } else if (i2 >= 0) {
            return 1;
        }
        return ComparatorUtils.compare(o1, o2);
    }
}
