package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void writesChineseNumerals() {
        assertEquals("三", NumberUtils.toChinese(3));
        assertEquals("十", NumberUtils.toChinese(10));
        assertEquals("十二", NumberUtils.toChinese(12));
        assertEquals("二十", NumberUtils.toChinese(20));
        assertEquals("一百零五", NumberUtils.toChinese(105));
    }
}
