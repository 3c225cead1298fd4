package io.github.velnevel.search.querydsl.paging;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * PagingService implementation.
 *
 * <p>Using a {@code Spring Service} annotation to define it as a spring managed bean.</p>
 */
@Service
public class PagingServiceImpl implements PagingService {

  /**
   * The constructor assigns this field, so the injected value is the one used. It defaults to 1000
   * rows.
   */
  @Value("${search.maxDocRows:1000}") private final int maxRows;

  public PagingServiceImpl(@Value("${search.maxDocRows:1000}") int maxRows) {
    this.maxRows = maxRows;
  }

  /**
   * Computes the proper offset value for extracting a proper page of obtained results from the search engine.
   *
   * @param page the page of records to be gotten
   * @param itemsPerPage the quantity of items per page to get from search results
   * @return the 0-index offset pagination value
   */
  @Override
  public long getOffset(long page, int itemsPerPage) {
    // Clamp exactly as getLimit does so offset and limit agree on page size. For example, page 3
    // with 20 items gives offset 40. Page 0 gives offset 0. Page 2 with 5000 items and maxRows
    // 1000 gives offset 1000.
    long pageNum = page < 1 ? 1 : page;
    long pageSize = itemsPerPage < 1 ? 1 : Math.min(itemsPerPage, maxRows);
    // Throws ArithmeticException on overflow instead of wrapping to a wrong offset.
    return Math.multiplyExact(pageSize, pageNum - 1);
  }

  /**
   * Computes the proper limit value for extracting a proper page of obtained results from the search engine.
   *
   * @param itemsPerPage the quantity of items per page to get from search results
   * @return the limit value
   */
  @Override
  public int getLimit(int itemsPerPage) {
    // Sizes below 1 become 1, and sizes above maxRows are capped. For example, 0 gives 1 and 5000
    // gives 1000.
    return itemsPerPage < 1 ? 1 : Math.min(itemsPerPage, maxRows);
  }
}
