/*
 * Checks both date conversions: an ISO local date-time string parses to the equal LocalDateTime,
 * and a UTC zoned time formats with a trailing Z.
 */
package io.github.velnevel.search.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.jupiter.api.Test;

class DateConverterTest {

  @Test
  void parsesDateTimeAndFormatsUtc() {
    assertEquals(LocalDateTime.of(2020, 5, 1, 10, 15, 30), DateConverter.toLocalDateTime("2020-05-01T10:15:30"));
    assertEquals("2020-05-01T10:15:30Z",
        DateConverter.toUtcString(ZonedDateTime.of(2020, 5, 1, 10, 15, 30, 0, ZoneOffset.UTC)));
  }
}
