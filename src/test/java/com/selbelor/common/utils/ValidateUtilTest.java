/*
 * Checks IDCardUtil and ValidatePhoneUtil with fixed samples: an ID number passes with a matching
 * check character in either letter case, and fails on a wrong check character, an impossible date,
 * a bad region prefix or a short length.
 */
package com.selbelor.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidateUtilTest {

    @Test
    public void idCardNeedsProvinceRealBirthDateAndCheckDigit() {
        assertTrue(IDCardUtil.isIDCardLegal("11010519491231002X"));
        assertTrue(IDCardUtil.isIDCardLegal("11010519491231002x"));
        // Same number with only the final character changed to 1, so the check character no longer
        // matches.
        assertFalse(IDCardUtil.isIDCardLegal("110105194912310021"));
        // Month 02 and day 30 are not a real date.
        assertFalse(IDCardUtil.isIDCardLegal("110105194902300020"));
        assertFalse(IDCardUtil.isIDCardLegal("990105194912310023"));
        // 16 characters, two short of the 18 the valid samples have.
        assertFalse(IDCardUtil.isIDCardLegal("1101051949123100"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(ValidatePhoneUtil.validateMobileNumber("13800138000"));
        assertFalse(ValidatePhoneUtil.validateMobileNumber("12800138000"));
        assertFalse(ValidatePhoneUtil.validateMobileNumber("1380013800"));
    }
}
