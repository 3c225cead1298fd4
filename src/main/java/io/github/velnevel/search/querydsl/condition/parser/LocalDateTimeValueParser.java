package io.github.velnevel.search.querydsl.condition.parser;

import io.github.velnevel.search.model.DateConverter;
import io.github.velnevel.search.model.FilterOperation;

import java.time.LocalDateTime;

import org.springframework.stereotype.Component;

/**
 * ConditionParser implementation that gets a string and returns the LocalDateTime object
 * related to this string.
 *
 * <p>Using a {@code Spring Component} annotation to define it as a spring managed bean.</p>
 */
@Component
public class LocalDateTimeValueParser implements ConditionValueParser<LocalDateTime> {

  /**
   * ConditionParser implementation that returns a LocalDateTime associated to this string.
   * This is a direct wrapper for the {@code DateConverter.toLocalDateTime} method.
   *
   * @param value the string to convert into the LocalDateTime object
   * @return LocalDateTime object related to this string
   */
  @Override
  public LocalDateTime apply(String value, FilterOperation operation) {
    // Pass the operation through so the conversion can depend on the filter operation.
    return DateConverter.toLocalDateTime(value, operation);
  }
}
