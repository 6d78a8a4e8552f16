package com.brinerio.kitmodule.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64UtilTest {

    @Test
    public void encodeTakesUtf8TextThatDecodeGivesBack() {
        String json = "{\"productId\":\"42\",\"title\":\"招聘\"}";
        String encoded = Base64Util.encode(json);

        assertEquals("eyJwcm9kdWN0SWQiOiI0MiIsInRpdGxlIjoi5oub6IGYIn0=", encoded.trim());
        assertEquals(json, Base64Util.decode(encoded));
        assertEquals("", Base64Util.encode(null));
        assertEquals("", Base64Util.decode("%%%"));
    }
}
