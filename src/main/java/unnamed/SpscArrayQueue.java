/*
 * A fixed-size ring buffer for one producer thread and one consumer thread. A null slot means free
 * and a non-null slot means filled. offer writes an element and then advances the producer index.
 * poll empties the slot after advancing the consumer index, and that empty slot is what lets the
 * producer reuse it. The producer checks a slot lookAheadStep positions ahead and stores that
 * position in lookAheadLimit, so it only re-checks slots when it reaches that limit.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.Nullable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * 单生产者单消费者（SPSC）的有界无锁循环数组队列。
 *
 * <p>仅允许一个线程调用 {@code offer}（生产端），一个线程调用 {@code poll}（消费端）。 使用 lazySet 更新索引和元素，避免加锁。
 *
 * <p>容量在构造时按 2 的幂确定，运行时不可扩容。生产端通过向前看机制减少对槽位的检查次数。
 *
 * @param <E> 队列中元素的类型
 */
public final class SpscArrayQueue<E> extends AtomicReferenceArray<E> implements ItemQueue<E> {
  private static final long serialVersionUID = -1296597691183856449L;
  /** 可通过系统属性 "jctools.spsc.max.lookahead.step" 配置的最大向前看步长 */
  public static final Integer MAX_LOOK_AHEAD_STEP =
      Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
  public final AtomicLong consumerIndex;
  /**
   * Only the producer reads and writes this field. Below this index, offer skips all slot checks
   * because the slot at this index was last seen empty.
   */
  public long lookAheadLimit;
  /**
   * Used for index-to-slot mapping as length() - 1, which maps correctly only when length() is a
   * power of two.
   */
  public final int mask;
  public final AtomicLong producerIndex;
  public final int lookAheadStep;

  public SpscArrayQueue(int initialCapacity) {
    super(PowerOfTwo.roundUp(initialCapacity));
    this.producerIndex = new AtomicLong();
    this.mask = length() - 1;
    this.consumerIndex = new AtomicLong();
    // The step comes from the requested capacity, not the rounded length. For example, a capacity
    // of 10 gives 10 / 4 = 2, and a capacity below 4 gives 0. A step of 0 makes offer check the
    // current slot on every call.
    this.lookAheadStep = Math.min(initialCapacity / 4, MAX_LOOK_AHEAD_STEP.intValue());
  }

  /** 清空队列，循环调用 poll 直到返回 null 且队列为空 */
  @Override
  public void clear() {
    while (true) {
      // The loop exits only when poll finds no element and both indices agree, so it keeps
      // draining while a producer is still adding.
      if (poll() == null && isEmpty()) {
        return;
      }
    }
  }

  /** 判断队列是否为空（生产者索引等于消费者索引） */
  @Override
  public boolean isEmpty() {
    return producerIndex.get() == consumerIndex.get();
  }

  /** 使用 lazySet 更新消费者索引 */
  public void setConsumerIndex(long j) {
    consumerIndex.lazySet(j);
  }

  /** 计算给定索引在数组中的偏移量（通过掩码实现取模） */
  public int calcElementOffset(long index) {
    return calcOffset(index, mask);
  }

  /** 使用 lazySet 写入元素到指定偏移位置 */
  public void soElement(int offset, E e) {
    lazySet(offset, e);
  }

  /** 使用 volatile 读取元素（从指定偏移位置获取） */
  public E lvElement(int offset) {
    return get(offset);
  }

  /**
   * 入队操作：将元素添加到队列尾部。
   *
   * <p>当生产者索引达到向前看限制时， 先检查 lookAheadStep 处的元素是否为 null， 如果不为 null 再检查当前位置是否已被消费者清空。
   *
   * @param e 要入队的元素，不允许为 null
   * @return true 表示入队成功，false 表示队列已满
   */
  @Override
  public boolean offer(E e) {
    Objects.requireNonNull(e, "Null is not a valid element");
    int mask2 = this.mask;
    long producerIndex2 = this.producerIndex.get();
    int elementOffset = calcOffset(producerIndex2, mask2);
    // 向前看：lookAheadStep 之后的槽位为空时，在达到新限制前无需再检查当前槽位
    if (producerIndex2 >= lookAheadLimit) {
      long lookAheadElementOffset = lookAheadStep + producerIndex2;
      if (null == lvElement(calcOffset(lookAheadElementOffset, mask2))) {
        lookAheadLimit = lookAheadElementOffset;
      } else if (lvElement(elementOffset) != null) {
        return false;
      }
    }
    // The element is written before the index is advanced. poll reads the slot, not the producer
    // index, so a non-null slot is itself the signal that the element is published.
    soElement(elementOffset, e);
    setProducerIndex(producerIndex2 + 1);
    return true;
  }

  /** 使用 lazySet 更新生产者索引 */
  public void setProducerIndex(long j) {
    producerIndex.lazySet(j);
  }

  /** 出队操作：从队列头部取出并移除一个元素，队列为空时返回 null */
  @Override
  @Nullable
  public E poll() {
    long consumerIndex2 = this.consumerIndex.get();
    int elementOffset = calcElementOffset(consumerIndex2);
    E lvElement = lvElement(elementOffset);
    if (null == lvElement) {
      return null;
    }
    // The slot is cleared only after the index moves on, and the producer treats that null as free
    // space.
    setConsumerIndex(consumerIndex2 + 1);
    soElement(elementOffset, null);
    return lvElement;
  }

  /** 计算缓冲区偏移量：通过掩码实现快速取模运算 */
  public int calcOffset(long index, int mask2) {
    // The low bits of the index select the slot. For example, index 17 with mask 15 gives slot 1,
    // so indices wrap around the array.
    return ((int) index) & mask2;
  }
}
