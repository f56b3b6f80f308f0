/*
 * Checks how Utility.coolNumberFormat shortens counts: 999 stays as plain digits, 1200 becomes
 * 1.2K and 3,400,000 becomes 3.4M.
 */
package com.garberia.kawaiiwallpapers;

import static org.junit.Assert.assertEquals;

import com.garberia.kawaiiwallpapers.utils.Utility;

import org.junit.Test;

public class RulesTest {

    @Test
    public void countsAbove999AreShortened() {
        assertEquals("999", Utility.coolNumberFormat(999));
        assertEquals("1.2K", Utility.coolNumberFormat(1200));
        assertEquals("3.4M", Utility.coolNumberFormat(3_400_000));
    }
}
