package io.github.velnevel.search.querydsl.condition.parser;

import io.github.velnevel.search.model.FilterOperation;

import java.util.function.BiFunction;

/**
 * Type specifier interface that also extends the BiFunction interface behavior to parse value strings.
 *
 * @param <T> the type this {@code ConditionParser} is designed to parse strings to.
 */
public interface ConditionValueParser<T> extends BiFunction<String, FilterOperation, T> { }
