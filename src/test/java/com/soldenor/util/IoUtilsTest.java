/*
 * Checks the IoUtils and Compressor helpers with plain JUnit. It covers MD5 hex in both letter
 * cases, a file written and read back as bytes and as text, and deflated text that a default
 * Inflater must restore. Empty or null input must give null.
 */
package com.soldenor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.Inflater;

public class IoUtilsTest {

	@Test
	public void md5HexAndMd5PlainKeepLeadingZeros() {
		// MD5 of "" is d4 1d 8c d9 8f 00 b2 04 e9 80 09 98 ec f8 42 7e
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", IoUtils.md5Hex(""));
		// md5Hex gives upper case and md5Plain lower case; bytes such as 00 and 04 must keep both
		// hex digits.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", IoUtils.md5Plain(""));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", IoUtils.md5Hex("abc"));
		// Null input is expected to give null rather than an exception.
		assertNull(IoUtils.md5Hex(null));
	}

	@Test
	public void writtenFileReadsBackAsBytesAndText() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			text.append("line ").append(i).append(IoUtils.LINE_SEPARATOR);
		}
		File file = File.createTempFile("ioutils", ".txt");
		IoUtils.writeFile(file, text.toString().getBytes("US-ASCII"));
		try (InputStream in = new FileInputStream(file)) {
			assertArrayEquals(text.toString().getBytes("US-ASCII"), IoUtils.readBytes(in));
		}
		try (InputStream in = new FileInputStream(file)) {
			assertEquals(text.toString(), IoUtils.readToString(in));
		}
		// An empty stream gives an empty array, not null.
		assertEquals(0, IoUtils.readBytes(new ByteArrayInputStream(new byte[0])).length);
		file.delete();
	}

	@Test
	public void compressedTextInflatesBackAndEmptyInputGivesNull() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			text.append("频道").append(i);
		}
		byte[] packed = Compressor.compress(text.toString(), "UTF-8");
		assertEquals(packed.length, Compressor.compressedSize);
		// A default Inflater expects zlib-wrapped data, so compress must produce that format, not
		// raw deflate.
		Inflater inflater = new Inflater();
		inflater.setInput(packed);
		// The buffer is sized to the exact UTF-8 length, so inflate must return just that many
		// bytes.
		byte[] unpacked = new byte[text.toString().getBytes("UTF-8").length];
		assertEquals(unpacked.length, inflater.inflate(unpacked));
		assertEquals(text.toString(), new String(unpacked, "UTF-8"));

		assertNull(Compressor.compress("", "UTF-8"));
		assertNull(Compressor.compress(null, "UTF-8"));
		assertNull(Compressor.deflate(new byte[0]));
		assertNull(Compressor.deflate(null));
	}
}
