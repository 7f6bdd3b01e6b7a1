/*
 * Checks that the manifest's application is BaseApplication and that its data dictionary loads
 * with known gender and education labels.
 */
package com.fentetix.blty.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	@Test
	public void startsFromTheManifestAndLoadsTheDataDictionary() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		// The dictionary fills in asynchronously; polling up to 100 × 50 ms = 5 s keeps the test
		// from failing before it appears.
		for (int i = 0; i < 100 && BaseApplication.dataDictionary == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("男", BaseApplication.dataDictionary.get("gender").get("1"));
		assertEquals("本科", BaseApplication.dataDictionary.get("education").get("4"));
	}
}
