package unnamed;

import java.io.IOException;

/**
 * Provides a media index capability based on its container protocol.
 */
public abstract class MediaIndexReader {

	/**
	 * Indicates if the file is seekable by the index.
	 */
	public boolean      seekable;

	/**
	 * The media frame maximum size.
	 */
	public int          maxFrameSize;

	/**
	 * The track count of the media source.
	 */
	public int          trackCount;

	/**
	 * The audio sample rate.
	 */
	public int          sampleRate;

	/**
	 * The media duration.
	 */
	public long         durationUs;
	
	/**
	 * The time offset of the media.
	 */
	public long         timeOffsetUs;
	
	/**
	 * Returns the media chunk of a specific stream.
	 * 
	 * @param chunkPTS The chunk PTS
	 * @param streamIndex The stream index
	 */
	public abstract MediaChunk readBlock(long chunkPTS, int streamIndex) throws IOException;
	
	/**
	 * Returns the seek point.
	 * 
	 * @param seekPTS The chunk seek PTS
	 */
	public abstract MediaSeekPoint readSeekPoint(long seekPTS) throws IOException;

	/**
	 * Returns the frame instance.
	 * 
	 * @param frameIndex The frame record offset.
	 */
	public abstract FrameRecordBase readFrame(int frameIndex) throws IOException;
	
}
