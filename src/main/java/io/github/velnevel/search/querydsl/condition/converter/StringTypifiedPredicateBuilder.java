package io.github.velnevel.search.querydsl.condition.converter;

import com.querydsl.core.types.Constant;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

import org.springframework.stereotype.Component;

/**
 * TypifiedPredicateBuilder implementation for {@code String} class.
 *
 * <p>Using a {@code Spring Component} annotation to define it as a spring managed bean.</p>
 */
@Component
public class StringTypifiedPredicateBuilder implements TypifiedPredicateBuilder<String> {
  /**
   * Implementation method override.
   * It's going to check if it's a String typed path and make the input lowercase.
   *
   * @param operation the filter operation desired
   * @param attribute the path attribute
   * @param value the value object
   * @return BooleanExpression with the predicate defined for the filtering action
   */
  @Override
  public BooleanExpression replace(Ops operation, Path<?> attribute, Constant<?> value) {
    // Lowercase only String paths so the comparison is case-insensitive against values that
    // StringValueParser already lowercases. Any other path type gets the predicate unchanged.
    return StringPath.class.isAssignableFrom(attribute.getClass()) ?
        Expressions.predicate(operation, ((StringPath) attribute).lower(), value)
        : Expressions.predicate(operation, attribute, value);
  }
}
