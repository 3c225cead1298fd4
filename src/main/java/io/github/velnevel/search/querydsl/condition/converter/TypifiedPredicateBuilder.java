package io.github.velnevel.search.querydsl.condition.converter;

import com.querydsl.core.types.Constant;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanExpression;

/**
 * TypifiedPredicateBuilder interface with extra methods for type specific logic.
 *
 * @param <T> the type this TypifiedPredicateBuilder is designed for.
 */
public interface TypifiedPredicateBuilder<T> {
  /**
   * Predicate replacement function.
   *
   * @param operation the filter operation desired
   * @param path the attribute path
   * @param constant the constant value expression
   * @return replaced predicate expression
   */
  BooleanExpression replace(Ops operation, Path<?> path, Constant<?> constant);
}
