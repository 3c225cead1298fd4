package io.github.velnevel.search.model;

/**
 * Thrown when criteria cannot be turned into a predicate: an unsupported operation or an unknown
 * field name.
 */
public class SearchException extends Exception {

  public SearchException(String message) {
    super(message);
  }
}
