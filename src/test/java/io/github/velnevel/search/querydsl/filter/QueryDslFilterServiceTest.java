/*
 * Checks how the filter service joins a list of criteria into one predicate on a Person path. It
 * also checks how the service handles a null list, unsupported operations and unknown fields. The
 * helper builds criteria with one field and one value each.
 */
package io.github.velnevel.search.querydsl.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.querydsl.core.types.dsl.PathBuilder;

import io.github.velnevel.search.example.SearchExample;
import io.github.velnevel.search.example.SearchExample.Person;
import io.github.velnevel.search.model.Criterion;
import io.github.velnevel.search.model.FilterOperation;
import io.github.velnevel.search.model.SearchException;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class QueryDslFilterServiceTest {

  private static final QueryDslFilterService SERVICE =
      new AnnotationConfigApplicationContext(SearchExample.class).getBean(QueryDslFilterService.class);
  private static final PathBuilder<Person> PERSON = new PathBuilder<>(Person.class, "person");

  private static Criterion criterion(String field, FilterOperation operation, String value) {
    return new Criterion(List.of(field), operation, List.of(value));
  }

  @Test
  void criteriaAreJoinedWithAndInListOrder() throws SearchException {
    // The criteria are AND'ed in list order: the lowercased LIKE on name comes first, then the
    // integer comparison on age.
    assertEquals("lower(person.name) like %ab% && person.age > 30", SERVICE.getDslPredicate(PERSON, List.of(
        criterion("name", FilterOperation.LIKE, "Ab"), criterion("age", FilterOperation.GREATER, "30"))).toString());
  }

  @Test
  void nullCriterionListGivesNull() throws SearchException {
    // A null list returns a null predicate rather than throwing, so the caller has to handle null.
    assertNull(SERVICE.getDslPredicate(PERSON, null));
  }

  @Test
  void unsupportedOperationsAndUnknownFieldsThrow() {
    // FILES and PHRASE_WITH_PREFIX are rejected as operations, and nope is not a Person field;
    // each case must throw the checked SearchException.
    for (Criterion criterion : List.of(criterion("name", FilterOperation.FILES, "a"),
        criterion("name", FilterOperation.PHRASE_WITH_PREFIX, "a"), criterion("nope", FilterOperation.EQUALS, "a"))) {
      assertThrows(SearchException.class, () -> SERVICE.getDslPredicate(PERSON, List.of(criterion)));
    }
  }
}
