package com.ixdevia.weilyne.ota.suota.data;

import org.apache.commons.io.FileUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * A firmware image for SUOTA. The image is sent with one checksum byte appended (the XOR of all
 * image bytes), in blocks of the file block size, each block in writes of at most 20 bytes.
 */
public class File {
    private static final int CHUNK_SIZE = 20;

    private final byte[] bytes;
    private int fileBlockSize;
    private int numberOfBlocks;

    /**
     * The checksum is the XOR of all image bytes. Example: 0x01, 0x02, 0x04 give 0x07, appended as
     * a fifth byte. An empty image becomes a single zero byte.
     */
    private File(byte[] image) {
        byte crc = 0;
        for (byte b : image) {
            crc ^= b;
        }
        bytes = Arrays.copyOf(image, image.length + 1);
        bytes[image.length] = crc;
    }

    /**
     * Reads the whole image from the given path.
     */
    public static File getByFileName(String filename) throws IOException {
        return new File(FileUtils.readFileToByteArray(new java.io.File(filename)));
    }

    /**
     * Must be set before blocks are read; the last block holds what is left and may be shorter.
     */
    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
        // Ceiling division, so fileBlockSize must be positive. Example: 1001 bytes in 240-byte
        // blocks gives 5 blocks.
        this.numberOfBlocks = (bytes.length + fileBlockSize - 1) / fileBlockSize;
    }

    public int getFileBlockSize() {
        return fileBlockSize;
    }

    public int getNumberOfBlocks() {
        return numberOfBlocks;
    }

    public int getBlockSize(int index) {
        // Example: block 4 of 1001 bytes at size 240 is min(240, 41) = 41.
        return Math.min(fileBlockSize, bytes.length - index * fileBlockSize);
    }

    /**
     * The block at index split into the writes that carry it, in order.
     */
    public byte[][] getBlock(int index) {
        int start = index * fileBlockSize;
        int end = start + getBlockSize(index);
        // Ceiling of the block size over 20. Example: 41 bytes give chunks of 20, 20 and 1.
        byte[][] chunks = new byte[(end - start + CHUNK_SIZE - 1) / CHUNK_SIZE][];
        for (int i = 0; i < chunks.length; i++) {
            int chunkStart = start + i * CHUNK_SIZE;
            chunks[i] = Arrays.copyOfRange(bytes, chunkStart, Math.min(chunkStart + CHUNK_SIZE, end));
        }
        return chunks;
    }
}
