package io.github.velnevel.search.querydsl.condition.parser;

import io.github.velnevel.search.model.DateConverter;
import io.github.velnevel.search.model.FilterOperation;

import java.time.ZonedDateTime;

import org.springframework.stereotype.Component;

/**
 * ConditionParser implementation that gets a string and returns the ZonedDateTime object
 * related to this string.
 *
 * <p>Using a {@code Spring Component} annotation to define it as a spring managed bean.</p>
 */
@Component
public class ZonedDateTimeValueParser implements ConditionValueParser<ZonedDateTime> {
  /**
   * ConditionParser implementation that returns a ZonedDateTime associated to this string.
   * This is a direct wrapper for the {@code DateConverter.toZonedDateTime} method.
   *
   * @param value the string to convert into the ZonedDateTime object
   * @return the ZonedDateTime object related to this string
   */
  @Override
  public ZonedDateTime apply(String value, FilterOperation operation) {
    // Pass the operation through so the conversion can depend on the filter operation.
    return DateConverter.toZonedDateTime(value, operation);
  }
}
