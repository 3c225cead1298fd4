/*
 * Holds one page of query results of element type E together with the total page count and total
 * item count. The explicit accessors and toString written here take the place of those Lombok
 * would generate, while @Data still supplies equals and hashCode.
 */
package io.github.velnevel.search.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class TableResult<E> {

  private List<E> objects;
  private int pages;
  private long count;

  public List<E> getObjects() {
    return objects;
  }

  public int getPages() {
    return pages;
  }

  public long getCount() {
    return count;
  }

  public void setObjects(List<E> objects) {
    this.objects = objects;
  }

  public void setPages(int pages) {
    this.pages = pages;
  }

  public void setCount(long count) {
    this.count = count;
  }

  @Override
  public String toString() {
    return "TableResult(objects=" + this.getObjects() + ", pages=" + this.getPages() + ", count=" + this.getCount() + ")";
  }
}
