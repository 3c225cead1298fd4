/*
 * Parses filter values into LocalDateTime or ZonedDateTime, accepting either a full date-time or a
 * bare date. A bare date is widened to a day boundary chosen by the filter operation: LESS and
 * LESS_OR_EQUALS get 23:59:59 so the whole day falls inside the bound, and every other operation
 * gets midnight. The one-argument overloads pass EQUALS, so a bare date becomes midnight. Input
 * that neither form accepts becomes an IllegalArgumentException that wraps the parse error.
 */
package io.github.velnevel.search.model;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public final class DateConverter {

  /**
   * The quoted 'Z' is literal text, so the pattern prints the value's own wall-clock fields with
   * no zone conversion.
   */
  private static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormatter.ofPattern(
          "yyyy-MM-dd'T'HH:mm:ss'Z'");
  private static final int MAX_HOUR = 23;
  private static final int MAX_MINUTE = 59;
  private static final int MAX_SECOND = 59;

  public static LocalDateTime toLocalDateTime(String value) {
    return toLocalDateTime(value, FilterOperation.EQUALS);
  }

  public static LocalDateTime toLocalDateTime(String value, FilterOperation operation) {
    LocalDateTime parseDateTime;
    try {
      // A null value makes this parse throw NullPointerException, which is not caught here, so
      // null never reaches the date fallback.
      parseDateTime = LocalDateTime.parse(value);
    } catch (DateTimeParseException exc) {
      //Date Parsing
      try {
        LocalDate date = LocalDate.parse(value);
        // Upper bounds take the last second of the day so a bare date covers the whole day; for
        // example LESS_OR_EQUALS on a day matches anything up to 23:59:59 of it.
        if (FilterOperation.LESS_OR_EQUALS == operation
                || FilterOperation.LESS == operation) {
          parseDateTime = setMaxTime(date);
        } else {
          parseDateTime = date.atStartOfDay();
        }
      } catch (Exception exception) {
        throw new IllegalArgumentException("Unknown format for datetime field", exception);
      }
    }

    return parseDateTime;
  }
  
  public static ZonedDateTime toZonedDateTime(String value) {
    return toZonedDateTime(value, FilterOperation.EQUALS);
  }

  public static ZonedDateTime toZonedDateTime(String value, FilterOperation operation) {
    ZonedDateTime parseDateTime;
    try {
      // This parse needs an offset or zone in the text, so a date-time without one fails here and
      // then fails the date parse too, ending in IllegalArgumentException.
      parseDateTime = ZonedDateTime.parse(value);
    } catch (DateTimeParseException exc) {
      //Date Parsing
      try {
        LocalDate date = LocalDate.parse(value);
        if (FilterOperation.LESS_OR_EQUALS == operation
                || FilterOperation.LESS == operation) {
          // Bare dates carry no zone, so the JVM default zone is attached.
          parseDateTime = setMaxTime(date).atZone(ZoneId.systemDefault());
        } else {
          parseDateTime = date.atStartOfDay(ZoneId.systemDefault());
        }
      } catch (Exception exception) {
        throw new IllegalArgumentException("Unknown format for datetime field", exception);
      }
    }
    
    return parseDateTime;
  }

  /**
   * A value at offset +02:00 showing 10:00 prints as 10:00:00Z, because the fields are not shifted
   * to UTC first.
   */
  public static String toUtcString(ZonedDateTime value) {
    return  value.format(DATETIME_FORMATTER);
  }

  /**
   * Nanoseconds stay zero, so times later in the final second than 23:59:59.000 compare as greater
   * than this bound.
   */
  public static LocalDateTime setMaxTime(LocalDate date) {
    return date.atTime(MAX_HOUR, MAX_MINUTE, MAX_SECOND);
  }

  private DateConverter() {
  }
}
