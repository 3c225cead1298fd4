package io.github.velnevel.search.querydsl.condition.parser;

import io.github.velnevel.search.model.FilterOperation;

import org.springframework.stereotype.Component;

/**
 * ConditionParser implementation that gets a string and returns the String object itself.
 *
 * <p>Using a {@code Spring Component} annotation to define it as a spring managed bean.</p>
 */
@Component
public class StringValueParser implements ConditionValueParser<String> {

  /**
   * ConditionParser implementation that returns the String object itself under lowercase.
   *
   * @param strValue the string containing the proper value
   * @return string object as converted to lowercase
   */
  @Override
  public String apply(String strValue, FilterOperation operation) {
    // Lowercasing here pairs with the lowercased column in StringTypifiedPredicateBuilder. For
    // LIKE, "Ab" becomes "%ab%" to match anywhere in the value. A null strValue throws
    // NullPointerException.
    return operation == FilterOperation.LIKE ? "%" + strValue.toLowerCase() + "%" : strValue.toLowerCase();
  }
}
