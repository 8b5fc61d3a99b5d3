/*
 * Growable circular FIFO queue over a power-of-two array, where head indexes the oldest element,
 * tail indexes the next free slot, and equal indices mean empty.
 */
package unnamed

internal open class ArrayQueue<T : Any> {
    private var elements = arrayOfNulls<Any>(INITIAL_CAPACITY)
    private var head = 0
    private var tail = 0

    private fun grow() {
        val oldElements = elements
        val oldCapacity = oldElements.size
        val newElements = arrayOfNulls<Any>(oldCapacity shl 1)
        // Unrolls the ring by copying head through the end first and then the wrapped start after
        // it, so the new array holds elements oldest first.
        oldElements.copyInto(
            newElements,
            0,
            head,
            oldCapacity
        )
        oldElements.copyInto(
            newElements,
            oldCapacity - head,
            0,
            head
        )
        elements = newElements
        head = 0
        tail = oldCapacity
    }

    fun addLast(element: T) {
        elements[tail] = element
        // Masking wraps the index because capacity stays a power of two, e.g. tail 15 in 16 slots
        // becomes 0.
        tail = (tail + 1) and (elements.size - 1)
        // When tail reaches head right after a write, the array is full, so it is doubled at once
        // and one slot stays free.
        if (tail == head) grow()
    }

    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val elements = elements
        val element = elements[head]
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        @Suppress("UNCHECKED_CAST")
        return element as T
    }

    fun isEmpty(): Boolean = head == tail

    companion object {
        private const val INITIAL_CAPACITY = 1 shl 4 // 16 elements by default
    }
}
