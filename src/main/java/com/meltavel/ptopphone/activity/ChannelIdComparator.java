/*
 * Orders ValuePair items in ascending order by their keys, read as decimal integers, for sorting
 * through the raw Comparator interface.
 */
package com.meltavel.ptopphone.activity;

import com.meltavel.ptopphone.model.ValuePair;

import java.util.Comparator;

class ChannelIdComparator implements Comparator {

    final PlayActivity activity;

    ChannelIdComparator(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments must be ValuePair, or the casts throw ClassCastException.
        return compareStartMinutes((ValuePair) first,
                (ValuePair) second);
    }

    public int compareStartMinutes(ValuePair first,
                                     ValuePair second) {
        // Keys are compared as numbers, so "9" sorts before "10". A null or non-numeric key makes
        // Integer.valueOf throw NumberFormatException.
        int firstMinute = Integer.valueOf(first.getKey()).intValue();
        int secondMinute = Integer.valueOf(second.getKey()).intValue();
        if (firstMinute > secondMinute) {
            return 1;
        }
        if (firstMinute < secondMinute) {
            return -1;
        }
        return 0;
    }
}
