/*
 * Checks that convertStorageSize picks the largest unit, B, KB, MB or GB, whose 1024-based
 * threshold the byte count reaches, and returns the value scaled into it.
 */
package com.gartalix.systemrepair.utility;

import static org.junit.Assert.assertEquals;

import com.gartalix.systemrepair.model.StorageSize;

import org.junit.Test;

public class StorageUtilTest {

	private static void assertSize(long bytes, float value, String suffix) {
		StorageSize size = StorageUtil.convertStorageSize(bytes);
		assertEquals(suffix, size.suffix);
		assertEquals(value, size.value, 0.001f);
	}

	@Test
	public void usesTheLargest1024BasedUnitReached() {
		assertSize(0, 0, "B");
		assertSize(1023, 1023, "B");
		assertSize(1024, 1, "KB");
		assertSize(1536, 1.5f, "KB");
		// 1048575 / 1024 = 1023.999, which stays in KB because it is below one MB.
		assertSize(1024 * 1024 - 1, 1023.999f, "KB");
		assertSize(1024 * 1024, 1, "MB");
		// 1073741823 / 1048576 ≈ 1023.999999 is still MB and falls within 0.001 of 1024.
		assertSize(1024L * 1024 * 1024 - 1, 1024, "MB");
		assertSize(1024L * 1024 * 1024, 1, "GB");
		assertSize(5L * 1024 * 1024 * 1024, 5, "GB");
	}
}
