package com.valdevia.android.record.api;

/**
 * The parts of the AMR recording pipeline: PCM from the microphone, AMR from the encoder.
 */
public interface AmrSupporter {

    /** Gets each PCM buffer read from the microphone (16-bit little-endian, length in bytes). */
    interface PcmConsumer {
        /** originalPcm is the buffer as read; pcm is this consumer's own copy of it. */
        void onPcmFeed(byte[] originalPcm, byte[] pcm, int length);
    }

    /** Gets the encoded AMR stream. */
    interface AmrConsumer {
        void onCreateFile();

        void onAmrFeed(byte[] buffer, int length);
    }

    /** Hands out the AMR data gathered since its last call. */
    interface AjxConsumer {
        byte[] getSegmentAmrData();
    }

    interface OnOffSwitcher {
        void start();

        void stop();
    }
}
