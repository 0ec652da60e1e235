/*
 * Checks that DateUtils.getToday formats a Date built at local midnight in the system zone as
 * yyyy-MM-dd.
 */
package com.garridor.id.generator.client.utils;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DateUtilsTest {

    @Test
    void todayOfFixedDate() {
        Date date = Date.from(LocalDate.of(2026, 3, 5).atStartOfDay(ZoneId.systemDefault()).toInstant());
        assertEquals("2026-03-05", DateUtils.getToday(date));
    }
}
