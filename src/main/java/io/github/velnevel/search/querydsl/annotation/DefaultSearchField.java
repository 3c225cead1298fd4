/*
 * Marks the field that DslCondition compares against when a search path ends at a collection of
 * objects; kept at runtime so reflection can find it.
 */
package io.github.velnevel.search.querydsl.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultSearchField {
}
