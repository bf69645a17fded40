package com.pelvero.voice;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

/**
 * Opus at AudioJavaHandler's 16 kHz. PCM is 16-bit little-endian; the encoded stream is one packet
 * per frame, each behind its length in 2 bytes (big-endian). A trailing odd byte or a partial
 * length, such as the spare byte both callers add, is ignored.
 */
public class VoiceProcessor {
    static final int SAMPLE_RATE = 16000;
    /**
     * Opus never makes a packet over 1275 bytes, so this one buffer fits every frame.
     */
    private static final int MAX_PACKET = 1275;

    public static byte[] encode(int frameMs, byte[] pcm) throws OpusException {
        // For example, 20 ms gives 16000 * 20 / 1000 = 320 samples. Opus only takes 2.5, 5, 10,
        // 20, 40 or 60 ms frames.
        int frameSize = SAMPLE_RATE * frameMs / 1000;
        OpusEncoder encoder = new OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        // The division drops an odd trailing byte.
        int samples = pcm.length / 2;
        short[] frame = new short[frameSize];
        byte[] packet = new byte[MAX_PACKET];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last frame is padded with silence.
        for (int start = 0; start < samples; start += frameSize) {
            for (int i = 0; i < frameSize; i++) {
                int s = start + i;
                // The low byte is masked to stay unsigned. The high byte keeps its sign, so the
                // result is a signed 16-bit sample.
                frame[i] = s < samples ? (short) ((pcm[2 * s] & 0xFF) | (pcm[2 * s + 1] << 8)) : 0;
            }
            int len = encoder.encode(frame, 0, frameSize, packet, 0, MAX_PACKET);
            // The length is written high byte first. It is 1275 at most, so two bytes always hold
            // it.
            out.write(len >> 8);
            out.write(len);
            out.write(packet, 0, len);
        }
        return out.toByteArray();
    }

    public static byte[] decode(int frameMs, int channels, byte[] data) throws OpusException {
        int frameSize = SAMPLE_RATE * frameMs / 1000;
        // channels may differ from encode's mono. The output is then interleaved with that many
        // channels.
        OpusDecoder decoder = new OpusDecoder(SAMPLE_RATE, channels);
        short[] pcm = new short[frameSize * channels];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos + 2 <= data.length) {
            int len = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
            pos += 2;
            // A zero length or a truncated packet ends decoding, and anything after it is ignored.
            if (len == 0 || pos + len > data.length) {
                break;
            }
            // decode returns samples per channel. Multiplying by channels gives the interleaved
            // count in pcm.
            int decoded = decoder.decode(data, pos, len, pcm, 0, frameSize, false) * channels;
            pos += len;
            for (int i = 0; i < decoded; i++) {
                // The low byte goes first, so this is the same little-endian PCM that encode
                // reads.
                out.write(pcm[i]);
                out.write(pcm[i] >> 8);
            }
        }
        return out.toByteArray();
    }
}
