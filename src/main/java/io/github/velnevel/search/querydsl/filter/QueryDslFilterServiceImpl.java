package io.github.velnevel.search.querydsl.filter;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.EntityPathBase;

import io.github.velnevel.search.model.Criterion;
import io.github.velnevel.search.model.SearchException;
import io.github.velnevel.search.querydsl.condition.DslCondition;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * QueryDslFilterService implementation.
 *
 * <p>Using a {@code Spring Service} annotation to define it as a spring managed bean.</p>
 */
@Service
public class QueryDslFilterServiceImpl implements QueryDslFilterService {

  /**
   * Set once by constructor injection and shared by every getDslPredicate call.
   */
  private final DslCondition dslCondition;

  /**
   * QueryDslFilterService implements for getting the Querydsl filtering predicate.
   *
   * @param dslEntityPath the Querydsl filterable entity
   * @param criterionList the list of criteria
   * @return a Querydsl predicate for filtering, or null if the criterion list is null
   * @throws SearchException if something goes wrong from parsing to predicate building
   */
  @Override
  public Predicate getDslPredicate(EntityPathBase<?> dslEntityPath, List<Criterion> criterionList)
      throws SearchException {
    // A null list yields null rather than a predicate. An empty list yields a builder holding no
    // conditions.
    if (criterionList != null) {
      BooleanBuilder predicate = new BooleanBuilder();
      // Criteria are joined with AND in list order. The first criterion that throws
      // SearchException aborts the whole predicate.
      for (Criterion filterCriteria : criterionList) {
        predicate.and(dslCondition.getPredicate(dslEntityPath, filterCriteria));
      }
      return predicate;
    }
    return null;
  }

  /**
   * Constructor using spring dependency injection.
   *
   * @param dslCondition the DslCondition.
   */
  public QueryDslFilterServiceImpl(DslCondition dslCondition) {
    super();
    this.dslCondition = dslCondition;
  }
}
