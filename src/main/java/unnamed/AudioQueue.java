/*
 * Moves 16-bit PCM audio from a recorder to a byte reader using two bounded queues of 500
 * preallocated 640-byte chunks. processSamples takes a chunk from emptyBuffers, fills it and
 * appends it to filledBuffers; read drains filledBuffers into the caller's array, keeping a partly
 * read chunk in currentChunk and its position in readOffset. Each chunk that has been read to its
 * end goes back to emptyBuffers. Frames are accepted only while audioState is STATE_OPEN, and
 * reset returns the partial chunk and all queued chunks to the pool.
 */
package unnamed;

import com.alibaba.mit.nui.Constants;
import com.valdevia.android.record.api.AudioRecordLifecycleCallback;

import java.util.concurrent.LinkedBlockingQueue;

// Passes recorded PCM frames to a reader through a pool of reusable chunks
public class AudioQueue implements SampleSink, AudioRecordLifecycleCallback
{
  public static class Chunk
  {

    public final byte[] data;
    public int length;

    public Chunk(int size)
    {
      // Each 16-bit sample takes two bytes, so a 320-sample chunk holds 640 bytes.
      data = new byte[size * 2];
    }

    // Stores the samples as little-endian 16-bit PCM
    public void putShorts(short[] sourceData, int length)
    {
      byte[] data = this.data;

      int outputIndex = 0;
      for (int i = 0; i < length; i++)
      {
        short sample = sourceData[i];
        data[outputIndex++] = (byte) sample;
        data[outputIndex++] = (byte) (sample >> 8);
      }

      // length counts bytes, not samples: 320 samples give 640.
      this.length = length * 2;
    }
  }

  public final LinkedBlockingQueue<Chunk> filledBuffers, emptyBuffers;
  public volatile Constants.AudioState audioState;
  public Chunk currentChunk;
  public int readOffset;

  public AudioQueue()
  {
    super();

    this.filledBuffers = new LinkedBlockingQueue<Chunk>(500);
    this.emptyBuffers = new LinkedBlockingQueue<Chunk>(500);
    this.audioState = Constants.AudioState.STATE_CLOSE;
    this.currentChunk = null;
    this.readOffset = 0;

    Chunk chunk;

    for (int i = 0; i < 500; i++)
    {
      chunk = new Chunk(320);
      emptyBuffers.offer(chunk);
    }
  }

  /**
   * Synchronized with read so that currentChunk and readOffset never change in the middle of a
   * read.
   */
  public final synchronized void reset()
  {
    Chunk chunk = this.currentChunk;

    this.currentChunk = null;
    this.readOffset = 0;

    if (chunk != null)
    {
      emptyBuffers.offer(chunk);
    }

    recycleFilledBuffers();
  }

  /**
   * Polls until filledBuffers is empty and moves each chunk back to the pool, so queued audio is
   * discarded.
   */
  public final void recycleFilledBuffers()
  {
    Chunk chunk;

    while ((chunk = filledBuffers.poll()) != null)
    {
      emptyBuffers.offer(chunk);
    }
  }

  @Override
  public void processSamples(short[] data, int length)
  {
    // Only frames of exactly 320 samples are queued; any other length, and any frame while the
    // state is not open, is dropped.
    if (data == null || this.audioState != Constants.AudioState.STATE_OPEN ||
      length != 320)
    {
      return;
    }

    Chunk chunk;

    chunk = emptyBuffers.poll();

    if (chunk == null)
    {
      // With no free chunk, the oldest queued chunk is reused and its audio is lost.
      chunk = filledBuffers.poll();

      if (chunk == null)
      {
        // Both pools are empty: allocate a new chunk
        chunk = new Chunk(length);
      }
    }

    chunk.putShorts(data, length);

    // When the queue is full, return the oldest chunk to the pool
    while (!filledBuffers.offer(chunk))
    {
      Chunk oldest = filledBuffers.poll();

      if (oldest != null)
      {
        emptyBuffers.offer(oldest);
      }
    }
  }

  /**
   * Returns the number of bytes copied, which may be less than size or 0 when nothing is queued.
   * With two full chunks queued and size 1000, it copies 640 bytes and then 360 bytes, keeps the
   * second chunk as currentChunk with readOffset 360, and returns 1000.
   */
  public synchronized int read(byte[] buf, int size)
  {
    if (buf == null || size <= 0)
    {
      return 0;
    }

    int total = 0;

    while (total < size)
    {
      if (currentChunk == null)
      {
        currentChunk = filledBuffers.poll();
        readOffset = 0;

        if (currentChunk == null)
        {
          break;
        }
      }

      int available = currentChunk.length - readOffset;
      int toCopy = Math.min(available, size - total);

      System.arraycopy(currentChunk.data, readOffset, buf, total, toCopy);
      total += toCopy;
      readOffset += toCopy;

      // A chunk goes back to the pool only after it has been read to its end; until then the next
      // read continues from readOffset.
      if (readOffset >= currentChunk.length)
      {
        emptyBuffers.offer(currentChunk);
        currentChunk = null;
      }
    }

    return total;
  }

  @Override
  public void onAudioRecordStart(String lang)
  {
    // Clear the queue on start
    reset();
  }

  @Override
  public void onAudioRecordStop(String lang)
  {
    // Discard remaining data on stop
    reset();
  }

  public void setAudioState(Constants.AudioState audioState)
  {
    // Set before reset so that processSamples already rejects frames while the queues are being
    // cleared.
    this.audioState = audioState;

    if (this.audioState != Constants.AudioState.STATE_OPEN)
    {
      reset();
    }
  }
}
