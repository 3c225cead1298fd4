package io.github.velnevel.search.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.querydsl.core.types.dsl.PathBuilder;

import io.github.velnevel.search.model.SearchSettingsSimple;
import io.github.velnevel.search.querydsl.annotation.DefaultSearchField;
import io.github.velnevel.search.querydsl.filter.QueryDslFilterService;
import io.github.velnevel.search.querydsl.paging.PagingService;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Plays the host: a Spring context that scans the library and supplies an ObjectMapper, then
 * turns a JSON criteria request into a predicate and a page into an offset and limit.
 */
@Configuration
@ComponentScan("io.github.velnevel.search")
public class SearchExample {

  static final String REQUEST = """
      {"criterionList": [
        {"fields": ["name"], "operation": "LIKE", "values": ["Ab"]},
        {"fields": ["age"], "operation": "GREATER", "values": ["30"]}
      ]}""";

  /** A sample entity; {@code new PathBuilder<>(Person.class, "person")} stands for its Q-class. */
  public static class Person {
    String name;
    int age;
    LocalDateTime born;
    Status status;
    Address address;
    List<String> nicknames;
    List<Tag> tags;
  }

  /** A status, to show enum values. */
  public enum Status { ACTIVE, RETIRED }

  /** A nested object, reached by a dotted field name such as {@code address.city}. */
  public static class Address {
    String city;
  }

  /** A collection element; a criterion on {@code tags} compares its default search field. */
  public static class Tag {
    @DefaultSearchField
    String label;
  }

  @Bean
  public ObjectMapper objectMapper() {
    return new ObjectMapper();
  }

  public static void main(String[] args) throws Exception {
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SearchExample.class)) {
      SearchSettingsSimple settings = context.getBean(ObjectMapper.class).readValue(REQUEST, SearchSettingsSimple.class);
      System.out.println(context.getBean(QueryDslFilterService.class)
          .getDslPredicate(new PathBuilder<>(Person.class, "person"), settings.getCriterionList()));
      PagingService paging = context.getBean(PagingService.class);
      System.out.println("page 3 of 20: offset " + paging.getOffset(3, 20) + ", limit " + paging.getLimit(20));
    }
  }
}
