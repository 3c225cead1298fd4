/*
 * Checks the offset and limit computed from a one-based page number and a page size, including
 * clamping and the configurable row cap.
 */
package io.github.velnevel.search.querydsl.paging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.velnevel.search.example.SearchExample;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

class PagingServiceTest {

  private static final PagingService PAGING =
      new AnnotationConfigApplicationContext(SearchExample.class).getBean(PagingService.class);

  @Test
  void offsetAndLimitForAPage() {
    // Page 3 of size 20 skips (3-1)*20 = 40 rows.
    assertEquals(40, PAGING.getOffset(3, 20));
    assertEquals(20, PAGING.getLimit(20));
  }

  @Test
  void pageAndSizeAreClamped() {
    assertEquals(0, PAGING.getOffset(0, 20));
    assertEquals(1, PAGING.getLimit(0));
    // Page 0 counts as 1 and size 0 as 1, so page 2 of size 0 gives an offset of (2-1)*1 = 1.
    assertEquals(1, PAGING.getOffset(2, 0));
  }

  @Test
  void sizeIsCappedByMaxDocRows() {
    assertEquals(1000, PAGING.getLimit(5000));
    // The default cap is 1000, and the offset uses the capped size: (2-1)*1000.
    assertEquals(1000, PAGING.getOffset(2, 5000));

    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    // The property is added before registration and refresh so that a cap of 50 replaces the
    // default.
    context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Map.of("search.maxDocRows", 50)));
    context.register(SearchExample.class);
    context.refresh();
    assertEquals(50, context.getBean(PagingService.class).getLimit(5000));
  }
}
