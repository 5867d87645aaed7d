package com.installshield.util.sort;

import java.util.Comparator;

/**
 * Sorting helpers.
 */
public class SortUtils
{
    private SortUtils()
    {
    }

    /**
     * Sorts an array in place with quicksort, in the order of the comparator.
     */
    public static void qsort(Object[] array, Comparator compare)
    {
        qsort(array, 0, array.length - 1, compare);
    }

    private static void qsort(Object[] array, int low, int high, Comparator compare)
    {
        while (low < high) {
            Object pivot = array[(low + high) >>> 1];
            int i = low;
            int j = high;
            while (i <= j) {
                while (compare.compare(array[i], pivot) < 0)
                    i++;
                while (compare.compare(array[j], pivot) > 0)
                    j--;
                if (i <= j) {
                    Object t = array[i];
                    array[i] = array[j];
                    array[j] = t;
                    i++;
                    j--;
                }
            }
            // Recurse into the smaller part and loop on the larger one.
            if (j - low < high - i) {
                qsort(array, low, j, compare);
                low = i;
            }
            else {
                qsort(array, i, high, compare);
                high = j;
            }
        }
    }
}
