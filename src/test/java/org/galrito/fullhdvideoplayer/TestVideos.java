/*
 * Builds each MP4 box as a 4-byte big-endian size, which covers the 8-byte header, then the 4-byte
 * type and the body. mvhd and trak are nested inside moov.
 */
package org.galrito.fullhdvideoplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Writes tiny MP4 files (ftyp, moov with mvhd and one video trak/tkhd, a few bytes of mdat) for tests. */
public final class TestVideos {
    private TestVideos() {}

    public static File write(File folder, String name, int durationMs, int width, int height) throws IOException {
        ByteBuffer mvhd = ByteBuffer.allocate(100); // version 0
        // Timescale 1000 makes the duration field count milliseconds. Rate and volume are 1.0 in
        // 16.16 and 8.8 fixed point, and the next track ID is 2.
        mvhd.putInt(12, 1000).putInt(16, durationMs).putInt(20, 0x10000).putShort(24, (short) 0x100).putInt(96, 2);
        unityMatrix(mvhd, 36);
        ByteBuffer tkhd = ByteBuffer.allocate(84); // version 0, flags: enabled | in movie
        // Flags 3 mark the track enabled and in the movie. Width and height are 16.16 fixed point,
        // so 640 is written as 640 << 16.
        tkhd.putInt(0, 3).putInt(12, 1).putInt(20, durationMs).putInt(76, width << 16).putInt(80, height << 16);
        unityMatrix(tkhd, 40);
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1)));
            out.write(box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array()))));
            out.write(box("mdat", new byte[] {0, 0, 0, 1, 9, 16}));
        }
        return file;
    }

    private static void unityMatrix(ByteBuffer b, int offset) {
        // Matrix entries a and d are 1.0 in 16.16 fixed point, and w is 1.0 in 2.30.
        b.putInt(offset, 0x10000).putInt(offset + 16, 0x10000).putInt(offset + 32, 0x40000000);
    }

    private static byte[] box(String type, byte[]... contents) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] c : contents) body.write(c);
        ByteBuffer header = ByteBuffer.allocate(8).putInt(8 + body.size());
        header.put(type.getBytes(StandardCharsets.ISO_8859_1));
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(header.array());
        body.writeTo(all);
        return all.toByteArray();
    }
}
