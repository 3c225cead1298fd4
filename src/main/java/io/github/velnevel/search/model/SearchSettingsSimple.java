/*
 * Lombok data holder for a list of Criterion objects, with accessors and both constructors.
 */
package io.github.velnevel.search.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SearchSettingsSimple {

  private List<Criterion> criterionList;
}
