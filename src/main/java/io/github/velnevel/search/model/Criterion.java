package io.github.velnevel.search.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One search condition: the fields (dotted for nested paths, OR'ed together), the operation and
 * the raw values, parsed for each field's type.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Criterion {

  private List<String> fields;
  private FilterOperation operation;
  private List<String> values;
}
