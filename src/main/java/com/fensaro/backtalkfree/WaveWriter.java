/*
 * Writes 16-bit PCM samples to a WAV file in three steps that must run in order. create() replaces
 * any existing file and reserves 44 zero bytes for the header. writeSamples() appends
 * little-endian samples and counts their bytes. finish() closes the stream and then rewrites the
 * header in place with RandomAccessFile, using the final byte count.
 */
package com.fensaro.backtalkfree;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WaveWriter {
    private BufferedOutputStream output;
    private File file;
    private int sampleRate;
    private int channels;

    private int bitsPerSample;
    /**
     * Counts payload bytes only, excluding the header, and feeds both size fields in writeHeader.
     */
    private int bytesWritten;

    public WaveWriter(String path, String fileName, int sampleRate, int channels, int bitsPerSample) {
        file = new File(path + File.separator + fileName);
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        bytesWritten = 0;
    }

    /**
     * Returns true only when a new file was created and opened; any existing file at the path is
     * deleted first.
     */
    public boolean create() throws IOException {
        boolean created = false;
        if (file.exists())
            file.delete();

        if (file.createNewFile()) {
            FileOutputStream fos = new FileOutputStream(file);
            output = new BufferedOutputStream(fos, 16384);
            // Zero placeholder the size of the header, overwritten by writeHeader once the data
            // length is known.
            output.write(new byte[44]);
            created = true;
        }
        return created;
    }

    public void writeSamples(short[] buffer, int numSamples) throws IOException {
        for (int i = 0; i < numSamples; ++i) {
            writeShortLittleEndian(output, buffer[i]);
            // Two bytes are counted per sample whatever bitsPerSample was given, so the header
            // sizes match only 16-bit data.
            bytesWritten += 2;
        }
    }

    public void finish() throws IOException {
        output.flush();
        output.close();
        // The header is written after the stream is closed, so the buffered samples are on disk
        // before the first 44 bytes are overwritten.
        writeHeader();
    }

    private void writeHeader() throws IOException {
        RandomAccessFile fos = new RandomAccessFile(file, "rw");
        fos.seek(0);

        // The RIFF size excludes the 8 bytes of "RIFF" and the size field itself: 44 - 8 = 36. For
        // example, 1000 samples give 2000 data bytes and a RIFF size of 2036.
        int fileSize = bytesWritten + 36;
        // Bytes per second and per frame: 44100 Hz, mono, 16-bit gives byteRate 88200 and
        // blockAlign 2.
        int byteRate = sampleRate * channels * ((bitsPerSample + 7) / 8);
        int blockAlign = channels * ((bitsPerSample + 7) / 8);

        fos.writeBytes("RIFF");                         // ChunkID
        // RandomAccessFile writes big-endian, so each value is byte-reversed to get the
        // little-endian order WAV requires.
        fos.writeInt(Integer.reverseBytes(fileSize));   // ChunkSize
        fos.writeBytes("WAVEfmt ");                     // Format
        fos.writeInt(Integer.reverseBytes(16));         // Subchunk1Size
        fos.writeShort(Short.reverseBytes((short) 1));  // AudioFormat
        fos.writeShort(Short.reverseBytes((short) channels));
        fos.writeInt(Integer.reverseBytes(sampleRate));
        fos.writeInt(Integer.reverseBytes(byteRate));
        fos.writeShort(Short.reverseBytes((short) blockAlign));
        fos.writeShort(Short.reverseBytes((short) bitsPerSample));
        fos.writeBytes("data");                         // Subchunk2ID
        fos.writeInt(Integer.reverseBytes(bytesWritten));    // Subchunk2Size

        fos.close();
    }

    private static void writeShortLittleEndian(OutputStream output, short value) throws IOException {
        try {
            // write(int) keeps only the low 8 bits, so this writes the low byte then the high
            // byte: 0x1234 becomes 0x34, 0x12.
            output.write(value);
            output.write(value >> 8);
        } catch (NullPointerException npe) {

        }
    }
}
