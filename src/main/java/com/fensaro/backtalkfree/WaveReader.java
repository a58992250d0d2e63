/*
 * Reads PCM samples from a WAV file. open() reads a fixed 44-byte header, rejects files without
 * the RIFF and WAVE tags, and reads channels, sample rate, bit depth and data size from fixed
 * little-endian offsets. readSamples() then continues from the same buffered stream just past the
 * header, so open() must be called before readSamples() or close().
 */
package com.fensaro.backtalkfree;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WaveReader {
    private BufferedInputStream input;
    private File file;
    private int sampleRate;
    private int channels;

    private int bitsPerSample;
    private int dataSize;

    public WaveReader(String path, String fileName) {
        file = new File(path + File.separator + fileName);
    }

    public WaveReader(File file) {
        this.file = file;
    }

    public void open() throws IOException {
        FileInputStream fis = new FileInputStream(file);
        input = new BufferedInputStream(fis, 4096);
        byte[] bytes = new byte[44];
        // The header is taken as the 44-byte layout with the fmt fields at 22 to 35 and the data
        // size at 40; files with other chunks in between are read at the same offsets.
        input.read(bytes, 0, bytes.length);

        // read and parse the wave header

        // check the RIFF header
        if (bytes[0] != 'R' || bytes[1] != 'I' || bytes[2] != 'F' || bytes[3] != 'F'
                || bytes[8] != 'W' || bytes[9] != 'A' || bytes[10] != 'V' || bytes[11] != 'E') {
            throw new IOException("Not a WAV file");
        }

        // Little-endian 16-bit value: bytes 0x02, 0x00 at offsets 22 and 23 give 2 channels.
        channels = (bytes[23] & 0xFF) << 8 | bytes[22] & 0xFF;
        // Little-endian 32-bit value: bytes 0x44, 0xAC, 0x00, 0x00 give 44100.
        sampleRate = (bytes[27] & 0xFF) << 24 | (bytes[26] & 0xFF) << 16
                | (bytes[25] & 0xFF) << 8 | bytes[24] & 0xFF;
        bitsPerSample = (bytes[35] & 0xFF) << 8 | bytes[34] & 0xFF;

        dataSize = (bytes[43] & 0xFF) << 24 | (bytes[42] & 0xFF) << 16
                | (bytes[41] & 0xFF) << 8 | bytes[40] & 0xFF;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getDataSize() {
        return dataSize;
    }

    /**
     * Divides dataSize by the byte rate, giving whole seconds of audio rounded down: 88200 bytes
     * at 44100 Hz, mono, 16-bit is 88200 / (44100 * 1 * 2) = 1. Bit depth rounds up to whole
     * bytes, so 12 bits counts as 2.
     */
    public int getFrameCount() {
        // return 0 if invalid WAV header
        return (sampleRate == 0 || channels == 0
                || ((bitsPerSample + 7) / 8) == 0) ? 0 :
                (dataSize / (sampleRate * channels
                        * ((bitsPerSample + 7) / 8)));
    }


    /**
     * Decodes 16-bit little-endian samples into buffer, which must hold at least numSamples
     * entries; the return value is bytesRead / 2, or 0 at end of stream, where read gives -1.
     */
    public int readSamples(short[] buffer, int numSamples) throws IOException {
        byte[] bytes = new byte[numSamples * 2];
        int bytesRead = input.read(bytes);

        int samplesRead = 0;
        for (int i = 0; i < bytesRead; i += 2) {
            // Low byte first: bytes 0x34, 0x12 become the sample 0x1234.
            buffer[samplesRead++] = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] & 0xFF) << 8);
        }

        return samplesRead;
    }

    public void close() throws IOException {
        input.close();
    }
}
