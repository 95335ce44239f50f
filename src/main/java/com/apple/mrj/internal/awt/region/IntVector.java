/*
 * Keeps ints in an array whose first fCount slots hold the elements. Capacity doubles when the
 * array is full, and bounds checks are against the count, not the capacity.
 */
package com.apple.mrj.internal.awt.region;

/*
A growable list of ints, in the manner of java.util.Vector.
*/
class IntVector {

    private int[] fData;
    private int fCount;

    IntVector() {
        this(8);
    }

    IntVector(int capacity) {
        fData = new int[capacity];
    }

    int size() {

        return fCount;
    }

    int elementAt(int index) {

        if (index >= fCount) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + fCount);
        }
        return fData[index];
    }

    void setElementAt(int value, int index) {

        if (index >= fCount) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + fCount);
        }
        fData[index] = value;
    }

    void addElement(int value) {

        if (fCount == fData.length) {
            // Doubling from a count of 0 gives 0, so the Math.max raises it to 2; a capacity-0
            // vector grows 0, 2, 4.
            int[] data = new int[Math.max(2 * fCount, 2)];
            System.arraycopy(fData, 0, data, 0, fCount);
            fData = data;
        }
        fData[fCount++] = value;
    }

    public Object clone() {

        // The copy's capacity is exactly the count, so its next addElement grows it.
        IntVector copy = new IntVector(fCount);
        System.arraycopy(fData, 0, copy.fData, 0, fCount);
        copy.fCount = fCount;
        return copy;
    }
}
