package io.github.velnevel.search.querydsl.filter;

import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.EntityPathBase;

import io.github.velnevel.search.model.Criterion;
import io.github.velnevel.search.model.SearchException;

import java.util.List;

/**
 * QueryDslFilterService interface.
 *
 * <p>Provides all the services we use for searching/filtering using Querydsl.</p>
 *
 * <p>Only contains the getDslPredicate method with criterion list for filtering with several choices.</p>
 */
public interface QueryDslFilterService {
  /**
   * Defines the Querydsl complex predicate (filter) from a list of criteria.
   *
   * @param dslEntityPath the Querydsl filterable entity
   * @param criterionList the list of criteria
   * @return the combined predicate
   * @throws SearchException if something goes wrong from parsing to predicate building
   */
  Predicate getDslPredicate(EntityPathBase<?> dslEntityPath, List<Criterion> criterionList) throws SearchException;
}
