/*
 * Gets a DslCondition from the example Spring context and checks the single-criterion predicates
 * it builds on a Person path, mostly by their printed QueryDSL form. The helpers wrap fields, an
 * operation and values into a Criterion. One of them reads the right-hand constant so that
 * converted value types can be compared directly.
 */
package io.github.velnevel.search.querydsl.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.querydsl.core.types.Constant;
import com.querydsl.core.types.Operation;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.PathBuilder;

import io.github.velnevel.search.example.SearchExample;
import io.github.velnevel.search.example.SearchExample.Person;
import io.github.velnevel.search.example.SearchExample.Status;
import io.github.velnevel.search.model.Criterion;
import io.github.velnevel.search.model.FilterOperation;
import io.github.velnevel.search.model.SearchException;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DslConditionTest {

  private static final DslCondition CONDITION =
      new AnnotationConfigApplicationContext(SearchExample.class).getBean(DslCondition.class);

  private static Predicate predicate(List<String> fields, FilterOperation operation, String... values)
      throws SearchException {
    return CONDITION.getPredicate(new PathBuilder<>(Person.class, "person"),
        new Criterion(fields, operation, List.of(values)));
  }

  private static String text(String field, FilterOperation operation, String... values) throws SearchException {
    return predicate(List.of(field), operation, values).toString();
  }

  private static Object constant(String field, FilterOperation operation, String... values) throws SearchException {
    // The casts assume a binary operation whose second argument is a constant; for example, age
    // EQUALS "30" yields the Integer 30.
    return ((Constant<?>) ((Operation<?>) predicate(List.of(field), operation, values)).getArg(1)).getConstant();
  }

  @Test
  void stringsAreComparedLowercased() throws SearchException {
    // "Ab" becomes "ab" and the field is wrapped in lower(), so matching ignores case; LIKE adds %
    // on both sides.
    assertEquals("lower(person.name) like %ab%", text("name", FilterOperation.LIKE, "Ab"));
    assertEquals("startsWith(lower(person.name),ab)", text("name", FilterOperation.START_WITH, "Ab"));
    // A list of strings is matched through any(), with the same lowercasing applied to each
    // element.
    assertEquals("lower(any(person.nicknames)) = ab", text("nicknames", FilterOperation.EQUALS, "Ab"));
  }

  @Test
  void valuesAreConvertedToTheFieldType() throws SearchException {
    assertEquals(30, constant("age", FilterOperation.EQUALS, "30"));
    // IN and NOT_IN keep all values as one list constant, with each element converted to the field
    // type.
    assertEquals(List.of(30, 40), constant("age", FilterOperation.IN, "30", "40"));
    assertEquals(List.of(Status.ACTIVE, Status.RETIRED), constant("status", FilterOperation.NOT_IN, "ACTIVE", "RETIRED"));
  }

  @Test
  void bareDateWidensByOperation() throws SearchException {
    // A bare date with LESS_OR_EQUALS widens to the day's last second, while GREATER uses
    // midnight; text that is not a date throws IllegalArgumentException, not SearchException.
    assertEquals("person.born <= 2020-05-01T23:59:59", text("born", FilterOperation.LESS_OR_EQUALS, "2020-05-01"));
    assertEquals("person.born > 2020-05-01T00:00", text("born", FilterOperation.GREATER, "2020-05-01"));
    assertThrows(IllegalArgumentException.class, () -> text("born", FilterOperation.EQUALS, "May 1st"));
  }

  @Test
  void fieldPaths() throws SearchException {
    // Two fields give an OR of equal comparisons, and a dotted name reaches into the nested
    // Address.
    assertEquals("lower(person.name) = ab || lower(person.address.city) = ab",
        predicate(List.of("name", "address.city"), FilterOperation.EQUALS, "Ab").toString());
    // A collection of objects is compared on the element's @DefaultSearchField, here Tag.label.
    assertEquals("lower(any(person.tags).label) = ab", text("tags", FilterOperation.EQUALS, "Ab"));
  }
}
