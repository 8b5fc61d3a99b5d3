/*
 * Receives a buffer of 16-bit samples along with an int argument.
 */
package unnamed;

public interface SampleSink {

    void processSamples(short[] p1, int p2);

}
