/*
 * Keeps HeapNode objects in an array-backed binary min-heap ordered by compareTo. Each node stores
 * its own slot in index, which lets removeAt take a node out of the middle. offer appends at the
 * end and sifts up, and removeAt moves the last node into the gap and sifts it up or down. Both
 * depend on swap to keep the index fields in step with the array. The element count is a volatile
 * int that is read and written through Unsafe at SIZE_OFFSET.
 */
package unnamed;

import java.util.Arrays;

public abstract class BinaryHeap {
    /**
     * Field offset of _size$volatile, resolved once at class load and used by size() and by the
     * writes in offer and removeAt.
     */
    public static final long SIZE_OFFSET;
    private volatile int _size$volatile;
    /**
     * Slots 0 to size()-1 hold the nodes in heap order; the array stays null until the first
     * offer.
     */
    public HeapNode[] heap;

    static {
        try {
            // A failed field lookup is rethrown unchanged, so class initialization fails instead
            // of leaving the offset unset.
            SIZE_OFFSET = UnsafeAccess.unsafe.objectFieldOffset(BinaryHeap.class.getDeclaredField("_size$volatile"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void offer(HeapNode node) {
        // Because of this cast, offer only succeeds when the runtime object is a TaskHeap; any
        // other subclass gets a ClassCastException.
        node.setOwner((TaskHeap) this);
        HeapNode[] heapArr = heap;

        //Grow the heap when necessary.
        if (heapArr == null) {
            heapArr = new HeapNode[4];
            heap = heapArr;
        }

        else if (size() >= heapArr.length) {
            // The capacity doubles, so a full array of 4 becomes 8 and then 16.
            heapArr = Arrays.copyOf(heapArr, size() * 2);
            heap = heapArr;
        }

        int i = size();
        // The new count is published before the slot is filled.
        UnsafeAccess.unsafe.putIntVolatile(this, SIZE_OFFSET, i + 1);
        heapArr[i] = node;
        node.index = i;
        siftUp(i);
    }

    public final int size() {
        return UnsafeAccess.unsafe.getIntVolatile(this, SIZE_OFFSET);
    }

    public final HeapNode removeAt(int index) {
        HeapNode[] heapArr = heap;
        heapArr.getClass();

        // Decrementing first makes size() name the last occupied slot for the rest of the method.
        UnsafeAccess.unsafe.putIntVolatile(this, SIZE_OFFSET, size() - 1);

        sift:
        if (index < size()) {
            swap(index, size());
            int parentIndex = (index - 1) / 2;

            if (index > 0) {
                HeapNode child = heapArr[index];
                child.getClass();
                HeapNode parent = heapArr[parentIndex];
                parent.getClass();

                // A moved node that is smaller than its parent can only need to rise, so the
                // downward pass is skipped.
                if (child.compareTo(parent) < 0) {
                    swap(index, parentIndex);
                    siftUp(parentIndex);
                    break sift;
                }
            }

            while (true) {
                // The children of slot i are 2i+1 and 2i+2; for example, slot 1 has children 3 and
                // 4.
                int childLeftIndex = index * 2 + 1;
                if (childLeftIndex >= size()) {
                    break;
                }

                int childRightIndex = index * 2 + 2;
                heapArr = heap;
                heapArr.getClass();

                // Pick the smaller child; the right one only when it is strictly smaller.
                if (childRightIndex < size()) {
                    HeapNode childRight = heapArr[childRightIndex];
                    childRight.getClass();
                    HeapNode childLeft = heapArr[childLeftIndex];
                    childLeft.getClass();

                    if (childRight.compareTo(childLeft) < 0) {
                        childLeftIndex = childRightIndex;
                    }
                }

                HeapNode parentHeapNode = heapArr[index];
                parentHeapNode.getClass();
                HeapNode childNode = heapArr[childLeftIndex];
                childNode.getClass();

                if (parentHeapNode.compareTo(childNode) <= 0) {
                    break;
                }

                swap(index, childLeftIndex);
                index = childLeftIndex;
            }
        }

        // After the swap, the node being removed sits in the freed last slot.
        HeapNode removedNode = heapArr[size()];
        removedNode.getClass();

        // A null owner and index -1 mark the node as outside any heap.
        removedNode.setOwner(null);
        removedNode.index = -1;
        heapArr[size()] = null;
        return removedNode;
    }

    public final void siftUp(int index) {
        while (index > 0) {
            HeapNode[] heapArr = heap;
            heapArr.getClass();

            int parentIndex = (index - 1) / 2;
            HeapNode parent = heapArr[parentIndex];
            parent.getClass();
            HeapNode child = heapArr[index];
            child.getClass();

            if (parent.compareTo(child) <= 0) {
                break;
            }

            swap(index, parentIndex);
            index = parentIndex;
        }
    }

    public final void swap(int a, int b) {
        HeapNode[] heapArr = heap;
        // Each getClass() call only forces a NullPointerException when the array or a slot is
        // null.
        heapArr.getClass();
        HeapNode nodeB = heapArr[b];
        nodeB.getClass();
        HeapNode nodeA = heapArr[a];
        nodeA.getClass();

        heapArr[a] = nodeB;
        heapArr[b] = nodeA;
        nodeB.index = a;
        // Both nodes get their new slot written back, so node.index always matches the node's
        // position.
        nodeA.index = b;
    }

    /** Rethrows the given throwable unchanged, also when it is a checked exception. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so checked exceptions escape; the return type
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
