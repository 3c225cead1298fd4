package io.github.velnevel.search.querydsl.paging;

/**
 * Interface for the PagingService objects, which are responsible for paging related tasks, like computing pagination
 * values.
 */
public interface PagingService {

  /**
   * Computes the proper offset value for extracting a proper page of obtained results from the search engine.
   *
   * @param page the page of records to be gotten
   * @param itemsPerPage the quantity of items per page to get from search results
   * @return the 0-index offset pagination value
   */
  long getOffset(long page, int itemsPerPage);

  /**
   * Computes the proper limit value for extracting a proper page of obtained results from the search engine.
   *
   * @param itemsPerPage the quantity of items per page to get from search results
   * @return the limit value
   */
  int getLimit(int itemsPerPage);
}
