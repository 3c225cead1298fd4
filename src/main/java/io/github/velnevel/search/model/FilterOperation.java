/*
 * Lists the filter operations, each mapped to the QueryDSL operator used to build its predicate
 * and flagged if it takes a list of values. PHRASE_WITH_PREFIX and FILES carry no operator, so
 * DslCondition.getPredicate rejects them with a SearchException.
 */
package io.github.velnevel.search.model;

import com.querydsl.core.types.Ops;

public enum FilterOperation {

  //String:
  LIKE(Ops.LIKE),
  START_WITH(Ops.STARTS_WITH),
  END_WITH(Ops.ENDS_WITH),
  PHRASE_WITH_PREFIX(null),
  FILES(null),

  //Comparable:
  EQUALS(Ops.EQ),
  NOT_EQUALS(Ops.NE),
  LESS(Ops.LT),
  LESS_OR_EQUALS(Ops.LOE),
  GREATER(Ops.GT),
  GREATER_OR_EQUALS(Ops.GOE),

  //Array like:
  IN(true, Ops.IN),
  NOT_IN(true, Ops.NOT_IN);

  private final boolean manyValues;
  private final Ops dslOp;

  FilterOperation(Ops dslOp) {
    this(false, dslOp);
  }

  public boolean isManyValues() {
    return manyValues;
  }

  public Ops getDslOp() {
    return dslOp;
  }

  FilterOperation(boolean manyValues, Ops dslOp) {
    this.manyValues = manyValues;
    this.dslOp = dslOp;
  }
}
